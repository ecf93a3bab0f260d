package unnamed;

/**
 * The fader of an audio track.
 */
public class AudioFader extends TrackData {
    public AudioFader(int type) {
        super(type);
    }
}
