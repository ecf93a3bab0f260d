package unnamed;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * Builds the tablet's main screen: the main page with a top and a bottom page in three panes.
 */
public class StartupCallbackAlt extends StartupCallback {
    public StartupCallbackAlt(GstBaseActivity activity) {
        super(activity);
    }

    @Override
    public ControllerBase createController() {
        return new PortraitViewController(activity) {
            @Override
            public void showScreen(int pageId) {
                showMainPage(pageId);
            }
        };
    }
}
