package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An indicator lit while a mode is on.
 */
public class ToggleIndicator extends ToggleView {
    public ToggleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOn(boolean on) {
        setChecked(on);
    }
}
