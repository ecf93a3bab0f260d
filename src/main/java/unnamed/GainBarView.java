package unnamed;

/**
 * The view of the gain bar.
 */
public class GainBarView {
}
