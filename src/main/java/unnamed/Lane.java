package unnamed;

/**
 * An automation lane of a track: a TrackNode of the track's size with its own control fader
 * (also read as trackData: the same object) and the sequencer that holds the values written to
 * its parameter slots.
 */
public class Lane extends TrackNode {
    public final TrackData trackData;
    public final BaseSequencer sequencer = new BaseSequencer(StepData.CONTROLLER_COUNT, TrackBase.SETTING_COUNT);

    public Lane(int sampleRate, int mode, int size) {
        super(sampleRate, mode, size, new TrackData(TrackData.CONTROL));
        trackData = fader;
    }

    /** Sets the lane's control value. */
    public void setValue(byte value) {
        fader.value = value;
    }
}
