package unnamed;

import java.util.Map;

/**
 * Saved-state types.
 */
public final class StateRegistry {
	private StateRegistry() {
	}

	/**
	 * Supplies the values to save, by key.
	 */
	public interface StateProvider {
		Map<String, Object> saveState();
	}
}
