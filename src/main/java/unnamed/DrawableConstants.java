package unnamed;

/**
 * Drawable resources of the dialogs' title icons.
 */
public abstract class DrawableConstants {
    /** The icon of a question that replaces unsaved work. */
    public static int PROMPT = R.drawable.alert_icon;
}
