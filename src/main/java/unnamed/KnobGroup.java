package unnamed;

/**
 * A group of knobs shown together: the main knobs or the effect knobs.
 */
public class KnobGroup {
}
