package unnamed;

/**
 * A group of controls that the master lock can lock.
 */
public class LockableGroup extends LockableControl {
}
