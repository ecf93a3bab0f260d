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

    // The USB audio driver: this build has none, so it cannot be turned on and has no devices.
    public static int count;
    public static boolean autoStart;
    public static boolean started;
    public static CountListener countListener;

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isActive() {
        return active;
    }

    /** Turns the driver on or off; true when it then runs. */
    public static boolean setActive(boolean on) {
        active = on && isEnabled();
        started |= active;
        return active;
    }

    public static boolean wasStarted() {
        return started;
    }

    public static int getCount() {
        return count;
    }

    public static void setCountListener(CountListener listener) {
        countListener = listener;
    }

    public static boolean isAutoStart() {
        return autoStart;
    }

    public static void setAutoStart(boolean on) {
        autoStart = on;
    }

    /** Told when the number of USB audio devices in use changes. */
    public interface CountListener {
        void onCountChanged(int count);
    }
}
