package unnamed;

import android.view.View;

/**
 * The mixer's toolbar, usable only while the mixer is active.
 */
public class MixerToolbar {
    public View view;

    public void setActive(boolean active) {
        view.setEnabled(active);
    }
}
