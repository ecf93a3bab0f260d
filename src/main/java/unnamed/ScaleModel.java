package unnamed;

/**
 * A musical scale that notes are fitted to.
 */
public class ScaleModel {
}
