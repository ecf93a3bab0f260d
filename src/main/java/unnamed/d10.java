package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Store of saved values by key, seeded from a restored map.
 */
public final class d10 {

	public final Map<String, Object> values;

	public d10(Map<String, Object> initialState) {
		super();

		this.values = new LinkedHashMap<String, Object>(initialState);
	}

	/**
	 * Bit 1 of mask means initialState was left out and the store starts empty.
	 */
	public d10(Map<String, Object> initialState, int mask, DefaultArgs defaultArgs) {
		this((mask & 1) != 0 ? new LinkedHashMap<String, Object>() : initialState);
	}

	/**
	 * The provider returns a copy of the values at the time it is asked.
	 */
	public final StateRegistry.StateProvider createProvider() {
		return new StateRegistry.StateProvider() {
			@Override
			public Map<String, Object> saveState() {
				return new LinkedHashMap<String, Object>(values);
			}
		};
	}
}
