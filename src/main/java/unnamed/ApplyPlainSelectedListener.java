/*
 * Runs the clear once the user confirms it. It first closes the owner's menu dialog. Then, for
 * each chosen row, it looks up the parameter id and calls the song's plain apply method for the
 * primary slot, the secondary slot or the global set. The option mode, scope and flags come from
 * AppSettings, and the target from the engine, all read at click time.
 */
package unnamed;

import android.content.DialogInterface;

public class ApplyPlainSelectedListener implements DialogInterface.OnClickListener {
    public final int[] indices;
    public final int mode;
    public final int slot;
    public final ParamNameList names;
    public final ApplyPlainListener parent;

    public ApplyPlainSelectedListener(
            ApplyPlainListener parent,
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
            // Rows map to parameter ids through names.ids, so indices {0, 2} act on ids[0] and
            // ids[2], not on ids 0 and 2.
            int param = names.ids[indices[i]];
            switch (mode) {
                case 0:
                    parent.owner.engine.getSong().applyPlainPrimary(param, slot, AppSettings.plainOptionMode, AppSettings.applyScope, parent.owner.engine.applyTarget, AppSettings.applyFlags);
                    break;
                case 1:
                    parent.owner.engine.getSong().applyPlainSecondary(param, slot, AppSettings.plainOptionMode, AppSettings.applyScope, parent.owner.engine.applyTarget, AppSettings.applyFlags);
                    break;
                default:
                    parent.owner.engine.getSong().applyPlainGlobal(param, AppSettings.plainOptionMode, AppSettings.applyScope, parent.owner.engine.applyTarget, AppSettings.applyFlags);
            }
            // The engine is marked dirty once per parameter inside the loop, so an empty index
            // array would leave it untouched.
            parent.owner.engine.markDirty();
        }
    }
}
