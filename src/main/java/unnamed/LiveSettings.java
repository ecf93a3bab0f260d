package unnamed;

/**
 * The live input's format: the engine's.
 */
public class LiveSettings {
    public static final LiveSettings current = new LiveSettings();

    public int getSampleRate() {
        return Globals.settings.getDefaultRate();
    }
}
