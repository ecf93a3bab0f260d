package unnamed;

import java.util.Arrays;

/**
 * A node of the song model: one byte level per step position of the song (NONE where a step has
 * none), a take of recorded levels waiting to be committed, parameter values with pending edits,
 * and a fader. Every method taking (timeBase, length) acts at the playhead step timeBase of a song
 * length steps long (length 0 reads as "no wrap").
 */
public class TrackNode extends BitReader {
    /** The level of a step that holds none. */
    public static final byte NONE = Byte.MIN_VALUE;
    public static final int PARAM_COUNT = 128;
    public static final byte DEFAULT_GAIN = 100;
    // drawing: width of one step's bar and height of a row, in pixels
    public static final int STEP_WIDTH = 4;
    public static final int ROW_HEIGHT = 32;
    public static final int PLAYHEAD_COLOR = 0xFFFFFFFF;

    public int sampleRate;
    public int mode;
    public TrackData fader;
    public boolean enabled = true;
    // the playhead step, kept equal to the mixer's
    public int timeBase = 1;
    // the step position seek moves to
    public int cursor;
    public final byte[] levels;
    public final byte[] take;
    // the node's own numbered bytes: its parameter values
    public final byte[] params = bytes;
    // edits waiting for flush, NONE where none
    public final byte[] edits = none(PARAM_COUNT);
    public byte gain = DEFAULT_GAIN;
    public byte pan;
    // the fader value after its scale, 0 while the fader is inactive
    public int output;
    // the node's region, in ticks
    public int regionStart;
    public int regionEnd;

    public TrackNode(int sampleRate, int mode, int size, TrackData fader) {
        super(none(PARAM_COUNT));
        this.sampleRate = sampleRate;
        this.mode = mode;
        this.fader = fader;
        levels = none(size);
        take = none(size);
        updateLevel();
    }

    static byte[] none(int size) {
        byte[] a = new byte[size];
        Arrays.fill(a, NONE);
        return a;
    }

    static byte clamp(int v, int lo, int hi) {
        return (byte) Math.max(lo, Math.min(hi, v));
    }

    /** Marks a change in the caller's flag holder (its first cell), when one is given. */
    static void mark(boolean[] changed) {
        if (changed != null && changed.length > 0) {
            changed[0] = true;
        }
    }

    /** The step position of timeBase in a song of length steps, wrapped to the levels. */
    public int slot(int timeBase, int length) {
        return Math.floorMod(length > 0 ? timeBase % length : timeBase, levels.length);
    }

    public void setTimeBase(int timeBase) {
        this.timeBase = timeBase;
    }

    /** Highest level in the span steps from timeBase (of the take when record is set), NONE when none. */
    public byte peekMax(int timeBase, int span, boolean record) {
        return peek(timeBase, span, record, 1);
    }

    /** Lowest level in the span steps from timeBase (of the take when record is set), NONE when none. */
    public byte peekMin(int timeBase, int span, boolean record) {
        return peek(timeBase, span, record, -1);
    }

    private byte peek(int timeBase, int span, boolean record, int sign) {
        byte[] a = record ? take : levels;
        byte best = NONE;
        for (int k = 0; k < span; k++) {
            byte v = a[slot(timeBase + k, 0)];
            if (v != NONE && (best == NONE || (v - best) * sign > 0)) {
                best = v;
            }
        }
        return best;
    }

    /** Adds delta to every level in the span steps from timeBase. */
    public void raiseLevel(int timeBase, int span, boolean record, int delta) {
        add(timeBase, span, record, delta);
    }

    /** Takes delta from every level in the span steps from timeBase. */
    public void shiftLevel(int timeBase, int span, boolean record, int delta) {
        add(timeBase, span, record, -delta);
    }

    private void add(int timeBase, int span, boolean record, int delta) {
        byte[] a = record ? take : levels;
        for (int k = 0; k < span; k++) {
            int p = slot(timeBase + k, 0);
            if (a[p] != NONE) {
                a[p] = clamp(a[p] + delta, -127, 127);
            }
        }
    }

    /** Writes value, clamped to [lo, hi], to span steps from the playhead (into the take when record is set). */
    public void applyValue(int param, int timeBase, int length, int value, byte lo, byte hi,
                           boolean record, int span, boolean[] changed) {
        write(param, timeBase, length, value, value, lo, hi, record, span, changed);
    }

    /** Writes the envelope's straight curve from start to end over span steps from the playhead. */
    public void applyEnvelope(int param, int timeBase, int length, Envelope envelope, byte lo, byte hi,
                              boolean record, int span, boolean[] changed) {
        write(param, timeBase, length, envelope.start, envelope.end, lo, hi, record, span, changed);
    }

    /** The shared writer; a param of -1 leaves the parameter values alone, otherwise it keeps the last value. */
    protected void write(int param, int timeBase, int length, int first, int last, int lo, int hi,
                         boolean record, int span, boolean[] changed) {
        byte[] a = record ? take : levels;
        int n = Math.max(span, 1);
        byte v = NONE;
        for (int k = 0; k < n; k++) {
            v = clamp(n == 1 ? last : first + (last - first) * k / (n - 1), lo, hi);
            a[slot(timeBase + k, length)] = v;
        }
        if (param >= 0) {
            params[param] = v;
        }
        mark(changed);
    }

    /** Moves the fader; the move is recorded into the take at the playhead. */
    public void applyFader(int value, int timeBase, int length) {
        fader.value = clamp(value, 0, 127);
        take[slot(timeBase, length)] = fader.value;
        updateLevel();
    }

    /** Gain and pan are static settings: they are not recorded per step. */
    public void applyGain(int value, int timeBase, int length) {
        gain = (byte) value;
    }

