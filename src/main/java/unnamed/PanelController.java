package unnamed;

/**
 * Controls the panel's pages.
 */
public class PanelController {
}
