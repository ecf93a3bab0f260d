package unnamed;

/**
 * Adapts slots to the views of a list.
 */
public class SlotAdapter {
}
