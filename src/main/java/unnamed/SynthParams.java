package unnamed;

/**
 * The parameters of a synth instrument; parameters 60 and 61 bound the range of its XY pad.
 */
public class SynthParams extends ParamReader {
    public SynthParams(byte[] values, byte[] edits) {
        super(values, edits);
    }

    /** The pad position, 0 to 127, of a parameter value within the range low..high. */
    public int scale(int param, byte value, byte low, byte high) {
        if (high <= low) {
            return 0;
        }
        int clamped = Math.max(low, Math.min(high, value));
        return (clamped - low) * 127 / (high - low);
    }
}
