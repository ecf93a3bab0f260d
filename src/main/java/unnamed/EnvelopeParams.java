package unnamed;

/**
 * A level meter reading: the current level and the held peak, both from 0 to 1.
 */
public class EnvelopeParams {
    public float level;
    public float peak;

    /** Whether nothing is coming through: both level and peak are at zero. */
    public boolean isOff() {
        return level == 0f && peak == 0f;
    }
}
