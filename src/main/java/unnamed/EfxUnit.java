package unnamed;

/**
 * A music effect of a voice: how many parameters it has and the parameter source they are
 * written to.
 */
public class EfxUnit extends BitReader {
    public int count;
    public ParamSet params;
}
