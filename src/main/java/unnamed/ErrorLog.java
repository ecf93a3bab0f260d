package unnamed;

import android.util.Log;

/**
 * Writes the app's errors to the log.
 */
public abstract class ErrorLog {
    public static void log(String message, int value) {
        Log.e("Groovebox", message + value);
    }
}
