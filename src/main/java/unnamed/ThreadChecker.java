package unnamed;

import android.os.Looper;

/**
 * Tells whether the caller runs on the main thread.
 */
public final class ThreadChecker {
    private static final ThreadChecker INSTANCE = new ThreadChecker();

    public static ThreadChecker getInstance() {
        return INSTANCE;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
