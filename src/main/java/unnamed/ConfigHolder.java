/*
 * Builds one shared hw instance from an r2 when the class loads.
 */
package unnamed;

public abstract class ConfigHolder {
    public static final hw defaultInstance;

    static {
        r2 source = new r2((byte) 8);
        defaultInstance = new hw(source, (byte) 1);
    }
}
