package unnamed;

/**
 * The song as the sequencer page reads it, with its mute state.
 */
public class Tracker extends NoteState {

    public Tracker(int audioCount, int midiCount, int sampleRate, int projectMode) {
        super(audioCount, midiCount, sampleRate, projectMode);
    }
}
