/*
 * Applies the confirmed clear: it dismisses the screen's active dialog, then turns each chosen
 * position in the 16-entry list into an engine unit and a parameter code and calls applyClear on
 * that unit, refreshing the controller's effects after every item.
 */
package unnamed;

import android.content.DialogInterface;

public class ApplyClearListener implements DialogInterface.OnClickListener {
    /**
     * Positions checked in the 16-entry list from buildSwitchDialog, copied by
     * ClearSelectionListener in ascending order.
     */
    public final int[] selected;
    public final ClearSelectionListener outer;

    public ApplyClearListener(final ClearSelectionListener outer, final int[] selected) {
        this.selected = selected;
        this.outer = outer;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // The active dialog is dismissed before any engine call, so it is closed even if an apply
        // step throws.
        outer.screen.dismissActiveDialog();
        for (int i = 0; i < selected.length; ++i) {
            final int index = selected[i];
            int param = 2;
            int unit;
            // Five entries per slot: 0–4 give unit 0, 5–9 unit 1 and 10–14 unit 2, and anything
            // else gets -1. For index 15 the -1 is never used as an array index, because the call
            // below picks masterUnit instead.
            switch (index) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4: {
                    unit = 0;
                    break;
                }
                case 5:
                case 6:
                case 7:
                case 8:
                case 9: {
                    unit = 1;
                    break;
                }
                case 10:
                case 11:
                case 12:
                case 13:
                case 14: {
                    unit = 2;
                    break;
                }
                default: {
                    unit = -1;
                    break;
                }
            }
            // The offset within a slot selects the code: offset 0 gives 0, 1 gives 1, 2 gives 3, 3
            // gives 4, and offset 4 keeps the starting 2. For example, index 8 is unit 1 with
            // offset 3, so code 4. Index 15 reaches the default and gets 0.
            switch (index) {
                case 1:
                case 6:
                case 11: {
                    param = 1;
                    break;
                }
                case 2:
                case 7:
                case 12: {
                    param = 3;
                    break;
                }
                case 3:
                case 8:
                case 13: {
                    param = 4;
                    break;
                }
                case 4:
                case 9:
                case 14: {
                    break;
                }
                default: {
                    param = 0;
                    break;
                }
            }
            // Entry 15 targets the master unit instead of one of the three slots
            (index == 15 ? this.outer.screen.controller.getEngine().masterUnit : this.outer.screen.controller.getEngine().units[unit]).applyClear(param);
            // The refresh runs inside the loop, once for each selected item rather than once at
            // the end.
            this.outer.screen.controller.refreshEffects();
        }
    }
}
