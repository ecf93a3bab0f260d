package unnamed;

/**
 * An effect control track (kind CONTROL) or a tempo control track (kind TEMPO) of the mixer.
 */
public class ControlTrack extends EfxUnit {
    public static final int CONTROL = 0;
    public static final int TEMPO = 1;

    public final int kind;

    public ControlTrack(int sampleRate, int projectMode, int kind, TrackData data) {
        super(sampleRate, projectMode, TrackTable.GRID, data);
        this.kind = kind;
    }

    public void flushPending() {
        flush();
    }

    public void rescaleControl(int num, int den, int index, int sub) {
        stretch(num, den);
    }

    public void seekAt(int direction, int pos, int timeBase, int length, int index, int sub) {
        seek(direction, pos, timeBase, length);
    }

    /** Draws the track in row index: blue for effect controls, orange for tempo ones, white when highlighted. */
    public void drawControl(Canvas2 g, int x, int timeBase, boolean active, int index, int sub, boolean highlight) {
        int color = highlight ? 0xFFFFFFFF : kind == TEMPO ? 0xFFFF9020 : 0xFF3080FF;
        if (!active) {
            color &= 0x80FFFFFF;
        }
        drawLevels(g, x, index * ROW_HEIGHT, ROW_HEIGHT, timeBase, color, true);
    }
}
