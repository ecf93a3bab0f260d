package unnamed;

/**
 * A track as the synth pages read it: an instrument whose params are SynthParams.
 */
public class SynthInstrument extends ChannelState {
    public SynthInstrument(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }
}
