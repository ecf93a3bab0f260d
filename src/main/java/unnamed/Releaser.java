package unnamed;

/**
 * Counts the resources released through ResourceReleaser.
 */
public abstract class Releaser {
    public static int releaseCount;

    public static synchronized void release() {
        releaseCount++;
    }
}
