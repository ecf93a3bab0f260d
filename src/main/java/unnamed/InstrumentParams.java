package unnamed;

/**
 * The parameter bytes of an instrument, read by index (get, with the pending edit).
 */
public class InstrumentParams extends SynthParams {
    public InstrumentParams(byte[] values, byte[] edits) {
        super(values, edits);
    }
}
