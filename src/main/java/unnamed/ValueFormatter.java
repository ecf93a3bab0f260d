package unnamed;

import java.util.Locale;

/**
 * Control values as text: plain, signed ("+5", "0", "-5") and as a pan offset ("L20", "C",
 * "R20"); fractional values with one decimal.
 */
public abstract class ValueFormatter {
    public static String format(int value) {
        return String.valueOf(value);
    }

    public static String formatLong(long value) {
        return String.valueOf(value);
    }

    /**
     * One decimal: 2.345 gives "2.3", or "+2.3" when signed; values not above zero get no sign.
     */
    public static String format(float value, boolean signed) {
        String text = String.format(Locale.US, "%.1f", value);
        return signed && value > 0 ? "+" + text : text;
    }

    public static String formatSigned(int value) {
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    public static String formatOffset(int value) {
        return value < 0 ? "L" + -value : value > 0 ? "R" + value : "C";
    }

    public static String formatNumber(int value) {
        return format(value);
    }

    /** A tempo with one decimal, "120.0", and " BPM" after it with the unit. */
    public static String formatBpm(float bpm, boolean withUnit) {
        return String.format(Locale.US, "%.1f", bpm) + (withUnit ? " BPM" : "");
    }
}
