package unnamed;

/**
 * Numbers as text: in decimal, or in another radix with upper-case digits.
 */
public abstract class MathUtils {
    public static String textOf(int value) {
        return String.valueOf(value);
    }

    public static String toRadix(int value, int radix) {
        return NumberText.format(value, radix);
    }
}
