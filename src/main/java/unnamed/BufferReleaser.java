package unnamed;

/**
 * Utility for releasing buffers held in two arrays.
 */
public abstract class BufferReleaser {

    /**
     * Releases the buffer at the given index of each array whose flag is set.
     *
     * @param firstArray first buffer array to release from
     * @param firstArrayValid whether to release from the first array
     * @param firstBufferIdx index to release from first array
     * @param secondArray second buffer array to release from
     * @param secondArrayValid whether to release from the second array
     * @param secondBufferIdx index to release from second array
     */
    public static void releaseBuffers(
            Buffer[] firstArray, boolean firstArrayValid, int firstBufferIdx,
            Buffer[] secondArray, boolean secondArrayValid, int secondBufferIdx) {
        // A false flag or a null array skips that side. Indices are not range-checked, and the
        // selected element must be non-null.
        if (firstArrayValid && firstArray != null) {
            firstArray[firstBufferIdx].release();
        }
        // Runs even when the first side is skipped, but not if the first release throws.
        if (secondArrayValid && secondArray != null) {
            secondArray[secondBufferIdx].release();
        }
    }
}
