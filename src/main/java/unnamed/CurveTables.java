package unnamed;

/**
 * Meter curves. levelCurve gives the meter position (0..100) of a level 0..1 read at level * 1000:
 * its dB value shown over a 60 dB range, 0 at -60 dB and below.
 */
public abstract class CurveTables {
    public static final float[] levelCurve = new float[1001];

    static {
        for (int i = 1; i < levelCurve.length; i++) {
            double db = 20 * Math.log10(i / 1000.0);
            levelCurve[i] = (float) Math.max(0, 100 * (1 + db / 60));
        }
    }
}
