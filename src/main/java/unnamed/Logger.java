package unnamed;

/**
 * Base of the app's loggers.
 */
public abstract class Logger {
}
