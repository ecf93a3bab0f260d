package unnamed;

/**
 * Strip of pad or value buttons.
 */
public class ButtonStrip {
}
