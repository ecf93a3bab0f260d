package unnamed;

/**
 * Base of the records describing one registered callback.
 */
public abstract class BaseCallbackInfo {
}
