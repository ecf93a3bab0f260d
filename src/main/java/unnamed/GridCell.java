package unnamed;

/**
 * A cell of the channel matrix.
 */
public class GridCell {
}
