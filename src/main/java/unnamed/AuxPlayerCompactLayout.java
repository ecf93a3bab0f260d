package unnamed;

/**
 * Compact layout of the aux player.
 */
public class AuxPlayerCompactLayout {
}
