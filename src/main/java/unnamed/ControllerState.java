package unnamed;

/**
 * State of an instrument controller: its library entries and slots, its lanes of cells, and the
 * actions that still await the user's confirmation.
 */
public class ControllerState extends BitReader {
    public Entry[] entries;
    public Slot[] slots;
    public Lane[] lanes;
    /** Ids of the actions that have been confirmed once. */
    public final java.util.Set<Integer> confirmed = new java.util.HashSet<>();

    public boolean needsConfirmation(int id) {
        return !confirmed.contains(id);
    }

    public void confirm(int id) {
        confirmed.add(id);
    }

    /** A library entry: its cells and the index of its last cell. */
    public static class Entry {
        public CellHolder[] cells;
        public int lastIndex;
    }

    /** A slot and the value selected in it. */
    public static class Slot {
        public int value;
    }

    /** A lane of cells. */
    public static class Lane {
        public CellHolder[] values;
    }
}
