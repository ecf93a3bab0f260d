package unnamed;

/**
 * A track as the panel's channel strips and rows show it: its mute state and its level.
 */
public class MidiChannelState extends Step {
    public int level;

    public MidiChannelState(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }
}
