package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Creates handlers whose messages are not held back by synchronization barriers.
 */
public abstract class AsyncHandlers {
    public static Handler create(Looper looper, Handler.Callback callback) {
        return Handler.createAsync(looper, callback);
    }
}
