package unnamed;

/**
 * Conversions between the tempo sliders' positions, 7-bit controller values and tempo in bpm
 * (20 to 999, in tenths).
 */
public abstract class AudioUtil {
    /** Spread edits over the positions in fine steps. */
    public static boolean fineMode;
    /** The tempo each 7-bit controller value (0..127) stands for, 20 to 999 bpm evenly. */
    public static final float[] volumeCurve = new float[128];

    static {
        for (int i = 0; i < volumeCurve.length; i++) {
            volumeCurve[i] = Math.round((20f + i * (999f - 20f) / 127f) * 10f) / 10f;
        }
    }

    /** The tempo for a controller value, looked up in the curve. */
    public static float toVolume(int value, float[] curve) {
        return curve[Math.max(0, Math.min(curve.length - 1, value))];
    }

    /** The slider position (0..9790) of a tempo: tenths of a bpm above 20. */
    public static int toProgress(float tempo) {
        return Math.round(tempo * 10f) - 200;
    }
}
