package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Observers in the order they were added, mapped to their wrappers.
 */
public class ObserverMap extends LinkedHashMap<Object, Object> {
    /**
     * Iterates over a copy of the entries, so observers can be added or removed during the loop.
     */
    public Iterator<Map.Entry<Object, Object>> entryIterator() {
        return new ArrayList<>(entrySet()).iterator();
    }
}
