package unnamed;

import android.os.SystemClock;

/**
 * Measures the time since the last press; a new timer reads as long ago.
 */
public class PressTimer {
    // uptime of the last reset, in milliseconds
    public long start;

    public long elapsed() {
        return SystemClock.uptimeMillis() - start;
    }

    public void reset() {
        start = SystemClock.uptimeMillis();
    }
}
