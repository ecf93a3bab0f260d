package unnamed;

/**
 * The row that shows which step plays.
 */
public class PlayRowView {
}
