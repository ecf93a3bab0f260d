package unnamed;

/**
 * A lane whose values come from its sequencer (the track's).
 */
public class SequencedLane extends PlaybackCore {
    public SequencedLane(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }
}
