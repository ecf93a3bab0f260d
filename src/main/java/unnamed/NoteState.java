package unnamed;

/**
 * The song under the name the panel's row and keyboard views give it.
 */
public class NoteState extends Voice {

    public NoteState(int audioCount, int midiCount, int sampleRate, int projectMode) {
        super(audioCount, midiCount, sampleRate, projectMode);
    }
}
