package unnamed;

/**
 * The state of the panel that is kept between its uses.
 */
public class PanelState {
}
