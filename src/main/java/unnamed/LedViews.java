package unnamed;

/**
 * A group of LEDs shown together on a panel.
 */
public class LedViews {
}
