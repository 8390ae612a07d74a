/*
 * A single-method interface returning an int from two ints and a layout direction.
 */
package unnamed;

public interface SizeMeasurer {
    int measure(int i, int i1, LayoutDirection layoutDirection);
}
