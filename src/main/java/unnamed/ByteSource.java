package unnamed;

import java.util.Locale;

/**
 * A block of byte parameters of an instrument, sequencer or effect: numbered values (read by
 * getParam, h and the other readers), numbered options (read by o), the per-parameter amounts
 * pitch and pressure modulate each value by, the cycle and mode selections, and the formatting of
 * values for the panel's labels; also the output level and modulator the parameters drive.
 */
public class ByteSource extends ParamSet implements ProgressSource {
    public static final int MODE_COUNT = 4;
    public static final int FILTER_MODE_COUNT = 4;
    public static final int CYCLE_COUNT = 4;

    public final byte[] options = new byte[PARAM_COUNT];
    public final byte[] pitchAmounts = new byte[PARAM_COUNT];
    public final byte[] pressureAmounts = new byte[PARAM_COUNT];
    public ParamLayout layout;
    /** Level and peak of the output these parameters drive, for the meters. */
    public final EnvelopeParams outputLevel = new EnvelopeParams();
    public Modulator modulator = new Modulator();
    /** Name of the control mapping the values follow, null for none. */
    public String cmName;
    public byte limit = 127;
    public boolean monoLock;
    public boolean option;
    public boolean running;
    public int current;
    public int mode;
    public int filterMode;
    public int cycle;
    public int firstCycle;
    public int secondCycle;

    public ByteSource() {
    }

    /** A block over the given values (shared, not copied). */
    public ByteSource(byte[] values) {
        super(values);
    }

    public byte getParam(int index) {
        return bytes[index];
    }

    public byte getByte(int index) {
        return bytes[index];
    }

    public byte getValue(int index) {
        return bytes[index];
    }

    public byte getParameterValue(int index) {
        return bytes[index];
    }

    public byte valueAt(int index) {
        return bytes[index];
    }

    public byte valueOf(int index) {
        return bytes[index];
    }

    /** Stored value of parameter index. */
    public byte h(int index) {
        return bytes[index];
    }

    /** Option index. */
    public byte o(int index) {
        return options[index];
    }

    public void setParameter(int index, byte value) {
        bytes[index] = value;
    }

    /** The parameter the current selection points at. */
    public byte currentValue() {
        return bytes[current];
    }

    /** value of parameter index once pitch and pressure have modulated it, kept in byte range. */
    public int resolvedValue(int index, byte value, byte pitch, byte pressure) {
        int v = value + pitch * pitchAmounts[index] / 128 + pressure * pressureAmounts[index] / 128;
        return Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, v));
    }

    /** value (0 to 127) mapped onto the range min to max. */
    public int scaledValue(int index, byte value, byte min, byte max) {
        return min + value * (max - min) / 127;
    }

    /** value (0 to 100) of parameter index as a percentage of its modulated range. */
    public String scaledValue(int index, int value) {
        return formatPercent(resolvedValue(index, (byte) value, (byte) 0, (byte) 0));
    }

    public String getCmName() {
        return cmName == null ? "OFF" : cmName;
    }

    public String describe() {
        return getCmName();
    }

    public int getLimit() {
        return limit;
    }

    public boolean hasMonoLock() {
        return monoLock;
    }

    public void setOption(boolean option) {
        this.option = option;
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    public int nextMode() {
        return mode = (mode + 1) % MODE_COUNT;
    }

    public int nextFilterMode() {
        return filterMode = (filterMode + 1) % FILTER_MODE_COUNT;
    }

    public int nextCycleValue() {
        return cycle = (cycle + 1) % CYCLE_COUNT;
    }

    public int nextFirstCycleValue() {
        return firstCycle = (firstCycle + 1) % CYCLE_COUNT;
    }

    public int nextSecondCycleValue() {
        return secondCycle = (secondCycle + 1) % CYCLE_COUNT;
    }

    public static String formatPercent(int value) {
        return value + "%";
    }

    public static String formatSigned(int value) {
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    /** An envelope time of value (0 to 127), growing with the square of the value. */
    public static String formatTime(int value) {
        int ms = value * value / 2;
        return ms >= 1000 ? String.format(Locale.US, "%.2f s", ms / 1000f) : ms + " ms";
    }

    public String formatValue(int value) {
        return String.valueOf(value);
    }

    public String formatXValue(int value) {
        return formatSigned(value);
    }

    public String formatYValue(int value) {
        return formatSigned(value);
    }

    public String formatFirstSliderValue(int value) {
        return formatValue(value);
    }

    public String formatSecondSliderValue(int value) {
        return formatValue(value);
    }

    public String formatFourthSliderValue(int value) {
        return formatValue(value);
    }

    public String toPercentX(int value) {
        return formatPercent(value * 100 / 127);
    }

    public String toPercentY(int value) {
        return formatPercent(value * 100 / 127);
    }

    public String formatLevel(int value) {
        return formatPercent(value * 100 / 127);
    }

    public String formatBlend(int value) {
        return formatPercent(value * 100 / 127);
    }

    /** Pan from L63 through C to R63. */
    public String formatPan(int value) {
        return value < 0 ? "L" + -value : value > 0 ? "R" + value : "C";
    }

    /** Fine tempo offset in percent. */
    public String formatTempo(int value) {
        return formatSigned(value) + "%";
    }

    /** Rate in Hz, a tenth of the value. */
    public String formatRate(int value) {
        return String.format(Locale.US, "%.1f Hz", value / 10f);
    }

    /** Cutoff in Hz, from 20 Hz at 0 up one octave every 12 steps. */
    public String formatCutoff(int value) {
        return Math.round(20 * Math.pow(2, value / 12.0)) + " Hz";
    }

    public String formatAttack(int value) {
        return formatTime(value);
    }

    public String formatDecay(int value) {
        return formatTime(value);
    }

    public String formatRelease(int value) {
        return formatTime(value);
    }

    /** The MIDI pitch-bend ranges up and down, in semitones (0 to 24); the pitch-bend dialog sets them. */
    public static int pitchBendUpRange = 2;
    public static int pitchBendDownRange = 2;

    /** Parameter index goes to the engine again, so the sound follows a change made to it. */
    public void updateParam(int index) {
        if (Engine.current != null) {
            Engine.current.sendParameterValue(index, getParam(index), -1, -1);
        }
    }
}
