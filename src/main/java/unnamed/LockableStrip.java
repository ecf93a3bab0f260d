package unnamed;

/**
 * A strip of controls that the master lock can lock.
 */
public class LockableStrip extends LockableControl {
}
