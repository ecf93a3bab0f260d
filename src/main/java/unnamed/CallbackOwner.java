package unnamed;

/**
 * Owner whose lifetime scopes a registered callback.
 */
public interface CallbackOwner {
}
