package unnamed;

/**
 * Waits for the answer to a runtime permission request a screen made.
 */
public interface PermissionChecker {
    void onResult(int requestCode, boolean granted);
}
