package unnamed;

import java.util.Arrays;

/**
 * A growable list of ints.
 */
public class IntList {
    // read directly by callers that walk the first size items
    public int[] items;
    public int size;

    public IntList(int capacity) {
        items = new int[capacity];
    }

    public void add(int value) {
        if (size == items.length) {
            items = Arrays.copyOf(items, Math.max(1, size * 2));
        }
        items[size++] = value;
    }

    public void clear() {
        size = 0;
    }

    public int[] toArray() {
        return Arrays.copyOf(items, size);
    }
}
