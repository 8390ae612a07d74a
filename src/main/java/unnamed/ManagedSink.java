/*
 * Abstract vd0 that is AutoCloseable; subclasses implement dispatch from f80 to zd0.
 */
package unnamed;

public abstract class ManagedSink implements vd0, AutoCloseable {
    public abstract void dispatch(f80 source, zd0 target);
}
