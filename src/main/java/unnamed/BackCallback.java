package unnamed;

/**
 * Callback run when back is pressed; registered through a BackCallbackInfo.
 */
public interface BackCallback {
}
