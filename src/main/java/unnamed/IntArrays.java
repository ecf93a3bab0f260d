package unnamed;

public abstract class IntArrays {
    private static final int[] EMPTY = new int[0];

    /**
     * One shared zero-length array.
     */
    public static int[] empty() {
        return EMPTY;
    }
}
