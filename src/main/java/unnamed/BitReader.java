package unnamed;

/**
 * Reads the byte parameters of a model object: its own numbered bytes and flags, and the values
 * locked on the steps of its step grid (steps[pattern][step], Byte.MIN_VALUE where a step has no
 * lock). A short parameter is the pair of bytes 2 * index (high) and 2 * index + 1 (low).
 */
public class BitReader {
    public static final int PARAM_COUNT = 128;
    public static final byte NONE = Byte.MIN_VALUE;

    public final byte[] bytes;
    public StepData[][] steps;

    public BitReader() {
        this(new byte[PARAM_COUNT]);
    }

    /** A reader over the given bytes (shared, not copied). */
    public BitReader(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte readByte(int index) {
        return bytes[index];
    }

    public void writeByte(int index, byte value) {
        bytes[index] = value;
    }

    /** 1 when byte index is set, else 0. */
    public byte readFlag(int index) {
        return (byte) (bytes[index] != 0 ? 1 : 0);
    }

    /**
     * The step at position pos (wrapped to bankEnd steps when bankEnd is positive) of pattern
     * seqIndex, or of the first pattern when seqMode is 0; null without a step grid.
     */
    public StepData lockedStep(int pos, int bankEnd, int seqIndex, int seqMode) {
        if (steps == null || steps.length == 0) return null;
        StepData[] pattern = steps[seqMode == 0 ? 0 : Math.floorMod(seqIndex, steps.length)];
        int p = bankEnd > 0 ? Math.floorMod(pos, bankEnd) : pos;
        return p >= 0 && p < pattern.length ? pattern[p] : null;
    }

    /** The value locked for parameter index on that step, NONE when there is none. */
    public byte readByte(int index, int pos, int bankEnd, int seqIndex, int seqMode) {
        StepData step = lockedStep(pos, bankEnd, seqIndex, seqMode);
        if (step == null || index < 0 || index >= step.values.length) return NONE;
        return step.values[index];
    }

    /** The short locked for short parameter index on that step; two NONE bytes when there is none. */
    public short readShort(int index, int pos, int bankEnd, int seqIndex, int seqMode) {
        byte high = readByte(2 * index, pos, bankEnd, seqIndex, seqMode);
        byte low = readByte(2 * index + 1, pos, bankEnd, seqIndex, seqMode);
        return (short) ((high << 8) | (low & 0xff));
    }

    /** What copy took last, per parameter: the value, then the lock of each step (row by row). */
    private static final byte[][] clipboard = new byte[PARAM_COUNT][];

    /** Takes parameter param's value and its step locks, for paste. */
    public void copy(int param) {
        byte[] taken = new byte[1 + stepCount()];
        taken[0] = bytes[param];
        int k = 1;
        for (StepData step : allSteps()) {
            taken[k++] = param < step.values.length ? step.values[param] : NONE;
        }
        clipboard[param] = taken;
    }

    /** Writes what copy took for parameter param into this one's value and step locks. */
    public void paste(int param) {
        byte[] taken = clipboard[param];
        if (taken == null) {
            return;
        }
        bytes[param] = taken[0];
        int k = 1;
        for (StepData step : allSteps()) {
            if (k < taken.length && param < step.values.length) {
                step.values[param] = taken[k];
            }
            k++;
        }
    }

    /** Drops parameter param: its value and its step locks. */
    public void remove(int param) {
        bytes[param] = NONE;
        for (StepData step : allSteps()) {
            if (param < step.values.length) {
                step.values[param] = NONE;
            }
        }
    }

    private int stepCount() {
        return allSteps().size();
    }

    private java.util.List<StepData> allSteps() {
        java.util.List<StepData> all = new java.util.ArrayList<>();
        if (steps != null) {
            for (StepData[] row : steps) {
                java.util.Collections.addAll(all, row);
            }
        }
        return all;
    }
}
