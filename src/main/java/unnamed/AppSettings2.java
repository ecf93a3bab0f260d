package unnamed;

/**
 * Settings of the running app, cleared when the audio is released.
 */
public abstract class AppSettings2 {
    public static String appVersion = "";
    // three panes in one screen on a large display, one page at a time on a phone
    public static boolean tabletMode;

    public static void clear() {
        tabletMode = false;
    }
}
