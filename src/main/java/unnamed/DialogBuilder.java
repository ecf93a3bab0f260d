package unnamed;

import android.content.Context;

/**
 * Builder of the app's dialogs; the same as {@link AlertDialogBuilder}.
 */
public class DialogBuilder extends AlertDialogBuilder {
    public DialogBuilder(Context context) {
        super(context);
    }
}
