/*
 * Adapts a subclass's two abstract accessors into a List: size() returns itemCount(), and
 * remove(int) returns whatever itemAt(index) gives for that index.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

public abstract class ItemList extends AbstractList implements List, Indexed {

	public abstract int itemCount();

	// Backs remove(int)
	public abstract Object itemAt(int index);

	@Override
	public final Object remove(int index) {
		return itemAt(index);
	}

	@Override
	public final int size() {
		return itemCount();
	}

}
