package unnamed;

/**
 * Audio frames for the waveform views: one float array (-1..1) per channel.
 */
public class WaveData {
    public float[][] channels;

    public WaveData(float[][] channels) {
        this.channels = channels;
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