    public void applyPan(int value, int timeBase, int length) {
        pan = (byte) value;
    }

    /** Queues the parameter edit at param + offset until flush. */
    public void applyEdit(int param, int value, int offset) {
        edits[param + offset] = (byte) value;
    }

    /** Applies the pending edits to the parameter values. */
    public void flush() {
        for (int i = 0; i < PARAM_COUNT; i++) {
            if (edits[i] != NONE) {
                params[i] = edits[i];
                edits[i] = NONE;
            }
        }
    }

    /** Pushes pending edits and the fader output. */
    public void refresh() {
        flush();
        updateLevel();
    }

    /** The level at the playhead, else the param's value. */
    public byte readValue(int param, int timeBase, int length) {
        return (byte) readLevel(NONE, param, 0, timeBase, length);
    }

    /** The level offset steps from the playhead, else the param's value, else fallback. */
    public int readLevel(byte fallback, int param, int offset, int timeBase, int length) {
        byte v = levels[slot(timeBase + offset, length)];
        if (v == NONE) {
            v = params[param];
        }
        return v == NONE ? fallback : v;
    }

    public int readPosition(int timeBase, int length) {
        return slot(timeBase, length);
    }

    /** Scales every level by factor. */
    public void scale(float factor) {
        for (int p = 0; p < levels.length; p++) {
            if (levels[p] != NONE) {
                levels[p] = clamp(Math.round(levels[p] * factor), -127, 127);
            }
        }
    }

    public void updateLevel() {
        output = fader.active ? clamp(Math.round(fader.value * fader.scale), 0, 127) : 0;
    }

    /** The restricted builds' name for updateLevel. */
    public void refreshLevels() {
        updateLevel();
    }

    /** Multiplies the region by num / den; a den of 0 leaves it. */
    public void stretch(int num, int den) {
        if (den != 0) {
            regionStart = (int) ((long) regionStart * num / den);
            regionEnd = (int) ((long) regionEnd * num / den);
        }
    }

    /** Rescales the region from the old resolution to the new one. */
    public void retime(int oldResolution, int newResolution, int newTempo, int a, float oldTempo,
                       int newTempoMarker, int oldTempoMarker, float n) {
        stretch(newResolution, oldResolution);
    }

    public void shiftStart(int ticks) {
        regionStart += ticks;
    }

    public void shiftEnd(int ticks) {
        regionEnd += ticks;
    }

    /** Moves the cursor direction * pos steps from the playhead. */
    public void seek(int direction, int pos, int timeBase, int length) {
        cursor = slot(timeBase + direction * pos, length);
    }

    /** Commits the take: its levels replace those of the steps it holds. */
    public void finish() {
        for (int p = 0; p < take.length; p++) {
            if (take[p] != NONE) {
                levels[p] = take[p];
            }
        }
        clearRecord();
    }

    /**
     * Holds parameter param's value (its pending edit, if any) on every step: the node's levels,
     * the automation its parameters share, take that value.
     */
    public void applySelection(int param) {
        byte v = edits[param] != NONE ? edits[param] : params[param];
        params[param] = v;
        edits[param] = NONE;
        Arrays.fill(levels, v);
    }

    /** Clears the automation that drives parameter param (the node's levels and take); its value stays. */
    public void applyClear(int param) {
        Arrays.fill(levels, NONE);
        clearRecord();
    }

    /** Takes the automation's level at the playhead, when it holds one, as parameter param's value. */
    public void applyAlt(int param) {
        byte v = levels[slot(timeBase, 0)];
        if (v != NONE) {
            params[param] = v;
        }
    }

    public void applyEfx(int param) {
        applySelection(param);
    }

    /** Drops parameter param's value and its pending edit. */
    public void clearParam(int param) {
        params[param] = NONE;
        edits[param] = NONE;
    }

    public void clearRecord() {
        Arrays.fill(take, NONE);
    }

    public void clearAll() {
        Arrays.fill(levels, NONE);
        clearRecord();
    }

    public void resetAll() {
        clearAll();
        Arrays.fill(params, NONE);
        Arrays.fill(edits, NONE);
        gain = DEFAULT_GAIN;
        pan = 0;
        fader.value = TrackData.DEFAULT_VALUE;
        regionStart = 0;
        regionEnd = 0;
        cursor = 0;
        updateLevel();
    }

    public void drawTo(Canvas2 g, int x, int timeBase, boolean active) {
        drawLevels(g, x, 0, ROW_HEIGHT, timeBase, active ? 0xFFE0E0E0 : 0xFF707070, true);
    }

    /** Draws each level as a bar, the fader output as a line and, if asked, the playhead. */
    protected void drawLevels(Canvas2 g, int x, int top, int height, int timeBase, int color, boolean playhead) {
        int bottom = top + height;
        for (int p = 0; p < levels.length; p++) {
            if (levels[p] != NONE) {
                float barTop = bottom - height * Math.max(levels[p], 0) / 127f;
                g.fillRect(x + p * STEP_WIDTH, barTop, x + (p + 1) * STEP_WIDTH - 1, bottom, color);
            }
        }
        float faderY = bottom - height * output / 127f;
        g.fillRect(x, faderY, x + levels.length * STEP_WIDTH, faderY + 1, color);
        if (playhead) {
            int px = x + slot(timeBase, 0) * STEP_WIDTH;
            g.fillRect(px, top, px + 1, bottom, PLAYHEAD_COLOR);
        }
    }

    /** The mixer's pickers: the primary action holds the parameter's value on every step. */
    public void applyPrimary(int param) {
        applySelection(param);
    }

    /** The secondary action clears the automation that drives the parameter. */
    public void applySecondary(int param) {
        applyClear(param);
    }
}
