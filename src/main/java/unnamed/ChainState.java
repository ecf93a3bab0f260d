package unnamed;

/**
 * State of the pattern chain.
 */
public class ChainState {
}
