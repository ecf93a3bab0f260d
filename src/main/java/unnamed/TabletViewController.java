package unnamed;

import com.jalvilix.gstompercommon.BaseActivity;

/**
 * The compact layout's page host, which places its pages as PortraitViewController does.
 */
public abstract class TabletViewController {
    /** The main page's pane when none is stored: the lowest one. */
    public static int getDefaultPosition() {
        return 2;
    }

    public static void reload(BaseActivity activity) {
        PortraitViewController.reload(activity);
    }
}
