package unnamed;

/**
 * One of the pad buttons.
 */
public class PadButton {
}
