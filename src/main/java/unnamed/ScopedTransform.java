/*
 * Wraps another transformer and uses a byte fixed at construction to decide what happens around
 * the delegated call. Kind 0 forwards a snapshot request and, holding the registry's lock, adds
 * the returned snapshot's key to the shared key set. Any other kind checks its Long input for null
 * and passes it straight through.
 */
package unnamed;

public final class ScopedTransform implements Transformer {
    public final Transformer delegate;
    public final byte kind;

    public ScopedTransform(Transformer transformer, byte kind) {
        this.kind = kind;
        this.delegate = transformer;
    }

    @Override // unnamed.Transformer
    public final Object apply(Object input) {
        byte kind = this.kind;
        Transformer transformer = this.delegate;
        switch (kind) {
            case 0: {
                Snapshot snapshot = (Snapshot) transformer.apply((SnapshotRequest) input);
                synchronized (SnapshotRegistry.LOCK) {
                    SnapshotRegistry.keys = SnapshotRegistry.keys.plus(snapshot.getKey());
                }
                return snapshot;
            }
            default: {
                Long value = (Long) input;
                value.getClass();
                return transformer.apply(value);
            }
        }
    }
}
