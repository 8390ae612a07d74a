/*
 * Abstract base keeping the v20 passed to its constructor in a final field.
 */
package unnamed;

public abstract class ViewModelHolder {
    public final v20 handler;

    public ViewModelHolder(v20 handler) {
        this.handler = handler;
    }
}
