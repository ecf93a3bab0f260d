/*
 * Returns one shared zero-length long array on every empty() call.
 */
package unnamed;

public abstract class LongArrays {
    private static final long[] EMPTY = new long[0];

    /**
     * One shared zero-length array.
     */
    public static long[] empty() {
        return EMPTY;
    }
}
