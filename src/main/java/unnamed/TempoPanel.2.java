/*
 * Connects a sequencer engine to its on-screen controls. Track-selection and step callbacks first
 * run the superclass handling, then refresh the step indicator, scroll position and play or stop
 * state. Alt mode and extendedMode are shared flags read by several refresh methods. In
 * extendedMode, a parameter override is preferred unless overrideParam returns -128. Every view
 * field may be null, so each refresh checks it first, and the refresh methods swallow any
 * RuntimeException. Note releases from user input are handed to a HandlerThread so they run off
 * the caller's thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

public class TempoPanel extends SequencerEngine
        implements ParamChangeListener, PageListener, Resettable {

    /**
     * Each of these tables holds its own indices in order, so entry k always equals k.
     */
    public static final int[] ROW_INDICES = {0, 1, 2, 3, 4, 5};
    public static final int[] PAGE_CYCLE = {0, 1, 2, 3, 4, 5};
    public static final int[] SIX_INDEXES = {0, 1, 2, 3, 4, 5};
    public static final int[] CYCLE_VALUES = {0, 1, 2, 3};
    public static final int[] SUB_PAGE_CYCLE = {0, 1, 2, 3};
    public static final int[] MODE_CYCLE = {0, 1, 2, 3};

    public static final float[] PROGRESS_CURVE = CurveTables.DEFAULT_CURVE;

    public static boolean enableTicks = true;
    public static boolean rangeEnabledB = false;

    public ToggleIndicator secondaryIndicator;
    public ModePanel altModePanel;
    public ListController mainList;
    public StepIndicator stepIndicator;
    public HandlerThread noteOffThread;
    public Handler noteOffHandler;
    public boolean pendingUpdate;
    public boolean followPlayback;
    public ModeView modeView;
    public boolean extendedMode;
    public LevelView meterView;
    public RowView[] chordViews;
    public PanelLayout panelLayout;
    public ControlBar controlBar;
    public FaderView[] faderViews;
    public ListController auxList;
    public PresetSource presetSource;
    public boolean initialized;
    public ToggleIndicator primaryIndicator;
    /**
     * Selects the view shown by updateModeView. Only the values 0 to 3 show anything.
     */
    public int modeIndex = 0;
    public int bankIndexB = 4;
    public int activeRow = 0;
    public boolean altMode;
    public int octaveOffset2;
    public boolean[] channelSolo;
    public int selectedSlot;
    public byte lastValue;
    public Slot[] slots;
    public InputChannel firstInputChannel;
    public InputReceiver firstInputReceiver;
    public InputChannel secondInputChannel;
    public EditSession editSession;
    public InputReceiver secondInputReceiver;
    public InputChannel thirdInputChannel;
    public InputReceiver thirdInputReceiver;
    public final Runnable refreshTask;
    public long lastRefreshNanos;
    public boolean touchActive;
    public InputChannel fourthInputChannel;
    public InputReceiver fourthInputReceiver;

    /**
     * The flag is only written when the value actually changes. Passing the current value does
     * nothing.
     */
    public static void setRangeEnabledB(boolean enabled) {
        if (enabled != rangeEnabledB) {
            rangeEnabledB = enabled;
        }
    }

    // Note-off messages from user input are handled on their own thread.
    private void startNoteOffThread(int priority) {
        // The thread is started before getLooper is called, because a HandlerThread that is not
        // running has no looper to give.
        HandlerThread thread = new HandlerThread("autoTrgNoteOffHandlerThreadUserInput", priority);
        thread.start();
        noteOffThread = thread;
        noteOffHandler = AsyncHandlers.create(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Message.what carries the note to release. Returning true marks the message as
                // handled, so no further handling follows.
                TempoPanel.this.releaseNote(message.what, false);
                return true;
            }
        });
    }

    private void clearAll() {
        // Each clear is followed by the matching refresh: notes, then tracks, then automation, so
        // views never show data that has already been cleared.
        clearSelection();
        setRecording(false);
        project.clearNotes();
        refreshTracks();
        project.clearAutomation();
        refreshAutomation();
    }

    /**
     * Values rise by 7 per bank, starting at 48 for bank 0. For example, bank 2 gives 48 + 2*7 =
     * 62. Any bank outside 0 to 5 returns -1.
     */
    public static int bankToMidiStart(int bank) {
        switch (bank) {
            case 0: return 48;
            case 1: return 55;
            case 2: return 62;
            case 3: return 69;
            case 4: return 76;
            case 5: return 83;
            default: return -1;
        }
    }

    /**
     * Like bankToMidiStart, this returns -1 for any bank outside 0 to 5, so callers must check for
     * -1 before using the result.
     */
    public static int bankToMidiBase(int bank) {
        switch (bank) {
            case 0: return 4;
            case 1: return 9;
            case 2: return 14;
            case 3: return 19;
            case 4: return 23;
            case 5: return 49;
            default: return -1;
        }
    }

    @Override
    public void onTrackSelected(int track, boolean first, boolean second, boolean third, boolean fourth) {
        super.onTrackSelected(track, first, second, third, fourth);
        refreshTrackViews();
        // The stopped state is shown only when not playing, because the early return skips it.
        if (playing) {
            showPlayingState();
            return;
        }
        showStoppedState();
    }

    @Override
    public void onStepChanged(int step) {
        super.onStepChanged(step);
        StepIndicator indicator = stepIndicator;
        if (indicator != null) {
            // Passes the step and the step count together, so the indicator can show the position
            // within the whole pattern.
            indicator.update(playStep, playState.stepCount);
        }
        if (followPlayback) {
            // Scrolling follows playback only while followPlayback is set. Otherwise the view
            // stays where the user left it.
            scrollToStep(playStep, false, false);
        }
    }

    public void setTrackEnabled(int track, boolean enabled, int step) {
        project.tracks[track].enabled = enabled;
        // A step of -1 sets the flag without recording a change. Any other step records 1 for
        // enabled and 0 for disabled.
        if (step != -1) {
            recordChange(track, step, (byte) (enabled ? 1 : 0), -1, -1, false);
        }
        markDirty();
        redrawTrack(selectedTrack);
    }

    public void showLimitToast(Context context) {
        Toast.makeText(context, context.getResources().getString(StringRes.limit_reached, Limits.MAX_ITEMS), Toast.LENGTH_SHORT).show();
    }

    public void toggleAltMode() {
        // XOR with true flips the flag. The pads, knobs and buttons are refreshed before the
        // indicators and panel are synced to the new value.
        altMode ^= true;
        refreshPads();
        refreshKnobs();
        refreshButtons();
        ToggleIndicator primary = this.primaryIndicator;
        if (primary != null) {
            updatePrimaryIndicator();
            primary.setChecked(altMode);
        }
        ToggleIndicator secondary = secondaryIndicator;
        if (secondary != null) {
            updateSecondaryIndicator();
            secondary.setChecked(altMode);
        }
        ModePanel panel = altModePanel;
        if (panel != null) {
            panel.bind(project.settings);
            panel.setAltMode(altMode);
        }
    }

    // Next value in the 0..2 cycle for a parameter; -1 once the cycle is past its end.
    // -128 from overrideParam means no override is set.
    public int nextParamValue(Instrument instrument, int param) {
        if (extendedMode) {
            int value = overrideParam(param, instrument);
            if (value == -128) {
                // Falls back to the stored value when no override is set. For example, a stored 1
                // becomes 2 after the increment, and a stored 2 gives -1.
                value = instrument.params.get(param);
            }
            if (++value > 2) {
                return -1;
            }
            return value;
        }
        // Outside extendedMode, overrides are ignored and only the stored value is incremented. A
        // stored 0 returns 1.
        int next = instrument.params.get(param) + 1;
        if (next > 2) {
            return -1;
        }
        return next;
    }

    public void updateLevelView() {
        LevelView view = meterView;
        if (view != null) {
            try {
                if (extendedMode) {
                    MasterModule master = project.master;
                    byte override = overrideParam(0, master);
                    // Uses the master module's parameter 0, or its override in extendedMode.
                    meterView.setLevel(override == -128 ? master.params.get(0) : override);
                    return;
                }
                view.setLevel(project.getParam(0));
            } catch (RuntimeException e) {}
        }
    }

    public void updateKnob(KnobView knob) {
        if (knob != null) {
            try {
                Instrument instrument = currentInstrument();
                // Assumes the current instrument's params are InstrumentParams. A failed cast is a
                // RuntimeException, so it is swallowed and the knob keeps its old progress.
                InstrumentParams params = (InstrumentParams) instrument.params;
                if (extendedMode) {
                    byte override = overrideParam(60, instrument);
                    knob.seekBar.setProgress(override == -128 ? params.get(60) : override);
                    return;
                }
                knob.seekBar.setProgress(params.get(60));
            } catch (RuntimeException e) {}
        }
    }

    public void updateOctaves() {
        RowView[] views = chordViews;
        if (views != null) {
            try {
                int length = views.length;
                int octaveOffset = octaveOffset2;
                for (int i = 0; i < length; i++) {
                    // Builds a note from octaveOffset2 and the row index, then recovers its
                    // octave. With octaveOffset2 = 3 and i = 2, the note is 4*12 + 2 = 50, and 50
                    // - 50%12 = 48, so the octave is 48/12 - 1 = 3.
                    byte note = (byte) ((octaveOffset + 1) * 12 + i);
                    int octave = (note - note % 12) / 12 - 1;
                    views[i].setOctave(octave);
                }
            } catch (RuntimeException e) {}
        }
    }

    public void updateModeView() {
        ModeView view = modeView;
        if (view != null) {
            try {
                int mode = modeIndex;
                // Mode 0 shows the primary view and 1 the secondary view, both for the current
                // track's index. Mode 2 shows the overview and 3 the options. Any other mode
                // leaves the view unchanged.
                if (mode != 0) {
                    if (mode == 1) {
                        view.showSecondary(currentTrack().index);
                        return;
                    }
                    if (mode == 2) {
                        view.showOverview();
                        return;
                    }
                    if (mode == 3) {
                        view.showOptions();
                        return;
                    }
                } else {
                    view.showPrimary(currentTrack().index);
                }
            } catch (RuntimeException e) {}
        }
    }
}
