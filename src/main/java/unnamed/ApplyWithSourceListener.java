/*
 * Handles OK on the apply list dialog. It claims the row positions gathered in the owner's
 * selectedPositions and stops on a repeated press or an empty selection. Otherwise it builds an
 * index array and a label list for a confirmation dialog. That dialog's OK passes the indices,
 * mode, slot and the option mode chosen earlier to ApplySelectedListener, which changes the song;
 * Cancel uses the shared CancelListener.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import java.util.ArrayList;

public class ApplyWithSourceListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final int slot;
    public final ParamNameList names;
    public final Resources resources;
    /**
     * Fixed when showApplyDialog built this listener and passed on unchanged to the next step.
     */
    public final OptionMode optionMode;
    public final ParameterDialogs owner;

    public ApplyWithSourceListener(
            ParameterDialogs owner,
            ParamNameList names,
            Resources resources,
            int mode,
            int slot,
            OptionMode optionMode
    ) {
        this.names = names;
        this.resources = resources;
        this.mode = mode;
        this.slot = slot;
        this.optionMode = optionMode;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i1) {
        // Reading and then nulling the field makes this step run once: a second OK finds null and
        // returns, and no later dialog can reuse this selection.
        ArrayList pendingSelection = owner.selectedPositions;
        owner.selectedPositions = null;
        if (pendingSelection == null) {
            return;
        }
        // An empty list means no row was checked; the menu is closed and only a toast is shown.
        if (pendingSelection.isEmpty()) {
            owner.dismissDialog();
            Toast.makeText(owner.activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
            return;
        }
        // Positions are boxed Integers in a raw list, so each one is unboxed by the cast; the list
        // holds only row numbers that the item click handler added.
        int[] indices = new int[pendingSelection.size()];
        for (int i = 0; i < pendingSelection.size(); i++) {
            indices[i] = (Integer) pendingSelection.get(i);
        }
        // Each label gets a newline before it, so two chosen rows produce two lines after the
        // message text.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < indices.length; i++) {
            buffer.append('\n');
            buffer.append(names.labels[indices[i]]);
        }

        new AlertDialogBuilder(owner.activity)
                .setTitle(resources.getString(R.string.ac_stripguitar_apply_dialog_title) + "?")
                .setMessage(resources.getString(R.string.ac_stripguitar_apply_multiple_dialog_message, buffer.toString()))
                .setPositiveButton(
                        resources.getString(R.string.ok),
                        new ApplySelectedListener(this, indices, names, mode, slot, optionMode)
                )
                .setNegativeButton(resources.getString(R.string.cancel), CancelListener.INSTANCE)
                .show();
    }
}
