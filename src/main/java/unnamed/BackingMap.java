package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hash map with entry-level queries and removal, used behind MapEntrySet. Once readOnly is set,
 * clearing and entry removal throw UnsupportedOperationException.
 */
public class BackingMap<K, V> extends HashMap<K, V> {
    public boolean readOnly;

    public void checkIsMutable() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * True when the entry's key is present and mapped to an equal value.
     */
    public boolean containsEntry(Map.Entry<?, ?> entry) {
        Object key = entry.getKey();
        return containsKey(key) && Equality.areEqual(get(key), entry.getValue());
    }

    /**
     * True when every element is a Map.Entry contained in this map.
     */
    public boolean containsAllEntries(Collection<?> entries) {
        for (Object element : entries) {
            if (!(element instanceof Map.Entry) || !containsEntry((Map.Entry<?, ?>) element)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the entry's key only while it is still mapped to an equal value.
     */
    public boolean removeEntry(Map.Entry<?, ?> entry) {
        checkIsMutable();
        return remove(entry.getKey(), entry.getValue());
    }

    public Iterator<Map.Entry<K, V>> entriesIterator() {
        return entrySet().iterator();
    }

    @Override
    public void clear() {
        checkIsMutable();
        super.clear();
    }
}
