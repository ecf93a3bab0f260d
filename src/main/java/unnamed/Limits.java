package unnamed;

/**
 * The most items (patterns) a song holds.
 */
public abstract class Limits {
    public static final int MAX_ITEMS = TrackTable.PATTERNS;
}
