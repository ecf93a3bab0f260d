/*
 * Handles OK on the clear list: it takes the screen's shared selection, shows a toast when nothing
 * is checked, and otherwise opens a confirmation that lists the chosen labels and whose OK passes
 * the positions to ApplyClearListener.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import java.util.ArrayList;

public class ClearSelectionListener implements DialogInterface.OnClickListener {
    /**
     * The same 16 labels the list shows, so a checked position indexes straight into this array.
     */
    public final String[] labels;
    public final Resources resources;
    public final EfxDialogScreen screen;

    public ClearSelectionListener(final EfxDialogScreen screen, final String[] labels, final Resources resources) {
        this.labels = labels;
        this.resources = resources;
        this.screen = screen;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // Reading the field and then nulling it makes the selection single-use. A second OK finds
        // null and returns, and later item clicks hit a NullPointerException that the screen's
        // list listener catches.
        final ArrayList selectedItems = screen.selectedItems;
        screen.selectedItems = null;
        if (selectedItems == null) {
            return;
        }
        // An empty selection dismisses the screen's active dialog and shows a toast instead of
        // asking for confirmation.
        if (selectedItems.isEmpty()) {
            screen.dismissActiveDialog();
            Toast.makeText(screen.activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
            return;
        }
        final int[] array = new int[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); ++i) {
            array[i] = (int) selectedItems.get(i);
        }
        // Each label is put on its own line. Positions [0, 15] give "\n" + labels[0] + "\n" +
        // labels[15], which becomes the format argument of the confirmation message.
        final StringBuffer sb = new StringBuffer();
        for (int j = 0; j < array.length; ++j) {
            sb.append('\n');
            sb.append(labels[array[j]]);
        }
        new AlertDialogBuilder(screen.activity).setTitle(resources.getString(ResourceIds.clearConfirmTitle) + "?").setMessage(this.resources.getString(ResourceIds.clearConfirmMessage, sb.toString())).setPositiveButton(this.resources.getString(ResourceIds.ok), new ApplyClearListener(this, array)).setNegativeButton(this.resources.getString(ResourceIds.cancel), CancelListener.INSTANCE).show();
    }
}
