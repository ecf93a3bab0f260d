/*
 * Callback that receives text messages and Status updates.
 */
package unnamed;

public interface StatusListener {
    void onMessage(String message);

    void onStatus(Status status);
}
