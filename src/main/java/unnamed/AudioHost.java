package unnamed;

/**
 * Holds the audio engine of the process and its effects context.
 */
public abstract class AudioHost {
    public static BaseEngine engine;
    public static AudioContext context;

    public static void reset() {
        engine = null;
        context = null;
        Engine.current = null;
    }
}
