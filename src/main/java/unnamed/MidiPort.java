package unnamed;

/**
 * The MIDI port the panel works with.
 */
public class MidiPort {
}
