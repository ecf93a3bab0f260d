package unnamed;

/**
 * Hosts the track slots.
 */
public class SlotHost {
}
