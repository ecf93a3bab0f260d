package unnamed;

/**
 * The edit session the panel is taking part in.
 */
public class EditSession {
}
