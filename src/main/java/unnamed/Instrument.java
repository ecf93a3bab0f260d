package unnamed;

/**
 * An instrument of the song as the panel edits it: on top of its channel state, its fader
 * control, the engine and instrument sources it plays through, its patterns of cells, its slot
 * groups, the tracks it takes input from and its grid of step cells.
 */
public class Instrument extends InstrumentState {
    /** A group of slot entries. */
    public static class SlotGroup {
        public SlotEntry[] entries;
    }

    /** A track the instrument takes input from. */
    public static class Source {
        public int trackIndex;
    }

    // the sequencer under the name the fader rows use: the same object, so both names see one state
    public final BaseSequencer control = sequencer;
    public ByteSource engine;
    public ByteSource instrument;
    public Entry[] patterns;
    public SlotGroup[] slotGroups;
    public Source[] sources;
    public StepCell[][] stepGrid;
    // the track slots of its chain, each with its size and cells
    public unnamed.Slot[] trackSlots;

    public Instrument(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }

    /** The number of steps in a pattern of the instrument's grid. */
    public int getValue() {
        return grid[0].length;
    }
}
