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
        Globals.audio = this;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getFrameCount() {
        return frameCount;
    }

    // the audio format as the settings show it: 16-bit in and out at the engine's rate
    public int getOutRate() { return sampleRate; }
    public int getInRate() { return sampleRate; }
    public int getOutBits() { return 16; }
    public int getInBits() { return 16; }
    public int getChannels() { return channelCount; }
    public int getBufferFrames() { return frameCount; }
}
