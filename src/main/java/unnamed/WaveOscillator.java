package unnamed;

/**
 * Base of the table oscillators: pitch, phase and sync state, the modulation sources, and the
 * shared 4096-entry single-period wave tables (sine, triangle, saw, square) with a delta table per
 * shape that the blend moves toward.
 */
public abstract class WaveOscillator {
    /** Shapes indexed by table position: 0 sine, 1 triangle, 2 saw, 3 square. */
    public static final float[][] shapeTables = new float[4][4096];
    /** Per shape: half the shape plus half the shape an octave up. */
    public static final float[][] deltaTables = new float[4][4096];
    public static final int lastTableIndex = 3;

    static {
        for (int i = 0; i < 4096; i++) {
            // TrigTables.sinTable spans 0..2π in 8192 steps, so every second entry is one period
            // of 4096.
            shapeTables[0][i] = TrigTables.sinTable[2 * i];
            float t = i / 4096.0F;
            shapeTables[1][i] = t < 0.25F ? 4.0F * t : (t < 0.75F ? 2.0F - 4.0F * t : 4.0F * t - 4.0F);
            shapeTables[2][i] = 2.0F * t - 1.0F;
            shapeTables[3][i] = t < 0.5F ? 1.0F : -1.0F;
        }

        for (int table = 0; table <= lastTableIndex; table++) {
            float[] shape = shapeTables[table];
            for (int i = 0; i < 4096; i++) {
                deltaTables[table][i] = 0.5F * shape[i] + 0.5F * shape[(2 * i) & 0xFFF];
            }
        }
    }

    /** Whether setFrequency restarts the phase at startPhase. */
    public final boolean resetOnNote;

    public Modulator[] modulators = new Modulator[0];
    public ControlTarget.Binding[] controlBindings = new ControlTarget.Binding[0];
    public float blend;
    public boolean syncEnabled;
    /** Makes the next render recompute the increment from its first sample. */
    public boolean modulationActive;
    public boolean resetPending;
    public float phase;
    public float phaseIncrement;
    public float syncPhase;
    public float syncIncrement;
    public float tablePosition;
    public float startPhase;
    public float frequency;
    public float sampleRate;

    public WaveOscillator(boolean resetOnNote) {
        this.resetOnNote = resetOnNote;
    }

    public abstract void render(float[] output, float[] arg1, float scale1, float inputOffset1,
                                float[] arg2, float scale2, float inputOffset2, int frameCount);

    /** Sets the base pitch; the next render picks it up from its first sample. */
    public void setFrequency(float hz, float sampleRate) {
        this.frequency = hz;
        this.sampleRate = sampleRate;
        this.phaseIncrement = 4096.0F * hz / sampleRate;
        this.syncIncrement = this.phaseIncrement;
        if (resetOnNote) {
            this.resetPending = true;
        }
        this.modulationActive = true;
    }

    /** True when a modulator or bound control changed since the increment was last computed. */
    public boolean hasControlChange(int sampleIndex, Modulator[] modulators, ControlTarget.Binding[] bindings) {
        for (Modulator modulator : modulators) {
            if (modulator.changed) {
                return true;
            }
        }
        for (ControlTarget.Binding binding : bindings) {
            if (binding.changed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Phase increment per sample (4096 per period) for the base frequency shifted by the
     * modulators, the bound controls and the audio-rate inputs (value * scale + offset), all in
     * semitones. On control samples the change flags are consumed. Also sets syncIncrement to the
     * unmodulated base increment, which drives the sync phase.
     */
    public float computeIncrement(int sampleIndex, boolean applyControl,
                                  Modulator[] modulators, ControlTarget.Binding[] bindings,
                                  boolean hasArg1, float[] arg1, float inputOffset1, float scale1,
                                  boolean hasArg2, float[] arg2, float inputOffset2, float scale2) {
        float semitones = 0.0F;
        for (Modulator modulator : modulators) {
            semitones += modulator.semitones;
            if (applyControl) {
                modulator.changed = false;
            }
        }
        for (ControlTarget.Binding binding : bindings) {
            semitones += binding.value;
            if (applyControl) {
                binding.changed = false;
            }
        }
        if (hasArg1) {
            semitones += arg1[sampleIndex] * scale1 + inputOffset1;
        }
        if (hasArg2) {
            semitones += arg2[sampleIndex] * scale2 + inputOffset2;
        }

        syncIncrement = 4096.0F * frequency / sampleRate;
        return syncIncrement * (float) Math.pow(2.0, semitones / 12.0);
    }
}
