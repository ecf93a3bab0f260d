package unnamed;

/**
 * A panel that MIDI input reaches and that can be reset to its starting state.
 */
public interface MidiInputListener extends Resettable {
}
