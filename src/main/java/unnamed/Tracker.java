package unnamed;

/**
 * The song as the sequencer page reads it: the mixer's channels with their mute state.
 */
public class Tracker extends MixerChannels {
    public Tracker(int audioCount, int midiCount, int sampleRate, int projectMode) {
        super(audioCount, midiCount, sampleRate, projectMode);
    }
}
