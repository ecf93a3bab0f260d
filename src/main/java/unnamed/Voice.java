package unnamed;

/**
 * The mixer's channels as the panel's voice (drum and synth track) pages read them.
 */
public class Voice extends MixerChannels {
    public Voice(int audioCount, int midiCount, int sampleRate, int projectMode) {
        super(audioCount, midiCount, sampleRate, projectMode);
    }
}
