package unnamed;

/**
 * A control-rate pitch modulation source read by oscillators: its current offset in semitones and
 * a flag telling that the offset changed since an oscillator last read it. The offset follows a
 * sine of the given depth (semitones) that advances by rate (of a cycle) on each update; the right
 * channel runs spread (of a cycle) ahead of the left. Its curve over one cycle can be filled for
 * drawing.
 */
public class Modulator {
    /** Control changes are looked at on every 16th sample (sample index & blockMask == 0). */
    public static final int blockMask = 15;
    /** Points in one drawn cycle. */
    public static final int CURVE_LENGTH = 64;
    /** Pitch, in Hz, that an offset of 0 semitones stands for. */
    public static final float BASE_FREQUENCY = 440f;

    public float semitones;
    public boolean changed;

    public float depth;
    public float rate = 1f / CURVE_LENGTH;
    public float spread;
    // position in the cycle, 0..1
    public float phase;
    private float[][] samples = new float[2][0];

    /** A modulator with no depth leaves the pitch alone. */
    public boolean isActive() {
        return depth != 0f;
    }

    public int getLength() {
        return CURVE_LENGTH;
    }

    /** Restarts the cycle and sizes the curves for len points. */
    public void reset(int len) {
        phase = 0f;
        samples = new float[2][len];
    }

    /** Advances one control step and takes the new offset. */
    public void update() {
        phase = (phase + rate) % 1f;
        semitones = valueAt(phase);
        changed = true;
    }

    /** Fills both channels' curves with len points of one cycle from the current phase. */
    public void fill(int len) {
        if (samples[0].length != len) {
            samples = new float[2][len];
        }
        for (int ch = 0; ch < 2; ch++) {
            for (int i = 0; i < len; i++) {
                samples[ch][i] = valueAt(phase + ch * spread + (float) i / len);
            }
        }
    }

    /** The curve of the channel (0 left, 1 right) as last filled; len must be the filled length. */
    public float[] getSamples(int channel, int len) {
        return samples[channel];
    }

    /** The pitch, in Hz, at count evenly spaced points of one cycle from the current phase. */
    public int[] getFrequencies(int count) {
        int[] hz = new int[count];
        for (int i = 0; i < count; i++) {
            float offset = valueAt(phase + (float) i / count);
            hz[i] = Math.round(BASE_FREQUENCY * (float) Math.pow(2, offset / 12f));
        }
        return hz;
    }

    private float valueAt(float cyclePosition) {
        return depth * (float) Math.sin(2 * Math.PI * cyclePosition);
    }
}
