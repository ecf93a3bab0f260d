package unnamed;

/**
 * View of one automation lane.
 */
public class AutomationView {
}
