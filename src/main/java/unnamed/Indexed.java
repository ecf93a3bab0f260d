package unnamed;

/**
 * Items reachable by position.
 */
public interface Indexed {
	int itemCount();

	Object itemAt(int index);
}
