package unnamed;

/**
 * An effect unit of the song or of a track: an automation lane whose parameter writes go to the
 * effect's parameter source (also known as its effect source).
 */
public class EffectUnit extends Lane {
    public final EfxParamSource params = new EfxParamSource();
    public final EfxParamSource effectSource = params;

    public EffectUnit(int sampleRate, int mode, int size) {
        super(sampleRate, mode, size);
    }

    public EffectUnit(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }

    // The unit's parameters as the effect page edits them (0 and 1 the pad's Y and X, 2 the
    // bypass, 3 and 4 the alternate pair) are the lane's parameter slots, where the panel writes
    // them; its effect's switches are in params.

    /** Writes the curve into the levels; param, when not -1, takes its last value. */
    @Override
    protected void write(int param, int timeBase, int length, int first, int last, int lo, int hi,
                         boolean record, int span, boolean[] changed) {
        super.write(-1, timeBase, length, first, last, lo, hi, record, span, changed);
        if (param >= 0) {
            sequencer.writeValue(param, clamp(last, lo, hi));
        }
    }

    /** Holds parameter param at its value on every step. */
    @Override
    public void applySelection(int param) {
        java.util.Arrays.fill(levels, sequencer.readValue(param));
    }

    /** Takes the automation's level at the playhead, when it holds one, as parameter param's value. */
    @Override
    public void applyAlt(int param) {
        byte v = levels[slot(timeBase, 0)];
        if (v != NONE) {
            sequencer.writeValue(param, v);
        }
    }

    /** Drops parameter param: it holds no value of its own. */
    @Override
    public void clearParam(int param) {
        sequencer.writeValue(param, NONE);
    }

    /** A unit's control value is its effect choice: the type loaded into its parameters (-1: none). */
    @Override
    public void setValue(byte value) {
        params.load(value);
    }
}
