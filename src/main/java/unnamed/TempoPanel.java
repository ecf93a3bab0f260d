/*
 * Holds a sequencer panel's view references, layout settings and press-tracking state on top of
 * SequencerEngine, and builds in its constructor the UiTask and Runnable callbacks that later
 * refresh pads, values, mixer, slots, blink lights and the tempo display. A pad or value press is
 * recorded in the pressed and confirmed fields. padReleaseCheck or valueReleaseCheck finishes it
 * once the touched view stops reporting pressed, and then resets those fields to -1. Every
 * callback paired with a ScheduledTask field sets that field back to null when it runs, so a
 * non-null field means a run is still pending. The constructor must end with setupSections(6),
 * after every field is built. A long run of static forwarders exposes trackIndex, patternIndex,
 * bankIndex, remoteSync and several update methods, next to static helpers for page ranges, note
 * clamping and progress rows.
 */
package unnamed;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

public class TempoPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {
    /**
     * Identity sequences: element i holds i, so each of these arrays is a ready index list of six
     * entries, 0 through 5.
     */
    public static final int[] ROW_INDICES = {0, 1, 2, 3, 4, 5};
    public static final int[] COLUMN_CYCLE = {0, 1, 2, 3, 4, 5};
    public static final int[] PAGE_CYCLE = {0, 1, 2, 3, 4, 5};
    public static final int[] SIX_INDEXES = {0, 1, 2, 3, 4, 5};
    /**
     * Same identity pattern as above, with four entries, 0 through 3.
     */
    public static final int[] CYCLE_VALUES = {0, 1, 2, 3};
    public static final int[] SUB_PAGE_CYCLE = {0, 1, 2, 3};
    public static final int[] MODE_CYCLE = {0, 1, 2, 3};
    /**
     * Java copies only the array reference here, so this field and CurveTables.DEFAULT_CURVE name
     * one array, and a write to an element through either name shows through both.
     */
    public static final float[] PROGRESS_CURVE = CurveTables.DEFAULT_CURVE;
    /**
     * Both flags are static, so they are shared by every TempoPanel, and a change made through one
     * instance is seen by all.
     */
    public static boolean enableTicks = true;
    public static boolean rangeEnabledB = false;
    public ButtonStrip[] padStrips;
    public boolean tempoLocked;
    public KnobView[] mainKnobs;
    public KnobGroup mainKnobGroup;
    public ScopeView scopeView;
    public HeaderBar headerBar;
    public ScopeChannel[] scopeChannels;
    public boolean tempoDirty;
    public ButtonStrip[] valueStrips;
    public WaveView waveView;
    public ProgressRow loadProgress;
    public ListPanel sampleListPanel;
    public VoiceView voiceView;
    public boolean padsVisible;
    public HandlerThread clockThread;
    public ProgressRow saveProgress;
    public VoiceSlot[] voiceSlots;
    public boolean valuesVisible;
    public Handler clockHandler;
    public boolean mixerVisible;
    public SlotView[] trackSlots;
    public boolean slotsVisible;
    public SlotAdapter trackSlotAdapter;
    public Handler uiHandler;
    public MidiPort midiPort;
    public SampleList sampleList;
    public long lastClockTime;
    public SampleBrowser sampleBrowser;
    public boolean browserOpen;
    public SampleLoader sampleLoader;
    public ProgressRow exportProgress;
    public ScheduledTask tempoTask;
    public boolean editorOpen;
    public long lastTapTime;
    public SlotView[] patternSlots;
    public SlotAdapter patternSlotAdapter;
    public NoteEditor noteEditor;
    public boolean noteEditorOpen;
    /**
     * Read by padSelectRunnable when it runs, not when it is posted, so the value written last
     * before the run is the pad that gets selected.
     */
    public int pendingPadIndex;
    public SliderPanel mixerSliders;
    public ListPanel presetListPanel;
    public int currentPage;
    public ListPanel songListPanel;
    public FaderView[] trackFaders;
    public MeterView[] trackMeters;
    public boolean metersEnabled;
    public WaveEditor waveEditor;
    public int waveZoom;
    public StepView[] stepViews;
    public SliderPanel effectSliders;
    public int waveOffset;
    public FaderView[] masterFaders;
    public ListPanel effectListPanel;
    public JogController jogController;
    /**
     * Read by applyValueRunnable at run time, so it must be set before that runnable executes.
     */
    public byte pendingValue;
    public GridController gridController;
    public ListPanel kitListPanel;
    public ArpPanel arpPanel;
    public SlotView[] kitSlots;
    public ArpSettings arpSettings;
    public SlotAdapter kitSlotAdapter;
    public SliderPanel arpSliders;
    public AutomationView[] automationViews;
    public OctaveController octaveController;
    public ArpPattern arpPattern;
    public DrumController drumController;
    public HelpOverlay helpOverlay;
    public TabView padTabs;
    public PageItem[] padPages;
    public TabView valueTabs;
    public PageItem[] valuePages;
    public UndoList undoList;
    public TabView mixerTabs;
    public ArpState arpState;
    public ToolbarView toolbar;
    public PageItem[] mixerPages;
    public FaderView[] effectFaders;
    public TabView effectTabs;
    public ListPanel lfoListPanel;
    public boolean toolbarVisible;
    public PresetStore presetStore;
    public PageItem[] effectPages;
    public LfoPanel lfoPanel;
    public boolean toolbarLocked;
    public KnobView[] effectKnobs;
    public LfoView[] lfoViews;
    public KnobGroup effectKnobGroup;
    public SliderPanel lfoSliders;
    /**
     * Default pad grid of 3 columns by 4 rows, with 4 slot columns. These are plain initial values
     * that other code may overwrite.
     */
    public int padColumns = 3;
    public int padRowCount = 4;
    public int slotColumns = 4;
    public boolean autoScroll = true;
    public boolean slotsExpanded = false;
    public boolean patternsExpanded = false;
    /**
     * Starts at -1, the same marker the press-tracking fields below use for nothing recorded.
     */
    public int selectedPattern = -1;
    public int faderMode = 0;
    public boolean liveUpdate = true;
    public boolean meterPeakHold = false;
    public int kitPage = 0;
    public int effectPage = 0;
    public int lfoPage = 0;
    public boolean lfoSync = false;
    public int automationPage = 0;
    public boolean automationRecording = false;
    public boolean automationLatch = false;
    public int visibleTracks = 4;
    public int scopeMode = 0;
    public boolean scopeFrozen = false;
    public boolean voiceListOpen = false;
    public int voicePage = 0;
    public boolean sampleBrowserOpen = false;
    public boolean samplePreview = false;
    public int editorPage = 0;
    /**
     * Margins and spacings are set in the constructor. The margins depend on
     * SequencerEngine.largeLayout at construction time.
     */
    public int padMargin;
    public int valueMargin;
    public int mixerMargin;
    public int padSpacing;
    public int valueSpacing;
    public boolean compactMode;
    public int valueColumns;
    public int valuePage;
    public boolean padsLocked;
    public boolean valuesLocked;
    public boolean mixerLocked;
    public boolean effectsLocked;
    public int mixerColumns;
    public UiTask padRowsTask;
    public UiTask valueRowsTask;
    public TaskHandle padRowsHandle;
    public boolean muteDirty;
    public boolean soloDirty;
    public boolean loopDirty;
    public UiTask muteButtonsTask;
    public TaskHandle muteButtonsHandle;
    public boolean loopButtonsDirty;
    public UiTask loopButtonsTask;
    public TaskHandle loopButtonsHandle;
    public int lastPadTouched;
    public int touchCount;
    /**
     * Sized in the constructor to 3 channels and 2 buses. Indices outside those ranges throw.
     */
    public boolean[] channelMuted;
    public boolean[] channelSoloed;
    public boolean[] busMuted;
    public boolean[] busSoloed;
    public Runnable pendingRelayout;
    public int blinkPhase;
    public int blinkCount;
    public int scrollX;
    public int scrollY;
    public boolean scrolling;
    public int dragSource;
    public ScheduledTask padReleaseTask;
    /**
     * pressedPad and pressedPadStep hold the current press, and confirmedPad and confirmedPadStep
     * the press that was accepted. padReleaseCheck runs the release actions only when both pairs
     * match, and -1 in all four means no press.
     */
    public int pressedPad;
    public byte pressedPadStep;
    public int confirmedPad;
    public byte confirmedPadStep;
    /**
     * The view that padReleaseCheck polls with isPressed(). While it is null, the check returns at
     * once.
     */
    public View pressedPadView;
    public UiTask padReleaseCheck;
    public Runnable padSelectRunnable;
    public Runnable heldPadsRunnable;
    public ScheduledTask valueReleaseTask;
    /**
     * Value-pad counterpart of the pad press fields above, finished by valueReleaseCheck under the
     * same matching rule.
     */
    public int pressedValuePad;
    public byte pressedValue;
    public int confirmedValuePad;
    public byte confirmedValue;
    public View pressedValueView;
    public UiTask valueReleaseCheck;
    public Runnable valueRowsRunnable;
    public Runnable applyValueRunnable;
    public int knobPage;
    /**
     * Allocated with two outer slots, one per knob page and bank. The inner KnobView arrays stay
     * null until assigned elsewhere.
     */
    public KnobView[][] knobPages;
    public KnobBank[] knobBanks;
    /**
     * Left null by the constructor, so any reader must cope with null until these are assigned.
     */
    public boolean[][][] stepMutes;
    public boolean[][][] stepAccents;
    public ChannelCell[][] channelCells;
    public ChannelRow[] channelRows;
    public ChannelGroup[] channelGroups;
    public ScheduledTask mixerRefreshTask;
    public UiTask mixerRefresh;
    public ScheduledTask slotRefreshTask;
    /**
     * Queue of slot indices waiting for slotRefresh, which refreshes each entry and then empties
     * the queue.
     */
    public IntList dirtySlots;
    public UiTask slotRefresh;
    public ScheduledTask slotsRefreshTask;
    public UiTask slotsRefresh;
    /**
     * Final, so it is assigned exactly once, in the constructor below.
     */
    public final Runnable mixerRefreshRunnable;
    public ScheduledTask recordBlinkTask;
    public UiTask recordBlinkOff;
    public ScheduledTask playBlinkTask;
    public UiTask playBlinkOff;
    public Handler tapHandler;
    public Handler blinkHandler;
    public int lastBeat;
    public boolean tempoEditing;
    /**
     * Starts at 120.0, the same starting value as tappedTempo.
     */
    public double tempo;
    public UiTask tempoUpdate;
    /**
     * Starts at 24 pulses per beat.
     */
    public int clockPulsesPerBeat;
    public int lastPulse;
    /**
     * tapStartTime and tapping start at zero and false, so no tap sequence is in progress on a new
     * panel.
     */
    public double tappedTempo;
    public long tapStartTime;
    public boolean tapping;
    public ScheduledTask tapBlinkTask;
    public UiTask tapBlinkOff;

