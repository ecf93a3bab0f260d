package unnamed;

/**
 * Controls the step grid.
 */
public class GridController {
}
