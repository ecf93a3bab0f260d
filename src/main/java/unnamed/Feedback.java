package unnamed;

/**
 * The notes a voice's synth is sounding, for display: the value each note was set with, 0 where
 * the note is off.
 */
public class Feedback {
    public final byte[] noteValues = new byte[128];

    public void setNoteValue(int note, byte value) {
        noteValues[note] = value;
    }

    /** Clears the note if it still holds the value it was set with. */
    public void clearNoteValue(int note, byte value) {
        if (noteValues[note] == value) {
            noteValues[note] = 0;
        }
    }
}
