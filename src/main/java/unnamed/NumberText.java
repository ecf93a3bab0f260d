package unnamed;

import java.util.Locale;

/**
 * Numbers as text in any radix, with upper-case digits (255 in radix 16 is "FF").
 */
public abstract class NumberText {
    public static String format(long value, int radix) {
        return Long.toString(value, radix).toUpperCase(Locale.US);
    }
}
