package unnamed;

/**
 * A MIDI message passed to MidiListener callbacks.
 */
public class MidiMessage {
}
