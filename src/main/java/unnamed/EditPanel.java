package unnamed;

import android.view.View;

/**
 * The controls of an editor panel, which are reset and enabled together.
 */
public class EditPanel {
    public View[] controls;

    /** Releases every control that is still held or selected. */
    public void reset() {
        for (View control : controls) {
            control.setPressed(false);
            control.setSelected(false);
        }
    }

    public void setEnabled(boolean enabled) {
        for (View control : controls) {
            control.setEnabled(enabled);
        }
    }
}
