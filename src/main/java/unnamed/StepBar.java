package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import com.jalvilix.android.common.seekbar.CustomProgressBar;

/**
 * A bar that shows one step's value on the note pages.
 */
public class StepBar extends CustomProgressBar {
    public StepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
