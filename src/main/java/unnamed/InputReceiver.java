package unnamed;

/**
 * Receives the MIDI input of an input channel.
 */
public class InputReceiver {
}
