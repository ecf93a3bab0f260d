package unnamed;

/**
 * The song as the engine's tracks and instrument channels the panel shows (the song's tracks and
 * channels), with whether each one is sounding.
 */
public class SoundEngine extends MixerChannels {
    public boolean[] trackActivity;
    public boolean[] channelActivity;

    public SoundEngine(int audioCount, int midiCount, int sampleRate, int projectMode) {
        super(audioCount, midiCount, sampleRate, projectMode);
    }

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
