package unnamed;

/**
 * Null-safe equality of two references.
 */
public abstract class Equality {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
