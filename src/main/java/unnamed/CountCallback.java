package unnamed;

/**
 * Receives the result of a count.
 */
public interface CountCallback {
    void onCount(int count);
}
