package unnamed;

/**
 * A channel that takes MIDI input into the sequencer.
 */
public class InputChannel {
}
