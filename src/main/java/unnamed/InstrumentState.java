package unnamed;

/**
 * An instrument's state with the control values it reads and writes (its controls, the track's
 * sequencer).
 */
public class InstrumentState extends InternalState8 {
    public InstrumentState(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }
}
