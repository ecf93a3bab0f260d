package unnamed;

/**
 * The app's audio engine.
 */
public class MainEngine extends BaseEngine {
}
