package unnamed;

/**
 * State of an instrument controller: its library entries and slots (its lanes of cells are the
 * track's lanes), and the actions that still await the user's confirmation.
 */
public class ControllerState extends VoiceData {
    public Entry[] entries;
    public Slot[] slots;
    /** Ids of the actions that have been confirmed once. */
    public final java.util.Set<Integer> confirmed = new java.util.HashSet<>();

    public boolean needsConfirmation(int id) {
        return !confirmed.contains(id);
    }

    public void confirm(int id) {
        confirmed.add(id);
    }

    public ControllerState(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }

    /** A library entry: its cells and the index of its last cell. */
    public static class Entry {
        public CellHolder[] cells;
        public int lastIndex;
    }

    /** A slot and the value selected in it. */
    public static class Slot {
        public int value;
        // how many entries the slot holds
        public int count;
    }
}
