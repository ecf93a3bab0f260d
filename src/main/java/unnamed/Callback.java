package unnamed;

/**
 * Callback interface for receiving messages.
 */
public interface Callback {
    /**
     * Invoked once for each message delivered to this callback.
     */
    void onMessage(Message2 message2);
}
