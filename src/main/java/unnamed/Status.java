package unnamed;

/**
 * A status update delivered to StatusListener.
 */
public class Status {
}
