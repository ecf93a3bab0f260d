package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The LED of one pattern in the pattern chain: lit while it plays, selected while it is pending,
 * with its length and repeat count as text.
 */
public class StepLedsView extends TextView {
    public StepLedsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** current marks the pattern the play pointer is on. */
    public void setState(boolean playing, boolean pending, int length, int repeat, boolean current) {
        setEnabled(true);
        setActivated(playing);
        setSelected(pending);
        setPressed(current);
        setText(length + "x" + repeat);
    }

    public void setAvailable(boolean available) {
        setEnabled(available);
        if (!available) {
            setText("");
        }
    }
}
