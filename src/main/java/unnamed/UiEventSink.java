package unnamed;

/**
 * What the panel holds as its UI event handler: a single UiEvent or a UiEventGroup of several.
 */
public interface UiEventSink {
}
