package unnamed;

/* Two ints packed into one long: width in the high half, height in the low half. */
public final class PackedSize {
    public final long packedValue;

    public PackedSize(long packedValue) {
        this.packedValue = packedValue;
    }

    public static final boolean areEqual(long first, long second) {
        // Compares all 64 bits, so both halves must match.
        return first == second;
    }

    public static String format(long packed) {
        // Example: 0x0000000A00000014 formats as "10 x 20". Each half is read as a signed int.
        return ((int) (packed >> 32)) + " x " + ((int) (packed & 4294967295L));
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof PackedSize) && this.packedValue == ((PackedSize) other).packedValue;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.packedValue);
    }

    @Override
    public final String toString() {
        return format(this.packedValue);
    }
}
