package unnamed;

/**
 * A control-rate pitch modulation source read by oscillators: its current offset in semitones and
 * a flag telling that the offset changed since an oscillator last read it.
 */
public class Modulator {
    /** Control changes are looked at on every 16th sample (sample index & blockMask == 0). */
    public static final int blockMask = 15;

    public float semitones;
    public boolean changed;
}
