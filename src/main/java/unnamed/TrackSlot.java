package unnamed;

/**
 * One track slot of the slot page.
 */
public class TrackSlot {
}
