package unnamed;

/**
 * The view of one pad on the page of pads shown.
 */
public class PadView {
}
