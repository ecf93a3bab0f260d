/*
 * Mixes two signals so that same-sign inputs bend toward ±1 instead of adding: 0.5 and 0.5 give
 * 0.75, and -0.5 and -0.5 give -0.75. Opposite signs simply add.
 */
package unnamed;

public abstract class SignalMath {

    public static final float combineSaturated(float signal1, float signal2) {
        if (signal1 > 0 && signal2 > 0) {
            return signal1 + signal2 - signal1 * signal2;
        } else if (signal1 < 0 && signal2 < 0) {
            return signal1 + signal2 + signal1 * signal2;
        } else {
            return signal1 + signal2;
        }
    }

    public static final float combineSaturatedCurve(float signal1, float signal2) {
        float value;
        if (signal1 > 0 && signal2 > 0) {
            value = signal1 + signal2 - signal1 * signal2;
        } else if (signal1 < 0 && signal2 < 0) {
            value = signal1 + signal2 + signal1 * signal2;
        } else {
            value = signal1 + signal2;
        }

        // Past ±1.25 the output holds at ±0.984375, which equals 1.1x − 0.2x³ at x = 1.25, so the
        // curve has no jump there.
        if (value <= -1.25f) {
            value = -0.984375f;
        } else if (value >= 1.25f) {
            value = 0.984375f;
        } else {
            value = 1.10f * value - 0.2f * value * value * value;
        }

        return value;
    }
}
