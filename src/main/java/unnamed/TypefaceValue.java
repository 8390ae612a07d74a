/*
 * Readable state holding an already resolved Typeface; getValue returns the stored typeface, and
 * resolved is always true.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceValue implements ReadableState {
    public final boolean resolved;

    public final Object typeface;

    public TypefaceValue(Typeface typeface) {
        this.typeface = typeface;
        this.resolved = true;
    }

    @Override
    public final Object getValue() {
        return this.typeface;
    }
}
