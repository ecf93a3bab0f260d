package unnamed;

import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversions between a Bundle and plain key/value collections.
 */
public final class BundleUtils {
	private BundleUtils() {
	}

	/**
	 * One entry per key of the bundle, in the bundle's key order.
	 */
	public static List<Map.Entry<String, Object>> readEntries(Bundle bundle) {
		List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>();
		for (String key : bundle.keySet()) {
			entries.add(new AbstractMap.SimpleEntry<String, Object>(key, bundle.get(key)));
		}
		return entries;
	}

	/**
	 * A later entry with the same key replaces an earlier one.
	 */
	public static Map<String, Object> toMap(List<Map.Entry<String, Object>> entries) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : entries) {
			map.put(entry.getKey(), entry.getValue());
		}
		return map;
	}
}
