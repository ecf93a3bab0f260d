package unnamed;

import android.view.View;

/**
 * The mark shown while the note sequencer is in edit mode.
 */
public class EditModeIndicator {
    public View view;

    public void setEditing(boolean editing) {
        view.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);
    }
}
