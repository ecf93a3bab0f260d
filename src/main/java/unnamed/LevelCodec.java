package unnamed;

/**
 * Decodes a level stored as a short, in tenths (the same coding as VolumeMath's).
 */
public abstract class LevelCodec {
    public static float decode(short raw) {
        return VolumeMath.fromRaw(raw);
    }
}
