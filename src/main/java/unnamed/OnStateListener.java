package unnamed;

/**
 * Listens for changes of the panel's state.
 */
public interface OnStateListener {
}
