package unnamed;

/**
 * The state of an instrument that its panels show: its parameter source and its display state.
 */
public class InternalState8 extends TrackState {
    /** The instrument's parameter source. */
    public Object l;
    public int displayState;

    public InternalState8(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }

    public int getDisplayState() {
        return displayState;
    }
}
