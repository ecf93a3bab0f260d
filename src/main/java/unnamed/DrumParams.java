package unnamed;

/**
 * The parameters of a drum channel, laid out on the panel by layout.
 */
public class DrumParams extends ParamSet {
    public ParamLayout layout;
}
