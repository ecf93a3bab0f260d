package unnamed;

/**
 * The controls of one row of the panel.
 */
public class RowControl {
}
