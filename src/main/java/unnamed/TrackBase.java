package unnamed;

/**
 * A track with a step grid: steps[pattern][step], rows being patterns and columns the steps of a
 * pattern. The song's step positions run through the grid pattern by pattern, so position p is
 * steps[p / columns][p % columns]. Also holds the track's settings, its sequencer values and the
 * pool of events it queues.
 */
public class TrackBase extends SequencedLane {
    public static final int SETTING_COUNT = 16;
    public static final int EVENT_POOL_SIZE = 64;
    /** Insert effects per track. */
    public static final int EFX_SLOT_COUNT = 2;

    // the session panel's cell that shows the track, null without one
    public final Frame frame;
    public byte[] primarySettings;
    public byte[] secondarySettings;
    // the track's own settings, saved when it first attaches another track's
    public byte[][] attachedState;
    public final EventQueue eventQueue = new EventQueue(EVENT_POOL_SIZE);
    // the notes the track is holding, as the keyboard shows them
    public final Feedback synth = new Feedback();
    // the track's insert effects, in chain order
    public final EffectUnit[] efxSlots = new EffectUnit[EFX_SLOT_COUNT];
    // armed for recording, as the mixer rows show it
    public boolean record;

    /**
     * A grid of stepPageSize patterns of stepCount steps. With shared, every pattern holds the
     * same StepData at a given step, so an edit shows in all of them.
     */
    public TrackBase(int stepCount, int stepPageSize, boolean shared, Frame owner) {
        super(0, 0, stepCount * stepPageSize, new TrackData(TrackData.SAMPLE));
        steps = new StepData[stepPageSize][stepCount];
        for (int row = 0; row < stepPageSize; row++) {
            for (int col = 0; col < stepCount; col++) {
                steps[row][col] = shared && row > 0 ? steps[0][col] : new StepData();
            }
        }
        frame = owner;
        // the grid under the names the panel's pages read it by
        grid = steps;
        cells = steps;
        stepRows = steps;
        createEfxSlots();
        resetPrimarySettings();
        resetSecondarySettings();
    }

    /** A mixer track laid out by meta, with its fader and lanes. */
    public TrackBase(int sampleRate, int mode, TrackMeta meta, TrackData fader, Frame cell) {
        this(meta.stepCount, meta.patternCount, false, cell);
        this.sampleRate = sampleRate;
        this.mode = mode;
        this.fader = fader;
        this.name = meta.name;
        createEfxSlots();
        lanes = new Lane[meta.laneCount];
        for (int i = 0; i < lanes.length; i++) {
            lanes[i] = new Lane(sampleRate, mode, levels.length);
        }
        updateLevel();
    }

    /** Effect units at the track's rate, mode and size, and the track's effect slots over them. */
    private void createEfxSlots() {
        effects = new com.jalvilix.audio.efx.Effect[efxSlots.length];
        for (int i = 0; i < efxSlots.length; i++) {
            efxSlots[i] = new EffectUnit(sampleRate, mode, levels.length);
            effects[i] = com.jalvilix.audio.efx.Effect.slotOf(efxSlots[i]);
        }
    }

    /** The step at song position p. */
    public StepData stepAt(int p) {
        int columns = steps[0].length;
        return steps[(p / columns) % steps.length][p % columns];
    }

    public boolean isActive() {
        return enabled && fader.active;
    }

    /** Copies the primary settings into the sequencer's parameter values. */
    public void applySettings() {
        System.arraycopy(primarySettings, 0, sequencer.parameters, 0, parameterCount);
    }

    public void resetPrimarySettings() {
        primarySettings = new byte[SETTING_COUNT];
    }

    public void resetSecondarySettings() {
        secondarySettings = new byte[SETTING_COUNT];
    }

    public void initAttachedState() {
        attachedState = new byte[][] {primarySettings, secondarySettings};
    }

    /** Controller i of the step rowOffset patterns and columnOffset steps from (row, column), wrapping. */
    public byte computeControllerValue(int i, int row, int column, int rowOffset, int columnOffset) {
        StepData[] pattern = steps[Math.floorMod(row + rowOffset, steps.length)];
        return pattern[Math.floorMod(column + columnOffset, pattern.length)].controllerValues[i];
    }

    /** Rebuilds the levels from the grid: a step that plays gives its velocity. */
    public void rebuild() {
        for (int p = 0; p < levels.length; p++) {
            StepData step = stepAt(p);
            levels[p] = step.enabled ? step.velocity : NONE;
        }
    }

    /** Sets the note (the pitch offset) of the playhead step. */
    public void setOffset(int note, int timeBase, int length) {
        stepAt(slot(timeBase, length)).note = (byte) note;
    }

    /** Sets the gate length, in steps, of the playhead step. */
    public void setDuration(int gate, int timeBase, int length) {
        stepAt(slot(timeBase, length)).gate = gate;
    }

    /** Turns count steps on or off, from offset steps after the playhead. */
    public void applyRange(int timeBase, int length, int offset, boolean on, int count, boolean[] changed) {
        int base = slot(timeBase, length) + offset;
        for (int k = 0; k < count; k++) {
            stepAt(slot(base + k, 0)).enabled = on;
        }
        mark(changed);
    }

    /**
     * Turns count steps on or off and sets their accent, from offset steps after the playhead when
     * relative is set, else after the start of the playhead's pattern.
     */
    public void applyRange(int timeBase, int length, int offset, boolean on, boolean relative,
                           boolean accent, int count, boolean[] changed) {
        int p = slot(timeBase, length);
        int base = (relative ? p : p - p % steps[0].length) + offset;
        for (int k = 0; k < count; k++) {
            StepData step = stepAt(slot(base + k, 0));
            step.enabled = on;
            step.accent = accent;
        }
        mark(changed);
    }

    /**
     * Takes src's contents as the track copy dialog chose them: parts 0 both, 1 the steps' notes,
     * 2 their controller values, -1 neither, at the step columns marked in columns (null: all);
     * options the sound settings, the performance settings (humanize, pure MIDI, MIDI commands),
     * the mixer settings (level, pan, mute, solo) and the name.
     */
    public void copyFrom(TrackBase src, int parts, boolean[] options, boolean[] columns) {
        for (int row = 0; row < Math.min(steps.length, src.steps.length); row++) {
            for (int col = 0; col < Math.min(steps[row].length, src.steps[row].length); col++) {
                if (columns == null || columns[col]) {
                    steps[row][col].copyFrom(src.steps[row][col], parts == 0 || parts == 1, parts == 0 || parts == 2);
                }
            }
        }
        if (options[0]) {
            primarySettings = src.primarySettings.clone();
            secondarySettings = src.secondarySettings.clone();
        }
        if (options[1]) {
            humanizeTiming = src.humanizeTiming;
            pureMidi = src.pureMidi;
            midiCommandsDisabled = src.midiCommandsDisabled;
        }
        if (options[2]) {
            level = src.level;
            pan = src.pan;
            setMute(src.muted);
            soloed = src.soloed;
        }
        if (options[3]) {
            name = src.name;
        }
    }
}
