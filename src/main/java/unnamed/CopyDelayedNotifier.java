/*
 * Runs after a buffer copy started from CopyClickListener. It calls the done callback only when
 * the model is no longer busy and a callback was given. It then reports completion either as an
 * info dialog or as a toast, depending on the "showDestDlgOnPtrnRelatCopy" preference, which
 * defaults to true.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.Toast;

public class CopyDelayedNotifier implements Runnable {
    public final CopyDialogBase.OnDoneCallback callback;
    public final String message;
    public final Resources resources;
    public final String name;
    public final CopyClickListener clickListener;

    public CopyDelayedNotifier(CopyClickListener listener, CopyDialogBase.OnDoneCallback callback, String message, Resources resources, String name) {
        super();
        this.callback = callback;
        this.message = message;
        this.resources = resources;
        this.name = name;
        this.clickListener = listener;
    }

    @Override
    public void run() {
        // If the model is still busy when this runs, the callback is skipped and not retried here,
        // but the completion message below is still shown.
        if (!clickListener.dialog.model.busy && callback != null) {
            callback.onDone();
        }
        boolean flag = Preferences.getInstance(clickListener.dialog.activity).getBoolean("showDestDlgOnPtrnRelatCopy", true);
        CopyClickListener CL = clickListener;
        if (flag) {
            // message is the options dialog's title and becomes this dialog's title. The
            // preference key is handed to showInfoDialog along with the text.
            CopyDialogBase.showInfoDialog(CL.dialog.activity, message, resources.getString(Strings.copyDoneMessage, name), "showDestDlgOnPtrnRelatCopy");
        } else {
            Toast.makeText(CL.dialog.activity, resources.getString(Strings.copyDoneToast, name), Toast.LENGTH_SHORT).show();
        }
    }
}
