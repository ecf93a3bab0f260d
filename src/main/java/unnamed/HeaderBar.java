package unnamed;

/**
 * The header bar above the panel.
 */
public class HeaderBar {
}
