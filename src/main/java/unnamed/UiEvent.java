package unnamed;

/**
 * A handler for the panel's UI events.
 */
public interface UiEvent extends UiEventSink {
}
