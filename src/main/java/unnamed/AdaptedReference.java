/*
 * Abstract function reference that hands its receiver, owner, name, signature and flags unchanged
 * to FunctionReferenceBase.
 */
package unnamed;

public abstract class AdaptedReference extends FunctionReferenceBase {
    public AdaptedReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
