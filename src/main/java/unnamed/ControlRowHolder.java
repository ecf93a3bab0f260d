package unnamed;

/**
 * Holds the views of a control row.
 */
public class ControlRowHolder {
}
