package unnamed;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * The note grid, the page NOTE_SEQUENCER shows.
 */
public class NoteSequencerScreen extends ControlPanelScreen {
    public NoteSequencerScreen(GstBaseActivity activity) {
        super(activity, R.layout.note_grid);
    }
}
