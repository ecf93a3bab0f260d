package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A track's button on the mixer's track row.
 */
public class TrackButton extends TrackButtonView {
    public TrackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(boolean muted, boolean soloed, boolean selected, boolean levelMode) {
        setStates(muted, soloed, selected, levelMode);
    }

    /** The track's summary, shown as the button's tool tip. */
    public void setSummary(String summary) {
        setToolTip(summary);
    }
}
