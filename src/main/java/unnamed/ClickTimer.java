package unnamed;

import android.os.SystemClock;

/**
 * Time since the last restart, for telling a double tap; before the first restart it is long.
 */
public class ClickTimer {
    public long start = Long.MIN_VALUE / 2;

    public long elapsedMillis() {
        return SystemClock.uptimeMillis() - start;
    }

    public void restart() {
        start = SystemClock.uptimeMillis();
    }
}
