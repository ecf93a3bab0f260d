package unnamed;

/**
 * Remote sync and note entry settings: whether pad and value releases are mirrored to the remote
 * device and on which channel, and the semitones added to every entered note.
 */
public abstract class Settings {
    public static boolean syncEnabled;
    public static int syncChannel;
    public static int noteOffset;
}
