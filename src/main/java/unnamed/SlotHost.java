package unnamed;

/**
 * Hosts the track slots and keeps the sequencer's session state registered with it, which it
 * reports slot changes to.
 */
public class SlotHost {
    public SessionState owner;

    public void register(SessionState owner) {
        this.owner = owner;
    }
}
