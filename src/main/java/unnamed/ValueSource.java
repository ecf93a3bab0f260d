package unnamed;

/**
 * Read-only source of a value.
 */
public interface ValueSource {
	Object getValue();
}
