package unnamed;

/**
 * R.id values held in non-final static fields; they can be reassigned, and readers see the current
 * value.
 */
public abstract class ResourceIds3 {
    public static int upperPane = R.id.upperPane;
    public static int middlePane = R.id.middlePane;
    public static int lowerPane = R.id.lowerPane;
}
