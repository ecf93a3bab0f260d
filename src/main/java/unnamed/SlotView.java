package unnamed;

/**
 * A view of a slot.
 */
public class SlotView {
}
