package unnamed;

/**
 * The view of one automation lane.
 */
public class LaneView {
}
