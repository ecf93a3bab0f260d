package unnamed;

/**
 * Converts between a mixer's timing (pattern length in steps, steps per beat, playhead step counted
 * from 1) and a musical position of bar, beat and step. A bar has BEATS_PER_BAR beats. The flag
 * picks how the position is counted: true counts from 1, false from 0.
 */
public abstract class PositionCalculator {
    public static final int BEATS_PER_BAR = 4;

    /**
     * Describes playhead step timeBase (from 1) with resolution steps per beat. A playhead past the
     * end of a pattern of length steps wraps into it, as the pattern loops; length 0 means unset.
     */
    public static PositionInfo describePosition(int length, int resolution, int timeBase, boolean flag) {
        int index = length > 0 ? (timeBase - 1) % length : timeBase - 1;
        int base = flag ? 1 : 0;
        int beatIndex = index / resolution;
        return new PositionInfo(index + base, resolution, beatIndex / BEATS_PER_BAR + base,
                beatIndex % BEATS_PER_BAR + base, index % resolution + base);
    }

    /**
     * Inverse of describePosition: count steps per beat and the playhead at step position (counted
     * as the flag says). The length is the playhead's bar rounded up to whole bars, so a round trip
     * gives back the resolution and playhead exactly, and the length whenever the pattern is whole
     * bars ending on the playhead's bar.
     */
    public static PositionResult resolvePosition(int position, int count, boolean flag) {
        int playhead = flag ? position : position + 1;
        int barSteps = BEATS_PER_BAR * count;
        int length = (playhead + barSteps - 1) / barSteps * barSteps;
        return new PositionResult(count, length, playhead);
    }
}
