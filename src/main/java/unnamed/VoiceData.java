package unnamed;

/**
 * The panel's name for the current instrument track, with its step grid (TrackBase's steps).
 */
public class VoiceData extends SynthInstrument {
    public StepData[][] grid;

    public VoiceData(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }

    /** The note locked on the step at position (wrapped to length steps), NONE when none. */
    public byte getNoteAt(int position, int resolution, int length) {
        int p = slot(position, length);
        int columns = grid[0].length;
        return grid[(p / columns) % grid.length][p % columns].values[StepData.NOTE_SLOT];
    }
}
