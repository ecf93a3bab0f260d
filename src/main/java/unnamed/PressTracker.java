package unnamed;

/**
 * The press timer a pad or row click listener keeps for its own presses.
 */
public class PressTracker extends PressTimer {
}
