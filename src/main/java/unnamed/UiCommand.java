package unnamed;

/**
 * A command the panel dispatches from its UI.
 */
public interface UiCommand {
}
