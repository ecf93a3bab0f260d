package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Threads with a looper, and handlers on them.
 */
public abstract class HandlerUtil {
    /** A started handler thread of that name. */
    public static HandlerThread createThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    public static Handler createHandler(Looper looper) {
        return new Handler(looper);
    }

    public static Handler createMainHandler() {
        return createHandler(Looper.getMainLooper());
    }
}
