package unnamed;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * One modulation cell of a channel panel: its main, offset and range bars, its on/off toggle and
 * its mode button.
 */
public class Cell {
    public CustomProgressBar mainBar;
    public CustomProgressBar offsetBar;
    public CustomProgressBar rangeBar;
    public CustomToggleButton toggle;
    public CustomButton modeButton;
    public int mode;

    public void setModeActive(boolean active) {
        if (modeButton != null) modeButton.setSelected(active);
    }

    public void setToggled(boolean on) {
        if (toggle != null) toggle.setChecked(on);
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (modeButton != null) modeButton.setText(String.valueOf(mode));
    }
}
