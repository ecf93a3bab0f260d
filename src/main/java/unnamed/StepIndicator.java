package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the playing step within the pattern, as step/count.
 */
public class StepIndicator extends TextView {
    public StepIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(int step, int stepCount) {
        setText((step + 1) + "/" + stepCount);
    }
}
