package unnamed;

/**
 * Edition and start-up flags of the app, reset each time the init screen is built.
 */
public abstract class AppFlags {
    public static boolean initialized;
    public static boolean flag;
    // the edition's mode: a synthesizer-only or a drum-only edition; the full studio has neither
    public static boolean synthesizerMode;
    public static boolean drumMode;

    public static void reset() {
        initialized = false;
        flag = false;
        synthesizerMode = false;
        drumMode = false;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static boolean isSynthesizerMode() {
        return synthesizerMode;
    }

    public static boolean isDrumMode() {
        return drumMode;
    }
}
