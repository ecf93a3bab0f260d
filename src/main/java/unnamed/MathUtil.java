package unnamed;

/**
 * Rounding of float values.
 */
public abstract class MathUtil {
    /** The value rounded half up to the given number of decimal places. */
    public static float round(float value, int decimals) {
        float scale = (float) Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }

    /** A MIDI value 0..127 as a percentage, rounded. */
    public static int toPercent(int value) {
        return Math.round(value * 100f / 127f);
    }
}
