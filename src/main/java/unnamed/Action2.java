package unnamed;

/**
 * A callback run once when a dialog or request completes. Implementations override the one name
 * they use; the others forward to it.
 */
public interface Action2 {
    /** Runs the callback. */
    default void run() {
        perform();
    }

    default void perform() {
        onConfirm();
    }

    /** Hook for the callback's work. */
    default void onConfirm() {
    }
}
