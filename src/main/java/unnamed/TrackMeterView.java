package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jalvilix.android.common.seekbar.VerticalProgressBar;

/**
 * A track's level meter, its background drawable's level set to the track's display state.
 */
public class TrackMeterView extends VerticalProgressBar {
    public TrackMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        setProgress(level);
    }

    public void setDisplayState(int state) {
        Drawable background = getBackground();
        if (background != null) {
            background.setLevel(state);
        }
    }
}
