package unnamed;

/**
 * An instrument's state with the control values it reads and writes.
 */
public class InstrumentState extends InternalState8 {
    public BitReader controls;
}
