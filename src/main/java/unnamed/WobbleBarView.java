package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import com.jalvilix.android.common.seekbar.CustomProgressBar;

/**
 * A bar that shows a wobble (LFO) amount.
 */
public class WobbleBarView extends CustomProgressBar {
    public WobbleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
