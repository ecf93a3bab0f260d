package unnamed;

/**
 * Told on each repeat while a button is held.
 */
public interface RepeatPressListener {
}
