package unnamed;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The note events queued to play, oldest first.
 */
public class EventQueue2 {
    public final ArrayDeque<NoteEvent> events = new ArrayDeque<>();

    public Iterator<NoteEvent> entries() {
        return events.iterator();
    }
}
