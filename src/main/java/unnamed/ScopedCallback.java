/*
 * A two-argument callback that casts its first argument to FlowOwner and runs an action selected
 * by mode. Mode 0 runs SessionActions.runAction and any other mode runs RetryActions.runAction,
 * both with the stored target, scope and lookup 49.
 */
package unnamed;

public final class ScopedCallback implements Action2 {
    public final byte mode;
    public final CoroutineScopeHolder target;
    public final ValueHolder scope;

    public ScopedCallback(CoroutineScopeHolder nav, ValueHolder scopeProvider, int i, byte mode) {
        this.mode = mode;
        target = nav;
        scope = scopeProvider;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (mode) {
            case 0:
                FlowOwner viewModelStoreOwner = (FlowOwner) first;
                ((Integer) second).getClass();
                // The cast and getClass above throw on a second argument that is null or not an
                // Integer, before any action runs.
                SessionActions.runAction(target, scope, viewModelStoreOwner, StringLookup.lookup(49));
                break;
            default:
                FlowOwner viewModelStoreOwner2 = (FlowOwner) first;
                ((Integer) second).getClass();
                RetryActions.runAction(target, scope, viewModelStoreOwner2, StringLookup.lookup(49));
                break;
        }
        return nj1.a;
    }
}
