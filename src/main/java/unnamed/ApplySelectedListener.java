/*
 * Performs the apply once its confirmation is accepted. After closing the owner's menu dialog, it
 * walks the chosen rows, maps each one to a parameter id, and calls the song's apply method for
 * primary (mode 0), secondary (mode 1) or global (any other mode). Unlike the plain variant, it
 * uses the OptionMode fixed when the apply list was opened, while scope, flags and target are
 * still read at click time.
 */
package unnamed;

import android.content.DialogInterface;

public class ApplySelectedListener implements DialogInterface.OnClickListener {
    public final int[] indices;
    public final int mode;
    public final int slot;
    public final ParamNameList names;
    /**
     * Comes from AppSettings.getOptionMode() at the moment the options dialog was accepted, so
     * later changes to that setting do not affect this apply.
     */
    public final OptionMode optionMode;
    public final ApplyWithSourceListener parent;

    public ApplySelectedListener(
            ApplyWithSourceListener parent,
            int[] indices,
            ParamNameList names,
            int mode,
            int slot,
            OptionMode optionMode
    ) {
        this.indices = indices;
        this.names = names;
        this.mode = mode;
        this.slot = slot;
        this.optionMode = optionMode;
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.owner.dismissDialog();
        for (int i = 0; i < indices.length; i++) {
            int param = names.ids[indices[i]];
            switch (mode) {
                case 0:
                    // slotIdx from the menu arrives here as slot and picks which primary slot is
                    // changed.
                    parent.owner.engine.getSong().applyPrimary(param, slot, optionMode, AppSettings.applyScope, parent.owner.engine.applyTarget, AppSettings.applyFlags);
                    break;
                case 1:
                    parent.owner.engine.getSong().applySecondary(param, slot, optionMode, AppSettings.applyScope, parent.owner.engine.applyTarget, AppSettings.applyFlags);
                    break;
                default:
                    // The global call takes no slot, so slot has no effect for this mode.
                    parent.owner.engine.getSong().applyGlobal(param, optionMode, AppSettings.applyScope, parent.owner.engine.applyTarget, AppSettings.applyFlags);
            }
            // Marked dirty after each parameter, not once after the loop.
            parent.owner.engine.markDirty();
        }
    }
}
