package unnamed;

import com.jalvilix.android.common.view.CustomButton;

/**
 * One step cell of a note row: selected while the step is on, marked for an accent or flag, and
 * labelled with a value.
 */
public class NoteCell {
    public CustomButton button;

    public void setValueAt(boolean enabled, boolean accent, boolean active) {
        button.setSelected(enabled);
        button.setActivated(accent);
        button.setEnabled(active);
    }

    public void show(boolean on, String label, boolean flag) {
        button.setSelected(on);
        button.setText(label);
        button.setActivated(flag);
    }
}
