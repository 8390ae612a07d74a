/*
 * Holds one SharedFactory built once at class load.
 */
package unnamed;

public abstract class SharedFactoryHolder {
    public static final SharedFactory FACTORY = new SharedFactory(new Factory((byte) 19), (byte) 1);
}
