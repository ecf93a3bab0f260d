/*
 * Runs when the save confirmation is accepted. It closes the menu dialog and, for each selected
 * position from the ten-entry list, works out a track and a parameter slot. It then writes an
 * envelope for that slot on the mixer. The save option chosen earlier is passed along with the
 * edit scope, edit position and edit mode read at click time. The sequencer is told after each
 * write.
 */
package unnamed;

import android.content.DialogInterface;

public class ParamSaveApplier
        implements android.content.DialogInterface.OnClickListener {

    public final int idx[];
    /**
     * Save option passed from showSaveDialog through ParamSaveListener, used for every selected
     * position.
     */
    public final OptionMode mode;
    public final ParamSaveListener owner;

    public ParamSaveApplier(ParamSaveListener listener, int indices[], OptionMode option) {
        idx = indices;
        mode = option;
        owner = listener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        owner.screen.dismissMenuDialog();
        for (int j = 0; j < idx.length; j++) {
            // list index -> track (-1 = global) and parameter slot
            int track = -1;
            // Positions 0–3 go to track 0 and 4–7 to track 1. Positions 8 and 9 keep -1 and take
            // the master branch.
            switch (idx[j]) {
                case 0: // '\0'
                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                    track = 0;
                    break;

                case 4: // '\004'
                case 5: // '\005'
                case 6: // '\006'
                case 7: // '\007'
                    track = 1;
                    break;
            }
            int param = 0;
            // Example: position 3 gives slot 4 on track 0. Position 8 falls to the default and
            // gives slot 0 on the master.
            switch (idx[j]) {
                default:
                    break;

                case 1: // '\001'
                case 5: // '\005'
                case 9: // '\t'
                    param = 1;
                    break;

                case 2: // '\002'
                case 6: // '\006'
                    param = 3;
                    break;

                case 3: // '\003'
                case 7: // '\007'
                    param = 4;
                    break;
            }
            ParamSaveListener listener = owner;
            if (track == -1) {
                // The AppSettings values and the edit position are read for each position when
                // apply is pressed, not when the list was built.
                listener.screen.sequencer.getMixer().applyMasterEnvelope(param, mode, AppSettings.editScope, owner.screen.sequencer.editPosition, AppSettings.editMode);
                owner.screen.sequencer.onMixerChanged();
            } else {
                listener.screen.sequencer.getMixer().applyTempoEnvelope(param, track, mode, AppSettings.editScope, owner.screen.sequencer.editPosition, AppSettings.editMode);
                owner.screen.sequencer.onMixerChanged();
            }
        }

    }
}
