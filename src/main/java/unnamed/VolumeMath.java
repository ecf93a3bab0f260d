package unnamed;

/**
 * Tempo conversions. A tempo is stored as a short in tenths of a bpm (120.5 bpm as 1205) and
 * scaled for controller mapping the same way; tempos run from 20 to 999 bpm.
 */
public abstract class VolumeMath {
    public static final float MIN_TEMPO = 20f;
    public static final float MAX_TEMPO = 999f;

    public static short toShort(float tempo) {
        return (short) Math.round(tempo * 10f);
    }

    public static float fromRaw(short raw) {
        return raw / 10f;
    }

    public static int toScaled(float tempo) {
        return Math.round(tempo * 10f);
    }

    public static float fromScaled(int scaled) {
        return scaled / 10f;
    }

    /** The tempo kept within 20..999 bpm. */
    public static float normalize(float tempo) {
        return Math.max(MIN_TEMPO, Math.min(MAX_TEMPO, tempo));
    }

    /** The tempo rounded to the tenth of a bpm it is stored and shown in. */
    public static float toDisplay(float tempo) {
        return fromRaw(toShort(tempo));
    }
}
