package unnamed;

import android.view.View;

/**
 * The gain bar of the control panel, marked while the song plays live.
 */
public class GainBar {
    public View view;

    public void setLive(boolean live) {
        view.setActivated(live);
    }
}
