package unnamed;

/**
 * Reference to a class.
 */
public interface ClassRef {
}
