package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * An instrument's strip on the instrument page, its background drawable's level set to the
 * instrument's display state.
 */
public class TrackStrip extends View {
    public TrackStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(int displayState) {
        Drawable background = getBackground();
        if (background != null) {
            background.setLevel(displayState);
        }
    }
}
