package unnamed;

/**
 * The project tables: Defaults is the layout a new project starts from.
 */
public abstract class ProjectTable {
    public static final TrackTable Defaults = new TrackTable();
}
