package unnamed;

/**
 * The panel's name for the selected pad slot's track, read for its parameters and options.
 */
public class StepState2 extends ChannelState2 {
    public StepState2(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }
}
