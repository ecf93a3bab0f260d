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
}
