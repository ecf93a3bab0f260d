/*
 * Handles the apply button of the parameter-select list. It takes the screen's current selection
 * and copies it into an int array. It then shows a confirmation dialog that lists the chosen
 * labels one per line. When that dialog is applied, the indices go to ClearParamApplier.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import java.util.ArrayList;

public class ClearParamListener
        implements android.content.DialogInterface.OnClickListener {

    /**
     * Labels built by the dialog creator, indexed by the same list positions that the selection
     * holds.
     */
    public final String[] labels;
    public final Resources resources;
    public final MixerScreenBase screen;

    public ClearParamListener(MixerScreenBase owner, String s[], Resources resources1) {
        labels = s;
        resources = resources1;
        screen = owner;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        MixerScreenBase target = screen;
        ArrayList arraylist = target.selectedItems;
        // Taking the shared list and nulling it makes a second apply do nothing, because it
        // returns at the null check. Later item clicks in the list then hit their caught
        // NullPointerException.
        target.selectedItems = null;
        if (arraylist == null)
            return;

        // An empty selection closes the menu and shows a toast instead of a confirmation.
        if (arraylist.isEmpty()) {
            screen.dismissMenuDialog();
            Toast.makeText(screen.activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
            return;
        }

        int count = arraylist.size();
        final int idx[] = new int[count];
        for (int k = 0; k < arraylist.size(); k++) {
            idx[k] = (Integer) arraylist.get(k);
        }


        StringBuffer stringbuffer = new StringBuffer();
        // A newline goes before each label, so the message shows one per line; for example,
        // indices [1, 6] give two lines holding labels 1 and 6.
        for (int j = 0; j < count; j++) {
            stringbuffer.append('\n');
            stringbuffer.append(labels[idx[j]]);
        }

        new AlertDialogBuilder(screen.activity).
                setTitle((new StringBuilder(String.valueOf(resources.getString(StringIds.MnuClearShortcutefxparameter)))).append("?").toString()).
                setMessage(resources.getString(StringIds.PopupClearEfxparametersnMessage, new Object[]{
                        stringbuffer.toString()
                })).
                setPositiveButton(resources.getString(StringIds.apply),
                        new ClearParamApplier(this, idx)).
                setNegativeButton(resources.getString(StringIds.cancel),
                        CancelListener.dismiss).
                show();
    }
}
