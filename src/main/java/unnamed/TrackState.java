package unnamed;

/**
 * The panel's name for a track whose LFO and pattern parameters it edits, and the state a channel
 * strip shows for a track.
 */
public class TrackState extends Track {
    public TrackState(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }
}
