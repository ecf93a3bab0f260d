/*
 * Fills the bound control panel with the current instrument's settings, read through the
 * instrument's ByteSource. Every numbered entry read with h gives each widget two values: the raw
 * entry and the result of resolvedValue for that entry, which also takes entries 60 and 61 as
 * inputs. In extendedMode a lockedValue other than -128 replaces the stored entry first. lastX and
 * detailIndex choose which entry numbers feed the shared widgets. When flag is true, a second pass
 * reads o entries into selectors and toggles. Any RuntimeException skips the remaining updates
 * without a trace.
 */
package unnamed;

public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {
    /**
     * Target of restoreState; while it is null the method returns at once and changes nothing.
     */
    public ControlBinding activePanel;
    /**
     * Receives only entry 3 as a plain int, without a resolved value; it is not null-checked, so a
     * null here throws inside the try and skips everything after it.
     */
    public ControlPanelView activeRow2;
    /**
     * Chooses the path in restoreState that lets a value from lockedValue override the stored
     * entry.
     */
    public boolean extendedMode;
    /**
     * Only 0, 1 and 2 are mapped in restoreState; any other value leaves the chosen entry numbers
     * at -1.
     */
    public int lastX;
    /**
     * Only 3, 4 and 5 are mapped in restoreState; any other value leaves the chosen entry numbers
     * at -1.
     */
    public int detailIndex;

    /**
     * When true, entries 32 and 33 go together to the single widget s; when false they go
     * separately to t and u.
     */
    public boolean layoutDirty;
    /**
     * When true, entries 58 and 59 go together to the single widget C; when false they go
     * separately to D and E.
     */
    public boolean dirty3;

    /**
     * flag only decides whether the second pass over o entries runs; the h-based values are
     * refreshed on every call that gets past the null check.
     */
    public void restoreState(boolean flag) {
        ControlBinding panel = activePanel;
        if (panel == null) return;
        try {
            // If this returns null, the field read on the next line throws inside the try, and the
            // method does nothing more.
            InternalState8 instrument = getCurrentInstrument();
            // A ClassCastException here is also a RuntimeException, so an instrument whose l is
            // not a ByteSource leaves the whole panel unchanged.
            ByteSource src = (ByteSource) instrument.l;

            // The -1 defaults reach lockedValue, h and resolvedValue unchanged when lastX is out
            // of range; a RuntimeException they throw ends the method here.
            int disp1 = -1, disp2 = -1;
            switch (lastX) {
                case 0 -> { disp1 = 4; disp2 = 5; }
                case 1 -> { disp1 = 6; disp2 = 7; }
                case 2 -> { disp1 = 8; disp2 = 9; }
            }

            // Entry numbers by detailIndex: 3 gives 10, 11, 12; 4 gives 13, 14, 15; 5 gives 38,
            // 39, 40. Rate is always the first of each group.
            int mRate = -1, mStart = -1, mEnd = -1;
            switch (detailIndex) {
                case 3 -> { mRate = 10; mStart = 11; mEnd = 12; }
                case 4 -> { mRate = 13; mStart = 14; mEnd = 15; }
                case 5 -> { mRate = 38; mStart = 39; mEnd = 40; }
            }

            // Each entry below follows the same steps: take lockedValue, replace -128 with src.h
            // of the same entry, then pass that byte and its resolved form to the widget.
            if (extendedMode) {
                // A locked value of -128 falls back to the stored value.
                byte basePitch = lockedValue(60, instrument);
                // The two base entries go through the same lock fallback before anything else,
                // because every later resolvedValue call takes them as inputs.
                if (basePitch == -128) basePitch = src.h(60);
                byte basePressure = lockedValue(61, instrument);
                if (basePressure == -128) basePressure = src.h(61);

                byte value = lockedValue(disp1, instrument);
                if (value == -128) value = src.h(disp1);
                // Example: a lock of 5 on disp1 passes 5 and resolvedValue(disp1, 5, ...) to b; a
                // lock of -128 passes the stored entry instead.
                panel.b.g(value, src.resolvedValue(disp1, value, basePitch, basePressure));
                value = lockedValue(disp2, instrument);
                if (value == -128) value = src.h(disp2);
                panel.c.g(value, src.resolvedValue(disp2, value, basePitch, basePressure));
                value = lockedValue(mRate, instrument);
                if (value == -128) value = src.h(mRate);
                panel.e.g(value, src.resolvedValue(mRate, value, basePitch, basePressure));
                value = lockedValue(mStart, instrument);
                if (value == -128) value = src.h(mStart);
                panel.f.g(value, src.resolvedValue(mStart, value, basePitch, basePressure));
                value = lockedValue(mEnd, instrument);
                if (value == -128) value = src.h(mEnd);
                panel.g.g(value, src.resolvedValue(mEnd, value, basePitch, basePressure));

                value = lockedValue(26, instrument);
                if (value == -128) value = src.h(26);
                panel.k.g(value, src.resolvedValue(26, value, basePitch, basePressure));
                value = lockedValue(27, instrument);
                if (value == -128) value = src.h(27);
                panel.l.g(value, src.resolvedValue(27, value, basePitch, basePressure));
                value = lockedValue(28, instrument);
                if (value == -128) value = src.h(28);
                // The offset goes on both arguments after resolving, so resolvedValue still sees
                // the raw byte. The byte is widened to int first, so -63 becomes 0 and 127 becomes
                // 190 with no byte wraparound.
                panel.m.g(value + 63, src.resolvedValue(28, value, basePitch, basePressure) + 63);
                value = lockedValue(29, instrument);
                if (value == -128) value = src.h(29);
                panel.n.g(value + 63, src.resolvedValue(29, value, basePitch, basePressure) + 63);
                value = lockedValue(31, instrument);
                if (value == -128) value = src.h(31);
                panel.p.g(value, src.resolvedValue(31, value, basePitch, basePressure));
                value = lockedValue(30, instrument);
                if (value == -128) value = src.h(30);
                // Same idea with an offset of 100: a stored -100 shows as 0 and 27 shows as 127.
                panel.q.g(value + 100, src.resolvedValue(30, value, basePitch, basePressure) + 100);

                if (layoutDirty) {
                    byte first = lockedValue(32, instrument);
                    if (first == -128) first = src.h(32);
                    byte second = lockedValue(33, instrument);
                    if (second == -128) second = src.h(33);
                    // Argument order is entry 33 then entry 32, for both the raw and the resolved
                    // pair, the reverse of the order they are read in.
                    panel.s.h(second, first, src.resolvedValue(33, second, basePitch, basePressure), src.resolvedValue(32, first, basePitch, basePressure));
                } else {
                    byte first = lockedValue(32, instrument);
                    if (first == -128) first = src.h(32);
                    // Separate widgets: t takes entry 32 and u takes entry 33, each with its own
                    // resolved value.
                    panel.t.g(first, src.resolvedValue(32, first, basePitch, basePressure));
                    byte second = lockedValue(33, instrument);
                    if (second == -128) second = src.h(33);
                    panel.u.g(second, src.resolvedValue(33, second, basePitch, basePressure));
                }

                value = lockedValue(21, instrument);
                if (value == -128) value = src.h(21);
                panel.w.g(value, src.resolvedValue(21, value, basePitch, basePressure));
                value = lockedValue(22, instrument);
                if (value == -128) value = src.h(22);
                panel.x.g(value, src.resolvedValue(22, value, basePitch, basePressure));
                value = lockedValue(23, instrument);
                if (value == -128) value = src.h(23);
                panel.y.g(value, src.resolvedValue(23, value, basePitch, basePressure));
                value = lockedValue(24, instrument);
                if (value == -128) value = src.h(24);
                panel.z.g(value, src.resolvedValue(24, value, basePitch, basePressure));
                value = lockedValue(25, instrument);
                if (value == -128) value = src.h(25);
                panel.A.g(value, src.resolvedValue(25, value, basePitch, basePressure));

                if (dirty3) {
                    byte first = lockedValue(58, instrument);
                    if (first == -128) first = src.h(58);
                    byte second = lockedValue(59, instrument);
                    if (second == -128) second = src.h(59);
                    // Same reversed order as for s: entry 59 first, then 58.
                    panel.C.h(second, first, src.resolvedValue(59, second, basePitch, basePressure), src.resolvedValue(58, first, basePitch, basePressure));
                } else {
                    byte first = lockedValue(58, instrument);
                    if (first == -128) first = src.h(58);
                    panel.D.g(first, src.resolvedValue(58, first, basePitch, basePressure));
                    byte second = lockedValue(59, instrument);
                    if (second == -128) second = src.h(59);
                    panel.E.g(second, src.resolvedValue(59, second, basePitch, basePressure));
                }

                value = lockedValue(53, instrument);
                if (value == -128) value = src.h(53);
                panel.G.g(value, src.resolvedValue(53, value, basePitch, basePressure));
                value = lockedValue(54, instrument);
                if (value == -128) value = src.h(54);
                panel.H.g(value, src.resolvedValue(54, value, basePitch, basePressure));
                value = lockedValue(55, instrument);
                if (value == -128) value = src.h(55);
                panel.I.g(value, src.resolvedValue(55, value, basePitch, basePressure));
                value = lockedValue(56, instrument);
                if (value == -128) value = src.h(56);
                panel.J.g(value, src.resolvedValue(56, value, basePitch, basePressure));
                value = lockedValue(57, instrument);
                if (value == -128) value = src.h(57);
                panel.K.g(value, src.resolvedValue(57, value, basePitch, basePressure));

                value = lockedValue(16, instrument);
                if (value == -128) value = src.h(16);
                panel.M.g(value, src.resolvedValue(16, value, basePitch, basePressure));
                value = lockedValue(17, instrument);
                if (value == -128) value = src.h(17);
                panel.N.g(value, src.resolvedValue(17, value, basePitch, basePressure));
                value = lockedValue(18, instrument);
                if (value == -128) value = src.h(18);
                panel.O.g(value, src.resolvedValue(18, value, basePitch, basePressure));
                value = lockedValue(19, instrument);
                if (value == -128) value = src.h(19);
                panel.P.g(value, src.resolvedValue(19, value, basePitch, basePressure));
                value = lockedValue(20, instrument);
                if (value == -128) value = src.h(20);
                panel.Q.g(value, src.resolvedValue(20, value, basePitch, basePressure));

                value = lockedValue(34, instrument);
                if (value == -128) value = src.h(34);
                panel.Y.g(value, src.resolvedValue(34, value, basePitch, basePressure));
                value = lockedValue(35, instrument);
                if (value == -128) value = src.h(35);
                panel.Z.g(value, src.resolvedValue(35, value, basePitch, basePressure));

                value = lockedValue(52, instrument);
                if (value == -128) value = src.h(52);
                // Entries 52, 0, 36 and 37 go to the named controls by the same lock-then-resolve
                // steps as the lettered widgets.
                panel.param52Control.g(value, src.resolvedValue(52, value, basePitch, basePressure));

                value = lockedValue(0, instrument);
                if (value == -128) value = src.h(0);
                panel.param0Control.g(value, src.resolvedValue(0, value, basePitch, basePressure));

                value = lockedValue(36, instrument);
                if (value == -128) value = src.h(36);
                panel.param36Control.g(value, src.resolvedValue(36, value, basePitch, basePressure));
                value = lockedValue(37, instrument);
                if (value == -128) value = src.h(37);
                panel.param37Control.g(value, src.resolvedValue(37, value, basePitch, basePressure));

                value = lockedValue(3, instrument);
                // Only the raw value is sent, widened to int; no resolvedValue call is made for
                // entry 3.
                activeRow2.c(value == -128 ? (int) src.h(3) : (int) value);
            } else {
                // Locks are ignored here, so every value comes from src.h. Each entry is read
                // twice, once for display and once as the input to resolvedValue.
                byte basePitch = src.h(60);
                byte basePressure = src.h(61);
                panel.b.g(src.h(disp1), src.resolvedValue(disp1, src.h(disp1), basePitch, basePressure));
                panel.c.g(src.h(disp2), src.resolvedValue(disp2, src.h(disp2), basePitch, basePressure));
                panel.e.g(src.h(mRate), src.resolvedValue(mRate, src.h(mRate), basePitch, basePressure));
                panel.f.g(src.h(mStart), src.resolvedValue(mStart, src.h(mStart), basePitch, basePressure));
                panel.g.g(src.h(mEnd), src.resolvedValue(mEnd, src.h(mEnd), basePitch, basePressure));

                panel.k.g(src.h(26), src.resolvedValue(26, src.h(26), basePitch, basePressure));
                panel.l.g(src.h(27), src.resolvedValue(27, src.h(27), basePitch, basePressure));
                // Same +63 offset as in the extended path, added after resolving.
                panel.m.g(src.h(28) + 63, src.resolvedValue(28, src.h(28), basePitch, basePressure) + 63);
                panel.n.g(src.h(29) + 63, src.resolvedValue(29, src.h(29), basePitch, basePressure) + 63);
                panel.p.g(src.h(31), src.resolvedValue(31, src.h(31), basePitch, basePressure));
                panel.q.g(src.h(30) + 100, src.resolvedValue(30, src.h(30), basePitch, basePressure) + 100);

                if (layoutDirty) {
                    // Same reversed 33-then-32 argument order as the extended path.
                    panel.s.h(src.h(33), src.h(32), src.resolvedValue(33, src.h(33), basePitch, basePressure), src.resolvedValue(32, src.h(32), basePitch, basePressure));
                } else {
                    panel.t.g(src.h(32), src.resolvedValue(32, src.h(32), basePitch, basePressure));
                    panel.u.g(src.h(33), src.resolvedValue(33, src.h(33), basePitch, basePressure));
                }

                panel.w.g(src.h(21), src.resolvedValue(21, src.h(21), basePitch, basePressure));
                panel.x.g(src.h(22), src.resolvedValue(22, src.h(22), basePitch, basePressure));
                panel.y.g(src.h(23), src.resolvedValue(23, src.h(23), basePitch, basePressure));
                panel.z.g(src.h(24), src.resolvedValue(24, src.h(24), basePitch, basePressure));
                panel.A.g(src.h(25), src.resolvedValue(25, src.h(25), basePitch, basePressure));

                if (dirty3) {
                    // Same reversed 59-then-58 argument order as the extended path.
                    panel.C.h(src.h(59), src.h(58), src.resolvedValue(59, src.h(59), basePitch, basePressure), src.resolvedValue(58, src.h(58), basePitch, basePressure));
                } else {
                    panel.D.g(src.h(58), src.resolvedValue(58, src.h(58), basePitch, basePressure));
                    panel.E.g(src.h(59), src.resolvedValue(59, src.h(59), basePitch, basePressure));
                }

                panel.G.g(src.h(53), src.resolvedValue(53, src.h(53), basePitch, basePressure));
                panel.H.g(src.h(54), src.resolvedValue(54, src.h(54), basePitch, basePressure));
                panel.I.g(src.h(55), src.resolvedValue(55, src.h(55), basePitch, basePressure));
                panel.J.g(src.h(56), src.resolvedValue(56, src.h(56), basePitch, basePressure));
                panel.K.g(src.h(57), src.resolvedValue(57, src.h(57), basePitch, basePressure));

                panel.M.g(src.h(16), src.resolvedValue(16, src.h(16), basePitch, basePressure));
                panel.N.g(src.h(17), src.resolvedValue(17, src.h(17), basePitch, basePressure));
                panel.O.g(src.h(18), src.resolvedValue(18, src.h(18), basePitch, basePressure));
                panel.P.g(src.h(19), src.resolvedValue(19, src.h(19), basePitch, basePressure));
                panel.Q.g(src.h(20), src.resolvedValue(20, src.h(20), basePitch, basePressure));

                panel.Y.g(src.h(34), src.resolvedValue(34, src.h(34), basePitch, basePressure));
                panel.Z.g(src.h(35), src.resolvedValue(35, src.h(35), basePitch, basePressure));

                panel.param52Control.g(src.h(52), src.resolvedValue(52, src.h(52), basePitch, basePressure));

                panel.param0Control.g(src.h(0), src.resolvedValue(0, src.h(0), basePitch, basePressure));

                panel.param36Control.g(src.h(36), src.resolvedValue(36, src.h(36), basePitch, basePressure));
                panel.param37Control.g(src.h(37), src.resolvedValue(37, src.h(37), basePitch, basePressure));

                // Matches the extended path except that the value passed is never a lock.
                activeRow2.c(src.h(3));
            }

            // Everything below reads o entries, which the lock fallback never touches.
            if (!flag) return;

            // These entry numbers are for o, so they do not match the h numbers above. lastX 0
            // uses 1 to 5, 1 uses 6 to 10, 2 uses 11 to 15, and the roles sit at the same offsets
            // in each group.
            int filterFreq = -1, filterReso = -1, freqIndex = -1, resoIndex = -1, fEnvAmt = -1;
            switch (lastX) {
                case 0 -> { freqIndex = 1; filterFreq = 5; fEnvAmt = 3; filterReso = 2; resoIndex = 4; }
                case 1 -> { freqIndex = 6; filterFreq = 10; fEnvAmt = 8; filterReso = 7; resoIndex = 9; }
                case 2 -> { freqIndex = 11; filterFreq = 15; fEnvAmt = 13; filterReso = 12; resoIndex = 14; }
            }
            panel.a.i(src.o(freqIndex));
            // Only an entry equal to exactly 1 counts as true; 0, 2 or -1 all give false.
            panel.a.d(src.o(filterFreq) == 1);
            panel.a.e(src.o(fEnvAmt));
            panel.a.b(src.o(filterReso) == 1);
            panel.a.g(src.o(resoIndex));

            // By detailIndex: 3 uses 16 to 19, 4 uses 20 to 23, 5 uses 46 to 49, always in the
            // order rate, start, end, dest.
            int mStart2 = -1, mEnd2 = -1, mRate2 = -1, mDest = -1;
            switch (detailIndex) {
                case 3 -> { mRate2 = 16; mStart2 = 17; mEnd2 = 18; mDest = 19; }
                case 4 -> { mRate2 = 20; mStart2 = 21; mEnd2 = 22; mDest = 23; }
                case 5 -> { mRate2 = 46; mStart2 = 47; mEnd2 = 48; mDest = 49; }
            }
            panel.d.a(src.o(mRate2));
            panel.d.d(src.o(mStart2));
            panel.d.c(src.o(mEnd2) == 1);
            panel.d.g(src.o(mDest));

            // When entry 63 is 1, h is forced to 10 and false, and entries 26 and 27 are not read.
            // Otherwise entry 26 sets the value and entry 27 equal to 1 sets true.
            byte swingByte = src.o(63);
            if (swingByte == 1) {
                panel.h.h(10);
                panel.h.b(false);
            } else {
                panel.h.h(src.o(26));
                byte signByte = src.o(27);
                if (signByte == 1) {
                    panel.h.b(true);
                } else {
                    panel.h.b(false);
                }
            }
            // Entry 28 is applied whichever branch ran above.
            panel.h.c(src.o(28));
            // Called only after all three of h's setters have run.
            updateHeaderEnabled();

            // Same pattern for i, with entry 64 as the override and entries 29 and 30 as the
            // values it replaces.
            byte swingByte2 = src.o(64);
            if (swingByte2 == 1) {
                panel.i.h(10);
                panel.i.b(false);
            } else {
                panel.i.h(src.o(29));
                byte signByte2 = src.o(30);
                if (signByte2 == 1) {
                    panel.i.b(true);
                } else {
                    panel.i.b(false);
                }
            }
            panel.i.c(src.o(31));
            // Runs after i's value, sign and entry 31 are set; entry 32 below is applied after
            // this call.
            updateFooterEnabled();

            panel.i.e(src.o(32));
            panel.o.b(src.o(33));
            byte freeByte = src.o(34);
            // Entry 34 must be exactly 1 to turn this on.
            panel.o.a(freeByte == 1);
            panel.o.d(src.o(43));

            byte ps9 = src.o(44);
            // Same effect as passing ps9 == 1 directly: false for any value but 1.
            if (ps9 == 1) panel.r.b(true);
            else panel.r.b(false);
            panel.r.e(src.o(35));

            panel.v.a(src.o(25));
            byte ps6 = src.o(45);
            if (ps6 == 1) panel.v.c(true);
            else panel.v.c(false);

            // Entries 59 and 60 each give a separate toggle on B; entry 58 sets its value after
            // both.
            byte turn9 = src.o(59);
            if (turn9 == 1) panel.B.b(true);
            else panel.B.b(false);
            byte turn5 = src.o(60);
            if (turn5 == 1) panel.B.c(true);
            else panel.B.c(false);
            panel.B.e(src.o(58));

            panel.F.a(src.o(61));
            byte zip = src.o(62);
            if (zip == 1) panel.F.c(true);
            else panel.F.c(false);

            byte modeByte = src.o(24);
            // The mode byte is passed unchanged, with no test against 1.
            panel.L.a(modeByte);

            byte mm8 = src.o(36);
            if (mm8 == 1) panel.f(true);
            else panel.f(false);

            // Entries 57 and 38 go to the panel as raw values; 36, 50 and 37 are first reduced to
            // a true-only-for-1 flag.
            panel.i(src.o(57));

            byte bumBang = src.o(50);
            if (bumBang == 1) panel.e(true);
            else panel.e(false);

            panel.g(src.o(38));

            byte svf = src.o(37);
            if (svf == 1) panel.a(true);
            else panel.a(false);

            byte ks = src.o(39);
            // Entries 39 and 42 become flags; 40 and 41 are passed raw to extraSettings.
            if (ks == 1) panel.extraSettings.e(true);
            else panel.extraSettings.e(false);
            panel.extraSettings.a(src.o(40));
            panel.extraSettings.c(src.o(41));
            byte stereo = src.o(42);
            if (stereo == 1) panel.extraSettings.f(true);
            else panel.extraSettings.f(false);

            // Runs last, so it only happens when every earlier step in the second pass succeeded.
            panel.k(instrument.getDisplayState());

        } catch (RuntimeException ignored) {
            // Settings that fail to apply are skipped.
        }
    }
}
