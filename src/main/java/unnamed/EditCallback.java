package unnamed;

/**
 * Told when a primary or secondary edit has been applied.
 */
public interface EditCallback {
    void onPrimaryEdit();

    void onSecondaryEdit();
}
