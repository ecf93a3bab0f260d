package unnamed;

/**
 * Mixer timing resolved from a position: steps per beat, pattern length in steps and the playhead
 * step (counted from 1, like MixerChannels.timeBase).
 */
public class PositionResult {
    public final int resolution;
    public final int length;
    public final int playhead;

    public PositionResult(int resolution, int length, int playhead) {
        this.resolution = resolution;
        this.length = length;
        this.playhead = playhead;
    }
}
