package unnamed;

/**
 * The default project layout: entries 0 to DRUMS - 1 are drum (audio) tracks, later entries synth
 * (MIDI) tracks, each with PATTERNS patterns of STEPS steps and LANES lanes; then the control
 * tracks of the two groups and the default tempo.
 */
public class TrackTable {
    public static final int STEPS = 16;
    public static final int PATTERNS = 16;
    public static final int GRID = STEPS * PATTERNS;
    public static final int LANES = 2;
    public static final int DRUMS = 4;

    public TrackMeta trackMeta(int i) {
        if (i < DRUMS) {
            return new TrackMeta("Drum " + (i + 1), STEPS, PATTERNS, LANES, TrackData.SAMPLE);
        }
        return new TrackMeta("Synth " + (i - DRUMS + 1), STEPS, PATTERNS, LANES, TrackData.SYNTH);
    }

    /** Effect control tracks. */
    public int controlCountA() {
        return 3;
    }

    public TrackData controlDataA(int i) {
        return new TrackData(TrackData.CONTROL);
    }

    /** Tempo control tracks. */
    public int controlCountB() {
        return 2;
    }

    public TrackData controlDataB(int i) {
        return new TrackData(TrackData.CONTROL);
    }

    /** Beats per minute. */
    public int tempo() {
        return 120;
    }
}
