package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The control panel's transport value display.
 */
public class TransportControl extends ValueDisplay {
    public TransportControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
