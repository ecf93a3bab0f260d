package unnamed;

/**
 * The audio engine: started once the init activity has set up its mixer.
 */
public class BaseEngine {
    public volatile boolean running;
    public AudioContext context;

    public void attachContext(AudioContext context) {
        this.context = context;
    }

    public void start() {
        running = true;
    }
}
