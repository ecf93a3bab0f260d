package unnamed;

/**
 * The overlay with help on the panel's controls.
 */
public class HelpOverlay {
}
