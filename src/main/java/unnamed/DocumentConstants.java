package unnamed;

/**
 * What the app's document provider shows.
 */
public abstract class DocumentConstants {
    /** The icon of the provider's root: the app icon. */
    public static int ICON_RES = IconRes.appIcon;
}
