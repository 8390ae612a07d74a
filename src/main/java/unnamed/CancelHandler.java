/*
 * Cancels a continuation when its job is cancelled. While the continuation is active, the handler
 * races on the state field of the continuation's dispatched operation, using volatile reads and
 * compare-and-swap. A claimed marker is swapped for the job's exception and the handler returns.
 * An existing Throwable also ends it. Any other state is cleared to null. After clearing, or when
 * the continuation is already inactive, cancelWith is called directly, then finish if the
 * continuation is now inactive.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import sun.misc.Unsafe;

public final class CancelHandler extends CancelHandlerBase {
    public final CancellableTask continuation;

    public CancelHandler(CancellableTask continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onCancellation(Throwable cause) {
        CancellationException exception = this.job().cancellationException();
        CancellableTask continuation = this.continuation;
        if (continuation.isActive()) {
            DispatchedOperation dispatched = (DispatchedOperation) continuation.delegate;
            long offset = DispatchedOperation.STATE_OFFSET;

            // Hand the cancellation to the dispatched operation while it still holds the marker
            postpone:
            while (true) {
                Object state = UnsafeHolder.UNSAFE.getObjectVolatile(dispatched, offset);
                StateMarker marker = SessionActions.claimedMarker;
                if (ObjectsUtils.equal(state, marker)) {
                    Unsafe unsafe;
                    do {
                        unsafe = UnsafeHolder.UNSAFE;
                        if (unsafe.compareAndSwapObject(dispatched, DispatchedOperation.STATE_OFFSET, marker, exception)) {
                            return;
                        }
                    } while (unsafe.getObjectVolatile(dispatched, offset) == marker);
                    continue;
                }

                if (state instanceof Throwable) {
                    return;
                }

                Unsafe unsafe;
                do {
                    unsafe = UnsafeHolder.UNSAFE;
                    if (unsafe.compareAndSwapObject(dispatched, DispatchedOperation.STATE_OFFSET, state, null)) {
                        break postpone;
                    }
                } while (unsafe.getObjectVolatile(dispatched, offset) == state);
            }
        }

        continuation.cancelWith(exception);
        if (!continuation.isActive()) {
            continuation.finish();
        }
    }
}
