package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Confirmations beyond Dialogs': one whose OK button is named, and one that can be turned off.
 */
public abstract class DialogUtil extends Dialogs {
    /** A confirmation with a "don't show again" box stored under key. */
    public static void showConfirmOnce(Activity activity, String title, String message, String key, Action2 onConfirm) {
        showConfirm(activity, title, message, key, onConfirm);
    }

    /** The positive button reads positive and runs onPositive; Cancel runs onCancel. */
    public static void showConfirm(Activity activity, String title, String message, boolean cancelable,
            String positive, final Action2 onPositive, final Action2 onCancel) {
        new AlertDialogBuilder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPositive.run();
                    }
                }).setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel.run();
                    }
                }).show();
    }
}
