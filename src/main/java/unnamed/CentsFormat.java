package unnamed;

import java.util.Locale;

/**
 * A pitch offset in cents as text, signed: "+30 ct", "0 ct", "-100 ct".
 */
public abstract class CentsFormat {
    public static String format(int cents) {
        return cents == 0 ? "0 ct" : String.format(Locale.US, "%+d ct", cents);
    }
}
