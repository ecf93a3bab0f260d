package unnamed;

/**
 * A single preset number.
 */
public final class PresetValue {
    public int value;

    public PresetValue(int value) {
        this.value = value;
    }

    /**
     * Bit 1 of mask replaces value with its default, 0.
     */
    public PresetValue(int value, int mask, DefaultArgs defaultArgs) {
        this((mask & 1) != 0 ? 0 : value);
    }
}
