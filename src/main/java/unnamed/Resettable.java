package unnamed;

/**
 * Something that can be reset to its starting state.
 */
public interface Resettable {
    void reset();
}
