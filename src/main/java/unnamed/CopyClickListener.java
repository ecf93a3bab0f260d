/*
 * Handles the OK button of the copy-options dialog. It turns the first two checkboxes into a
 * destinations array (index 0 and index 1), reads the third checkbox as a flag, and lets the
 * spinner position choose what happens. Position 0 copies into the buffer and posts a
 * CopyDelayedNotifier. Position 1 copies, pastes and shows a toast. Positions 2 and 3 open
 * CopyDialog's pattern or group selection dialog, which copy only when their own OK is pressed.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class CopyClickListener implements DialogInterface.OnClickListener {
    public final CheckBox boxA;
    public final CheckBox boxB;
    public final CheckBox boxC;
    public final Spinner spinner;
    public final int slot;
    public final View anchorView;
    public final CopyDialogBase.OnDoneCallback callback;
    public final String title;
    public final Resources resources;
    public final String groupName;
    public final CopyDialog dialog;

    public CopyClickListener(CopyDialog dialog, CheckBox box, CheckBox box2, CheckBox box3, Spinner spinner, int slot, View anchorView, CopyDialogBase.OnDoneCallback callback, String title, Resources resources, String groupName) {
        super();
        this.boxA = box;
        this.boxB = box2;
        this.boxC = box3;
        this.spinner = spinner;
        this.slot = slot;
        this.anchorView = anchorView;
        this.callback = callback;
        this.title = title;
        this.resources = resources;
        this.groupName = groupName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        // Called for every spinner position, including 2 and 3 where the copy happens later in
        // another dialog.
        dialog.model.prepareCopy(false, true);

        final ArrayList<Integer> selected = new ArrayList<>();
        if (boxA.isChecked()) {
            selected.add(0);
        }
        if (boxB.isChecked()) {
            selected.add(1);
        }

        // Example: only boxB checked gives [1]; both boxes give [0, 1]; neither gives an empty
        // array.
        int[] destinations = new int[selected.size()];
        for (int c = 0; c < selected.size(); c++) {
            destinations[c] = selected.get(c);
        }

        boolean doCopyDeviceValues = boxC.isChecked();

        // A position above 3 does nothing after prepareCopy.
        final int copyToWhere = spinner.getSelectedItemPosition();
        if (copyToWhere == 0) {
            dialog.startAction();
            dialog.model.resetCopyBuffer();
            dialog.model.copyPattern(slot, new CopyOptions(destinations, doCopyDeviceValues));
            // The notifier runs 50 ms later on anchorView's queue. It checks model.busy only at
            // that point, not now.
            anchorView.postDelayed(new CopyDelayedNotifier(this, callback, title, resources, groupName), 50L);
        } else if (copyToWhere == 1) {
            dialog.startAction();
            dialog.model.resetCopyBuffer();
            dialog.model.copyPattern(slot, new CopyOptions(destinations, doCopyDeviceValues));
            // Pastes with a null target list, while the selection dialogs pass an explicit index
            // array.
            dialog.model.pasteTo(null);
            Toast.makeText(
                    dialog.activity,
                    resources.getString(Strings.copyAppliedToast),
                    Toast.LENGTH_SHORT
            ).show();
        } else if (copyToWhere == 2) {
            Dialog named = dialog.createNamedSelectionDialog(slot, groupName, destinations, doCopyDeviceValues);
            named.show();
        } else if (copyToWhere == 3) {
            Dialog group = dialog.createGroupSelectionDialog(slot, groupName, destinations, doCopyDeviceValues);
            group.show();
        }
    }
}
