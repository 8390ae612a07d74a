package unnamed;

public interface TimedInterval extends DurationSpec {
    int delayMillis();

    // Delay plus duration, converted from milliseconds to nanoseconds.
    @Override
    default long durationNanos(VectorValue first, VectorValue second, VectorValue third) {
        int delay = delayMillis();
        // Example: delay 100 and duration 300 give 400,000,000 ns. The vector arguments are not
        // used.
        return (durationMillis() + delay) * 1000000L;
    }

    int durationMillis();
}
