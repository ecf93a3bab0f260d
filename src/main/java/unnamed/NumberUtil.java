package unnamed;

/**
 * Number rounding, as MathUtil's.
 */
public abstract class NumberUtil extends MathUtil {
}
