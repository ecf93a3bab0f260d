/*
 * Sums several per-channel float blocks into one buffer and writes that sum out scaled by a gain
 * and soft-clipped. requestReset marks the buffer stale: the next accumulate copies its input
 * instead of adding. A writeShaped before that fills every output channel from the context's reset
 * buffer. Blocks must not exceed the context's frame count.
 */
package unnamed;

public class ToneBuffer {
    public float gain;
    public float[][] buffer;
    public float[] initialState;
    public int channelCount;
    public int stepCount;
    public boolean pendingReset;

    public ToneBuffer(int stepCount, AudioContext context) {
        this.gain = 1.0F;
        this.channelCount = context.getChannelCount();
        int frameCount = context.getFrameCount();
        this.buffer = new float[this.channelCount][frameCount];
        this.stepCount = stepCount;
        this.updateGain(1.0F);
        this.initialState = context.resetBuffer;
    }

    public void writeShaped(float[][] output, int frames) {
        if (this.pendingReset) {
            // Iterates over output's own channels and reads frames values from initialState, which
            // must hold at least that many.
            for (float[] channel : output) {
                System.arraycopy(this.initialState, 0, channel, 0, frames);
            }
        } else {
            float gain = this.gain;

            for (int channel = 0; channel < this.channelCount; ++channel) {
                float[] source = this.buffer[channel];
                float[] target = output[channel];

                for (int index = 0; index < frames; ++index) {
                    // soft clip the scaled sum
                    float value = source[index] * gain;
                    // Matches the soft clip in combineSaturatedCurve, holding at ±0.984375 beyond
                    // ±1.25.
                    if (value <= -1.25F) {
                        value = -0.984375F;
                    } else if (value >= 1.25F) {
                        value = 0.984375F;
                    } else {
                        value = 1.1F * value - 0.2F * value * value * value;
                    }

                    target[index] = value;
                }
            }

        }
    }

    public void requestReset() {
        this.pendingReset = true;
    }

    public void accumulate(float[][] input, int frames) {
        if (this.pendingReset) {
            for (int channel = 0; channel < this.channelCount; ++channel) {
                System.arraycopy(input[channel], 0, this.buffer[channel], 0, frames);
            }

            this.pendingReset = false;
        } else {
            float[][] buffer = this.buffer;

            for (int channel = 0; channel < this.channelCount; ++channel) {
                float[] target = buffer[channel];
                float[] source = input[channel];

                for (int index = 0; index < frames; ++index) {
                    target[index] += source[index];
                }
            }

        }
    }

    public void updateGain(float factor) {
        // Gain falls as the step count rises, with steps capped at 10. 4 steps at factor 1 give
        // 1/(1 + 1.68) ≈ 0.373, and 20 steps count as 10 and give 1/5.2 ≈ 0.192.
        int steps = this.stepCount;
        if (steps > 10) {
            steps = 10;
        }

        this.gain = 1.0F / (1.0F + (float) steps * factor * 0.42F);
    }
}
