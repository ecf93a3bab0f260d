package unnamed;

/**
 * The parameters of the master channel with the layout the panel shows them in.
 */
public class MasterParams {
    public ParamLayout layout;
}
