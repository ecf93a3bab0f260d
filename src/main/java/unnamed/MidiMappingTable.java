package unnamed;

import java.util.Arrays;

/**
 * A MIDI learn table: for each command (by index) the MIDI code (controller or note number)
 * assigned to it, NONE while unassigned, and the range [min, max] a command's 0..127 MIDI value is
 * scaled to.
 */
public class MidiMappingTable {
    public static final int NONE = -1;

    private final int[] codes;
    private final byte[] min;
    private final byte[] max;

    /** Every command unassigned, with the range 0..max. */
    public MidiMappingTable(int commandCount, int max) {
        codes = new int[commandCount];
        Arrays.fill(codes, NONE);
        this.min = new byte[commandCount];
        this.max = new byte[commandCount];
        Arrays.fill(this.max, (byte) max);
    }

    /** Gives commands first..last the range lo..hi. */
    public void setRange(int first, int last, int lo, int hi) {
        Arrays.fill(min, first, last + 1, (byte) lo);
        Arrays.fill(max, first, last + 1, (byte) hi);
    }

    /** Assigns each command below count the code equal to its index. */
    public void assignInOrder(int count) {
        for (int i = 0; i < count; i++) {
            codes[i] = i;
        }
    }

    /** The command the code is assigned to, -1 when none. */
    public int indexOf(int code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) {
                return i;
            }
        }
        return -1;
    }

    public int lookup(int code) {
        return indexOf(code);
    }

    public int commandFor(int code) {
        return indexOf(code);
    }

    /** The MIDI value (0..127) scaled to the command's range, rounded. */
    public byte value(int command, int midiValue) {
        return (byte) (min[command] + Math.round(midiValue * (max[command] - min[command]) / 127f));
    }

    // The settings' view of the table: each command is a value listed by number (the commands
    // have no names here), and its code is the slot (controller or note 0..127) it is learned on.
    public int[] getValues() {
        int[] values = new int[codes.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = i;
        }
        return values;
    }

    public String[] getNames() {
        String[] names = new String[codes.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getNameFor(i);
        }
        return names;
    }

    public String getNameFor(int value) {
        return "Command " + (value + 1);
    }

    public int slotForValue(int value) {
        return codes[value];
    }

    public int valueForSlot(int slot) {
        return indexOf(slot);
    }

    /** The slot goes to this value alone. */
    public void assign(int slot, int value) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == slot) {
                codes[i] = NONE;
            }
        }
        codes[value] = slot;
    }

    public void clear(int value) {
        codes[value] = NONE;
    }

    public void clearAll() {
        Arrays.fill(codes, NONE);
    }

    /** Takes back what serialize gave; null (nothing stored) leaves the table as it is. */
    public void deserialize(String pairs) {
        if (pairs == null) {
            return;
        }
        clearAll();
        for (String pair : pairs.split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                codes[Integer.parseInt(pair.substring(0, colon))] = Integer.parseInt(pair.substring(colon + 1));
            }
        }
    }

    /** The assigned values as "value:slot" pairs, comma separated. */
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] != NONE) {
                sb.append(sb.length() > 0 ? "," : "").append(i).append(':').append(codes[i]);
            }
        }
        return sb.toString();
    }
}
