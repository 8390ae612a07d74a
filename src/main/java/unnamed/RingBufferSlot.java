/*
 * A handle for one entry placed in a RingBuffer at a given sequence, holding a value and a waiter.
 * release clears the entry under the buffer's lock and lets the buffer clean up its head. It does
 * nothing if the sequence is already behind the tail.
 */
package unnamed;

public final class RingBufferSlot implements Releasable {
    public final RingBuffer buffer;
    public final long sequence;
    public final Object value;
    public final Waiter waiter;

    public RingBufferSlot(RingBuffer ringBuffer, long j, Object obj, Waiter waiter) {
        this.buffer = ringBuffer;
        this.sequence = j;
        this.value = obj;
        this.waiter = waiter;
    }

    @Override // unnamed.Releasable
    public final void release() {
        RingBuffer ringBuffer = this.buffer;
        synchronized (ringBuffer) {
            if (this.sequence < ringBuffer.tail()) {
                return;
            }
            Object[] slots = ringBuffer.slots;
            // Masking with length minus one relies on a power-of-two slot count. Example: sequence
            // 10 in 8 slots maps to index 2.
            long j = this.sequence;
            // Only a slot that still holds this entry is cleared.
            if (slots[((int) j) & (slots.length - 1)] != this) {
                return;
            }
            SessionActions.clearSlot(slots, j, SessionActions.EMPTY);
            ringBuffer.cleanUpHead();
        }
    }
}
