package unnamed;

/**
 * The tempo lane: a track whose param TEMPO holds the song tempo and whose levels automate it; its
 * step grid holds the notes and values the keyboard locks on it. The master pages read its
 * parameters as the song's main part (params here: a view over the same bytes and edits).
 */
public class TempoTrack extends TrackBase {
    public static final int TEMPO = 0;

    public final MainPartParams params = new MainPartParams(bytes, edits);

    public TempoTrack(int sampleRate, int projectMode, boolean enabled, TrackTable defaults) {
        super(TrackTable.STEPS, TrackTable.PATTERNS, false, null);
        this.sampleRate = sampleRate;
        this.mode = projectMode;
        this.fader = new TrackData(TrackData.CONTROL);
        this.enabled = enabled;
        params.set(TEMPO, (byte) defaults.tempo());
        updateLevel();
    }

    public void drawTempo(Canvas2 g, int x, int timeBase, boolean active) {
        drawTo(g, x, timeBase, active);
    }
}
