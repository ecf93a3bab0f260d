/*
 * Helpers for a slice of an Object array given by offset and length: comparing it with a list,
 * hashing it and rendering it as text, plus allocating, copying and nulling out elements. The
 * first three public methods only delegate to the later ones.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class ObjectArrayUtils {
	public static final boolean regionEquals(Object[] array, int offset, int length, List<?> list) {
		return regionEqualsList(array, offset, length, list);
	}

	public static final int regionHashCode(Object[] array, int offset, int length) {
		return computeRegionHash(array, offset, length);
	}

	public static final String regionToString(Object[] array, int offset, int length, Collection<?> collection) {
		return buildRegionString(array, offset, length, collection);
	}

	public static final Object[] createArray(int capacity) {
		if (capacity < 0) {
			// A negative capacity goes to Preconditions.illegalArgument; null is returned only if
			// that call returns.
			Preconditions.illegalArgument("capacity must be non-negative.");
			return null;
		}
		return new Object[capacity];
	}

	public static final Object[] copyArray(Object[] array, int length) {
		// getClass throws NullPointerException for a null array before any other work.
		array.getClass();
		return Arrays.copyOf(array, length);
	}

	public static final void clearElement(Object[] array, int index) {
		array.getClass();
		array[index] = null;
	}

	public static final void clearRange(Object[] array, int start, int end) {
		array.getClass();
		for (int i = start; i < end; i++) clearElement(array, i);
	}

	public static final boolean regionEqualsList(Object[] array, int offset, int length, List<?> list) {
		// A size mismatch fails at once; the region is not bounds-checked, so an offset plus
		// length past the array end throws.
		if (length != list.size()) return false;
		for (int i = 0; i < length; i++) {
			if (!Equality.areEqual(array[offset + i], list.get(i))) return false;
		}
		return true;
	}

	public static final int computeRegionHash(Object[] array, int offset, int length) {
		int hash = 1;
		for (int i = 0; i < length; i++) {
			Object o = array[offset + i];
			// Same scheme as List.hashCode: a region holding "a" then null hashes to 31 * (31 +
			// "a".hashCode()).
			hash = 31 * hash + (o != null ? o.hashCode() : 0);
		}
		return hash;
	}

	public static final String buildRegionString(Object[] array, int offset, int length, Collection<?> collection) {
		StringBuilder sb = new StringBuilder(length * 3 + 2);
		sb.append("[");
		for (int i = 0; i < length; i++) {
			if (i > 0) sb.append(", ");
			Object o = array[offset + i];
			// An element that is the given collection itself prints as a marker instead of
			// recursing into that collection's toString.
			if (o == collection) sb.append("(this Collection)");
			else sb.append(o);
		}
		return sb.append("]").toString();
	}
}
