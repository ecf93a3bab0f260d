/*
 * Holds one shared logger, a DefaultLogger created at class initialization.
 */
package unnamed;

public abstract class LoggerHolder {
    public static final Logger logger = new DefaultLogger();
}
