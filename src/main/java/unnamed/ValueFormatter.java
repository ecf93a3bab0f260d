package unnamed;

/**
 * Control values as text: plain, signed ("+5", "0", "-5") and as a pan offset ("L20", "C",
 * "R20").
 */
public abstract class ValueFormatter {
    public static String format(int value) {
        return String.valueOf(value);
    }

    public static String formatSigned(int value) {
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    public static String formatOffset(int value) {
        return value < 0 ? "L" + -value : value > 0 ? "R" + value : "C";
    }
}
