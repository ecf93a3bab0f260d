package unnamed;

import com.jalvilix.android.common.view.ReleaseButton;

/**
 * One step cell of a pad row.
 */
public class PadCell {
    public ReleaseButton button;
}
