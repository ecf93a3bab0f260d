package unnamed;

/**
 * A bank of patterns.
 */
public class PatternBank {
}
