package unnamed;

/**
 * View options: 1 shades every step cell, any other value shades every other beat.
 */
public abstract class ViewSettings {
    public static int stepShading;
}
