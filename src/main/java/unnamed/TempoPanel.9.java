/*
 * Wires a sequencer screen's step rows, pad rows and keyboard panels to touch, release and wheel
 * listeners, and pushes project, arrangement and event-queue state back into those views. Views
 * live in public fields that stay null until a bind method stores them. Each bind method first
 * attaches its listeners, then stores the views and runs the refreshes that read them. Handlers
 * read fields such as activeTrack, octave and channel when the event fires, not when the listener
 * is bound. Most refresh methods skip absent views and swallow RuntimeException, so a failing view
 * stops only its own refresh.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.view.ReleasableView;
import java.util.Iterator;

/**
 * Implements the touch, key and screen-controller callbacks over the session state it extends; the
 * only callback shown is addHandler.
 */
public class TempoPanel extends SessionState implements TouchListener, KeyListener, ScreenController {

    public StepRow[] rowViews;
    public PianoKeyboard upperKeyboard;
    public PlayIndicator playIndicator;
    public TrackView[] trackViews;
    public AccentListener accentListener;
    public SlotPanel secondaryPanel;
    public SetItemView setItemViewListener;
    public SlotPanel controlPanelB;
    public StepLedsView[] ledsView;
    public WobbleBarView[] wobbleBarViewA;
    public boolean redrawRequested;
    public MuteButtonBinding muteBtn;
    public UiEventSink sliderDelayedViewListener;
    public ButtonRow buttonRow;
    public ControlPanelView controlPanelC;
    public SlotPanel controlPanel;
    public KeyboardView keyboardView;
    /**
     * Changed only by setEditActive, which broadcasts to the views only when the value actually
     * changes.
     */
    public boolean extendedMode;
    /**
     * First index into a track's steps array when a matrix cell is toggled, so a toggle always
     * lands in the current edit position.
     */
    public int editPosition;
    public boolean arrangementEditMode;
    public BtnsView eventsBtnsView;
    public int currentIndex;
    public ModulePanel[] voiceViews;
    public SequencerView sequencerView;
    public int stepPage;
    public PlaybackController playbackController;
    public PlaybackController copyPastePlaybackController;
    public ToggleView dataCache;
    public WobbleBarView[] wobbleBarViewB;
    public MuteButtonBinding muteBtnB;
    public ChainView[] chainViews;
    public GainBarView gainBarView;
    public LedView[] indicatorLeds;
    public NoteStatusView noteStatusView;
    public VelocityRow[] stepRows;
    public PianoKeyboard keyboard;
    /**
     * Kept within 0..7 by the octave buttons; a key's note is keyIndex + (octave + 1) * 12, so key
     * 0 at octave 4 gives 60.
     */
    public int octave = 4;
    /**
     * Passed to pad handlers at event time; in refreshStepRow the values 4 and 5 set the row's
     * last state flag.
     */
    public int activeTrack = 0;
    public boolean active3 = false;
    /**
     * When 1, bindRows offsets step indexes by the number of rows, selecting the upper bank.
     */
    public int rowBank;
    /**
     * The value 2 stops toggleStepEnabled from refreshing the per-track panel values.
     */
    public int trackViewMode;
    public int channel;
    public int patternIndex;
    public boolean seekBarsEnabled;
    public boolean seekBarsHighlighted;
    public int selectedStep;
    public byte currentVelocity;
    /**
     * Indexed by channel, 0 or 1; refreshTrackParams returns early for a channel whose array is
     * null.
     */
    public KnobControl[][] controllerViews;
    /**
     * Entry 0 shows an audio track and entry 1 a MIDI track, matching the casts in pushParamValue.
     */
    public ParamView[] paramViews;
    public boolean[][][] controllerSelectedFlags;
    /**
     * Indexed [channel][track][knob index]; refreshTrackParams reads it for each knob it rebinds.
     */
    public boolean[][][] controllerEnabledFlags;

