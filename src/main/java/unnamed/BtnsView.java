package unnamed;

/**
 * Row of event buttons.
 */
public class BtnsView {
}
