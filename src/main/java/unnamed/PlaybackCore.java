package unnamed;

/**
 * The channel state of the instrument playback runs on, read with its effect parameters.
 */
public class PlaybackCore extends Instrument {
    public PlaybackCore(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }
}
