package unnamed;

/**
 * R.string values held in non-final static fields.
 */
public abstract class AppStrings {
    public static int TITLE = R.string.title;
    public static int SUBTITLE = R.string.subtitle;
    public static int CLAIM_ERROR = R.string.claim_error;
}
