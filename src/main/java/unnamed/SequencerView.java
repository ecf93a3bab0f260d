package unnamed;

/**
 * The sequencer's step view.
 */
public class SequencerView {
}
