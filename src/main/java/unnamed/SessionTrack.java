package unnamed;

import java.util.Arrays;

/**
 * A playable track of the mixer: mute, arm and freeze state, automation lanes, per-step flag bits
 * (mute, solo, sends, punch, loop...) and the recording of a take: recording starts at recordFrom
 * and writes go into the take until it is committed into the levels or dropped.
 */
public class SessionTrack extends TrackNode {
    // per-step flag bits
    public static final int MUTE = 1;
    public static final int SOLO = 1 << 1;
    public static final int SEND = 1 << 2;
    public static final int SEND_ALT = 1 << 3;
    public static final int RETURN = 1 << 4;
    public static final int PUNCH = 1 << 5;
    public static final int PUNCH_ALT = 1 << 6;
    public static final int LOOP = 1 << 7;
    public static final int FLAG = 1 << 8;
    public static final int OPTION = 1 << 9;

    public String name = "";
    public boolean muted;
    public boolean armed;
    public boolean frozen;
    public int channel;
    public Lane[] lanes = new Lane[0];
    public final int[] flags;
    public boolean recording;
    public int recordFrom;

    public SessionTrack(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
        flags = new int[size];
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setMute(boolean muted) {
        this.muted = muted;
    }

    /** Readies a pass from the playhead: recording off, take dropped, cursor at the playhead. */
    public void prepare() {
        resetPlayback();
        refreshCursor();
    }

    public void syncParams() {
        flush();
    }

    /** Sets or clears bit at the playhead step, or on every step when all is set. */
    public void setFlag(int bit, int timeBase, int length, boolean all, boolean on) {
        int from = all ? 0 : slot(timeBase, length);
        int to = all ? flags.length : from + 1;
        for (int p = from; p < to; p++) {
            flags[p] = on ? flags[p] | bit : flags[p] & ~bit;
        }
    }

    public boolean hasFlag(int bit, int step, int length) {
        return (flags[slot(step, length)] & bit) != 0;
    }

    public void setSend(int timeBase, int length, boolean all, boolean on) {
        setFlag(SEND, timeBase, length, all, on);
    }

    public void setSendAlt(int timeBase, int length, boolean all, boolean on) {
        setFlag(SEND_ALT, timeBase, length, all, on);
    }

    public void setPunch(int timeBase, int length, boolean on) {
        setFlag(PUNCH, timeBase, length, false, on);
    }

    public void setPunchAlt(int timeBase, int length, boolean all, boolean on) {
        setFlag(PUNCH_ALT, timeBase, length, all, on);
    }

    public void setLoop(int timeBase, int length, boolean all, boolean on) {
        setFlag(LOOP, timeBase, length, all, on);
    }

    /** Replaces all flag bits of the playhead step. */
    public void applyFlags(int bits, int timeBase, boolean[] changed) {
        flags[slot(timeBase, 0)] = bits;
        mark(changed);
    }

    public void clearActive() {
        Arrays.fill(flags, 0);
    }

    /** How many of the track's steps are open. */
    public int getOpenCount() {
        int count = 0;
        for (int p = 0; p < flags.length; p++) {
            if (isOpenAt(timeBase, 0, p)) {
                count++;
            }
        }
        return count;
    }

    /** Open at the playhead: enabled and the step not muted. */
    public boolean isOpen(int timeBase, int length) {
        return isOpenAt(timeBase, length, timeBase);
    }

    public boolean isOpenAt(int timeBase, int length, int step) {
        return enabled && !hasFlag(MUTE, step, length);
    }

    public boolean isSolo(int step, int timeBase, int length) {
        return hasFlag(SOLO, step, length);
    }

    /** Gated when the playhead step holds a level. */
    public boolean isGated(int timeBase, int length) {
        return levels[slot(timeBase, length)] != NONE;
    }

    public void setValue(int value, int timeBase, int length) {
        levels[slot(timeBase, length)] = clamp(value, -127, 127);
    }

    /** Writes value to span steps from timeBase. */
    public void applyLevel(int value, int timeBase, int span, boolean[] changed) {
        write(-1, timeBase, 0, value, value, -127, 127, false, span, changed);
    }

    /** Clears levels and take in the span steps from timeBase. */
    public void clear(int timeBase, int span) {
        for (int k = 0; k < span; k++) {
            int p = slot(timeBase + k, 0);
            levels[p] = NONE;
            take[p] = NONE;
        }
    }

    /** Cuts the levels from the playhead to the end of the song. */
    public void trim(int timeBase, int length) {
        int last = length > 0 ? Math.min(length, levels.length) : levels.length;
        for (int p = slot(timeBase, length); p < last; p++) {
            levels[p] = NONE;
        }
    }

    /** Sets the record start at the playhead; the take is dropped unless keep is set. */
    public void arm(int timeBase, int length, boolean keep) {
        recordFrom = slot(timeBase, length);
        if (!keep) {
            clearRecord();
        }
    }

    public void record(int timeBase, int length, boolean keep) {
        arm(timeBase, length, keep);
        recording = true;
    }

    /** Starts recording at the playhead, keeping the take. */
    public void start(int timeBase) {
        record(timeBase, 0, true);
    }

    /** Punches out at the playhead: the take keeps only what lies from recordFrom up to it. */
    public void stop(int timeBase) {
        recording = false;
        for (int p = slot(timeBase, 0); p != recordFrom; p = (p + 1) % take.length) {
            take[p] = NONE;
        }
    }

    /** Stops recording and commits the whole take. */
    public void commit(int timeBase, int length) {
        recording = false;
        finish();
    }

    /** Punches out at the playhead and commits what the take kept. */
    public void end(int timeBase, int length) {
        stop(slot(timeBase, length));
        finish();
    }

    public void resetPlayback() {
        recording = false;
        clearRecord();
    }

    public void rewind() {
        recording = false;
        recordFrom = 0;
        resetCursor();
    }

    public void resetCursor() {
        cursor = 0;
    }

    public void refreshCursor() {
        cursor = slot(this.timeBase, 0);
    }

    public void rescale(int num, int den, int index) {
        stretch(num, den);
    }

    public void seekAt(int direction, int pos, int timeBase, int length, int index) {
        seek(direction, pos, timeBase, length);
    }

    @Override
    public void resetAll() {
        super.resetAll();
        clearActive();
        recording = false;
        recordFrom = 0;
    }

    public void drawMidiTrack(Canvas2 g, int x, int timeBase, boolean open, boolean playhead, int height,
                              boolean selected, int index, boolean frozenPass) {
        drawTrack(g, x, timeBase, open, playhead, height, selected, false, index, frozenPass);
    }

    /** Draws the track in row index: yellow when selected, red when clipped, green when open, grey otherwise; half transparent when frozen. */
    protected void drawTrack(Canvas2 g, int x, int timeBase, boolean open, boolean playhead, int height,
                             boolean selected, boolean clip, int index, boolean frozenPass) {
        int color = selected ? 0xFFFFD000 : clip ? 0xFFFF3030 : open ? 0xFF30D060 : 0xFF808080;
        if (frozenPass) {
            color &= 0x80FFFFFF;
        }
        drawLevels(g, x, index * height, height, timeBase, color, playhead);
    }
}
