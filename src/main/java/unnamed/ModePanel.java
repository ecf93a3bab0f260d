package unnamed;

import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * The panel that switches between the normal and the alternative mode.
 */
public class ModePanel {
    public CustomToggleButton altModeToggle;

    public void setAltMode(boolean altMode) {
        altModeToggle.setChecked(altMode);
    }
}
