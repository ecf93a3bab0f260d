package unnamed;

/**
 * The mixer's session: its effects context and the engine it plays on.
 */
public class MixerSession {
    public AudioContext context;
    public BaseEngine engine;

    public void setContext(AudioContext context) {
        this.context = context;
    }

    public void setEngine(BaseEngine engine) {
        this.engine = engine;
    }
}
