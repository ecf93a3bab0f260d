package unnamed;

import android.view.View;

/**
 * A control that the master lock can lock: while locked its view takes no input.
 */
public class LockableControl {
    public View view;

    public void setLocked(boolean locked) {
        view.setEnabled(!locked);
    }
}
