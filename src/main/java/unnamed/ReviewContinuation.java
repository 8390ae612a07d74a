/*
 * Keeps sender, repository, scope and result for x01.i; q stores the result, sets the sign bit of
 * stateBits and calls x01.i with four nulls and this.
 */
package unnamed;

public final class ReviewContinuation extends cp {
    public qb1 sender;
    public f20 repository;
    public py0 scope;
    public Object result;
    public int stateBits;

    public ReviewContinuation(bp completion) {
        super(completion);
    }

    @Override
    public final Object q(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return x01.i(null, null, null, null, this);
    }
}
