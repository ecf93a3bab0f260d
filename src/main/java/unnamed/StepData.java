package unnamed;

import java.util.Arrays;

/**
 * One step of a track's pattern: whether it plays, its note, velocity, length in steps, accent and
 * the controller values it sends (Byte.MIN_VALUE where unset).
 * <p>
 * The panel also edits: the step's value slots (slot NOTE_SLOT is its note), tie, length, offset,
 * chance and mark, and the notes of a chord step (pitch, velocity, length, lane and expressions
 * per note). update (also commit and refresh) takes the edits into what the step shows and plays:
 * active, gated, pitch, noteValue and count; refreshDetails the label (note name) and number
 * (velocity).
 */
public class StepData {
    public static final int CONTROLLER_COUNT = 8;
    public static final int VALUE_COUNT = 16;
    public static final int NOTE_SLOT = 14;
    public static final int MAX_NOTES = 8;
    public static final byte NONE = Byte.MIN_VALUE;
    private static final String[] NOTE_NAMES =
            {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    public boolean enabled;
    public boolean accent;
    public byte note = 60;
    public byte velocity = 100;
    public int gate = 1;
    public final byte[] controllerValues = new byte[CONTROLLER_COUNT];

    public final byte[] values = new byte[VALUE_COUNT];
    public boolean tie;
    public int length = 1;
    public int offset;
    // how often the step repeats within its length (0 to 58)
    public byte ratchet;
    public int chance = 100;
    public boolean marked;
    // set by update
    public boolean active;
    public boolean gated;
    public byte pitch = 60;
    public byte noteValue = 60;
    public int count;
    // set by insert when the inserted note is selected
    public boolean highlighted;
    // set by refreshDetails
    public String label = "";
    public int number;

    public int noteCount;
    public final byte[] pitches = new byte[MAX_NOTES];
    public final byte[] velocities = new byte[MAX_NOTES];
    public final byte[] lengths = new byte[MAX_NOTES];
    public final short[] durations = new short[MAX_NOTES];
    public final byte[] lanes = new byte[MAX_NOTES];
    public final byte[] expressionA = new byte[MAX_NOTES];
    public final byte[] expressionB = new byte[MAX_NOTES];
    // whether each note was selected when it was inserted
    public final boolean[] highlightedNotes = new boolean[MAX_NOTES];

    public StepData() {
        Arrays.fill(controllerValues, Byte.MIN_VALUE);
        Arrays.fill(values, NONE);
    }

    /** Takes the edits into the play state: the note slot, when set, becomes the step's note. */
    public void update() {
        if (values[NOTE_SLOT] != NONE) {
            note = values[NOTE_SLOT];
        }
        active = enabled;
        gated = enabled && values[NOTE_SLOT] != NONE;
        pitch = note;
        noteValue = note;
        count = noteCount;
    }

    public void commit() {
        update();
    }

    public void refresh() {
        update();
    }

    public void refreshDetails() {
        label = NOTE_NAMES[note % 12] + (note / 12 - 1);
        number = velocity;
    }

    /** Sets the note slot to value (-1 leaves it) and, with refresh, takes it into the play state. */
    public void setValue(byte value, boolean refresh) {
        if (value != -1) {
            values[NOTE_SLOT] = value;
        }
        if (refresh) {
            refresh();
        }
    }

    /**
     * Takes src's notes (on/off, pitch, velocity, gate, accent, tie, length, offset, ratchet,
     * chance, value slots and chord notes) and, with controllers, its controller values.
     */
    public void copyFrom(StepData src, boolean notes, boolean controllers) {
        if (notes) {
            enabled = src.enabled;
            accent = src.accent;
            note = src.note;
            velocity = src.velocity;
            gate = src.gate;
            tie = src.tie;
            length = src.length;
            offset = src.offset;
            ratchet = src.ratchet;
            chance = src.chance;
            noteCount = src.noteCount;
            System.arraycopy(src.values, 0, values, 0, VALUE_COUNT);
            System.arraycopy(src.pitches, 0, pitches, 0, MAX_NOTES);
            System.arraycopy(src.velocities, 0, velocities, 0, MAX_NOTES);
            System.arraycopy(src.lengths, 0, lengths, 0, MAX_NOTES);
            System.arraycopy(src.durations, 0, durations, 0, MAX_NOTES);
            System.arraycopy(src.lanes, 0, lanes, 0, MAX_NOTES);
            System.arraycopy(src.expressionA, 0, expressionA, 0, MAX_NOTES);
            System.arraycopy(src.expressionB, 0, expressionB, 0, MAX_NOTES);
            update();
        }
        if (controllers) {
            System.arraycopy(src.controllerValues, 0, controllerValues, 0, CONTROLLER_COUNT);
        }
    }

    /** Turns the step off and takes out its notes. */
    public void clear() {
        enabled = false;
        accent = false;
        tie = false;
        noteCount = 0;
        update();
    }

    /** Unsets the value slots and puts velocity, length, offset and chance back to their defaults. */
    public void resetValues() {
        Arrays.fill(values, NONE);
        velocity = 100;
        length = 1;
        offset = 0;
        chance = 100;
    }

    /** The index of the note with the pitch, -1 when the step has none. */
    public int find(byte pitch) {
        for (int k = 0; k < noteCount; k++) {
            if (pitches[k] == pitch) {
                return k;
            }
        }
        return -1;
    }

    public int indexOf(byte pitch) {
        return find(pitch);
    }

    /** Gives the note with pitch from the pitch to. */
    public void move(byte from, byte to) {
        pitches[find(from)] = to;
    }

    /** Takes out the note at index; the later notes move down. */
    public void removeAt(int index) {
        for (int k = index; k < noteCount - 1; k++) {
            pitches[k] = pitches[k + 1];
            velocities[k] = velocities[k + 1];
            lengths[k] = lengths[k + 1];
            durations[k] = durations[k + 1];
            lanes[k] = lanes[k + 1];
            expressionA[k] = expressionA[k + 1];
            expressionB[k] = expressionB[k + 1];
            highlightedNotes[k] = highlightedNotes[k + 1];
        }
        noteCount--;
    }

    public void remove(int index) {
        removeAt(index);
    }

    /**
     * Adds a note. A tied note ties the step; a selected one highlights it. When the step already
     * holds MAX_NOTES notes the oldest is replaced and its pitch returned, else -1.
     */
    public byte insert(byte lane, byte pitch, byte velocity, byte length, boolean tied, boolean selected) {
        byte replaced = -1;
        if (noteCount == MAX_NOTES) {
            replaced = pitches[0];
            removeAt(0);
        }
        int k = noteCount++;
        lanes[k] = lane;
        pitches[k] = pitch;
        velocities[k] = velocity;
        lengths[k] = length;
        durations[k] = length;
        expressionA[k] = 0;
        expressionB[k] = 0;
        tie |= tied;
        highlighted = selected;
        highlightedNotes[k] = selected;
        return replaced;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StepData)) {
            return false;
        }
        StepData other = (StepData) o;
        return enabled == other.enabled && accent == other.accent && note == other.note
                && velocity == other.velocity && gate == other.gate
                && Arrays.equals(controllerValues, other.controllerValues);
    }

    @Override
    public int hashCode() {
        return ((note * 31 + velocity) * 31 + gate) * 2 + (enabled ? 1 : 0);
    }
}
