package unnamed;

/**
 * Tempos in steps of a tenth of a bpm, as VolumeMath stores them.
 */
public abstract class BpmConverter extends VolumeMath {
    public static short toStep(float bpm) { return toShort(bpm); }
    public static float fromStep(short step) { return fromRaw(step); }
}
