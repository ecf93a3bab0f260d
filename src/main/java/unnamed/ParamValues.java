package unnamed;

/**
 * A block of numbered parameter values, one byte each (the reader's bytes, under the name values).
 */
public class ParamValues extends BitReader {
    public final byte[] values = bytes;

    public ParamValues(int count) {
        super(new byte[count]);
    }

    /** A block over the given values (shared, not copied). */
    public ParamValues(byte[] values) {
        super(values);
    }

    public byte get(int index) {
        return values[index];
    }

    public void setParam(int index, byte value) {
        values[index] = value;
    }
}
