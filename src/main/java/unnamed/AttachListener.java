package unnamed;

/**
 * Told when a MIDI device session has been opened and registered.
 */
public interface AttachListener {
    void onAttached(Message2 session);
}
