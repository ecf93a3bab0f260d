package unnamed;

/**
 * The audio sync library; off until the user turns it on.
 */
public abstract class AudioLib {
    public static boolean active;
    // told when the library's record and punch states change
    public static BoolListener recordListener;
    public static BoolListener punchListener;
    // the tempo the library keeps in sync with
    public static float tempo;

    public static void setRecordListener(BoolListener listener) {
        recordListener = listener;
    }

    public static void setPunchListener(BoolListener listener) {
        punchListener = listener;
    }

    public static void setTempo(float bpm) {
        tempo = bpm;
    }

    public static void release() {
        active = false;
    }

    /** Told when one of the library's on/off states changes. */
    public interface BoolListener {
        void onChanged(boolean value);
    }
}
