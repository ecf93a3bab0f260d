package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The options of the selected track.
 */
public class TrackOptionsView extends LinearLayout {
    public TrackOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
