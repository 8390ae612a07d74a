/*
 * Function reference to ViewParent.getParent; applied to a ViewParent, it returns that parent's
 * own parent, one level higher.
 */
package unnamed;

import android.view.ViewParent;

public final class ParentGetter extends ReflectedFunction implements Transformer {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        new ParentGetter(1, ViewParent.class, "getParent", "getParent()Landroid/view/ViewParent;", 0);
    }

    @Override
    public final Object apply(Object p0) {
        // An argument that is not a ViewParent throws ClassCastException, and null throws
        // NullPointerException at the call.
        return ((ViewParent) p0).getParent();
    }

    public ParentGetter(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
