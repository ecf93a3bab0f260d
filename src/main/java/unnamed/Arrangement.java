package unnamed;

/**
 * The song's arrangement: the first size entries are the patterns played in order.
 */
public class Arrangement {
    public NoteEvent[] entries = new NoteEvent[0];
    public int size;
}
