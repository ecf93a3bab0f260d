package unnamed;

/**
 * The running session: the engine's tracks, with a text describing each.
 */
public class Session extends SoundEngine {

    public Session(int audioCount, int midiCount, int sampleRate, int projectMode) {
        super(audioCount, midiCount, sampleRate, projectMode);
    }

    /**
     * For example "Track 3 (muted)".
     */
    public String describeTrack(Track track) {
        int number = java.util.Arrays.asList(tracks).indexOf(track) + 1;
        return "Track " + number + (track.soloed ? " (solo)" : track.muted ? " (muted)" : "");
    }
}
