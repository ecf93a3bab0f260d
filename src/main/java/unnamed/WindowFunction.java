package unnamed;

/**
 * Base of the DSP window functions.
 */
public abstract class WindowFunction {
    /**
     * Weight of sample n in a window of N samples.
     */
    public abstract float value(int N, int n);

    /**
     * Display name of the window.
     */
    @Override
    public abstract String toString();
}
