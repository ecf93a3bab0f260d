package unnamed;

/**
 * Layout options set by the app.
 */
public abstract class LayoutConfig {
    /**
     * True when the landscape layout is shown rotated inside a portrait window, so the screen's
     * long side runs across the layout.
     */
    public static boolean rotatedLayout = false;
}
