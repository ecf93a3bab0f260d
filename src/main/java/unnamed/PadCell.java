package unnamed;

import com.jalvilix.android.common.view.CustomButton;

/**
 * One step cell of a pad row.
 */
public class PadCell {
    public CustomButton button;
}
