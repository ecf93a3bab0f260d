package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One voice slot of the voice page.
 */
public class VoiceSlot extends TextView {
    public VoiceSlot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
