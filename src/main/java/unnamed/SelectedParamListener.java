/*
 * Handles the apply button of the primary list. It takes the screen's current selection and copies
 * it into an int array. It then lists the chosen labels one per line in a confirmation dialog. On
 * apply, the indices go to SelectedParamApplier.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import java.util.ArrayList;

public class SelectedParamListener
        implements android.content.DialogInterface.OnClickListener {

    /**
     * Twelve labels built by createPrimaryParamDialog, indexed by the same positions as the
     * selection.
     */
    public final String[] labels;
    public final Resources resources;
    public final MixerScreenBase screen;

    public SelectedParamListener(MixerScreenBase owner, String s[], Resources resources1) {
        labels = s;
        resources = resources1;
        screen = owner;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        MixerScreenBase target = screen;
        ArrayList arraylist = target.selectedItems;
        // Taking the shared list and nulling it makes a repeated apply return at the null check
        // below.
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
        // A newline goes before each label, so the message lists the chosen entries one per line
        // in ascending index order.
        for (int j = 0; j < count; j++) {
            stringbuffer.append('\n');
            stringbuffer.append(labels[idx[j]]);
        }

        new AlertDialogBuilder(screen.activity).
                setTitle((new StringBuilder(String.valueOf(resources.getString(StringIds.MnuSecondaryparameter)))).append("?").toString()).
                setMessage(resources.getString(StringIds.PopupPlayEfxparametersnMessage, new Object[]{
                        stringbuffer.toString()
                })).
                setPositiveButton(resources.getString(StringIds.apply),
                        new SelectedParamApplier(this, idx)).
                setNegativeButton(resources.getString(StringIds.cancel),
                        CancelListener.dismiss).
                show();
    }
}
