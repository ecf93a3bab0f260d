package unnamed;

/**
 * Something that can be reset to its starting state.
 */
public interface Resettable {
    void reset();

    /** Sets the mode (0..3) the auto-clone of bars uses. */
    default void setAutoCloneMode(int mode) {
        AppSettings.autoCloneBarsMode = mode;
    }
}
