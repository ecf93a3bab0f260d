package unnamed;

/**
 * A source of MIDI input, such as a USB MIDI reader. ParamChangeListener callbacks receive the
 * source an event came from as their first argument.
 */
public interface Message3 {
}
