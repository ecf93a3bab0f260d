package unnamed;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * Builds the phone's main screen: one page at a time.
 */
public class StartupCallback {
    public final GstBaseActivity activity;

    public StartupCallback(GstBaseActivity activity) {
        this.activity = activity;
    }

    public ControllerBase createController() {
        return new ControllerBase(activity, LayoutIds.mainScreen);
    }
}
