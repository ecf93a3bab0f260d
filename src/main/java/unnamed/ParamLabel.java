package unnamed;

/**
 * The name and value shown for one parameter of a track.
 */
public class ParamLabel {
    public String name;
    public int value;
}
