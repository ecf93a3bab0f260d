package unnamed;

import android.app.Activity;

/**
 * The main screen's geometry, measured again whenever its pages change.
 */
public class LayoutState {
    public void refresh(Activity activity) {
        DisplayLayout.updateMetrics(activity);
    }
}