    /**
     * Binds the first AppState.trackCount rows, so the array must hold at least that many, each
     * with 16 cells. After all listeners are attached, the array is stored and the matrix, voice
     * levels, LEDs, velocity bounds and note states are refreshed, since those refreshes read the
     * stored rows.
     */
    public void bindStepRows(VelocityRow[] stepRows, final Handler handler, final Handler callbackHandler) {

        int trackCount = AppState.trackCount;
        for (int rowIndex = 0; rowIndex < trackCount; ++rowIndex) {

            VelocityRow row = stepRows[rowIndex];
            // Final copy so the anonymous listeners capture this row's index rather than the
            // changing loop variable.
            final int rowIndex2 = rowIndex;

            row.padButton.setOnClickListener(new View.OnClickListener() {

                // One PressTracker per row listener, passed with every click, so press tracking is
                // kept per pad and not shared across rows.
                public final PressTracker touch = new PressTracker();

                @Override
                public void onClick(View view) {
                    TempoPanel.this.onPadPressed(rowIndex2, TempoPanel.this.activeTrack, callbackHandler, touch, view);
                }
            });

            row.padButton.setOnReleaseListener(new ReleasableView.OnReleaseListener() {
                @Override
                public void onRelease(View view) {
                    // Release reports the same row and the active track as it is at release time.
                    TempoPanel.this.onKeyAction(rowIndex2, TempoPanel.this.activeTrack);
                }
            });

            row.padButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return TempoPanel.this.onPadLongPressed(rowIndex2, TempoPanel.this.activeTrack, handler, callbackHandler);
                }
            });

            row.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    row.toggleExpanded();
                }
            });

            ParameterRange[] cells = row.cells;
            // Always 16 cells per row, whatever the length of the cells array.
            for (int cellIndex = 0; cellIndex < 16; cellIndex++) {

                final int cellIndex2 = cellIndex;
                final int rowIndex3 = rowIndex;

                cells[cellIndex].button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Steps are indexed [editPosition][cell], so a tap toggles this cell of
                        // the row's track at the current edit position, using active3 as the extra
                        // flag.
                        Effect[][] steps = TempoPanel.patternBankOf(TempoPanel.this).tracks[rowIndex3].steps;
                        TempoPanel.this.toggleCell(steps[TempoPanel.this.editPosition][cellIndex2], TempoPanel.this.active3);
                        TempoPanel.this.playCellNote(rowIndex3, cellIndex2);
                        // Bar, value and filter views follow only when the tapped row is the
                        // selected track; other rows change just the model and sound.
                        if (rowIndex3 == TempoPanel.selectedTrackOf(TempoPanel.this)) {
                            TempoPanel.this.updateBarViews(cellIndex2);
                            TempoPanel.this.showValue(cellIndex2);
                            TempoPanel.this.refreshFilterRow(cellIndex2);
                        }
                        // With sync enabled, the toggle is forwarded with the same position, row
                        // and cell plus the current sync mode.
                        if (AppState.syncEnabled) {
                            TempoPanel.syncBankOf(TempoPanel.this).sendStepToggle(TempoPanel.this.editPosition, rowIndex3, cellIndex2, AppState.syncMode);
                        }

                        TempoPanel.this.markDirty();
                    }
                });
            }
        }

        // Stored only after wiring, since the refreshes below read this field.
        this.stepRows = stepRows;

        refreshMatrixCells();
        updateVoiceLevels();
        refreshStepLeds();
        refreshVelocityBounds();
        refreshNoteStates();
    }

    /**
     * Updates the static flag first, writes it to preferences under "stepEditAutoInit" with a
     * synchronous commit, then pushes it to each bound view. A RuntimeException from a view is
     * swallowed and stops the remaining views, but the flag and the preference stay written.
     */
    public void persistAutoInit(boolean autoInit, Context context) {
        ControlMap.stepEditAutoInit = autoInit;
        PreferenceStore.Preferences.Editor editor = PreferenceStore.get(context).edit();
        editor.putBoolean("stepEditAutoInit", autoInit);
        editor.commit();

        try {
            if (accentListener != null)
                accentListener.setAutoInit(ControlMap.stepEditAutoInit);
            if (playIndicator != null)
                playIndicator.setAutoInit(ControlMap.stepEditAutoInit);
            if (keyboard != null)
                keyboard.setAutoInit(ControlMap.stepEditAutoInit);
            if (upperKeyboard != null)
                upperKeyboard.setAutoInit(ControlMap.stepEditAutoInit);
            if (controlPanelC != null)
                controlPanelC.setAutoInit(ControlMap.stepEditAutoInit);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Drops only these view references; the other panels and arrays stay bound until released
     * elsewhere.
     */
    public void releaseViews() {
        controlPanelB = null;
        secondaryPanel = null;
        wobbleBarViewA = null;
        muteBtn = null;
        buttonRow = null;
    }

    @Override
    public void addHandler(UiEvent uiEvent) {

        AppState.hasUiListeners = false;

        if (sliderDelayedViewListener == null)
            sliderDelayedViewListener = uiEvent;
        else if (sliderDelayedViewListener instanceof UiEvent && uiEvent != sliderDelayedViewListener) {
            UiEventGroup controller = new UiEventGroup();
            controller.add((UiEvent) sliderDelayedViewListener);
            controller.add(uiEvent);

            sliderDelayedViewListener = controller;
        } else if (sliderDelayedViewListener instanceof UiEventGroup)
            ((UiEventGroup) sliderDelayedViewListener).add(uiEvent);

        AppState.hasUiListeners = sliderDelayedViewListener != null;

        onListenersChanged();

        if (!isSplitActive())
            return;

        resetPlayback2();
    }

    /**
     * Marks the page dirty only when its index is below AppState.trackCount; with 8 tracks, index
     * 8 is ignored.
     */
    public void trimToCount(int pageIndex) {
        if (AppState.trackCount > pageIndex) {
            markPageDirty(pageIndex);
        }
    }

    /**
     * Stores the value on the parameter, then sends a control event only when param is not -1,
     * mapping a stored -1 to 0 on the wire. The session is marked dirty either way.
     */
    public void applyEditValue(int trackIndex, StepParameter property, byte value, int param) {

        property.setValue(value);

        if (param != -1) {
            sendControlEvent(trackIndex, param, value == -1 ? (byte) 0 : value, -1, -1, false);
        }

        markDirty();
    }

    /**
     * Flips setting 1 of the audio track: a current value of 1 writes 0 and returns false, any
     * other value writes 1 and returns true. The new value goes through setNoteValue with 26, then
     * the checkbox is updated for the current track only, and the other bound views are refreshed.
     */
    public boolean toggleStepEnabled(int trackIndex) {

        boolean enabled = project.audioTracks[trackIndex].settings.getValue(1) != 1;

        setNoteValue(trackIndex, 1, (byte) (enabled ? 1 : 0), 26);

        if (trackIndex == currentTrackIndex && dataCache != null) {
            dataCache.setChecked(enabled);
        }

        if (this.trackViews != null && this.trackViewMode != 2) {
            refreshPanelValues(trackIndex);
        }

        if (this.keyboardView != null)
            refreshKeyboardState();

        if (this.noteStatusView != null)
            updateNoteStatus();

        if (this.gainBarView != null)
            updateLevelMeter();

        return enabled;
    }

    /**
     * Assumes 12 track views; a shorter array throws, which ends the loop silently after the views
     * already refreshed.
     */
    public void refreshTrackViews() {
        if (trackViews != null) {
            try {
                for (int trackIndex = 0; trackIndex < 12; ++trackIndex) {
                    trackViews[trackIndex].wheel.refresh();
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Channels 0 and 1 are always refreshed; a full refresh also rebinds the knobs and updates
     * both param views, -1 meaning any track.
     */
    public void refreshPanels(boolean allPanels) {
        refreshChannel(0);
        refreshChannel(1);

        if (allPanels) {
            this.refreshTrackParams(0);
            this.refreshTrackParams(1);
            pushParamValue(-1, 0);
            pushParamValue(-1, 1);
        }
    }

    /**
     * Each knob is bound to the parameter at its own array index in the slot chosen by the knob's
     * trackIndex and this channel, with the matching enabled flag. The first RuntimeException
     * stops the remaining knobs.
     */
    public void refreshTrackParams(int channel) {

        KnobControl[] configs = this.controllerViews[channel];

        if (configs == null) {
            return;
        }

        try {
            int configCount = configs.length;
            for (int index = 0; index < configCount; index++) {
                KnobControl config = configs[index];
                int positionIndex = config.trackIndex;
                bindEffectRow(
                        config,
                        this.getSlotByType(positionIndex, channel).parameters[index].target,
                        controllerEnabledFlags[channel][positionIndex][index],
                        false
                );
            }
        } catch (RuntimeException ignored) {
        }
    }

    public void pushPlaybackPosition() {
        if (this.setItemViewListener != null) {
            // True only for a non-null, non-empty label.
            boolean hasBottomInfo = label != null && label.length() > 0;
            if (followMode) {
                // Stale ticks are recomputed before reading, so follow mode never shows an
                // outdated position.
                if (arrangement.ticksStale) {
                    recomputePlaybackTicks();
                }

                setItemViewListener.setSetInfo(lastMessage, arrangement.getTicks(), hasBottomInfo);
            } else {
                // -1 is passed as the tick value when not following the arrangement.
                setItemViewListener.setSetInfo(lastMessage, -1L, hasBottomInfo);
            }
        }
    }

    public void refreshStepRow(int trackIndex) {

        VelocityRow[] rows = stepRows;
        if (rows == null)
            return;

        try {

            AudioTrack track = project.audioTracks[trackIndex];

            // The last flag is true only when activeTrack is 4 or 5; an index past the track
            // arrays throws and is swallowed.
            rows[trackIndex].setState(track.muted, track.soloed, trackIndex == currentTrackIndex, activeTrack == 4 || activeTrack == 5);
            stepRows[trackIndex].setLabel(project.trackLabel(track));
        } catch (RuntimeException e) {
        }
    }

    /**
     * rowBank is read at bind time, so with 8 rows bank 1 binds step indexes 8..15 and changing
     * the bank needs a rebind; channel and rowBank passed to the handlers are read at event time.
     * The array is stored afterwards and the fader and slider values refreshed.
     */
    public void bindRows(StepRow[] arg) {

        int i;

        for (i = 0; i < arg.length; ++i) {

            int stepIndex = this.rowBank == 1 ? i + arg.length : i;
            final int stepIndex2 = stepIndex;
            StepRow ledView = arg[i];

            ledView.padButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg2) {
                    TempoPanel.this.onPadAction(stepIndex2, TempoPanel.this.channel, TempoPanel.this.rowBank);
                }
            });

            ((ReleasableView) ledView.padButton).setOnReleaseListener(new ReleasableView.OnReleaseListener() {
                @Override
                public void onRelease(View arg2) {
                    TempoPanel.this.onKeyRelease(stepIndex2, TempoPanel.this.channel, TempoPanel.this.rowBank);
                }
            });

            ledView.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ledView.toggleMenu();
                }
            });
        }

        this.rowViews = arg;
        this.refreshFaderValues();
        this.updateSliderValues();
    }

    /**
     * Attaches key, octave, wheel and sustain listeners to one keyboard panel, then shows the
     * current octave and sustain mode and stores the panel as controlPanelB. The other panel,
     * controlPanel, is refreshed from here whenever this one changes a shared value.
     */
    public final void bindPanel(SlotPanel panel) {

        PianoKey[] buttons = panel.keys;
        int key = 0;

        for (int buttonCount = buttons.length; key < buttonCount; ++key) {
            PianoKey touchStripButton = buttons[key];
            int keyIndex = key;

            touchStripButton.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg4) {
                    // note number from the key position and the current octave
                    byte note = (byte) (keyIndex + (TempoPanel.this.octave + 1) * 12);
                    int track = TempoPanel.noteOnTrack(TempoPanel.this);
                    // The key's sustained state is read before the note is sent and handed to
                    // setPressed with the track and note.
                    boolean wasPlaying = touchStripButton.sustained;
                    TempoPanel.this.sendValue(track, note, (byte) 127, true);
                    touchStripButton.setPressed(track, note, wasPlaying);
                }
            });

            touchStripButton.button.setOnReleaseListener(new ReleasableView.OnReleaseListener() {

                @Override
                public void onRelease(View arg4) {
                    int activeType = touchStripButton.pressedTrack;
                    byte note = touchStripButton.pressedNote;
                    boolean sustained = touchStripButton.pressedSustained;

                    // Both -1 means no press was recorded; then the note is rebuilt from the
                    // current octave and the note-off track, otherwise the recorded pair is used
                    // and cleared so a release matches its press even after an octave change.
                    if (activeType != -1 && note != -1) {
                        touchStripButton.clearPressed();
                    } else {
                        note = (byte) (keyIndex + (TempoPanel.this.octave + 1) * 12);
                        activeType = TempoPanel.noteOffTrack(TempoPanel.this);
                    }

                    TempoPanel.this.sendNoteRelease(activeType, note, sustained, true);
                }
            });
        }

        panel.octaveDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg2) {
                // Clamped at 0: pressing down at octave 0 keeps it at 0.
                int startNote = TempoPanel.this.octave - 1;
                if (startNote < 0) {
                    startNote = 0;
                }

                TempoPanel.this.octave = startNote;
                panel.setOctave(startNote);
            }
        });

        panel.octaveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg2) {
                // Clamped at 7, where key 0 gives (7 + 1) * 12 = 96.
                int startNote = TempoPanel.this.octave + 1;
                if (startNote > 7) {
                    startNote = 7;
                }

                TempoPanel.this.octave = startNote;
                panel.setOctave(startNote);
            }
        });

        VerticalWheel velocityFader = panel.pitchWheel;
        // Pitch wheel runs 0..200 and is handled by DelayedWheelListener with this panel as owner.
        velocityFader.setMax(200);
        velocityFader.setOnWheelChangeListener(new DelayedWheelListener(this, velocityFader));

        VerticalWheel audioFader = panel.modWheel;
        audioFader.setMax(100);
        audioFader.setOnWheelChangeListener(new WheelChangeListener() {
            @Override
            public void onWheelChanged(VerticalWheel arg5, int progress, boolean fromUser) {
                // Only user moves send parameter 60, so programmatic refreshes of the wheel do not
                // echo back.
                if (fromUser) {
                    byte value = (byte) progress;
                    TempoPanel.this.applyParameterValue(TempoPanel.modulationTrack(TempoPanel.this), 60, value, false, 0);
                    audioFader.setLabel(String.valueOf(value));

                    // The other keyboard panel, when bound, is refreshed so both mod wheels show
                    // the same value.
                    SlotPanel otherPanel = TempoPanel.this.controlPanel;
                    if (otherPanel != null) {
                        otherPanel.modWheel.refresh();
                        TempoPanel.this.updateProgress(TempoPanel.this.controlPanel);
                    }

                    TempoPanel.this.restoreState(false);
                }
            }
        });

        VerticalWheel timbreFader = panel.sustainWheel;
        timbreFader.setMax(100);
        timbreFader.setOnWheelChangeListener(new WheelChangeListener() {
            @Override
            public void onWheelChanged(VerticalWheel arg5, int progress, boolean fromUser) {
                // The wheel drives parameter 61 only in sustain mode 2.
                if (fromUser && ControlMap.sustainPedalMode == 2) {
                    byte value = (byte) progress;
                    TempoPanel.this.applyParameterValue(TempoPanel.sustainWheelTrack(TempoPanel.this), 61, value, false, 110);
                    timbreFader.setLabel(String.valueOf(value));

                    SlotPanel otherPanel = TempoPanel.this.controlPanel;
                    if (otherPanel != null) {
                        otherPanel.sustainWheel.refresh();
                        TempoPanel.this.dispatchPitch(TempoPanel.this.controlPanel);
                    }

                    TempoPanel.this.restoreState(false);
                }
            }
        });

        panel.sustainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Press sends 100 on parameter 61 in every mode.
                TempoPanel.this.applyParameterValue(TempoPanel.sustainPressTrack(TempoPanel.this), 61, (byte) 100, false, 110);

                SlotPanel otherPanel = TempoPanel.this.controlPanel;
                if (otherPanel != null) {
                    TempoPanel.this.dispatchPitch(otherPanel);
                }

                TempoPanel.this.restoreState(false);
            }
        });

        panel.sustainButton.setOnReleaseListener(new ReleasableView.OnReleaseListener() {
            @Override
            public void onRelease(View v) {

                // Release sends 0 only in mode 0, making the button momentary there.
                if (ControlMap.sustainPedalMode != 0) {
                    return;
                }

                TempoPanel.this.applyParameterValue(TempoPanel.sustainReleaseTrack(TempoPanel.this), 61, (byte) 0, false, 110);

                SlotPanel otherPanel = TempoPanel.this.controlPanel;
                if (otherPanel != null) {
                    TempoPanel.this.dispatchPitch(otherPanel);
                }

                TempoPanel.this.restoreState(false);
            }
        });

        panel.sustainToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Records the checked state on the panel in every mode, while the click handler
                // below acts only in mode 1.
                panel.sustainToggled = isChecked;
            }
        });

        panel.sustainToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In mode 1 the toggle latches: checked sends 100, unchecked sends 0.
                if (ControlMap.sustainPedalMode != 1) {
                    return;
                }

                boolean isChecked = ((CompoundButton) v).isChecked();

                TempoPanel.this.applyParameterValue(
                        TempoPanel.sustainToggleTrack(TempoPanel.this), 61, (byte) (isChecked ? 100 : 0), false, 110);

                SlotPanel otherPanel = TempoPanel.this.controlPanel;
                if (otherPanel != null) {
                    TempoPanel.this.dispatchPitch(otherPanel);
                }

                TempoPanel.this.restoreState(false);
            }
        });

        panel.sustainModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Advances the mode, stores it statically and in preferences under
                // "sustainPedalMode", then applies it to this panel and the other one.
                int mode = ControlMap.nextSustainPedalMode();
                ControlMap.sustainPedalMode = mode;
                PreferenceStore.Preferences.Editor editor = PreferenceStore.get(v.getContext()).edit();
                editor.putInt("sustainPedalMode", mode);
                editor.commit();

                panel.setSustainMode(mode);

                TempoPanel.this.dispatchPitch(panel);

                SlotPanel otherPanel = TempoPanel.this.controlPanel;
                if (otherPanel != null) {
                    otherPanel.setSustainMode(mode);
                    TempoPanel.this.dispatchPitch(TempoPanel.this.controlPanel);
                }
            }
        });

        panel.setOctave(octave);
        panel.setSustainMode(ControlMap.sustainPedalMode);
        controlPanelB = panel;

        updateMeters(panel);
        setSeekBarsEnabled(panel, this.seekBarsEnabled, this.seekBarsHighlighted);
    }

    /**
     * Views are told only on a real change, but the pattern page is reloaded on every call with
     * state true.
     */
    public void setEditActive(boolean state) {

        if (state != extendedMode) {
            extendedMode = state;
            if (this.accentListener != null)
                this.accentListener.setEditMode(state);
            if (this.playIndicator != null)
                this.playIndicator.setEditMode(state);
            if (this.keyboard != null)
                this.keyboard.setEditMode(state);
            if (this.upperKeyboard != null)
                this.upperKeyboard.setEditMode(state);
            if (this.controlPanelC != null)
                this.controlPanelC.setEditMode(state);
        }

        if (state) {
            this.loadPatternPage(this.patternIndex, true);
        }
    }

    public void releaseRenderers() {
        // Pitch state is reset before the renderer references are dropped.
        resetPitchState();
        playbackController = null;
        copyPastePlaybackController = null;
        eventsBtnsView = null;
        chainViews = null;
        sequencerView = null;
        wobbleBarViewB = null;
        muteBtnB = null;
    }

    /**
     * Passing -1 as the control parameter stores the value without sending an event; then only
     * channel 1 knobs, the channel and step values are refreshed.
     */
    public void setStepValue(int stepIndex, int velocity, byte velocityPx) {

        applyEditValue(
                stepIndex,
                this.project.midiTracks[stepIndex].parameters[velocity],
                velocityPx,
                -1
        );

        this.refreshTrackParams(1);
        this.refreshChannel(1);
        this.updateStepValues(stepIndex);
    }

    public void handleTransportAction(int type, boolean isCopy, PlaybackController controller, Context context) {

        boolean success;

        // Type 3 without copy applies to the whole song and shows a toast on failure; every other
        // case applies only to the current track and fails silently.
        if (type == 3 && !isCopy) {

            success = getSong().applyToAll(1);

            if (success) {
                updateKeyboardLeds();
            } else {
                this.showUnavailableToast(context);
            }

        } else {

            // Notes are cleared only for a copy on a track where the song allows it.
            boolean clearNotes = isCopy && getSong().canApplyToTrack(currentTrackIndex);

            success = getSong().applyToTrack(currentTrackIndex, clearNotes, 1);

            if (success) {
                updateKeyboardLeds();
            }
        }

        // On success the controller is dismissed, step buttons refreshed and the session marked
        // dirty.
        if (success) {
            controller.dismiss();
            updateStepButtons();
            markDirty();
        }
    }

    /**
     * A null entry throws and stops the remaining views.
     */
    public void refreshVoiceViews() {
        if (voiceViews != null) {
            try {
                for (ModulePanel view : voiceViews) {
                    view.wheel.refresh();
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshBothPanels() {
        updateMeters(controlPanel);
        updateMeters(controlPanelB);
    }

    /**
     * svi -1 matches any track; otherwise the view updates only when it shows that track. ti 0
     * reads an AudioTrack and ti 1 a MidiTrack, and other values change nothing.
     */
    public void pushParamValue(int svi, int ti) {

        ParamView voiceView = this.paramViews[ti];
        if (voiceView == null) {
            return;
        }

        try {
            if (svi != -1 && voiceView.trackIndex != svi) {
                return;
            }

            TrackBase t = this.getSlotByType(voiceView.trackIndex, ti);
            if (ti != 0) {
                if (ti == 1) {
                    voiceView.setMuted(((MidiTrack) t).muted);
                }
            } else {
                voiceView.setMuted(((AudioTrack) t).muted);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Fills 16 LEDs for the current page: index stepPage * 16 + i, so page 2, LED 3 is pattern 35.
     * Indexes at or past AppState.patternCount are marked unavailable. Arrangement edit mode, an
     * upcoming arrangement entry, or the event queue decide what each LED shows.
     */
    public void updateStepLabels() {
        if (this.setItemViewListener != null) {
            StepLedsView[] ledsViews = this.ledsView;
            if (ledsViews == null) {
                return;
            }

            try {
                Arrangement arrangement = this.arrangement;
                int arrangementSize = arrangement.size;

                int arrangementEventIndex;
                // In edit mode the highlighted pattern comes from the entry at currentIndex, with
                // an empty pattern -1 shown as 0.
                if (arrangementEditMode && arrangementSize > 0) {
                    arrangementEventIndex = arrangement.entries[currentIndex].pattern;
                    if (arrangementEventIndex == -1) {
                        arrangementEventIndex = 0;
                    }
                } else {
                    arrangementEventIndex = -1;
                }

                boolean pending = eventPending;
                int eventArpIndex = pending ? currentEvent.pattern : -1;
                int playingIndex = currentArpIndex;

                // the entry that follows the current one while the arrangement is played
                NoteEvent currentNoteEvent = null;

                if (followMode && arrangementSize > 0 && enabled2 && !armed && !pending) {
                    // Looks one entry ahead; past the end it wraps to 0, or to none while
                    // recording. With size 4 and position 3 that gives 0, or -1 when recording.
                    int pointerIndex = gridPosition + 1;
                    if (pointerIndex >= arrangementSize) {
                        pointerIndex = recording ? -1 : 0;
                    }

                    if (pointerIndex >= 0) {
                        currentNoteEvent = arrangement.entries[pointerIndex];
                    }
                }

                EventQueue2 eventBuffer = this.eventBuffer;
                int pageCount = AppState.patternCount;

                for (int i = 0; i < 16; i++) {
                    StepLedsView ledView = ledsViews[i];
                    int noteIndex = stepPage * 16 + i;

                    if (noteIndex < pageCount) {
                        // Falls back to the pending pattern when nothing is playing.
                        int currentPointerValue = playingIndex == -1 ? eventArpIndex : playingIndex;

                        if (arrangementEditMode && arrangementSize > 0) {
                            NoteEvent entry = this.arrangement.entries[currentIndex];
                            ledView.setState(
                                    false,
                                    noteIndex == arrangementEventIndex,
                                    entry.length,
                                    entry.repeat,
                                    noteIndex == currentPointerValue
                            );
                        } else if (currentNoteEvent == null) {
                            // The first queued event for this pattern wins and is shown as pending
                            // with its own length and repeat.
                            NoteEvent queued = null;
                            Iterator iterator = eventBuffer.entries();
                            while (iterator.hasNext()) {
                                NoteEvent candidate = (NoteEvent) iterator.next();
                                if (candidate.pattern == noteIndex) {
                                    queued = candidate;
                                    break;
                                }
                            }

                            if (queued == null) {
                                boolean isPlaying = noteIndex == playingIndex;
                                boolean isPending = noteIndex == eventArpIndex;
                                NoteEvent current = currentEvent;
                                // Without a queued event, length and repeat come from the current
                                // event, so currentEvent must be set here.
                                ledView.setState(isPlaying, isPending, current.length, current.repeat, noteIndex == currentPointerValue);
                            } else {
                                ledView.setState(noteIndex == playingIndex, true, queued.length, queued.repeat, noteIndex == playingIndex);
                            }
                        } else {
                            boolean noteIsPlaying = noteIndex == playingIndex;

                            ledView.setState(
                                    noteIsPlaying,
                                    noteIndex == currentNoteEvent.pattern,
                                    currentNoteEvent.length,
                                    currentNoteEvent.repeat,
                                    noteIndex == playingIndex
                            );
                        }
                    } else {
                        ledView.setAvailable(false);
                    }
                }

            } catch (RuntimeException e) {
            }
        }
    }

    public void updateWheelStates(LedView[] leds) {

        try {

            int ledCount = leds.length;

            for (int index = 0; index < ledCount; ++index) {
                // Only the LED at offset is lit, and only while selection highlighting is on;
                // otherwise all are turned off.
                if (ControlMap.highlightSelection && offset == index) {
                    leds[index].turnOn();
                } else {
                    leds[index].turnOff();
                }
            }
        } catch (RuntimeException e) {
            return;
        }
    }
}
