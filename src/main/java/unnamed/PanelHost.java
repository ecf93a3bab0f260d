package unnamed;

/**
 * A panel host that can be reset to its starting state.
 */
public interface PanelHost extends Resettable {
}
