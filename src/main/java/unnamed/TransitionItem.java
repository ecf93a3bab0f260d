package unnamed;

/**
 * One element tracked by a ViewTransition.
 */
public interface TransitionItem {
}
