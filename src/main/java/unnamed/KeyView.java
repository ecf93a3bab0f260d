package unnamed;

import android.view.View;

/**
 * A key of the step keyboard, highlighted while it belongs to the shown keys.
 */
public class KeyView {
    public View view;

    public void setHighlighted(boolean highlighted) {
        view.setActivated(highlighted);
    }
}
