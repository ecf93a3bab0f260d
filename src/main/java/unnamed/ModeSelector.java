package unnamed;

import com.jalvilix.android.common.view.CustomButton;

/**
 * The buttons that choose the panel's mode; the button of the current mode is selected.
 */
public class ModeSelector {
    public CustomButton[] modeButtons;

    public void showMode(int mode) {
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setSelected(i == mode);
        }
    }
}
