package unnamed;

/**
 * The song's arrangement: the first size entries are the patterns played in order (also read as
 * its slots, and their count as entryCount and eventCount). Its length in ticks is recomputed on
 * refresh after a change.
 */
public class Arrangement {
    public NoteEvent[] entries = new NoteEvent[0];
    public NoteEvent[] slots = entries;
    public int size;
    public int entryCount;
    public int eventCount;
    // how the arrangement plays: 0 in order, others as the transport sets it
    public int mode;
    // the tick length must be recomputed (refresh) before it is read
    public boolean ticksStale = true;
    private long ticks;

    /** Recomputes the length in ticks: each entry's length times its repeats. */
    public void refresh() {
        long total = 0;
        for (int i = 0; i < size; i++) {
            total += (long) entries[i].length * entries[i].repeat;
        }
        ticks = total;
        ticksStale = false;
    }

    public long getTicks() {
        return ticks;
    }

    /** Takes out the entry at index, the later ones moving up; false when there is none there. */
    public boolean deleteEvent(int index) {
        if (index < 0 || index >= size) {
            return false;
        }
        System.arraycopy(entries, index + 1, entries, index, size - index - 1);
        size--;
        entries[size] = null;
        entryCount = eventCount = size;
        ticksStale = true;
        return true;
    }
}