    public TempoPanel() {
        // largeLayout is copied into a local once, so the margins below are fixed at construction,
        // and a later change to SequencerEngine.largeLayout does not move them. For example, when
        // largeLayout is true, all three margins are 2.
        boolean large = SequencerEngine.largeLayout;
        padMargin = large ? 2 : 0;
        valueMargin = large ? 2 : 0;
        mixerMargin = large ? 2 : 0;
        padSpacing = 2;
        valueSpacing = 2;
        compactMode = false;
        valueColumns = 4;
        valuePage = 0;
        padsLocked = false;
        valuesLocked = false;
        mixerLocked = false;
        effectsLocked = false;
        mixerColumns = 4;
        // padRowsTask, valueRowsTask, muteButtonsTask and loopButtonsTask only call their refresh
        // method. Unlike the blink and refresh tasks further down, they clear no handle or task
        // field.
        padRowsTask = new UiTask() {
            @Override
            public void execute() {
                TempoPanel.this.refreshPadRows();
            }
        };
        valueRowsTask = new UiTask() {
            @Override
            public void execute() {
                TempoPanel.this.refreshValueRows();
            }
        };
        padRowsHandle = null;
        muteDirty = false;
        soloDirty = false;
        loopDirty = false;
        muteButtonsTask = new UiTask() {
            @Override
            public void execute() {
                // Passes false to updateMuteButtons on every run of this task.
                TempoPanel.this.updateMuteButtons(false);
            }
        };
        muteButtonsHandle = null;
        loopButtonsDirty = false;
        loopButtonsTask = new UiTask() {
            @Override
            public void execute() {
                TempoPanel.this.updateLoopButtons();
            }
        };
        loopButtonsHandle = null;
        lastPadTouched = -1;
        touchCount = 0;
        // Three channel flags and two bus flags, all false at start.
        channelMuted = new boolean[3];
        channelSoloed = new boolean[3];
        busMuted = new boolean[2];
        busSoloed = new boolean[2];
        pendingRelayout = null;
        blinkPhase = 0;
        blinkCount = 3;
        scrollX = 0;
        scrollY = 0;
        scrolling = false;
        // dragSource starts at -1, matching the -1 convention used by the press fields.
        dragSource = -1;
        padReleaseTask = null;
        pressedPad = -1;
        pressedPadStep = -1;
        confirmedPad = -1;
        confirmedPadStep = -1;
        pressedPadView = null;
        // Runs after a pad press; once the pad's view is released, finishes the press.
        padReleaseCheck = new UiTask() {
            @Override
            public void execute() {
                // Works on a local copy of pressedPadView, so the same view is used for the null
                // test, isPressed() and onPadReleased.
                View view = TempoPanel.this.pressedPadView;
                // Returning here skips the line that clears padReleaseTask at the end of this
                // method.
                if (view == null) {
                    return;
                }
                // While the view still reports pressed, the press fields are kept and only
                // padReleaseTask is cleared.
                if (!view.isPressed()) {
                    TempoPanel panel = TempoPanel.this;
                    int padIndex = panel.pressedPad;
                    byte step = panel.pressedPadStep;
                    // The bank is touched only when a press was recorded. With all fields at -1,
                    // the method goes straight to the reset.
                    if (padIndex != -1 || step != -1) {
                        PadBank bank = panel.getPadBank();
                        Pad[][] pages = bank.pads;
                        // Pads are indexed first by currentPage, then by pad index. currentPage is
                        // read at release time, not at press time.
                        Pad pad = pages[panel.currentPage][padIndex];
                        // Example: pressedPad 2 with step 5 and confirmedPad 2 with step 5 runs
                        // the release actions. With confirmed step 4 they are skipped, but the
                        // redraw loop and the reset still run.
                        if (step == panel.confirmedPadStep && padIndex == panel.confirmedPad) {
                            // Writes -128 into params slot 14 before the sync message and
                            // onPadReleased, so both see the updated pad.
                            pad.params[14] = -128;
                            // With liveUpdate off, the triggered and latched flags and the view
                            // are left alone. Only the params write, sync and callback happen.
                            if (panel.liveUpdate) {
                                pad.triggered = false;
                                pad.latched = false;
                                pad.invalidate();
                            }
                            // The sync release carries currentPage and the sync index read at this
                            // moment, plus Settings.syncChannel. It is sent before onPadReleased
                            // runs.
                            if (Settings.syncEnabled) {
                                RemoteSync sync = TempoPanel.padSyncOf(TempoPanel.this);
                                TempoPanel current = TempoPanel.this;
                                sync.sendPadRelease(current.currentPage, TempoPanel.padSyncIndexOf(current), padIndex, Settings.syncChannel);
                            }
                            TempoPanel.this.onPadReleased(padIndex, view);
                        }
                        // Walks getPadCount() entries of the current page's row and redraws only
                        // pads that are playing or queued. The row must hold at least that many
                        // pads.
                        int count = TempoPanel.this.getPadCount();
                        Pad[] row = bank.pads[TempoPanel.this.currentPage];
                        for (int i = 0; i < count; i++) {
                            Pad other = row[i];
                            if (other.playing || other.queued) {
                                other.redraw();
                            }
                        }
                    }
                    // All four fields go back to -1, so a later run with no new press skips the
                    // bank block.
                    TempoPanel current = TempoPanel.this;
                    current.pressedPadStep = -1;
                    current.pressedPad = -1;
                    current.confirmedPadStep = -1;
                    current.confirmedPad = -1;
                }
                TempoPanel.this.padReleaseTask = null;
            }
        };
        padSelectRunnable = new Runnable() {
            @Override
            public void run() {
                TempoPanel panel = TempoPanel.this;
                // Selection always happens. The label, highlight, grid, track and pattern
                // refreshes follow only when liveUpdate is true, in that order.
                int padIndex = panel.pendingPadIndex;
                panel.selectPad(padIndex);
                TempoPanel current = TempoPanel.this;
                if (current.liveUpdate) {
                    current.updatePadLabel(padIndex);
                    TempoPanel.this.updatePadHighlight(padIndex);
                    TempoPanel.this.refreshPadGrid();
                    TempoPanel forTrack = TempoPanel.this;
                    // The track and pattern to refresh are taken from the panel at run time
                    // through padRefreshTrackOf and padRefreshPatternOf.
                    forTrack.refreshTrack(TempoPanel.padRefreshTrackOf(forTrack));
                    TempoPanel forPattern = TempoPanel.this;
                    forPattern.refreshPattern(TempoPanel.padRefreshPatternOf(forPattern));
                }
            }
        };
        heldPadsRunnable = new Runnable() {
            @Override
            public void run() {
                TempoPanel.this.updateHeldPads();
            }
        };
        valueReleaseTask = null;
        pressedValuePad = -1;
        pressedValue = -1;
        confirmedValuePad = -1;
        confirmedValue = -1;
        pressedValueView = null;
        // Runs after a value press; once the value's view is released, finishes the press.
        valueReleaseCheck = new UiTask() {
            @Override
            public void execute() {
                // Same polling pattern as padReleaseCheck. A null view returns without clearing
                // valueReleaseTask.
                View valueView = TempoPanel.this.pressedValueView;
                if (valueView == null) {
                    return;
                }
                // A still-pressed view leaves the value press pending, and only valueReleaseTask
                // is cleared.
                if (!valueView.isPressed()) {
                    TempoPanel panel = TempoPanel.this;
                    int padIndex = panel.pressedValuePad;
                    byte value = panel.pressedValue;
                    if (padIndex != -1 || value != -1) {
                        PadBank bank = panel.getValueBank();
                        Pad[][] pages = bank.pads;
                        Pad pad = pages[panel.currentPage][padIndex];
                        // commit, the sync message and onValueReleased run only for the confirmed
                        // pad and value. Example: pressed value 7 on pad 1 with confirmed 7 on pad
                        // 1 commits 7.
                        if (value == panel.confirmedValue && padIndex == panel.confirmedValuePad) {
                            pad.commit(value);
                            if (Settings.syncEnabled) {
                                RemoteSync sync = TempoPanel.valueSyncOf(TempoPanel.this);
                                TempoPanel current = TempoPanel.this;
                                // The sync release uses currentPage, the value sync index, the pad
                                // index and Settings.syncChannel, all read at this point.
                                sync.sendValueRelease(current.currentPage, TempoPanel.valueSyncIndexOf(current), padIndex, Settings.syncChannel);
                            }
                            TempoPanel.this.onValueReleased(value, valueView);
                        }
                        // release(value) runs for every recorded press, whether confirmed or not.
                        // Example: pressed 7 with confirmed 6 releases 7 without committing it.
                        pad.release(value);
                        int count = TempoPanel.this.getPadCount();
                        Pad[] row = bank.pads[TempoPanel.this.currentPage];
                        for (int i = 0; i < count; i++) {
                            Pad other = row[i];
                            // Unlike the pad path, the redraw here is chosen by isDirty() rather
                            // than by playing or queued state.
                            if (other.isDirty()) {
                                other.redraw();
                            }
                        }
                    }
                    TempoPanel current = TempoPanel.this;
                    current.pressedValue = -1;
                    current.pressedValuePad = -1;
                    current.confirmedValue = -1;
                    current.confirmedValuePad = -1;
                }
                TempoPanel.this.valueReleaseTask = null;
            }
        };
        valueRowsRunnable = new Runnable() {
            @Override
            public void run() {
                TempoPanel.this.updateValueRows();
            }
        };
        applyValueRunnable = new Runnable() {
            @Override
            public void run() {
                TempoPanel panel = TempoPanel.this;
                // Passes pendingValue as it stands when the runnable runs.
                panel.applyValue(panel.pendingValue);
            }
        };
        knobPage = 0;
        // Two knob pages with matching banks, and three channel cell rows, rows and groups. The
        // sizes must agree with the indices other code uses.
        knobPages = new KnobView[2][];
        knobBanks = new KnobBank[2];
        stepMutes = null;
        stepAccents = null;
        channelCells = new ChannelCell[3][];
        channelRows = new ChannelRow[3];
        channelGroups = new ChannelGroup[3];
        mixerRefreshTask = null;
        // Refreshes the mixer, then its labels, then clears mixerRefreshTask so a new refresh can
        // be scheduled.
        mixerRefresh = new UiTask() {
            @Override
            public void execute() {
                TempoPanel.this.refreshMixer();
                TempoPanel.this.refreshMixerLabels();
                TempoPanel.this.mixerRefreshTask = null;
            }
        };
        slotRefreshTask = null;
        dirtySlots = new IntList(16);
        // Refreshes every slot queued in dirtySlots, then empties the queue.
        slotRefresh = new UiTask() {
            @Override
            public void execute() {
                // The queue's size and backing array are read once before the loop, so the loop
                // covers the entries present at its start.
                IntList slots = TempoPanel.this.dirtySlots;
                int count = slots.size;
                int[] items = slots.items;
                int i = 0;
                TempoPanel panel;
                while (true) {
                    panel = TempoPanel.this;
                    if (i >= count) {
                        break;
                    }
                    // Each queued index is refreshed with true. An index queued twice is refreshed
                    // twice.
                    panel.refreshSlot(items[i], true);
                    i++;
                }
                // The queue is emptied only after every entry has been refreshed, then
                // slotRefreshTask is cleared to allow the next schedule.
                panel.dirtySlots.clear();
                TempoPanel.this.slotRefreshTask = null;
            }
        };
        slotsRefreshTask = null;
        slotsRefresh = new UiTask() {
            @Override
            public void execute() {
                TempoPanel.this.refreshSlots();
                TempoPanel.this.slotsRefreshTask = null;
            }
        };
        // Calls refreshMixer alone, without the labels, and leaves mixerRefreshTask untouched, so
        // posting it does not disturb a pending mixerRefresh.
        mixerRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                TempoPanel.this.refreshMixer();
            }
        };
        recordBlinkTask = null;
        // Each blink-off task turns its light off and then nulls its own ScheduledTask field,
        // marking that no blink-off is pending.
        recordBlinkOff = new UiTask() {
            @Override
            public void execute() {
                TempoPanel.this.setRecordBlink(false);
                TempoPanel.this.recordBlinkTask = null;
            }
        };
        playBlinkTask = null;
        playBlinkOff = new UiTask() {
            @Override
            public void execute() {
                TempoPanel.this.setPlayBlink(false);
                TempoPanel.this.playBlinkTask = null;
            }
        };
        tapHandler = null;
        blinkHandler = null;
        // lastBeat and lastPulse start at -1, so the first beat or pulse seen differs from the
        // stored one.
        lastBeat = -1;
        tempoEditing = false;
        tempo = 120.0;
        // Order matters here. tempoTask is cleared before applyTempo, so if applyTempo schedules a
        // new tempoTask it is not wiped afterwards.
        tempoUpdate = new UiTask() {
            @Override
            public void execute() {
                TempoPanel.this.updateTempoDisplay();
                TempoPanel panel = TempoPanel.this;
                panel.tempoTask = null;
                panel.applyTempo();
            }
        };
        // At the default 120 BPM, 24 pulses per beat gives 48 pulses per second, one every 60000 /
        // (120 * 24), about 20.8 ms.
        clockPulsesPerBeat = 24;
        lastPulse = -1;
        tappedTempo = 120.0;
        tapStartTime = 0L;
        tapping = false;
        tapBlinkTask = null;
        tapBlinkOff = new UiTask() {
            @Override
            public void execute() {
                TempoPanel.this.setTapBlink(false);
                TempoPanel.this.tapBlinkTask = null;
            }
        };
        // Called last, so anything setupSections reaches finds the tasks, arrays and defaults
        // above already in place.
        setupSections(6);
    }

    /**
     * Static forwarders from here on let code holding a TempoPanel call its members. Each passes
     * its arguments through unchanged and adds no checks.
     */
    public static void accessDispatchCommand(TempoPanel panel, UiCommand command) {
        panel.dispatchCommand(command);
    }

    /**
     * Every numbered accessTrackIndex method returns panel.trackIndex with no side effect, and the
     * numbered copies are interchangeable. A null panel throws.
     */
    public static int accessTrackIndex01(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex02(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex03(TempoPanel panel) {
        return panel.trackIndex;
    }

    /**
     * The accessRemoteSync methods all return panel.remoteSync as stored, without creating or
     * checking it.
     */
    public static RemoteSync accessRemoteSync01(TempoPanel panel) {
        return panel.remoteSync;
    }

    /**
     * The numbered accessDispatchEvent methods all forward the event to the same dispatchEvent
     * call.
     */
    public static void accessDispatchEvent01(TempoPanel panel, UiEvent event) {
        panel.dispatchEvent(event);
    }

    public static void accessDispatchEvent02(TempoPanel panel, UiEvent event) {
        panel.dispatchEvent(event);
    }

    public static int accessTrackIndex04(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex05(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static RemoteSync accessRemoteSync02(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessTrackIndex06(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex07(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static void accessDispatchEvent03(TempoPanel panel, UiEvent event) {
        panel.dispatchEvent(event);
    }

    public static void accessDispatchEvent04(TempoPanel panel, UiEvent event) {
        panel.dispatchEvent(event);
    }

    // Hides the pages between the two indices when moving back, shows them when moving forward.
    public static void togglePageRange(PageItem[] pages, int from, int to) {
        // Any RuntimeException is swallowed, including a null array or a null page entry. Pages
        // changed before the failure keep their new state.
        try {
            int length = pages.length;
            if (from > to) {
                // Example: from 4, to 1 hides pages 2, 3 and 4. From 1, to 3 shows pages 2 and 3.
                // Equal indices change nothing, and the length check stops at the array end.
                while (++to <= from && to < length) {
                    pages[to].hide();
                }
            } else if (from < to) {
                while (++from <= to && from < length) {
                    pages[from].show();
                }
            }
        } catch (RuntimeException e) {}
    }

    public static int accessTrackIndex08(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex09(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static RemoteSync accessRemoteSync03(TempoPanel panel) {
        return panel.remoteSync;
    }

    /**
     * accessUpdateDisplay, accessUpdateHeader, accessUpdateFooter, accessUpdateControls and
     * accessUpdateTransport each call the matching update method once.
     */
    public static void accessUpdateDisplay(TempoPanel panel) {
        panel.updateDisplay();
    }

    public static RemoteSync accessRemoteSync04(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static void accessDispatchEvent05(TempoPanel panel, UiEvent event) {
        panel.dispatchEvent(event);
    }

    public static void accessDispatchEvent06(TempoPanel panel, UiEvent event) {
        panel.dispatchEvent(event);
    }

    public static RemoteSync accessRemoteSync05(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessTrackIndex10(TempoPanel panel) {
        return panel.trackIndex;
    }

    /**
     * Every accessPatternIndex method returns panel.patternIndex unchanged.
     */
    public static int accessPatternIndex01(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static RemoteSync accessRemoteSync06(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessPatternIndex02(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static void accessDispatchEvent07(TempoPanel panel, UiEvent event) {
        panel.dispatchEvent(event);
    }

    public static int accessTrackIndex11(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex12(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex13(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex03(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessTrackIndex14(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex04(TempoPanel panel) {
        return panel.patternIndex;
    }

    /**
     * Keeps the state-then-channel argument order of setChannelState. Swapping the arguments would
     * not compile, because the types differ.
     */
    public static void accessSetChannelState(TempoPanel panel, boolean state, int channel) {
        panel.setChannelState(state, channel);
    }

    public static int accessTrackIndex15(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex16(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex17(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex05(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static RemoteSync accessRemoteSync07(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static RemoteSync accessRemoteSync08(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static void accessUpdateHeader(TempoPanel panel) {
        panel.updateHeader();
    }

    public static int accessTrackIndex18(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex19(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex06(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessPatternIndex07(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessTrackIndex20(TempoPanel panel) {
        return panel.trackIndex;
    }

    /**
     * The numbered accessSelectTrack methods all forward to selectTrack with the same track
     * argument.
     */
    public static void accessSelectTrack01(TempoPanel panel, int track) {
        panel.selectTrack(track);
    }

    public static void accessUpdateFooter(TempoPanel panel) {
        panel.updateFooter();
    }

    public static int accessTrackIndex21(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex22(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex23(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex08(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static RemoteSync accessRemoteSync09(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessPatternIndex09(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static void accessUpdateControls(TempoPanel panel) {
        panel.updateControls();
    }

    public static int accessTrackIndex24(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex25(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex26(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex10(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessTrackIndex27(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex11(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static RemoteSync accessRemoteSync10(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessTrackIndex28(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex29(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex30(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex12(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static RemoteSync accessRemoteSync11(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessPatternIndex13(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessPatternIndex14(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessTrackIndex31(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex32(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex33(TempoPanel panel) {
        return panel.trackIndex;
    }

    /**
     * Forwards the pattern index to selectPattern as given.
     */
    public static void accessSelectPattern(TempoPanel panel, int pattern) {
        panel.selectPattern(pattern);
    }

    public static int accessTrackIndex34(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex15(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static RemoteSync accessRemoteSync12(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessPatternIndex16(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessTrackIndex35(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex36(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex17(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static RemoteSync accessRemoteSync13(TempoPanel panel) {
        return panel.remoteSync;
    }

    /**
     * Every accessBankIndex method returns panel.bankIndex unchanged.
     */
    public static int accessBankIndex01(TempoPanel panel) {
        return panel.bankIndex;
    }

    public static void accessUpdateTransport(TempoPanel panel) {
        panel.updateTransport();
    }

    public static int accessTrackIndex37(TempoPanel panel) {
        return panel.trackIndex;
    }

    // Shifts a note by the configured offset and keeps it within the MIDI range 0..127.
    public static int clampNote(int note) {
        // Example: with noteOffset 12, note 120 becomes 132 and is clamped to 127. With noteOffset
        // -12, note 5 becomes -7 and is clamped to 0.
        int shifted = note + Settings.noteOffset;
        if (shifted > 127) {
            return 127;
        }
        // In-range results pass through unchanged. Example: note 60 with offset 12 returns 72.
        return shifted < 0 ? 0 : shifted;
    }

    public static int accessTrackIndex38(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex39(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex18(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessTrackIndex40(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static void accessSelectTrack02(TempoPanel panel, int track) {
        panel.selectTrack(track);
    }

    public static RemoteSync accessRemoteSync14(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessTrackIndex41(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex42(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex43(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex19(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessBankIndex02(TempoPanel panel) {
        return panel.bankIndex;
    }

    public static int accessBankIndex03(TempoPanel panel) {
        return panel.bankIndex;
    }

    public static RemoteSync accessRemoteSync15(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessTrackIndex44(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex20(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessTrackIndex45(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessPatternIndex21(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static RemoteSync accessRemoteSync16(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessBankIndex04(TempoPanel panel) {
        return panel.bankIndex;
    }

    public static int accessPatternIndex22(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessTrackIndex46(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex47(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex48(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessBankIndex05(TempoPanel panel) {
        return panel.bankIndex;
    }

    public static int accessTrackIndex49(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static void accessSelectTrack03(TempoPanel panel, int track) {
        panel.selectTrack(track);
    }

    public static int accessPatternIndex23(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static RemoteSync accessRemoteSync17(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessTrackIndex50(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex51(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static void accessSelectTrack04(TempoPanel panel, int track) {
        panel.selectTrack(track);
    }

    public static RemoteSync accessRemoteSync18(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessBankIndex06(TempoPanel panel) {
        return panel.bankIndex;
    }

    public static int accessPatternIndex24(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessTrackIndex52(TempoPanel panel) {
        return panel.trackIndex;
    }

    // Target 0 marks loading, 1 marks saving as complete at 100 percent; 2 only moves the bar.
    public static void applyProgress(byte percent, int target, ProgressRow row, ProgressSource source) {
        // Example: percent 100 with target 1 marks saving complete, and percent 99 with target 0
        // passes false to setLoadComplete. Any target other than 0, 1 or 2 does nothing.
        if (target != 0) {
            if (target != 1) {
                if (target != 2) {
                    return;
                }
                // The bar receives the raw byte, so only 0 to 127 can reach it through this
                // parameter.
                row.progressBar.setProgress(percent);
                return;
            }
            row.setSaveComplete(percent == 100);
            return;
        }
        row.setLoadComplete(percent == 100);
    }

    public static int accessTrackIndex53(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static RemoteSync accessRemoteSync19(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessBankIndex07(TempoPanel panel) {
        return panel.bankIndex;
    }

    public static int accessTrackIndex54(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessBankIndex08(TempoPanel panel) {
        return panel.bankIndex;
    }

    public static int accessPatternIndex25(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessTrackIndex55(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex56(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex57(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessBankIndex09(TempoPanel panel) {
        return panel.bankIndex;
    }

    public static int accessTrackIndex58(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static RemoteSync accessRemoteSync20(TempoPanel panel) {
        return panel.remoteSync;
    }

    /**
     * Passes bank, pad, value and the from and to bounds to applyPadValue in the same order.
     */
    public static void accessApplyPadValue(TempoPanel panel, PadBank bank, int pad, byte value, int from, int to) {
        panel.applyPadValue(bank, pad, value, from, to);
    }

    public static RemoteSync accessRemoteSync21(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessTrackIndex59(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex60(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static void accessSelectTrack05(TempoPanel panel, int track) {
        panel.selectTrack(track);
    }

    public static RemoteSync accessRemoteSync22(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessPatternIndex26(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static int accessPatternIndex27(TempoPanel panel) {
        return panel.patternIndex;
    }

    public static RemoteSync accessRemoteSync23(TempoPanel panel) {
        return panel.remoteSync;
    }

    public static int accessTrackIndex61(TempoPanel panel) {
        return panel.trackIndex;
    }

    public static int accessTrackIndex62(TempoPanel panel) {
        return panel.trackIndex;
    }

    /**
     * Last bank index forwarder, the same as the others: it returns panel.bankIndex with no side
     * effect.
     */
    public static int accessBankIndex10(TempoPanel panel) {
        return panel.bankIndex;
    }
}
