/*
 * Iterates over the records of a RecordTable from a start index up to a limit, yielding one
 * RecordEntry per record. The index advances by each record's stored length, so records of
 * different sizes are stepped over whole. Construction calls TableUtils.fail for a read-only
 * table. next calls it when the table's mod count has changed since construction. remove always
 * throws.
 */
package unnamed;

import java.util.Iterator;

public final class RecordIterator implements Iterator, IteratorMarker {
    public int index;
    public final int limit;
    public final int modCount;
    public final RecordTable table;

    public RecordIterator(RecordTable recordTable, int i, int i2) {
        this.table = recordTable;
        this.limit = i2;
        this.index = i;
        this.modCount = recordTable.modCount;
        if (recordTable.readOnly) {
            TableUtils.fail();
        }
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.index < this.limit;
    }

    @Override // java.util.Iterator
    public final Object next() {
        RecordTable recordTable = this.table;
        int modCount = this.modCount;
        if (recordTable.modCount != modCount) {
            TableUtils.fail();
        }
        // hasNext compares indexes only. Example: at index 2 with data[13] equal to 3, the next
        // index is 5.
        int i = this.index;
        // The fourth slot of each five-int record holds its length.
        this.index = recordTable.data[(i * 5) + 3] + i;
        return new RecordEntry(recordTable, i, modCount);
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
