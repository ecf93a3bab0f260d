package unnamed;

/**
 * A scope that draws the audio signal.
 */
public class ScopeView {
}
