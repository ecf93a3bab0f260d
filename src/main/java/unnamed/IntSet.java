package unnamed;

import java.util.Arrays;

/**
 * A set of ints, kept in the order they were added.
 */
public class IntSet {
    private int[] values;
    private int size;

    public IntSet(int capacity) {
        values = new int[Math.max(capacity, 1)];
    }

    /** Adds the value unless it is already there; returns whether it was added. */
    public boolean add(int value) {
        for (int i = 0; i < size; i++) {
            if (values[i] == value) {
                return false;
            }
        }
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
        return true;
    }

    /** The values in the order they were added. */
    public int[] toArray() {
        return Arrays.copyOf(values, size);
    }

    /** The values in the order they were added; the set is empty afterwards. */
    public int[] drain() {
        int[] out = Arrays.copyOf(values, size);
        size = 0;
        return out;
    }
}
