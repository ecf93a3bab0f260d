package unnamed;

/**
 * The configuration a panel is set up from.
 */
public class PanelConfig {
    // the display style the transport bar shows positions and pages in
    public int style;
}
