package unnamed;

/**
 * The fader of a MIDI track.
 */
public class MidiFader extends TrackData {
    public MidiFader(int type) {
        super(type);
    }
}
