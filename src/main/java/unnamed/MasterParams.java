package unnamed;

/**
 * The parameters of the master channel with the layout the panel shows them in.
 */
public class MasterParams extends ParamReader {
    public MasterParams(byte[] values, byte[] edits) {
        super(values, edits);
    }
}
