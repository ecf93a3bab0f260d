package unnamed;

/**
 * One row of the mode view.
 */
public class ModeRowView {
}
