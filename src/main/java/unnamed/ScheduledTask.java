package unnamed;

/**
 * A task scheduled to run later on the UI thread.
 */
public class ScheduledTask {
}
