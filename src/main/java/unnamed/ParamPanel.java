package unnamed;

import com.jalvilix.android.common.view.CustomButton;

/**
 * A panel with mode buttons: mode n selects button n - 1, and mode 0 selects none.
 */
public class ParamPanel {
    public CustomButton[] modeButtons;

    public void setMode(byte mode) {
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setSelected(i == mode - 1);
        }
    }
}
