/*
 * Keeps flow, collector and result for f41.b; q stores the result, sets the sign bit of stateBits
 * and calls f41.b again with this.
 */
package unnamed;

public final class ContinuationState extends cp {
    public t41 flow;
    public qy0 collector;
    public Object result;
    public int stateBits;

    public ContinuationState(bp completion) {
        super(completion);
    }

    @Override
    public final Object q(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return f41.b(null, 0L, this);
    }
}
