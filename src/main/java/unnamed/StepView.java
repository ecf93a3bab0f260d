package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One step's view on the step page.
 */
public class StepView extends TextView {
    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
