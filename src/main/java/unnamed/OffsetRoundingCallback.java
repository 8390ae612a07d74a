/*
 * Turns each frame timestamp into a play time for an animation clock, and does nothing while the
 * clock is paused. The first unpaused frame records its time as the start and marks the clock
 * running; every unpaused frame stores the scaled elapsed time as play time and advances the
 * clock.
 */
package unnamed;

public final class OffsetRoundingCallback implements Transformer {
    public final AnimationClock clock;
    public final float durationScale;

    public OffsetRoundingCallback(AnimationClock clock, float durationScale) {
        this.clock = clock;
        this.durationScale = durationScale;
    }

    @Override
    public final Object invoke(Object frameTime) {
        long time = (Long) frameTime;
        AnimationClock clock = this.clock;
        ObservableState paused = clock.paused;
        LongState startTime = clock.startTime;
        if (!(Boolean) paused.getValue()) {
            // Long.MIN_VALUE means no start time has been recorded yet.
            if (startTime.get() == Long.MIN_VALUE) {
                startTime.set(time);
                clock.state.running.setValue(Boolean.TRUE);
            }

            time -= startTime.get();
            float scale = this.durationScale;
            if (scale != 0.0F) {
                // Example: frame 5000, start 1000 and scale 2 give 4000 / 2 = 2000. A NaN scale
                // makes this NaN, so the frame is dropped after an error report.
                double scaled = (double) time / scale;
                if (Double.isNaN(scaled)) {
                    ErrorReporter.reportError("Cannot round NaN value.");
                    return null;
                }

                time = Math.round(scaled);
            }

            LongState playTime = clock.playTime;
            playTime.set(time);
            boolean immediate;
            if (scale == 0.0F) {
                immediate = true;
            } else {
                immediate = false;
            }

            clock.advance(time, immediate);
        }

        Unit unit = Unit.INSTANCE;
        return unit;
    }
}
