/*
 * Holds one shared ValueHolder built from a fixed number, false and ContentLambda.MAIN.
 */
package unnamed;

public abstract class DefaultOptions {
   public static final ValueHolder DEFAULT_OPTIONS = new ValueHolder(-1759434350, false, ContentLambda.MAIN);
}
