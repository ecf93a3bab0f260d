package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * The send level slider of one track.
 */
public class TrackSend extends VerticalSeekBar {
    public TrackSend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
