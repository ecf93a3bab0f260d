package unnamed;

/**
 * The sequencer events of a pattern in playing order; the first count entries are in use.
 */
public class EventList {
    public SeqEvent[] events;
    public int count;
}
