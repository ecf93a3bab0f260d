package unnamed;

import java.util.AbstractSet;
import java.util.Map;

/**
 * Set of map entries: size, contains and remove are routed to getSize, containsEntry and
 * removeEntry; anything that is not a Map.Entry is never contained and never removed.
 */
public abstract class AbstractEntrySet<K, V> extends AbstractSet<Map.Entry<K, V>> {

    public abstract int getSize();

    public abstract boolean containsEntry(Map.Entry<K, V> element);

    public abstract boolean removeEntry(Map.Entry<K, V> element);

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean contains(Object element) {
        if (!(element instanceof Map.Entry)) {
            return false;
        }
        return containsEntry((Map.Entry<K, V>) element);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean remove(Object element) {
        if (!(element instanceof Map.Entry)) {
            return false;
        }
        return removeEntry((Map.Entry<K, V>) element);
    }
}
