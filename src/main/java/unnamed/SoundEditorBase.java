package unnamed;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * The sound editor: the export, import and file menus the screens open, over ViewUtils' dialogs.
 */
public abstract class SoundEditorBase extends ViewUtils {
    public SoundEditorBase(GstBaseActivity activity, ProgressDrawer progressDrawer) {
        super(activity, null);
        this.progressDrawer = progressDrawer;
    }
}
