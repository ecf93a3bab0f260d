package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One track's row on the slider page, showing the track's value.
 */
public class TrackRowView extends TextView {
    public TrackRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(String value) {
        setText(value);
    }
}
