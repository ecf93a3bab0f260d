package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The toolbar of the control panel page.
 */
public class ToolbarPanel extends ToolbarView {
    public ToolbarPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
