package unnamed;

import android.view.View;

/**
 * The keyboard panel, whose hold button shows whether played keys are held.
 */
public class KeyboardPanel {
    public View holdButton;

    public void setHold(boolean hold) {
        holdButton.setSelected(hold);
    }
}
