package unnamed;

/**
 * Arrangement strip: the range of the song it shows and whether it follows live playback.
 */
public class ArrangementPanel {
    public int start;
    public int end;
    public boolean live;

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
