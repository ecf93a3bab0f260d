/*
 * A LinearLayout with no added behaviour, used as the panel's toolbar.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel's toolbar.
 */
public class ToolbarView extends LinearLayout {
    /**
     * Layout inflation calls this two-argument constructor, so the toolbar can be declared in XML.
     */
    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
