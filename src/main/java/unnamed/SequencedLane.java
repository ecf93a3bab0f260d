package unnamed;

/**
 * A lane whose values come from its sequencer.
 */
public class SequencedLane extends BitReader {
    public BaseSequencer sequencer;
}
