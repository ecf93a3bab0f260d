package unnamed;

/**
 * The session view.
 */
public class SessionView {
}
