/*
 * A continuation that stores the resumed result, sets the sign bit of label, and re-enters
 * ContinuationRunner2.run with itself.
 */
package unnamed;

public final class SuspendingContinuation extends CoroutineImpl {
    public CapturedState captured;
    public Object result;
    public int label;

    public SuspendingContinuation(CoroutineParent coroutineParent) {
        super(coroutineParent);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in the sign bit leaves the lower 31 bits of label unchanged.
        this.label |= Integer.MIN_VALUE;
        return ContinuationRunner2.run(null, this);
    }
}
