package unnamed;

/**
 * The channel state of the instrument playback runs on, read with its effect parameters.
 */
public class PlaybackCore extends ChannelState2 {
}
