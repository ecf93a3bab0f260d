package unnamed;

/**
 * The panel's name for the current instrument track.
 */
public class VoiceData extends SynthInstrument {
    public VoiceData(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }
}
