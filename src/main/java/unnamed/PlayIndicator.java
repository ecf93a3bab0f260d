package unnamed;

import android.view.View;

/**
 * The light that shows whether step edit is on, and, activated, whether empty steps are
 * initialised automatically.
 */
public class PlayIndicator {
    public View light;

    public void setEditMode(boolean editMode) {
        light.setSelected(editMode);
    }

    public void setAutoInit(boolean autoInit) {
        light.setActivated(autoInit);
    }
}
