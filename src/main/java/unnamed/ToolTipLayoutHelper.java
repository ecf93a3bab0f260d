package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * ToolTipHelper for a layout: the tooltip is placed next to the whole layout.
 */
public class ToolTipLayoutHelper extends ToolTipHelper {

    public ToolTipLayoutHelper(Context context, ViewGroup layout) {
        super(context, layout);
    }
}
