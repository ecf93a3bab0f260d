package unnamed;

/**
 * A loaded sample: its name, frame count, channel count, sample rate and interleaved 16-bit PCM
 * data (frames * channels values).
 */
public class SampleInfo {
    public String name;
    public final int frames;
    public final int channels;
    public final int sampleRate;
    public final short[] data;

    public SampleInfo(int channels, int sampleRate, short[] data) {
        this.frames = data.length / channels;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.data = data;
    }

    /** Names the sample and tells the listener loading is complete. */
    public void attach(String sampleName, ProgressListener listener) {
        this.name = sampleName;
        listener.onProgress(100);
    }
}
