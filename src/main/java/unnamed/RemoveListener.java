/*
 * Handles OK on the remove list dialog. It claims the owner's selectedPositions and returns on a
 * repeated press. On an empty selection it closes the menu and shows a toast. Otherwise it asks
 * for confirmation, listing the chosen labels, and its OK passes the indices, mode and slot to
 * RemoveSelectedListener.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import java.util.ArrayList;

public class RemoveListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ParameterDialogs owner;
    public final int slot;
    public final ParamNameList names;
    public final Resources resources;

    public RemoveListener(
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
        // Taking the list and nulling the field uses the selection once; a second OK on the same
        // list dialog returns here with null.
        ArrayList pendingSelection = owner.selectedPositions;
        owner.selectedPositions = null;
        if (pendingSelection == null) {
            return;
        }
        // Nothing checked: the menu is closed and a toast shown, and no confirmation opens.
        if (pendingSelection.isEmpty()) {
            owner.dismissDialog();
            Toast.makeText(owner.activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
            return;
        }
        // Copying into an int array fixes the selection for the confirmation step, apart from the
        // shared field.
        int[] indices = new int[pendingSelection.size()];
        for (int i = 0; i < pendingSelection.size(); i++) {
            indices[i] = (Integer) pendingSelection.get(i);
        }
        // Rows {0, 2} produce a newline before label 0 and another before label 2, which fill the
        // message's format argument.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < indices.length; i++) {
            buffer.append('\n');
            buffer.append(names.labels[indices[i]]);
        }

        new AlertDialogBuilder(owner.activity)
                .setTitle(resources.getString(R.string.ac_stripguitar_remove_multiple_dialog_title) + "?")
                .setMessage(
                          resources.getString(R.string.ac_stripguitar_remove_multiple_dialog_message, buffer.toString())
                )
                .setPositiveButton(
                        resources.getString(R.string.ok),
                        new RemoveSelectedListener(this, indices, names, mode, slot)
                )
                .setNegativeButton(resources.getString(R.string.cancel), CancelListener.INSTANCE)
                .show();
    }
}
