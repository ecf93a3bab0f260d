package unnamed;

/**
 * Drawable resource id of the alert icon shown in confirmation dialogs, in a non-final static
 * field.
 */
public abstract class IconRes3 {
    public static int alertIcon = R.drawable.alert_icon;
}
