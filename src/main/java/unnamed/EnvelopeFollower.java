package unnamed;

/**
 * Follows the master envelope's gain for display: the engine writes gain, and update() takes it
 * into the trace of recent values when it has changed.
 */
public class EnvelopeFollower {
    public static final int TRACE_LENGTH = 64;

    /** The current gain, from -1 to 1, written by the engine. */
    public volatile float gain;
    /** The recent gains, oldest first. */
    public final float[] values = new float[TRACE_LENGTH];
    private float shownGain;

    public boolean hasUpdate() {
        return gain != shownGain;
    }

    public void update() {
        shownGain = gain;
        System.arraycopy(values, 1, values, 0, TRACE_LENGTH - 1);
        values[TRACE_LENGTH - 1] = shownGain;
    }
}
