package unnamed;

/**
 * Audio frames for the waveform views: one float array (-1..1) per channel.
 */
public class WaveData {
    public float[][] channels;

    public WaveData(float[][] channels) {
        this.channels = channels;
    }

    /** A sample's 16-bit interleaved frames. */
    public static float[][] framesOf(SampleInfo sample) {
        float[][] out = new float[sample.channels][sample.frames];
        for (int i = 0; i < sample.frames; i++) {
            for (int c = 0; c < sample.channels; c++) {
                out[c][i] = sample.data[i * sample.channels + c] / 32768f;
            }
        }
        return out;
    }

    /** Frames per channel. */
    public int getLength() {
        return channels.length == 0 ? 0 : channels[0].length;
    }

    /**
     * The value at a position in frames of channel ch (the last for a higher one; -1 the
     * channels' mean): with exact the frame the position falls in, else interpolated between
     * the two frames around it.
     */
    public float getValueAt(float position, int ch, boolean exact) {
        int length = getLength();
        if (length == 0) {
            return 0;
        }
        int a = Math.max(0, Math.min(length - 1, (int) position));
        int b = Math.min(length - 1, a + 1);
        float f = exact ? 0 : position - a;
        if (ch < 0) {
            float sum = 0;
            for (float[] channel : channels) {
                sum += channel[a] * (1 - f) + channel[b] * f;
            }
            return sum / channels.length;
        }
        float[] channel = channels[Math.min(ch, channels.length - 1)];
        return channel[a] * (1 - f) + channel[b] * f;
    }
}
