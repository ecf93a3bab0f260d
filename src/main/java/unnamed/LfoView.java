package unnamed;

/**
 * The view of one LFO.
 */
public class LfoView {
}
