/*
 * l is a shared two-argument function object registered with g30 under owner g61 and a name. i
 * converts the first argument to a long and returns a new h61 from it, the previous h61 and zero.
 */
package unnamed;

public final class e61 extends g30 implements v20 {
    public static final e61 l = new e61(2, g61.class, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public e61(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object i(Object id, Object previous) {
        long longValue = ((Number) id).longValue();
        h61 previousSegment = (h61) previous;
        int ignored = g61.a;
        return new h61(longValue, previousSegment, 0);
    }
}
