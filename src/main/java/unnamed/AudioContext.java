package unnamed;

/**
 * The effects context the engine renders with, joined to the mixer session.
 */
public class AudioContext {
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
}
