package unnamed;

/**
 * Checks on decoded samples.
 */
public abstract class SampleDecoder {
    /** Sample data holds at least one value. */
    public static boolean isValidSample(short[] data) {
        return data != null && data.length > 0;
    }

    /** A sample with no data: a track's sample when none is loaded. */
    public static SampleInfo emptySample() {
        return new SampleInfo(1, 44100, new short[0]);
    }
}
