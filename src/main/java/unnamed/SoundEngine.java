package unnamed;

/**
 * The engine's tracks and instrument channels as the panel shows them, with whether each one is
 * sounding.
 */
public class SoundEngine {
    public Track[] tracks;
    public ChannelState2[] channels;
    public boolean[] trackActivity;
    public boolean[] channelActivity;

    /**
     * 2 for a soloed track, 1 for a muted one, else 0.
     */
    public int getDisplayState(Track track) {
        return track.soloed ? 2 : track.muted ? 1 : 0;
    }

    /**
     * 2 for a soloed channel, 1 for a muted one, else 0.
     */
    public int getDisplayState(ChannelState2 channel) {
        return channel.soloed ? 2 : channel.muted ? 1 : 0;
    }
}
