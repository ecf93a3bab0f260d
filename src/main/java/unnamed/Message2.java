package unnamed;

/**
 * An open MIDI device session, delivered to Callback.
 */
public class Message2 {
}
