package unnamed;

/**
 * Keeps the click state of one key; each key's listener owns its own.
 */
public class ClickTracker {
}
