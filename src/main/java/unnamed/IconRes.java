package unnamed;

/**
 * Drawable resource ids of the dialog icons and the step grid's cell shapes, in non-final static
 * fields.
 */
public abstract class IconRes {
    public static int appIcon = R.drawable.app_icon;
    /** Shown in the purchase and locked-feature dialogs. */
    public static int dialogIcon = appIcon;
    public static int alertIcon = IconRes3.alertIcon;
    public static int alert = alertIcon;
    /** A grid cell: a shape whose colour is set per cell, and the border drawn over it. */
    public static int gridBackground = R.drawable.grid_background;
    public static int gridOverlay = R.drawable.grid_overlay;
}
