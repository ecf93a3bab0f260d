package unnamed;

/**
 * A range of values, from a low to a high end.
 */
public class RangeModel {
}
