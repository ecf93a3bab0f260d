package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * The toggle that switches the master lock on and off.
 */
public class LockToggle extends CustomToggleButton {

    public LockToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
