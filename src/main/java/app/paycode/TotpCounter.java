/*
 * Turns a timestamp into a step number by dividing it by a positive step size, counting from an
 * initial time of 0; negative timestamps are rejected.
 */
package app.paycode;

public class TotpCounter {
    public final long stepSize;
    public final long initialTime;

    public TotpCounter(long timeStep) {
        this.initialTime = 0;
        if (timeStep < 1) {
            throw new IllegalArgumentException("Time step must be positive: " + timeStep);
        }
        requireNonNegative(initialTime);
        stepSize = timeStep;
    }

    public static void requireNonNegative(long value) {
        if (value < 0) {
            throw new IllegalArgumentException("Negative time: " + value);
        }
    }

    public long counterAt(long timestamp) {
        requireNonNegative(timestamp);
        long timeDiff = timestamp - initialTime;
        if (timeDiff >= 0) {
            // For example, step 30 and timestamp 95 give counter 3.
            return timeDiff / stepSize;
        } else {
            return (timeDiff - (stepSize - 1)) / stepSize;
        }
    }
}
