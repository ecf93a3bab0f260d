/*
 * Entry-set view over a BackingMap. Size, emptiness, membership, removal, clearing and iteration
 * all go to the map on each call, so the view follows the map's current contents. Adding always
 * throws UnsupportedOperationException after the null check. Bulk removeAll and retainAll first
 * call checkIsMutable and then use the superclass logic. Null arguments throw
 * NullPointerException.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MapEntrySet extends AbstractEntrySet {
    public final BackingMap backingMap;

    public MapEntrySet(BackingMap backingMap) {
        super();
        if (backingMap == null) {
            throw new NullPointerException();
        }
        this.backingMap = backingMap;
    }

    @Override
    public int getSize() {
        return backingMap.size();
    }

    @Override
    public boolean add(Object element) {
        // A non-Map.Entry element fails the cast with ClassCastException before addEntry runs.
        return addEntry((Map.Entry)element);
    }

    @Override
    public boolean addAll(Collection elements) {
        // Even an empty collection throws UnsupportedOperationException.
        if (elements == null) {
            throw new NullPointerException();
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsEntry(Map.Entry element) {
        if (element == null) {
            throw new NullPointerException();
        }
        return backingMap.containsEntry(element);
    }

    @Override
    public void clear() {
        backingMap.clear();
    }

    @Override
    public boolean containsAll(Collection elements) {
        if (elements == null) {
            throw new NullPointerException();
        }
        return backingMap.containsAllEntries(elements);
    }

    @Override
    public boolean removeEntry(Map.Entry element) {
        if (element == null) {
            throw new NullPointerException();
        }
        return backingMap.removeEntry(element);
    }

    public boolean addEntry(Map.Entry element) {
        if (element == null) {
            throw new NullPointerException();
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEmpty() {
        return backingMap.isEmpty();
    }

    @Override
    public Iterator iterator() {
        return backingMap.entriesIterator();
    }

    @Override
    public boolean removeAll(Collection elements) {
        if (elements == null) {
            throw new NullPointerException();
        }
        // The mutability check runs before any element is examined, so a map that rejects changes
        // fails before the superclass removes anything.
        backingMap.checkIsMutable();
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection elements) {
        if (elements == null) {
            throw new NullPointerException();
        }
        backingMap.checkIsMutable();
        // Checked the same way as removeAll, before the superclass decides which entries to drop.
        return super.retainAll(elements);
    }
}
