package unnamed;

/**
 * Base of the app's loggers.
 */
public abstract class Logger {
    /** Logs prefix, value and suffix joined as an error. */
    public static void error(String prefix, int value, String suffix) {
        android.util.Log.e("Logger", prefix + value + suffix);
    }
}
