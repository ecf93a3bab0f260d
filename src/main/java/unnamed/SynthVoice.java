package unnamed;

/**
 * The synthesizer's voices: their velocity range ("velocityRangePercent"), as SamplerVoice's.
 */
public abstract class SynthVoice {
    public static int velocityRangePercent = 100;

    public static int getVelocityRangePercent() {
        return velocityRangePercent;
    }

    public static void setVelocityRangePercent(int percent) {
        velocityRangePercent = percent;
    }
}
