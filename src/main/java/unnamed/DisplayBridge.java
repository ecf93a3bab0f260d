package unnamed;

import android.os.Handler;

/**
 * Passes display updates to the UI thread through its handler, and whether playback is live.
 */
public class DisplayBridge {
    public Handler handler;
    public boolean live;

    public void setLive(boolean live) {
        this.live = live;
        if (handler != null) handler.sendEmptyMessage(0);
    }
}
