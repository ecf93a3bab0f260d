package unnamed;

/**
 * Follows the notes being played: which notes are held and when a note last started or ended.
 */
public class NoteMonitor {
    public final boolean[] held = new boolean[128];
    public long lastTime;

    public void noteOn(byte note, long time) {
        held[note] = true;
        lastTime = time;
    }

    public void noteOff(byte note, long time) {
        held[note] = false;
        lastTime = time;
    }
}
