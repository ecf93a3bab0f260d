package unnamed;

/**
 * A piece of UI work (its execute) that the panel runs from a timer or a handler.
 */
public interface UiTask extends Action {
}
