package unnamed;

/**
 * An automation lane of a track: a TrackNode of the track's size with its own control fader
 * (also read as trackData: the same object) and the sequencer that holds the values written to
 * its parameter slots (also read as its controls), and the cells an instrument's lane holds.
 */
public class Lane extends TrackNode {
    public final TrackData trackData;
    public final BaseSequencer sequencer = new BaseSequencer(StepData.CONTROLLER_COUNT, TrackBase.SETTING_COUNT);
    public final BaseSequencer controls = sequencer;
    public CellHolder[] values;

    public Lane(int sampleRate, int mode, int size) {
        this(sampleRate, mode, size, new TrackData(TrackData.CONTROL));
    }

    /** A lane with the given fader. */
    public Lane(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
        trackData = fader;
    }

    /** Sets the lane's control value. */
    public void setValue(byte value) {
        fader.value = value;
    }
}
