package unnamed;

import android.view.View;

/**
 * Panel with the details of the selected item; refresh redraws it from the model.
 */
public class DetailPanel extends ParamPanel {
    public View view;

    public void refresh() {
        if (view != null) view.postInvalidate();
    }
}
