package unnamed;

/**
 * View of one entry of the pattern chain.
 */
public class ChainView {
}
