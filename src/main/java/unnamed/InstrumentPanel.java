package unnamed;

/**
 * The panel of the current instrument.
 */
public class InstrumentPanel {
}
