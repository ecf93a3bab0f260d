package unnamed;

/**
 * A pending refresh of the panel's views.
 */
public class RefreshJob {
}
