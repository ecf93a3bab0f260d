package unnamed;

/**
 * A panel of controls that the master lock can lock.
 */
public class LockablePanel extends LockableControl {
}
