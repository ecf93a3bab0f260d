package unnamed;

/**
 * The parameter set of an instrument.
 */
public class InstrumentParams extends ParamSet {
}
