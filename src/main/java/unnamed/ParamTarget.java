package unnamed;

/**
 * What a modulation panel controls; hasOffset says whether it takes an offset.
 */
public class ParamTarget {
    public boolean hasOffset;
}
