package unnamed;

import com.jalvilix.android.common.view.CustomButton;

/**
 * A group of pad cells under a header button; the header is highlighted while any of them is
 * pressed.
 */
public class PadGroup {
    public CustomButton headerButton;
    public PadCell[] cells;

    public void setHighlighted(boolean highlighted) {
        headerButton.setActivated(highlighted);
    }
}
