package unnamed;

import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * The panel that switches between the normal and the alternative mode.
 */
public class ModePanel {
    public CustomToggleButton altModeToggle;
    // the project settings the panel's modes belong to
    public ProjectSettings settings;

    public void bind(ProjectSettings settings) {
        this.settings = settings;
    }

    public void setAltMode(boolean altMode) {
        altModeToggle.setChecked(altMode);
    }
}
