package unnamed;

/**
 * Access to the app's running audio engine.
 */
public abstract class Engine {
    // the engine that plays, set when it starts
    public static BaseEngine current;
    public static SessionState session;

    public static boolean isRunning() {
        BaseEngine engine = AudioHost.engine;
        return engine != null && engine.running;
    }
}
