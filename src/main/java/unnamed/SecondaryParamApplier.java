/*
 * Runs when the confirmation opened from the secondary list is accepted. It closes the menu dialog
 * and, for each selected position from the twelve-entry list, works out a track and a parameter
 * slot. It calls applySecondary either on that track or on the mixer's tempo lane, and the
 * sequencer is told after each position.
 */
package unnamed;

import android.content.DialogInterface;

public class SecondaryParamApplier
        implements android.content.DialogInterface.OnClickListener {

    /**
     * Positions checked in the twelve-entry list, in ascending order, each in 0..11.
     */
    public final int idx[];
    public final SecondaryParamListener owner;

    public SecondaryParamApplier(SecondaryParamListener listener, int indices[]) {
        idx = indices;
        owner = listener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        owner.screen.dismissMenuDialog();
        for (int j = 0; j < idx.length; j++) {
            // list index -> track (-1 = global lane) and parameter slot
            int track = -1;
            // Positions 0–4 go to track 0 and 5–9 to track 1. Positions 10 and 11 keep -1, but the
            // lane branch below never uses the track.
            switch (idx[j]) {
                case 0: // '\0'
                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                case 4: // '\004'
                    track = 0;
                    break;

                case 5: // '\005'
                case 6: // '\006'
                case 7: // '\007'
                case 8: // '\b'
                case 9: // '\t'
                    track = 1;
                    break;
            }
            int param = 0;
            // Each track's five entries map to slots 0, 1, 3, 4 and then 2 for bypass. Example:
            // position 9 gives slot 2 on track 1. Position 11 gives slot 1 and position 10 slot 0,
            // both on the lane.
            switch (idx[j]) {
                default:
                    break;

                case 1: // '\001'
                case 6: // '\006'
                case 11: // '\013'
                    param = 1;
                    break;

                case 2: // '\002'
                case 7: // '\007'
                    param = 3;
                    break;

                case 3: // '\003'
                case 8: // '\b'
                    param = 4;
                    break;

                case 4: // '\004'
                case 9: // '\t'
                    param = 2;
                    break;
            }
            SecondaryParamListener listener = owner;
            // The branch is chosen by position rather than by the track value.
            if (idx[j] >= 10) {
                listener.screen.sequencer.getMixer().tempoLane.applySecondary(param);
            } else {
                listener.screen.sequencer.getMixer().tempoTracks[track].applySecondary(param);
            }
            owner.screen.sequencer.onMixerChanged();
        }

    }
}
