package unnamed;

/**
 * A MIDI input source under the name the RPN callback of ParamChangeListener gives it.
 */
public interface ParamSource extends Message3 {
}
