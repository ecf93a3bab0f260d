/*
 * A mutable record of six public parameter fields. The bit-mask constructor substitutes defaults
 * for chosen arguments, and reset restores those same defaults: null name, zero numbers, false
 * flag and an empty description.
 */
package unnamed;

public final class ParameterState {
    public String name;
    public int count;
    public boolean enabled;
    public long timestamp;
    public double ratio;
    public String description;

    // Each set bit of defaultArgs replaces the matching argument with its default value.
    public ParameterState(String n, int c, boolean e, long t, double r, String d, int defaultArgs, DefaultArgs defaults) {
        // Example: defaultArgs 33, bits 1 and 32, replaces only the name with null and the
        // description with an empty string.
        this((defaultArgs & 1) != 0 ? null : n,
             (defaultArgs & 2) != 0 ? 0 : c,
             (defaultArgs & 4) != 0 ? false : e,
             (defaultArgs & 8) != 0 ? 0L : t,
             (defaultArgs & 16) != 0 ? 0.0 : r,
             (defaultArgs & 32) != 0 ? "" : d);
    }

    public ParameterState(String name, int count, boolean enabled, long timestamp, double ratio, String description) {
        this.name = name;
        this.count = count;
        this.enabled = enabled;
        this.timestamp = timestamp;
        this.ratio = ratio;
        this.description = description;
    }

    public final void reset() {
        this.name = null;
        this.count = 0;
        this.enabled = false;
        this.timestamp = 0L;
        this.ratio = 0.0;
        this.description = "";
    }
}
