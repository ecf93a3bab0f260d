/*
 * A plain TextView whose only constructor is the one Android's layout inflation calls with XML
 * attributes.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The panel's status line.
 */
public class StatusView extends TextView {
    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
