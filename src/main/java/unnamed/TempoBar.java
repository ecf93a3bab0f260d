/*
 * Adds no behaviour to VerticalSeekBar; its constructor only passes the context and attributes on.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * The tempo slider.
 */
public class TempoBar extends VerticalSeekBar {
    public TempoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
