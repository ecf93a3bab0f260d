package unnamed;

/**
 * Shared state of the song parts: the memory check made before loading samples, and the shift
 * offset of the parts.
 */
public class PartContainer {
    /** Memory the VM must still be able to hand out for a sample load to start. */
    public static final long MIN_FREE_MEMORY = 8L * 1024 * 1024;

    /** The shared part state the scroll control edits. */
    public static final PartContainer parts = new PartContainer();

    // how far the parts are shifted, -100..100, 0 being the centre
    public int offset;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCenter() {
        return offset;
    }

    /** The offset as shown: signed, e.g. "+30", "0", "-12". */
    public String toValue(int offset) {
        return offset > 0 ? "+" + offset : String.valueOf(offset);
    }

    /** True when free plus not yet allocated heap is below MIN_FREE_MEMORY. */
    public static boolean isLowOnMemory() {
        Runtime rt = Runtime.getRuntime();
        long available = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
        return available < MIN_FREE_MEMORY;
    }

    /** How often modulation is applied: every 1, 4, 8, 16 or 32 samples ("modApplyIntvLen"). */
    public static int defaultModApplyIntv = 8;
}
