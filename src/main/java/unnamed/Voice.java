package unnamed;

/**
 * The song as the panel's voice (drum and synth track) pages read it.
 */
public class Voice extends Session {

    public Voice(int audioCount, int midiCount, int sampleRate, int projectMode) {
        super(audioCount, midiCount, sampleRate, projectMode);
    }

    /** The state a channel strip shows for the track: the track itself. */
    public TrackState getTrackState(TrackBase track) {
        return track;
    }
}
