package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The USB MIDI connections the app opens itself (not through MidiManager); they count towards the
 * device limit and are listed after the MIDI sessions.
 */
public abstract class ConnectionCounter {
    public static final List<TrackItem> connections = new ArrayList<>();

    /** Starts with no connections, as MIDI is set up. */
    public static void init() {
        connections.clear();
    }

    public static int count() {
        return connections.size();
    }

    public static int getCount() {
        return count();
    }

    public static TrackItem get(int index) {
        return connections.get(index);
    }
}
