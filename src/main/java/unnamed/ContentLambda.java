/*
 * When the OwnerScope says the group should run, hands its variant byte, five value holders and
 * owner handle unchanged to ContentUtils.invokeContent; otherwise it asks the scope to skip the
 * group.
 */
package unnamed;

public final class ContentLambda implements Action2 {
    public final byte variant;
    public final ValueHolder firstSlot;
    public final ValueHolder secondSlot;
    public final ValueHolder thirdSlot;
    public final ValueHolder fourthSlot;
    public final OwnerHandle owner;
    public final ValueHolder fifthSlot;

    public ContentLambda(int i, ValueHolder valueHolder, ValueHolder valueHolder2, ValueHolder valueHolder3, ValueHolder valueHolder4, OwnerHandle ownerHandle, ValueHolder valueHolder5) {
        // The narrowing cast keeps only the low 8 bits, so 256 becomes 0.
        this.variant = (byte) i;
        this.firstSlot = valueHolder;
        this.secondSlot = valueHolder2;
        this.thirdSlot = valueHolder3;
        this.fourthSlot = valueHolder4;
        this.owner = ownerHandle;
        this.fifthSlot = valueHolder5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        OwnerScope ownerScope = (OwnerScope) obj;
        int intValue = ((Number) obj2).intValue();
        // Bit 0 of the int is passed first. The flag is false only when the low two bits equal 2:
        // 6 gives 0 and false, 7 gives 1 and true.
        if (ownerScope.shouldRun(intValue & 1, (intValue & 3) != 2)) {
            ContentUtils.invokeContent(this.variant, this.firstSlot, this.secondSlot, this.thirdSlot, this.fourthSlot, this.owner, this.fifthSlot, ownerScope, 0);
        } else {
            ownerScope.skipGroup();
        }
        return Unit.INSTANCE;
    }
}
