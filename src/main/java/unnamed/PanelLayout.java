package unnamed;

/**
 * The layout of the panel's views.
 */
public class PanelLayout {
}
