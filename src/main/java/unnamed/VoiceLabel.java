package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A voice's label on the accent panel: checked while the voice is selected, disabled when the
 * voice is not in use.
 */
public class VoiceLabel extends ToggleView {
    public VoiceLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvailable(boolean available) {
        setEnabled(available);
    }
}
