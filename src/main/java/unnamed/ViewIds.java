package unnamed;

/**
 * R.id values held in non-final static fields.
 */
public abstract class ViewIds {
    public static int ROOT = R.id.root;
    public static int PROGRESS = R.id.progress;
}
