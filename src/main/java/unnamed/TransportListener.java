package unnamed;

/**
 * Told when the transport pauses or resumes.
 */
public interface TransportListener {
    void setPaused(boolean paused);
}
