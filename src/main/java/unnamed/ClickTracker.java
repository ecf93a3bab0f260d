package unnamed;

/**
 * Keeps the click state of one key, the time of its last press; each key's listener owns its own.
 */
public class ClickTracker extends PressTimer {
}
