package unnamed;

/**
 * A panel of track information.
 */
public class InfoPanel {
}
