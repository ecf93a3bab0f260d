package unnamed;

/**
 * Schedules the repeats of a held button.
 */
public class RepeatScheduler {
}
