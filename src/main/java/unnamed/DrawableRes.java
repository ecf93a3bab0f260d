package unnamed;

/**
 * Drawable resource id of the warning icon shown in delete confirmations, in a non-final static
 * field.
 */
public abstract class DrawableRes {
    public static int warningIcon = R.drawable.warning_icon;
}
