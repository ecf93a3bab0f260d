package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builder of the app's alert dialogs.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
    private DialogInterface.OnShowListener onShowListener;

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    /** The listener the dialog calls when it is shown. */
    public AlertDialogBuilder setOnShowListener(DialogInterface.OnShowListener listener) {
        onShowListener = listener;
        return this;
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        if (onShowListener != null) {
            dialog.setOnShowListener(onShowListener);
        }
        return dialog;
    }

    /** The title with the icon before it. */
    public AlertDialogBuilder setTitleWithIcon(CharSequence title, android.graphics.drawable.Drawable icon) {
        setTitle(title);
        setIcon(icon);
        return this;
    }

    public AlertDialogBuilder withOnShowListener(DialogInterface.OnShowListener listener) {
        return setOnShowListener(listener);
    }
}
