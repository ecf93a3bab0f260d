package unnamed;

/**
 * State reported by a TransitionHost to its listeners.
 */
public enum TransitionState {
    IDLE
}
