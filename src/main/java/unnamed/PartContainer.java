package unnamed;

/**
 * Shared state of the song parts; here the memory check made before loading samples.
 */
public class PartContainer {
    /** Memory the VM must still be able to hand out for a sample load to start. */
    public static final long MIN_FREE_MEMORY = 8L * 1024 * 1024;

    /** True when free plus not yet allocated heap is below MIN_FREE_MEMORY. */
    public static boolean isLowOnMemory() {
        Runtime rt = Runtime.getRuntime();
        long available = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
        return available < MIN_FREE_MEMORY;
    }
}
