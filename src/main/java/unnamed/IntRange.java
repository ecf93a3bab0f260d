/*
 * A closed integer range with step 1 on top of SteppedIntRange. A range is empty when its first
 * value is greater than its last. All empty ranges are equal to each other and hash to -1, and
 * EMPTY is the range 1..0.
 */
package unnamed;

public final class IntRange extends SteppedIntRange {
    public static final IntRange EMPTY = new IntRange(1, 0);
    public static final Companion Companion = new Companion(null);

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public boolean equals(Object other) {
        // Two empty ranges with different bounds, such as 5..2 and 1..0, are equal. A non-empty
        // range equals only one with the same first and last values.
        if (other instanceof IntRange) {
            if (!isEmpty() || !((IntRange) other).isEmpty()) {
                if (getFirst() == ((IntRange) other).getFirst()) {
                    return getLast() == ((IntRange) other).getLast();
                }
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // Example: 2..5 hashes to 2 * 31 + 5 = 67.
        return getFirst() * 31 + getLast();
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public String toString() {
        // Empty ranges are not marked, so EMPTY prints as "1..0".
        return getFirst() + ".." + getLast();
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The argument is ignored.
         */
        public Companion(DefaultArgs defaultArgs) {
            this();
        }
    }
}
