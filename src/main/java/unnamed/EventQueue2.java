package unnamed;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The note events queued to play, oldest first.
 */
public class EventQueue2 {
    public final ArrayDeque<NoteEvent> events = new ArrayDeque<>();

    public int size() {
        return events.size();
    }

    /** The oldest queued event, or null when none is queued. */
    public NoteEvent peek() {
        return events.peek();
    }

    /** How many events are still waiting to play. */
    public int pendingCount() {
        return events.size();
    }

    public Iterator<NoteEvent> entries() {
        return events.iterator();
    }
}
