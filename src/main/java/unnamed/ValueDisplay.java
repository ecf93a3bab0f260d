/*
 * A TextView created from XML attributes whose setValue replaces its text with the integer in
 * decimal, 42 as "42".
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a parameter value as a number.
 */
public class ValueDisplay extends TextView {
    public ValueDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int value) {
        setText(String.valueOf(value));
    }
}
