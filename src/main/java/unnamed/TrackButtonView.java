package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jalvilix.android.common.view.CustomButton;

/**
 * A track's button on the track bank: marked M or S while muted or soloed, selected while it is
 * the current track, activated in level mode, and its background drawable's level set to the
 * track's display state.
 */
public class TrackButtonView extends CustomButton {
    public TrackButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStates(boolean muted, boolean soloed, boolean selected, boolean levelMode) {
        setText(muted ? "M" : soloed ? "S" : "");
        setSelected(selected);
        setActivated(levelMode);
    }

    public void setDisplayState(int state) {
        Drawable background = getBackground();
        if (background != null) {
            background.setLevel(state);
        }
    }
}
