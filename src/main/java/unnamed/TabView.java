package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of tabs that switches a page between its views.
 */
public class TabView extends LinearLayout {
    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
