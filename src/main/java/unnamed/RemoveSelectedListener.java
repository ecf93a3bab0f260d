/*
 * Deletes the confirmed parameters. After closing the owner's menu, it maps each row to its
 * parameter id through names.ids. It then calls the song's remove for the slot's primary set (mode
 * 0), the secondary set (mode 1) or the global set, marking the engine dirty after each one.
 */
package unnamed;

import android.content.DialogInterface;

public class RemoveSelectedListener implements DialogInterface.OnClickListener {
    public final int[] indices;
    public final ParamNameList names;
    public final int mode;
    public final int slot;
    public final RemoveListener parent;

    public RemoveSelectedListener(
            RemoveListener parent,
            int[] indices,
            ParamNameList names,
            int mode,
            int slot
    ) {
        this.indices = indices;
        this.names = names;
        this.mode = mode;
        this.slot = slot;
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.owner.dismissDialog();
        for (int i = 0; i < indices.length; i++) {
            // Indices are row positions, so names.ids turns row 2 into ids[2], the actual
            // parameter removed.
            int param = names.ids[indices[i]];
            switch (mode) {
                case 0:
                    parent.owner.engine.getSong().removePrimary(param, slot);
                    break;
                case 1:
                    parent.owner.engine.getSong().removeSecondary(param, slot);
                    break;
                default:
                    // The global remove takes no slot, so slot has no effect in this mode.
                    parent.owner.engine.getSong().removeGlobal(param);
            }
            parent.owner.engine.markDirty();
        }
    }
}
