package unnamed;

/**
 * The configuration a panel is set up from.
 */
public class PanelConfig {
}
