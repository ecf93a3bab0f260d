package unnamed;

/**
 * A button for a slot.
 */
public class SlotButton {
}
