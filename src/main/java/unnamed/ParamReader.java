package unnamed;

/**
 * A track's parameters as the panel reads them for display: its output level meter and its
 * modulator, and the texts for its gain (tenths of a dB, -120..120), its two effect parameters
 * and its LFO speed (tenths of a Hz). Parameter 9 is the LFO shape.
 */
public class ParamReader extends DrumParams {
    public static final int LFO_SHAPE = 9;
    public static final int LFO_SHAPE_COUNT = 4;


    public ParamReader(byte[] values, byte[] edits) {
        super(values, edits);
    }

    public String formatGain(int gain) {
        return String.format("%+.1f dB", gain / 10f);
    }

    public String formatParam1(int value) {
        return String.valueOf(value);
    }

    public String formatParam2(int value) {
        return String.valueOf(value);
    }

    public String formatLfoSpeed(int speed) {
        return String.format("%.1f Hz", speed / 10f);
    }

    /** The LFO shape after the current one, wrapping to the first. */
    public int nextLfoShape() {
        return (get(LFO_SHAPE) + 1) % LFO_SHAPE_COUNT;
    }

    /** The block's main value (slot 0) with its pending edit applied. */
    public int readValue() {
        return get(0);
    }
}
