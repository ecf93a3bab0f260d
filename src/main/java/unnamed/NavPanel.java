package unnamed;

/**
 * The navigation panel with the rule that marks the bars.
 */
public class NavPanel {
}
