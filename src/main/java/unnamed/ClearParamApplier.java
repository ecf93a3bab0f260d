/*
 * Runs when the clear confirmation is accepted. It closes the menu dialog, then takes each
 * selected position from the ten-entry parameter list and works out a track and a parameter slot
 * for it. It clears that parameter either on one track or on the master, and tells the sequencer
 * after each one.
 */
package unnamed;

import android.content.DialogInterface;

public class ClearParamApplier
        implements android.content.DialogInterface.OnClickListener {

    /**
     * Positions checked in the list, in ascending order, each in 0..9.
     */
    public final int idx[];
    public final ClearParamListener owner;

    public ClearParamApplier(ClearParamListener listener, int indices[]) {
        idx = indices;
        owner = listener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        owner.screen.dismissMenuDialog();
        for (int j = 0; j < idx.length; j++) {
            // list index -> track (-1 = global) and parameter slot
            int track = -1;
            // Positions 0–3 belong to track 0 and 4–7 to track 1. Positions 8 and 9 match no case,
            // so they keep -1 and take the master branch below.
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
            // Example: position 6 gives track 1 and slot 3, so clearTrackParam(3, 1) runs.
            // Position 9 gives slot 1 on the master. Positions 0, 4 and 8 fall to the default and
            // keep slot 0.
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
            ClearParamListener listener = owner;
            if (track == -1) {
                listener.screen.sequencer.getMixer().clearMasterParam(param);
                owner.screen.sequencer.onMixerChanged();
            } else {
                listener.screen.sequencer.getMixer().clearTrackParam(param, track);
                owner.screen.sequencer.onMixerChanged();
            }
        }

    }
}
