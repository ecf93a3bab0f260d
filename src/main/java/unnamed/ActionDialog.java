package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog offering an action (such as a reset); it is dismissed once the action has been done.
 */
public class ActionDialog extends Dialog {
    public ActionDialog(Context context) {
        super(context);
    }
}
