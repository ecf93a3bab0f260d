package unnamed;

import android.os.Handler;
import android.view.View;

/**
 * The control panel's key area: a live light, and a handler that rebuilds its step labels.
 */
public class KeyPanel {
    public Handler handler;
    public View liveLight;

    public void setLive(boolean live) {
        liveLight.setActivated(live);
    }
}
