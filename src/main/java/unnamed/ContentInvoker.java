/*
 * A two-argument action that passes its stored modifier, its content action and the OwnerScope it
 * receives to one of two combining routines. The construction byte picks the routine: 0 selects
 * ModifierCombiner.combineFirst and any other value ModifierOps.combineLast.
 */
package unnamed;

public final class ContentInvoker extends LambdaBase implements Action2 {
    public final byte switching_field;
    public final ChainableModifier modifier;
    public final Action2 content;

    public ContentInvoker(ChainableModifier chainableModifier, Action2 action2, int i, byte b) {
        super(2);
        this.switching_field = b;
        this.modifier = chainableModifier;
        this.content = action2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte b = this.switching_field;
        Unit unit = Unit.INSTANCE;
        Action2 action2 = this.content;
        ChainableModifier chainableModifier = this.modifier;
        OwnerScope ownerScope = (OwnerScope) obj;
        ((Number) obj2).intValue();
        switch (b) {
            case 0:
                ModifierCombiner.combineFirst(chainableModifier, action2, ownerScope, StringLookup.changedFlags(1));
                return unit;
            default:
                ModifierOps.combineLast(chainableModifier, action2, ownerScope, StringLookup.changedFlags(1));
                return unit;
        }
    }
}
