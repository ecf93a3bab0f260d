package unnamed;

/**
 * The quick navigation bar the settings allow ("allowQuickNavBar"). This build's main screen has
 * no such bar, so it is never shown and there is nothing to refresh.
 */
public abstract class QuickNavBar {
    public static boolean allowQuickNavBar;

    public static boolean isVisible() {
        return false;
    }

    public static void refresh() {
    }
}
