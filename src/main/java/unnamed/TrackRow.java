package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One track's row on the track page.
 */
public class TrackRow extends LinearLayout {
    public TrackRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
