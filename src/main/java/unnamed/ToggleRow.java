package unnamed;

import android.widget.CompoundButton;

/**
 * One track's toggle on the main panel: its button and the checked state last reported by it.
 */
public class ToggleRow {
    public CompoundButton button;
    public boolean checked;

    public void setActive(boolean active) {
        button.setEnabled(active);
    }
}
