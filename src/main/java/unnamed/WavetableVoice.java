/*
 * Renders a wavetable oscillator into output one sample at a time, reading a 4096-entry table at
 * the current phase. tablePosition picks one table or a weighted pair of neighbours, and blend
 * mixes in the matching delta table. A sync mode restarts the phase whenever a secondary phase
 * wraps. Phase, increment, sync phase and pending flags are copied to locals and written back at
 * the end, so the next call carries on where this one stopped.
 */
package unnamed;

public class WavetableVoice extends WaveOscillator {
    public static final int controlRateMask = Modulator.blockMask;
    public static final float[][] shapeTable = WaveOscillator.shapeTables;
    public static final float[][] shapeDeltaTable = WaveOscillator.deltaTables;

    public WavetableVoice() {
        super(true);
    }

    @Override
    public void render(float[] output, float[] arg1,
                       float scale1, float inputOffset1,
                       float[] arg2, float scale2, float inputOffset2,
                       int frameCount) {
        float[] table1;
        float[] table2;
        float[] delta1;
        float[] delta2;
        float interpolation;

        Modulator[] modulators = this.modulators;
        ControlTarget.Binding[] bindings = this.controlBindings;

        float blendAmount = syncEnabled ? 0.0F : this.blend;
        boolean sync = syncEnabled;

        boolean hasArg1 = arg1 != null;
        boolean hasArg2 = arg2 != null;
        boolean modulated = hasArg1 || hasArg2;

        boolean spectrumDirty = this.modulationActive;
        boolean resetPhase = resetPending;

        float phase = this.phase;
        float phaseIncrement = this.phaseIncrement;
        float secondaryPhase = syncPhase;
        float phaseStep = syncIncrement;
        float modIndex = tablePosition;

        int baseTableIndex = (int) modIndex;
        int nextTableIndex = baseTableIndex + 1;

        // A tablePosition at or below -1 uses the first table alone, and one at or above
        // lastTableIndex uses the last table alone. In between, 2.25 reads tables 2 and 3 with a
        // weight of 0.25.
        if (nextTableIndex <= 0) {
            table1 = shapeTable[0];
            delta1 = shapeDeltaTable[0];
            table2 = null;
            delta2 = null;
            interpolation = 0.0F;
        } else if (baseTableIndex < lastTableIndex) {
            table1 = shapeTable[baseTableIndex];
            table2 = shapeTable[nextTableIndex];
            delta1 = shapeDeltaTable[baseTableIndex];
            delta2 = shapeDeltaTable[nextTableIndex];
            interpolation = modIndex - (float) baseTableIndex;
        } else {
            table1 = shapeTable[lastTableIndex];
            delta1 = shapeDeltaTable[lastTableIndex];
            table2 = null;
            delta2 = null;
            interpolation = 0.0F;
        }

        int controlMask = controlRateMask;

        for (int sampleIndex = 0; sampleIndex < frameCount; ++sampleIndex) {
            boolean applyControl = (sampleIndex & controlMask) == 0;

            // false when the phase was just reset or wrapped by sync
            boolean advance;

            // The increment is recomputed in three cases: at control-rate samples with a changed
            // control, on every sample while arg1 or arg2 is given, and on the first sample after
            // a call that had them, because spectrumDirty carries that state over.
            if (applyControl && hasControlChange(sampleIndex, modulators, bindings) || modulated || spectrumDirty) {
                phaseIncrement = computeIncrement(sampleIndex, applyControl,
                        modulators, bindings,
                        hasArg1, arg1, inputOffset1, scale1,
                        hasArg2, arg2, inputOffset2, scale2);

                // A pending reset puts both phases at startPhase and skips this sample's advance,
                // so the first output reads the start phase itself.
                if (resetPhase) {
                    phase = startPhase;
                    secondaryPhase = phase;
                    resetPhase = false;
                    advance = false;
                } else {
                    advance = true;
                }

                if (sync) {
                    phaseStep = syncIncrement;
                    blendAmount = 0.0F;
                } else {
                    blendAmount = this.blend;
                }

                spectrumDirty = modulated;
            } else {
                advance = true;
            }

            if (sync && advance) {
                secondaryPhase += phaseStep;

                // Hard sync: when the secondary phase wraps, the main phase restarts at 0 and does
                // not also advance on this sample.
                if (secondaryPhase >= 4096.0F) {
                    secondaryPhase -= 4096.0F;
                    phase = 0.0F;
                    advance = false;
                }
            }

            if (advance) {
                phase += phaseIncrement;

                // Loops instead of subtracting once, so increments larger than a full cycle, or
                // negative ones, still land in [0, 4096).
                while (phase >= 4096.0F) {
                    phase -= 4096.0F;
                }

                while (phase < 0.0F) {
                    phase += 4096.0F;
                }
            }

            int tableIndex = (int) phase;

            // A phase set without the wrap loops, such as startPhase, is masked into 0..4095.
            if (tableIndex >= 4096) {
                tableIndex &= 0xFFF;
            }

            float sampleValue = table1[tableIndex];

            if (interpolation > 0.0F) {
                sampleValue += (table2[tableIndex] - sampleValue) * interpolation;
            }

            // With sync on, blendAmount is 0, so the delta table is mixed in only without sync.
            if (blendAmount > 0.0F) {
                float deltaValue = delta1[tableIndex];

                if (interpolation > 0.0F) {
                    deltaValue += interpolation * (delta2[tableIndex] - deltaValue);
                }

                sampleValue += (deltaValue - sampleValue) * blendAmount;
            }

            output[sampleIndex] = sampleValue;
        }

        this.phase = phase;
        this.phaseIncrement = phaseIncrement;
        syncPhase = secondaryPhase;
        this.modulationActive = spectrumDirty;
        resetPending = resetPhase;
    }
}
