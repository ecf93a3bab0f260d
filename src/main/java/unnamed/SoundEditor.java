package unnamed;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * The app's sound editor: ExportMenu's menus over the main activity's panel, created by the main
 * activity and shared by its screens.
 */
public class SoundEditor extends ExportMenu {
    public SoundEditor(GstBaseActivity activity, ProgressDrawer progress) {
        super(activity, progress);
    }
}
