package unnamed;

/**
 * Base of the static helpers for activity permission requests; not an Activity itself.
 */
public abstract class PermissionActivityBase {
    protected PermissionActivityBase() {
    }
}
