/*
 * Handles OK on the clear list dialog. It takes the row positions that the owner collected in
 * selectedPositions and turns them into an index array and a list of labels, one per line. It then
 * opens a second confirmation dialog whose OK button passes the same indices, mode and slot to
 * ApplyPlainSelectedListener, which changes the song.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import java.util.ArrayList;

public class ApplyPlainListener implements DialogInterface.OnClickListener {
    /**
     * Read by ApplyPlainSelectedListener: 0 means primary, 1 means secondary, and any other value
     * means global; slot matters only for 0 and 1.
     */
    public final int mode;
    public final int slot;
    public final ParamNameList names;
    public final Resources resources;
    public final ParameterDialogs owner;

    public ApplyPlainListener(
            ParameterDialogs owner,
            ParamNameList names,
            Resources resources,
            int mode,
            int slot
    ) {
        this.names = names;
        this.resources = resources;
        this.mode = mode;
        this.slot = slot;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i1) {
        // Reading the shared field and then nulling it consumes the selection once, so a second OK
        // press finds null and returns at once.
        ArrayList pendingSelection = owner.selectedPositions;
        owner.selectedPositions = null;
        if (pendingSelection == null) {
            return;
        }
        // With nothing checked, the owner's menu dialog is closed and a toast is shown instead of
        // asking for confirmation.
        if (pendingSelection.isEmpty()) {
            owner.dismissDialog();
            Toast.makeText(owner.activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
            return;
        }
        int[] indices = new int[pendingSelection.size()];
        for (int i = 0; i < pendingSelection.size(); i++) {
            indices[i] = (Integer) pendingSelection.get(i);
        }
        // With rows 0 and 2 checked, indices is {0, 2} and the buffer holds a newline, label 0, a
        // newline, label 2, which fills the message's format argument.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < indices.length; i++) {
            buffer.append('\n');
            buffer.append(names.labels[indices[i]]);
        }

        new AlertDialogBuilder(owner.activity)
                .setTitle(resources.getString(R.string.clear) + "?")
                .setMessage(resources.getString(R.string.ac_stripguitar_plainapply_multiple_dialog_message, buffer.toString()))
                .setPositiveButton(
                        resources.getString(R.string.ok),
                        new ApplyPlainSelectedListener(this, indices, names, mode, slot)
                )
                .setNegativeButton(resources.getString(R.string.cancel), CancelListener.INSTANCE)
                .show();
    }
}
