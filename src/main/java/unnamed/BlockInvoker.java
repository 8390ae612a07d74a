/*
 * Places its stored placeable into the PlacementScope passed to transform at offset (0, 0), using
 * the placement call picked by the byte given at construction, and returns Unit.INSTANCE.
 */
package unnamed;

public final class BlockInvoker extends LambdaBase implements Transformer {
    public final byte switching_field;
    public final Placeable placeable;

    public BlockInvoker(Placeable placeable, byte b) {
        super(1);
        this.switching_field = b;
        this.placeable = placeable;
    }

    @Override
    public final Object transform(Object obj) {
        byte b = this.switching_field;
        Unit unit = Unit.INSTANCE;
        Placeable placeable = this.placeable;
        // Selectors 1 and 2 both use k and 0 uses i. Any other byte value, including a negative
        // one, falls through to n.
        switch (b) {
            case 0:
                PlacementScope.i((PlacementScope) obj, placeable, 0, 0);
                break;
            case 1:
                PlacementScope.k((PlacementScope) obj, placeable, 0, 0);
                break;
            case 2:
                PlacementScope.k((PlacementScope) obj, placeable, 0, 0);
                break;
            default:
                PlacementScope.n((PlacementScope) obj, placeable, 0, 0);
                break;
        }
        return unit;
    }
}
