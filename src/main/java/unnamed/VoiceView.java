package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The page that shows the selected voice.
 */
public class VoiceView extends LinearLayout {
    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
