/*
 * Pairs a map of values with a d10 store, which is either empty or built from a restored map.
 * Companion.restore takes the first non-null of two bundles and sets this class's class loader on
 * it. It then turns the bundle's entries into a map and builds the holder from that; with both
 * bundles null it returns an empty holder.
 */
package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SavedStateHolder {

	public final Map<String, Object> values;
	public d10 stateStore;

	public static final SavedStateHolder.Companion Companion =
			new SavedStateHolder.Companion(null);

	public SavedStateHolder() {
		super();

		this.values = new LinkedHashMap<String, Object>();
		this.stateStore = new d10(null, 1, null);
	}

	public SavedStateHolder(Map<String, java.lang.Object> map) {
		super();

		// getClass throws NullPointerException when map is null, before any field is set.
		map.getClass();
		this.values = new LinkedHashMap<String, Object>();
		this.stateStore = new d10(map);
	}

	public final StateRegistry.StateProvider getProvider() {
		return this.stateStore.createProvider();
	}

	public static final class Companion {
		public Companion() {
			super();
		}
		public final SavedStateHolder restore(Bundle bundle, Bundle bundle2) {
			Bundle bundle3 = null;
			if (bundle != null) {
				bundle3 = bundle;
			}
			else if (bundle2 != null) {
				bundle3 = bundle2;
			}
			if (bundle3 == null) {
				return new SavedStateHolder();
			}
			else {
				final ClassLoader classLoader_ = SavedStateHolder.class
						.getClassLoader();
				classLoader_.getClass();

				bundle3.setClassLoader(classLoader_);

				return new SavedStateHolder(BundleUtils
						.toMap(BundleUtils.readEntries(bundle3)));
			}
		}

		public Companion(DefaultArgs dla) {
			this();
		}
	}

}
