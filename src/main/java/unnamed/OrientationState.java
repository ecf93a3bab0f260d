package unnamed;

/**
 * Current screen orientation as chosen by the app.
 */
public abstract class OrientationState {
    public static boolean portrait = false;
    /**
     * When true, screen measurement takes the sides from the window axes instead of comparing
     * their lengths.
     */
    public static boolean useWindowAxes = false;

    /**
     * Whether a window of the given size has the current orientation: taller than wide in
     * portrait, wider than tall otherwise. A square window matches both.
     */
    public static boolean matchesOrientation(int height, int width) {
        return portrait ? height >= width : width >= height;
    }
}
