package unnamed;

/**
 * The audio sync library; off until the user turns it on.
 */
public abstract class AudioLib {
    public static boolean active;

    public static void release() {
        active = false;
    }

    /** Told when one of the library's on/off states changes. */
    public interface BoolListener {
        void onChanged(boolean value);
    }
}
