/*
 * Dialog class that adds nothing to EditorDialogBase except passing on its constructor arguments.
 */
package unnamed;

import com.jalvilix.gstompercommon.GstBaseActivity;

public class ModeDialog extends EditorDialogBase {
    public ModeDialog(GstBaseActivity activity, ProgressDrawer progressDrawer, SoundEditorBase editor) {
        super(activity, progressDrawer, editor);
    }
}
