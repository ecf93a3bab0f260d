package unnamed;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;

/**
 * An offset slider with its label.
 */
public class ScrollControl {
    public VerticalSeekBar slider;
    public CustomButton label;
}
