package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * A view that shows an on/off state (its checked state).
 */
public class ToggleView extends CheckedTextView {
    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
