package unnamed;

/**
 * An entry of the arrangement or of the event queue: the pattern it plays, how long and how
 * often, its index and slot, and whether it is held and armed.
 */
public class NoteEvent {
    public int index;
    public int pattern;
    public int length;
    public int repeat;
    public int slot;
    // the track it plays on
    public int track;
    public boolean held;
    public boolean armed;
}
