package unnamed;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.view.CustomButton;

/**
 * The keyboard input row: the input button with its level, and the hold button.
 */
public class InputRow {
    public CustomButton inputButton;
    public CustomButton holdButton;
    public CustomProgressBar levelBar;

    public void setHold(boolean hold) {
        holdButton.setSelected(hold);
    }

    public void setLevel(int level) {
        levelBar.setProgress(level);
    }

    /** Shows the input level and whether input is on. */
    public void update(int level, boolean on) {
        setLevel(level);
        inputButton.setSelected(on);
    }
}
