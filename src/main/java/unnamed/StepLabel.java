package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A track's label on the step pages, lit while the track is open.
 */
public class StepLabel extends TextView {
    public StepLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabel(String label) {
        setText(label);
    }

    public void setOpen(boolean open) {
        setActivated(open);
    }
}
