/*
 * Immutable holder that carries an xd0, an o21 and an em1 together.
 */
package unnamed;

public final class ServiceBundle {
    public final xd0 primary;
    public final o21 secondary;
    public final em1 tertiary;

    public ServiceBundle(xd0 primary, o21 secondary, em1 tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
