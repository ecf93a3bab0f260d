package unnamed;

/**
 * Plain colours of the current scheme.
 */
public abstract class ColorTheme {
    /** Progress container while active and while not. */
    public static int activeColor = 0xFF2F6FB0;
    public static int inactiveColor = 0xFF3A3F45;
    /** Separator bars between panels. */
    public static int frameColor = 0xFF50585F;
    /** Text on a message overlay and the overlay's background. */
    public static int textColor = 0xFFFFFFFF;
    public static int backgroundColor = 0xCC202428;

    public static int getActiveColor() {
        return activeColor;
    }

    public static int getInactiveColor() {
        return inactiveColor;
    }

    public static int getFrameColor() {
        return frameColor;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static int getBackgroundColor() {
        return backgroundColor;
    }
}
