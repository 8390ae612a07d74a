/*
 * Continuation that, on resume, stores the result and calls back into the state machine's settle
 * with itself.
 */
package unnamed;

public final class FlowContinuation extends ContinuationBase {
    public Object value;
    public int flags;
    public final StateMachine stateMachine;

    public FlowContinuation(StateMachine stateMachine, ContinuationBase continuationBase) {
        super(continuationBase);
        this.stateMachine = stateMachine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        value = result;
        // Sets only the sign bit of flags and keeps the lower bits, then settle runs with 0L for
        // both numeric arguments.
        flags |= Integer.MIN_VALUE;
        return stateMachine.settle(0L, 0L, this);
    }
}
