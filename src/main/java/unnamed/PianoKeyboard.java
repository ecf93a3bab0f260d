package unnamed;

import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * A piano keyboard's mode toggles: step edit and auto init of empty steps.
 */
public class PianoKeyboard {
    public CustomToggleButton editToggle;
    public CustomToggleButton autoInitToggle;

    public void setEditMode(boolean editMode) {
        editToggle.setChecked(editMode);
    }

    public void setAutoInit(boolean autoInit) {
        autoInitToggle.setChecked(autoInit);
    }
}
