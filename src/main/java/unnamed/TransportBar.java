package unnamed;

import android.view.View;

/**
 * The transport bar: the play button and the left and right arrow buttons.
 */
public class TransportBar {
    public View playButton;
    public View leftButton;
    public View rightButton;

    public void setLeftEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    public void setRightEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    public void setLeftPressed(boolean pressed) {
        leftButton.setPressed(pressed);
    }

    public void setRightPressed(boolean pressed) {
        rightButton.setPressed(pressed);
    }
}
