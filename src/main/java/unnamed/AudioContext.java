package unnamed;

/**
 * The effects context the engine renders with, joined to the mixer session: its sample rate and
 * the size of the blocks it renders.
 */
public class AudioContext {
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int frameCount = 256;
    // a block of silence, the output of a buffer that was reset
    public final float[] resetBuffer = new float[frameCount];
    public MixerSession session;
    public BaseEngine engine;

    public void attachSession(MixerSession session) {
        this.session = session;
    }

    public void attachEngine(BaseEngine engine) {
        this.engine = engine;
    }

    /**
     * Makes this the effects context of the process's engine host.
     */
    public void registerEngine(BaseEngine engine) {
        AudioHost.engine = engine;
        AudioHost.context = this;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getFrameCount() {
        return frameCount;
    }
}
