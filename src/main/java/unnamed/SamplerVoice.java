package unnamed;

/**
 * The sampler's voices: the velocity range ("smpVelocityRangePercent", 60..100), the share of the
 * output level the velocity controls; the rest is always played.
 */
public abstract class SamplerVoice {
    public static int velocityRangePercent = 100;

    public static int getVelocityRangePercent() {
        return velocityRangePercent;
    }

    public static void setVelocityRangePercent(int percent) {
        velocityRangePercent = percent;
    }
}
