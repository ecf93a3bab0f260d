package unnamed;

/**
 * An instrument's or effect's parameter values, one per parameter of a node.
 */
public class ParamSet extends ParamValues {

    public ParamSet() {
        super(TrackNode.PARAM_COUNT);
    }

    /** A set over the given values (shared, not copied). */
    public ParamSet(byte[] values) {
        super(values);
    }

    public byte getValue(int index) {
        return get(index);
    }

    public void setParameter(int index, byte value) {
        setParam(index, value);
    }
}
