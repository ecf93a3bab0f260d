package unnamed;

import android.app.Dialog;

/**
 * The options dialog while it is shown.
 */
public class OptionsController {
    public Dialog dialog;

    public void dismiss() {
        dialog.dismiss();
    }
}
