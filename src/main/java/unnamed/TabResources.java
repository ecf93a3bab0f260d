package unnamed;

/**
 * Drawable resource ids for the tab bar, held in non-final static fields so they can be replaced.
 */
public abstract class TabResources {
    public static int tabBackground = R.drawable.tab_background;
}
