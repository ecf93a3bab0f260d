package unnamed;

/**
 * Access to the app's running audio engine.
 */
public abstract class Engine {
    public static boolean isRunning() {
        BaseEngine engine = AudioHost.engine;
        return engine != null && engine.running;
    }
}
