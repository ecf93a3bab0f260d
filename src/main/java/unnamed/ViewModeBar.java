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
}
