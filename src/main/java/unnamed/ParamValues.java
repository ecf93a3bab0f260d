package unnamed;

/**
 * A block of numbered parameter values, one byte each.
 */
public class ParamValues {
    public final byte[] values;

    public ParamValues(int count) {
        values = new byte[count];
    }

    public byte get(int index) {
        return values[index];
    }

    public void setParam(int index, byte value) {
        values[index] = value;
    }
}
