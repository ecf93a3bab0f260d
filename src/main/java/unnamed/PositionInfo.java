package unnamed;

/**
 * A playback position spelled out for display: the playhead step and the steps per beat (the pair
 * PlaybackStateHelper.applyPosition takes back), and the bar, beat and step it falls on.
 */
public class PositionInfo {
    /** Playhead step, counted from 1 or from 0 as the describing call chose. */
    public final int position;
    /** Steps per beat. */
    public final int count;
    /** Bar, beat within the bar and step within the beat, counted from the same base as position. */
    public final int bar;
    public final int beat;
    public final int step;

    public PositionInfo(int position, int count, int bar, int beat, int step) {
        this.position = position;
        this.count = count;
        this.bar = bar;
        this.beat = beat;
        this.step = step;
    }
}
