/*
 * A LinearLayout holding the page of track rows, created from XML layout attributes.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The page of track rows.
 */
public class TrackRowPanel extends LinearLayout {
    public TrackRowPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
