package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to the main thread, so results sent from background work arrive on the UI.
 */
public abstract class BaseHandler extends Handler {
    public BaseHandler() {
        super(Looper.getMainLooper());
    }
}
