package unnamed;

/**
 * The instrument playback runs on, with its parameter set.
 */
public class PlaybackCore {
    public Object params;
}
