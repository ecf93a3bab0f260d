package unnamed;

/**
 * The state of one channel of the song: a mixer track with its step cells, its control bytes, its
 * parameter data and the scale (base note and mode) its keyboard row shows.
 */
public class ChannelState extends MidiChannelState {
    public StepData[][] cells;
    // the track's sequencer, as the channel pages read its control bytes
    public final BaseSequencer controls = sequencer;
    public int scaleBase;
    public int scaleMode;

    public ChannelState(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }

    public String getLabel() {
        return name;
    }

    /** value kept within the byte range. */
    public static int clampToByte(int value) {
        return Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, value));
    }

    /** value with its sign: +5, 0, -3. */
    public static String formatSigned(byte value) {
        return value > 0 ? "+" + value : String.valueOf(value);
    }
}
