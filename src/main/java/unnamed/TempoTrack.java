package unnamed;

/**
 * The tempo lane: a node whose param TEMPO holds the song tempo and whose levels automate it.
 */
public class TempoTrack extends TrackNode {
    public static final int TEMPO = 0;

    public TempoTrack(int sampleRate, int projectMode, boolean enabled, TrackTable defaults) {
        super(sampleRate, projectMode, TrackTable.GRID, new TrackData(TrackData.CONTROL));
        this.enabled = enabled;
        params[TEMPO] = (byte) defaults.tempo();
    }

    public void drawTempo(Canvas2 g, int x, int timeBase, boolean active) {
        drawTo(g, x, timeBase, active);
    }
}
