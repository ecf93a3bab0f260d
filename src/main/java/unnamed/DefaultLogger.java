package unnamed;

/**
 * The Logger used when no other one is set.
 */
public class DefaultLogger extends Logger {
}
