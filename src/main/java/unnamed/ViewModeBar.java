package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Names the view mode the panel shows.
 */
public class ViewModeBar extends TextView {
    public ViewModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showMasterMode() {
        setText("Master");
    }

    public void showStepsMode() {
        setText("Steps");
    }

    public void showPanningMode() {
        setText("Panning");
    }

    public void showPitchMode() {
        setText("Pitch");
    }

    /** The pad view of the pattern (shown from 1). */
    public void showPadMode(int pattern) {
        setText("Pads " + (pattern + 1));
    }

    public void showBlockMode(int pattern) {
        setText("Block " + (pattern + 1));
    }
}
