package unnamed;

/**
 * The step the playback clock is at, -1 while it is stopped.
 */
public abstract class PlaybackClock {
    public static volatile int step = -1;
}
