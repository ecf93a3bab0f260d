package unnamed;

import android.view.View;

/**
 * A light that shows whether a stored option is applied.
 */
public class StatusIndicator {
    public View light;

    public void setActive(boolean active) {
        light.setActivated(active);
    }
}
