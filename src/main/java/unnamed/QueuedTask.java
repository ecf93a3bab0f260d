package unnamed;

/**
 * A task waiting in the queue to run.
 */
public class QueuedTask {
}
