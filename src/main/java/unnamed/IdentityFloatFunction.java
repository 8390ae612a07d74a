/*
 * Returns its float argument unchanged.
 */
package unnamed;

public final class IdentityFloatFunction implements FloatFunction {
    @Override // unnamed.FloatFunction
    public final float apply(float f) {
        return f;
    }
}
