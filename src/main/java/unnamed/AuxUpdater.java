package unnamed;

/**
 * Updates the aux section of the panel.
 */
public class AuxUpdater {
}
