/*
 * Builds and drives the touch UI of a step sequencer on top of SessionState: a grid of pad rows,
 * each with a pad and 16 step buttons, side controls for edit and play position, track mute,
 * enable and record toggles, and progress and level displays. Pad and step listeners compute a
 * note from the row index and octaveOffset2. They then edit the StepData of
 * instrument.steps[editPosition][col], or route through the mixer when active2 is set. Touch-edit
 * mode keeps a pending selection in heldPad and lastValue between taps. loadPatternPage copies
 * stored page parameters into every track group and sends them out. Most view refreshes catch
 * RuntimeException, so a failing widget update never propagates to the caller.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.view.touch.OnReleaseListener;

/**
 * Holds the sequencer's UI state in public fields that the anonymous listeners created in
 * bindPadRows and bindSideControls read at event time rather than at bind time, so later changes
 * to octave, edit position or modes take effect on the next tap.
 */
public class TempoPanel extends SessionState implements ParamChangeListener, PageListener, Resettable {

    /**
     * Chooses what refreshProgressBars shows: when true it passes gapFlag and sets the bar to
     * maxSteps, otherwise it passes hasDirtyPage() and sets the bar to maxNotes.
     */
    public boolean isSlideMode = false;
    public boolean dirty3;
    /**
     * When true, setSelectedSlot also mutes the slot it has just selected.
     */
    public boolean autoAdvance;
    /**
     * Selects the transport call in updateTransportState: 0 start, 1 resume, 2 stop, 3 pause; any
     * other value does nothing.
     */
    public int cycleIndex = 0;
    /**
     * Octave used for every pad and step note as rowIdx + (octaveOffset2 + 1) * 12; for example
     * row 3 with octaveOffset2 = 2 gives 3 + 36 = 39.
     */
    public int octaveOffset2;
    public int pageIndex;
    /**
     * When true, step taps go through MixerChannels.readMidiValue instead of inserting or removing
     * notes in StepData.
     */
    public boolean active2 = false;
    public boolean activeFlag2;
    public boolean activeFlag3;
    /**
     * Used as the step position for editPanel in refreshActiveView when syncMode is 1, in place of
     * editPosition.
     */
    public int octaveOffset;
    /**
     * Current bank; nextBank derives the following one from it without changing it.
     */
    public int bankIndex;
    /**
     * Pattern page last applied by loadPatternPage, compared against the requested page to skip
     * redundant reloads.
     */
    public int bankEnd;
    public int bufferSize;

    public MainPanel accentPanel;
    /**
     * editPanel, channelView, levelMeterB and editBinding are each set checked by setActive when
     * the active state changes; levelMeterB is assigned in bindSideControls.
     */
    public StepSequencerView editPanel;
    public StepSequencerView channelView;
    public StepSequencerView levelMeterB;
    public StepSequencerView editBinding;
    public ExportTarget dataTarget;
    public ExpressionLane arpSection;
    public StatusModel progressView;
    public SeekBarHolder[] barViews;
    public CursorHandler barViews2;

    public boolean editFlag = false;

    public SetItemView buttonBar;

    public boolean extendedMode;

    /**
     * Step column of the previous touch-edit selection, read as the previous slot on each step
     * tap; -1 means no selection.
     */
    public int heldPad;
    public byte lastNote;
    /**
     * Note of the previous touch-edit selection, paired with heldPad; -1 means none.
     */
    public byte lastValue;
    public int lastPad;
    public ChannelStrip[] buttonHolders;
    public ChannelStrip[] altSlotButtons;

    public boolean[] altModes;
    public ArpController muteButton;

    public ActionCallback auxTarget;
    public ChainListener auxUpdater;

    public AnimationTimer controlSource;
    public RowView[] rowViews;
    /**
     * First index into instrument.steps for every step edit; shown to the user one-based as
     * "Edit-Pos".
     */
    public int editPosition;

    /**
     * Checked for null on step release so startPressTimer is only restarted when no timer is
     * pending.
     */
    public AnimationTimer pendingRunnable;
    public Handler uiHandler2;
    public Runnable deferredTask;

    public GestureHandler gestureHandler;
    public boolean hasPendingUpdate;
    /**
     * Posted with a 20 ms delay after every pad and step click and release.
     */
    public Runnable pendingAction;
    public EventItem[] eventQueueC;
    /**
     * Index into arrangement.slots of the slot that setSelectedSlot changes.
     */
    public int currentIndex;

    /**
     * Attaches click and release listeners to each row's pad and to its first 16 step cells, then
     * stores the rows and refreshes every dependent display. Each cells array must hold at least
     * 16 entries.
     */
    public void bindPadRows(RowView[] rows) {
        for (int i=0,len=rows.length;i< len;++i) {
            final RowView row = rows[i];
            final int rowIdx = i;

            // Pad tap plays the row's note at velocity 127 on the pad track and records track and
            // note on the row with apply.
            row.padView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // note of this row in the current octave
                    final byte value = (byte) (rowIdx  + (octaveOffset2 + 1) * 12);
                    int track = getPadTrack(TempoPanel.this);
                    sendValue(track, value, (byte) 127, true);
                    row.apply(track, value);
                    // In touch-edit mode a pad tap commits the pending selection with column -1
                    // and then clears the pending touch.
                    if (AppSettings3.touchEdit) {
                        onRowSelectionCommit(heldPad, lastValue, -1, value);
                        clearPendingTouch();
                    }
                    v.postDelayed(pendingAction, 20L);
                }
            });

            // Pad release uses the row's pending slot and note when both are set and clears them;
            // otherwise it recomputes the note from the current octave and asks for the release
            // track.
            row.padView.setOnReleaseListener(new OnReleaseListener() {
                @Override
                public void onRelease(View v) {
                    final byte value;
                    final int track;
                    if (row.pendingSlot == -1 || row.pendingValue == -1) {
                        value = (byte) (rowIdx  + (octaveOffset2 + 1) * 12);
                        track = getPadReleaseTrack(TempoPanel.this);
                    }
                    else {
                        track = row.pendingSlot;
                        value = row.pendingValue;
                        row.clear();
                    }
                    refreshChannel(track, value, true, true);
                    v.postDelayed(pendingAction, 20L);
                }
            });

            // 16 step buttons per row
            final PadCell[] cells = row.cells;
            // Fixed count of 16 step columns per row, one per cell.
            for (int j=0;j<16;++j) {
                final PadCell cell = cells[j];
                final int col = j;

                cell.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final byte value = (byte) (rowIdx + (octaveOffset2 + 1) * 12);
                        int track = getStepTrack(TempoPanel.this);

                        // The edited step is steps[editPosition][col], so the same column edits a
                        // different step after editPosition moves.
                        Instrument instrument = getCurrentInstrument();
                        StepData patterns = instrument.steps[editPosition][col];

                        // Mixer path: readMidiValue returns -1 when nothing further should happen
                        // and 1 when the note should also be sounded in note mode.
                        if (active2) {
                            MixerChannels midi = getMixer(TempoPanel.this);
                            int keyResult = midi.readMidiValue(value, editPosition, col, track);

                            if (keyResult == 1) {
                                if (AppSettings3.noteMode) {
                                    sendNoteEvent(track, value, (byte) 127, true);
                                }
                            }

                            if (keyResult != -1) {
                                // With selection enabled, the lookup is repeated at every selected
                                // position below midi.resolution, and a second call is made where
                                // that position's first result was neither -1 nor keyResult.
                                if (AppSettings.selectionEnabled) {
                                    boolean[] selected = AppSettings.selectedFlags;
                                    int resolution = midi.resolution;
                                    for (int i=0;i<resolution;++i) {
                                        if (selected[i]) {
                                            int keyResult2 = midi.readMidiValue(value, i, col, track);
                                            if (keyResult2 != -1 && keyResult2 != keyResult) {
                                                midi.readMidiValue(value, i, col, track);
                                            }
                                        }
                                    }
                                }

                                highlightKey(value);
                                notifyCurrentValue();
                            }
                        }
                        else {
                            // Direct edit path: valueIndex is the note's position in the step, or
                            // -1 when the step does not contain it.
                            int valueIndex = patterns.indexOf(value);
                            byte prevValue;

                            final int lastSlot = heldPad;
                            final byte lastTrackValue = lastValue;
                            // slotChanged and valueChanged only count when a previous selection
                            // exists; for example heldPad 4, lastValue 60 and a tap on column 4
                            // with note 62 gives slotChanged false and valueChanged true, so the
                            // note is moved from 60 to 62.
                            boolean slotChanged = col != lastSlot && (lastSlot != -1);
                            boolean valueChanged = value != lastTrackValue && (lastTrackValue != -1);

                            final boolean touchEdit = AppSettings3.touchEdit;

                            // The note is already in the step and there is no pending touch
                            // selection: touch edit records it as lastNote and lastPad, otherwise
                            // the tap toggles it off.
                            if ((valueIndex != -1) && !(touchEdit && (lastSlot != -1 || lastTrackValue != -1))) {
                                if (touchEdit) {
                                    lastNote = value;
                                    lastPad = col;
                                }
                                else {
                                    patterns.removeAt(valueIndex);
                                }
                            }
                            else {
                                // In touch edit this branch also handles taps that already have a
                                // pending selection, clearing lastNote and lastPad first.
                                if (touchEdit) {
                                    lastNote = -1;
                                    lastPad = -1;

                                    if (!slotChanged && valueChanged) {
                                        patterns.move(lastTrackValue, value);
                                        prevValue = -1;
                                    }
                                    else {
                                        boolean b = false;
                                        if (valueIndex != -1) {
                                            patterns.remove(valueIndex);
                                            patterns.removeAt(valueIndex);
                                        }
                                        prevValue = -1;
                                        // When the tap moves to another column, the previously
                                        // selected note's lane, velocity and length are copied
                                        // from that step into this one; b records whether the copy
                                        // succeeded.
                                        if (slotChanged) {
                                            // copy the note from the previously selected step
                                            StepData prev = instrument.steps[editPosition][lastSlot];
                                            int prevEventIdx = prev.find(lastTrackValue);
                                            if (prevEventIdx != -1) {
                                                prevValue = patterns.insert(prev.values[prevEventIdx], value, prev.velocities[prevEventIdx], prev.lengths[prevEventIdx], false, true);
                                                b = true;
                                            }
                                        }
                                        // If nothing was copied, the note is inserted with the
                                        // default lane and value and a length of 0.
                                        if (!b) {
                                            prevValue = patterns.insert(AppSettings3.defaultLane, value, AppSettings3.defaultValue, (byte)0, false, true);
                                        }
                                    }
                                }
                                else {
                                    // Outside touch edit a missing note is simply added with the
                                    // defaults.
                                    prevValue = patterns.insert(AppSettings3.defaultLane, value, AppSettings3.defaultValue, (byte)0, false, false);
                                }

                                // In note mode the inserted note is also sounded at velocity 127
                                // and remembered on the row so the step release can end it.
                                if (AppSettings3.noteMode) {
                                    sendNoteEvent(track, value, (byte) 127, true);
                                    row.apply(track, value);
                                }

                                // insert reports -1 when it has no value to highlight; any other
                                // result is highlighted as well as the tapped note.
                                if (prevValue != -1) {
                                    highlightKey(prevValue);
                                }
                            }

                            scheduleRedraw(getRedrawIndex(TempoPanel.this));

                            // With selection enabled, the edit at this column is passed on
                            // together with the selected position flags.
                            if (AppSettings.selectionEnabled) {
                                getSelectionMixer(TempoPanel.this).applyMidiLevel(editPosition, track, col, AppSettings.selectedFlags);
                            }

                            // Touch edit commits the old selection against this column and note,
                            // then starts the press timer for the new one.
                            if (AppSettings3.touchEdit) {
                                onRowSelectionCommit(lastSlot, lastTrackValue, col, value);
                                startPressTimer(col, value, view);
                            }

                            highlightKey(value);
                            markDirty();
                        }

                        view.postDelayed(pendingAction, 20L);
                    }
                });

                // Step release ends a sounded note only in note mode, preferring the track and
                // note stored on the row by the tap.
                cell.button.setOnReleaseListener(new OnReleaseListener() {
                    @Override
                    public void onRelease(View v) {
                        if (AppSettings3.noteMode) {
                            final byte value;
                            final int track;
                            if (row.pendingSlot == -1 || row.pendingValue == -1) {
                                value = (byte) (rowIdx + (octaveOffset2 + 1) * 12);
                                track = getStepReleaseTrack(TempoPanel.this);
                            } else {
                                value = row.pendingValue;
                                track = row.pendingSlot;
                                row.clear();
                            }
                            onValueChanged(track, value, true, true);
                        }

                        // Releasing the step that is still the touch-edit selection with no timer
                        // pending restarts the press timer for it.
                        if (AppSettings3.touchEdit) {
                            int prevSlot = heldPad;
                            byte prevValue = lastValue;
                            final byte value = (byte) (rowIdx + (octaveOffset2 + 1) * 12);
                            if (col == prevSlot && value == prevValue && pendingRunnable == null) {
                                startPressTimer(col, value, v);
                            }
                        }

                        v.postDelayed(pendingAction, 20L);
                    }
                });
            }
        }

        // Rows are stored only after every listener is attached, and the refresh calls that follow
        // read them.
        this.rowViews = rows;
        updateOctaves();
        updateStepButtons2();
        updateBlinkStates();
        updateLabels();
        updateInfoDisplay();
    }

    /**
     * Re-selecting the slot that is already current toggles its flags; choosing another slot
     * resets held and armed. Either way the arrangement is refreshed, the playback position pushed
     * and the session marked dirty.
     */
    public void setSelectedSlot(int index) {
        final NoteEvent current = this.arrangement.slots[currentIndex];
        if (current.slot == index) {
            toggleFlags(current);
        }
        else {
            current.slot = index;
            current.held = false;
            current.armed = false;
        }
        if (autoAdvance) {
            setTrackMuted(current.slot, true);
        }
        updateStepLabels();
        this.arrangement.refresh();
        pushPlaybackPosition();
        markDirty();
    }

    /**
     * Inverts the slot's current mute state and passes action through unchanged.
     */
    public void toggleTrackMute2(int slot, int action) {
        setTrackMute(slot, !currentVoice.audioTracks[slot].muted, action);
    }

    /**
     * Reads the previous voice index and resolution before super.selectVoice replaces them. Slot
     * views are only refreshed when the voice actually changed and buttonBar is bound, and the
     * slot view only when the previous resolution was 1.
     */
    @Override
    public void selectVoice(int voiceNum, int trackNum, int note) {
        final int prevIndex = activeVoiceIndex;
        final int prevTrack = currentVoice.resolution;
        super.selectVoice(voiceNum, trackNum, note);
        if (voiceNum != prevIndex) {
            if (buttonBar != null) {
                if (prevTrack == 1) {
                    refreshSlotView(voiceNum);
                }
                updateSlotStates(prevIndex, true);
                updatePartView(prevIndex);
            }
        }
    }

    /**
     * Compares with the previous value so the bound views are only updated on a real change; views
     * that are still null are skipped.
     */
    @Override
    public void setActive(boolean value) {
        final boolean prev = this.active;
        super.setActive(value);
        if (value != prev) {
            try {
                if (editPanel != null) {
                    editPanel.setChecked(value);
                }
                if (channelView != null) {
                    channelView.setChecked(value);
                }
                if (levelMeterB != null) {
                    levelMeterB.setChecked(value);
                }
                if (editBinding != null) {
                    editBinding.setChecked(value);
                }
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Stores the mute flag and, unless action is -1, sends it as 1 or 0 through triggerNoteSimple.
     */
    public void setTrackMute(int slot, boolean mute, int action) {
        currentVoice.audioTracks[slot].muted = mute;
        if (action != -1) {
            triggerNoteSimple(slot, action, (byte) (mute ? 1 : 0), -1, -1, false);
        }
        markDirty();
    }

    /**
     * Actions 0 and 1 both show the save toast, 2 checks track configuration, and any other action
     * is ignored.
     */
    public void handleMenuAction(int action, Context ctx, boolean record) {
        switch (action) {
            case 0:
            case 1: {
                showSaveToast(ctx, record);
                break;
            }
            case 2: {
                checkTracksConfigured(ctx);
                break;
            }
        }
    }

    /**
     * The confirmation is shown only when enabling and the "showPatternsLockedConfirm" preference
     * is true, which is its default. Confirming starts playback with setPlaying; declining disarms
     * recording on buttonBar if it is bound.
     */
    public void confirmLinkChange(final boolean enable, Context ctx) {
        boolean showMsg = Preferences.readerFor(ctx).getBoolean("showPatternsLockedConfirm", true);
        if (showMsg && enable) {
            Resources resources = ctx.getResources();
            Dialogs.confirm(ctx, resources.getString(StringIds.patternsLockedTitle), resources.getString(StringIds.patternsLockedMessage), "showPatternsLockedConfirm", new Action2() {
                @Override
                public void run() {
                    setPlaying(enable, true);
                }
            }, new Action2() {
                @Override
                public void run() {
                    SetItemView bar = buttonBar;
                    if (bar != null) {
                        bar.setRecordArmed(false);
                    }
                }
            });
        } else {
            setPlaying(enable, true);
        }
    }

    /**
     * Cycles the track mode 0 to 1 to 2 and back to 0 and applies it with setTrackZone using 13;
     * any other mode returns without change.
     */
    public void cycleTrackMode(int trackIndex) {
        Track track = currentVoice.audioTracks[trackIndex];
        byte value;
        switch (track.mode)
        {
            case 0: {
                value = 1;
                break;
            }
            case 1:
            {
                value = 2;
                break;
            }
            case 2:
            {
                value = 0;
                break;
            }
            default: return;
        }
        setTrackZone(trackIndex, value, 13);
    }

    /**
     * The LED bar is offset by 50, so getCurrentX() of 50 shows 0 and 80 shows 30.
     */
    public void refreshProgressBars() {
        StatusModel views = progressView;
        if (views != null) {
            try {
                boolean isSlide = isSlideMode;
                views.update(isSlide, isSlide ? gapFlag : hasDirtyPage());
                isSlide = isSlideMode;
                final StatusModel finalProgress = progressView;
                if (isSlide) {
                    finalProgress.bar.setProgress(maxSteps);
                } else {
                    finalProgress.bar.setProgress(maxNotes);
                }
                progressView.ledBar.setProgress(getCurrentX() - 50);
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Same as updateProgressBarOffset with an offset of 0.
     */
    public void updateProgressBar(ChannelState2 state, int param, byte value, CustomProgressBar bar) {
        updateProgressBarOffset(state, param, value, bar, 0);
    }

    /**
     * Updates at most 12 channel strips and never more than AppSettings.visibleTracks; the strip
     * at currentChannelIndex is marked as current.
     */
    public void refreshKeyButtons() {
        if (buttonHolders != null) {
            try {
                final MixerChannels mixer = currentVoice;
                final int visibleTracks = AppSettings.visibleTracks;
                for (int i=0;i< 12;++i) {
                    if (i < visibleTracks) {
                        ChannelStrip buttons = buttonHolders[i];
                        final ChannelState2 trackData = mixer.midiTracks[i];
                        buttons.setChannel(trackData.label, trackData.shortLabel, i == currentChannelIndex);
                        buttons.setValue(mixer.isTrackOpen2(trackData));
                    }
                }
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Same bounds as refreshKeyButtons, but only the open state of each alternate slot button is
     * refreshed.
     */
    public void refreshStepButtons() {
        if (altSlotButtons != null) {
            try {
                final MixerChannels mixer = currentVoice;
                final int visibleTracks = AppSettings.visibleTracks;
                for (int i=0;i< 12;++i) {
                    if (i < visibleTracks) {
                        altSlotButtons[i].setValue(mixer.isTrackOpen2(mixer.midiTracks[i]));
                    }
                }
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Prev and next taps move the edit position and show it one-based; long presses move the play
     * position by one step and show the resulting position. The toggle sets the active state, and
     * its long press flips the edit/play link. The view is then kept as levelMeterB and set from
     * the current state.
     */
    public void bindSideControls(final StepSequencerView view) {
        view.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepToPrevious();
                view.layout.showText("Edit" + "-Pos: " + (editPosition+1));
            }
        });

        view.prevButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setPlayStep(TempoPanel.this, readTempo2(TempoPanel.this)-1);
                view.layout.showText("Play" + "-Pos: " +(readTempo3(TempoPanel.this)+1));
                return true;
            }
        });

        view.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepForward3();
                view.layout.showText("Edit" + "-Pos: " + (editPosition+1));
            }
        });

        view.nextButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                applyNote3(TempoPanel.this, readTempo4(TempoPanel.this)+1);
                view.layout.showText("Play" + "-Pos: " + (readTempo5(TempoPanel.this)+1));
                return true;
            }
        });

        view.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean active = ((CompoundButton) v).isChecked();
                // view.checked is updated before setActive so the stored flag matches the button
                // the user just pressed.
                view.checked = active;
                TempoPanel.this.setActive(active);
            }
        });

        view.toggleButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TempoPanel.this.setPlayPosLinked(!AppSettings3.linkEdit, v.getContext());
                view.layout.showText("Link " + "Edit/Play-Pos: " + (AppSettings3.linkEdit ? "ON" : "OFF"));
                return true;
            }
        });

        levelMeterB = view;
        view.setChecked(TempoPanel.this.active);
        levelMeterB.setToggleState(AppSettings3.linkEdit);
        levelMeterB.setEventIndex(eventIndex);
        levelMeterB.setStepState(editPosition, false, AppSettings.selectedFlags);
    }

    /**
     * Loads the page without forcing, so re-selecting the current page does nothing.
     */
    public void selectTrack2(int track) {
        loadPatternPage(track, false);
    }

    /**
     * Slots outside 0 to trackCount - 1 are ignored; valid ones have their enabled state inverted.
     */
    public void toggleTrackEnabled(int slot, int event) {
        if (slot >= 0 && slot < AppSettings.trackCount) {
            setTrackEnabled2(slot, !currentVoice.audioTracks[slot].enabled, event);
        }
    }

    /**
     * Writes both flags onto the seek bar of every holder in barViews.
     */
    public void applySeekBarFlags(final boolean fillFlag, final boolean showFlag)
    {
        if (barViews != null) {
            try {
                for (SeekBarHolder item : barViews) {
                    AbsVerticalSeekBar bar = item.bar;
                    bar.fillFlag = fillFlag;
                    bar.showFlag = showFlag;
                }
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Creates the gesture handler before super.initialize, then resets the edit position, page,
     * extended mode and sync mode. Worker and blink threads start only when their settings are on;
     * the poll thread always starts. AudioLib record and punch callbacks forward to
     * setPendingReset and setActiveState.
     */
    @Override
    public void initialize(AudioContext list) {
        gestureHandler = new GestureHandler(this);
        super.initialize(list);
        AppSettings.selectPosition(editPosition);
        pageIndex = 0;
        setPageIndex(0);
        extendedMode = false;
        AppSettings3.syncMode = 0;
        if (AppSettings3.pollEnabled) {
            startWorker();
        }
        if (AppSettings3.blinkEnabled) {
            startBlinkThread();
        }
        startPollThread();
        AudioLib.setRecordListener(new AudioLib.BoolListener() {
            @Override
            public void onChanged(boolean value) {
                setPendingReset(value);
            }
        });
        AudioLib.setPunchListener(new AudioLib.BoolListener() {
            @Override
            public void onChanged(boolean value) {
                setActiveState(value);
            }
        });
    }

    /**
     * The displays are only refreshed when the value actually changes.
     */
    @Override
    public void setSustain(boolean value, boolean sync) {
        boolean prev = this.ready;
        super.setSustain(value, sync);
        if (value != prev) {
            this.updateStatusDisplay();
            this.updateChannelPanel(true, 2);
            this.updateMeters2();
            this.updateSequencer();
            this.refreshSlots();
            this.applyParams();
        }
    }

    /**
     * Enables or disables recording on the slot, sends the state as 1 or 0 unless arg is -1, then
     * redraws the active voice.
     */
    public void setTrackEnabled2(int slot, boolean value, int arg) {
        currentVoice.setAudioRecord(slot, value);
        if (arg != -1) {
            triggerNoteSimple(slot, arg, (byte) (value ? 1 : 0), -1, -1, false);
        }
        markDirty();
        scheduleRedraw(activeVoiceIndex);
    }

    /**
     * Returns false with a short toast only when the song reports the slot as not open; any
     * exception falls through to true.
     */
    public boolean checkTrackAvailable(Context ctx, int slot) {
        try {
            if (!this.getSong().isMidiOpenAt(slot)) {
                String text = ctx.getResources().getString(StringIds.trackUnavailable);
                int duration = Toast.LENGTH_SHORT;
                Toast.makeText(ctx, text, duration).show();
                return false;
            }
        } catch (Exception ignored) {}
        return true;
    }

    /**
     * Sets parameter 12 of the slot to 1 or 0 with code 33, refreshes slots and passes the state
     * on to dataTarget if it is bound.
     */
    public void setTrackRecording(final boolean record, int slot) {
        setNoteValue(slot, 12, (byte) (record ? 1 : 0), 33);
        refreshAllSlots();
        ControlOutput target = dataTarget;
        if (target != null) {
            target.setRecording(record);
        }
    }

    /**
     * Steps through 2, 3 and 4 and wraps from 4 back to 2; for example 4 gives 5, which is above
     * 4, so the result is 2, and 0 gives 1.
     */
    public int nextBank() {
        int next = (bankIndex + 1);
        if (next > 4)
        {
            next = 2;
        }
        return next;
    }

    /**
     * In sync mode 1 the view shows octaveOffset with its flag set to true; otherwise it shows
     * editPosition with the flag false.
     */
    public void refreshActiveView() {
        StepSequencerView view = editPanel;
        if (view != null) {
            try {
                if (AppSettings3.syncMode == 1) {
                    view.setStepState(octaveOffset, true, AppSettings.selectedFlags);
                } else {
                    view.setStepState(editPosition, false, AppSettings.selectedFlags);
                }
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * The range comes from parameters 60 and 61 of the channel. In extendedMode the page value is
     * used instead unless it is -128, and -128 falls back to the channel value. The bar gets the
     * raw and the scaled value, each shifted by offset.
     */
    public void updateProgressBarOffset(ChannelState2 state, int param, byte value, CustomProgressBar bar, int offset) {
        final ByteSource s = (ByteSource) state.params;

        byte min, max;
        if (extendedMode) {
            min = readByteValue(60, state);
            if (min == -128) {
                min = s.getByte(60);
            }
            max = readByteValue(61, state);
            if (max == -128) {
                max = s.getByte(61);
            }
        }
        else {
            min = s.getByte(60);
            max = s.getByte(61);
        }
        bar.setValues(value + offset, s.scaledValue(param, value, min, max) + offset);
    }

    /**
     * getSong().tempo is read at call time for start and resume.
     */
    public void updateTransportState() {
        if (this.muteButton != null) {
            try {
                switch(cycleIndex) {
                    case 0: {
                        this.muteButton.start(getSong().tempo);
                        break;
                    }
                    case 1: {
                        this.muteButton.resume(getSong().tempo);
                        break;
                    }
                    case 2: {
                        this.muteButton.stop();
                        break;
                    }
                    case 3: {
                        this.muteButton.pause();
                        break;
                    }
                }
            }
            catch (java.lang.RuntimeException ignored) {
            }
        }
    }

    /**
     * The indicator is on exactly while controlSource is set.
     */
    public void notifySyncState() {
        if (this.accentPanel != null) {
            try {
                this.accentPanel.setIndicator(this.controlSource != null);
            }
            catch (java.lang.RuntimeException ignored) {
            }
        }
    }

    /**
     * Stores the track views and, when a cursor view is given, keeps it and moves it to
     * eventIndex; a null barView leaves barViews2 unchanged.
     */
    public void attachTrackViews(EventItem[] views, CursorHandler barView) {
        eventQueueC = views;
        updateTargets(views);
        clearPendingStep();
        if (barView != null) {
            barViews2 = barView;
            barView.setPosition(eventIndex);
        }
    }

    /**
     * A page beyond the voice length falls back to 0; for example, with length 4, page 4 gives 4 <
     * 5, so page 0 is loaded. Work is done only when the page changes or force is set. Parameters
     * are copied and sent only while enabled2 is false, and the displays are refreshed in both
     * cases.
     */
    public void loadPatternPage(int page, boolean force) {
        int prevPage = bankEnd;
        page = currentVoice.length < page + 1 ? 0 : page;
        bankEnd = page;
        if (prevPage != page || force) {
            if (!enabled2) {
                Track[] tracks = currentVoice.audioTracks;
                for (int i=0, len=tracks.length;i< len;++i) {
                    Track t = tracks[i];
                    for (int j=0, len2=t.count;j< len2;++j)  {
                        byte value = readByteValue(j, t);
                        // -128 marks a parameter that is skipped, both for storing and for
                        // sending.
                        if (value != -128) {
                            // Parameter 15 is stored in extra instead of params, and parameter 14
                            // is stored but never sent.
                            if (j == 15) {
                                t.extra = value;
                            }
                            else {
                                t.params.setParameter(j, value);
                            }
                            if (j != 14) {
                                sendControlChange(i, j, value, -1, -1, false);
                            }
                        }
                    }
                }

                ChannelState2[] musicparms = currentVoice.midiTracks;
                for (int i=0, len=musicparms.length;i< len;++i)  {
                    ChannelState2 music = musicparms[i];
                    for (int j=0, len2=music.count;j< len2;++j)  {
                        byte value = readByteValue(j, music);
                        if (value != -128) {
                            music.params.setParameter(j, value);
                            sendMidiNote(i, j, value, -1, -1, false);
                        }
                    }
                }

                EfxUnit[] musicEffects = currentVoice.controlTracks;
                for (int i=0, len=musicEffects.length;i< len;++i)  {
                    EfxUnit effect = musicEffects[i];
                    for (int j=0, len2=effect.count;j< len2;++j)  {
                        byte value = readByteValue(j, effect);
                        if (value != -128) {
                            effect.params.setParameter(j, value);
                            sendModulation(j, value, i, -1, -1);
                        }
                    }
                }

                EfxUnit[] musicEffects2 = currentVoice.tempoTracks;
                for (int i=0, len=musicEffects2.length;i< len;++i)  {
                    EfxUnit effect = musicEffects2[i];
                    for (int j=0, len2=effect.count;j< len2;++j)  {
                        byte value = readByteValue(j, effect);
                        if (value != -128) {
                            effect.params.setParameter(j, value);
                            sendTempoEvent(j, value, i, -1, -1);
                        }
                    }
                }

                MidiTrack control = currentVoice.lfoTrack;
                for (int j=0, len2=control.count;j< len2;++j)  {
                    byte value = readByteValue(j, control);
                    if (value != -128) {
                        control.params.setParameter(j, value);
                        sendAftertouch(j, value, -1, -1);
                    }
                }

                MessageData master = currentVoice.masterTrack;
                for (int i=0, len=master.count;i< len;++i)  {
                    if (i == 1) {
                        // parameter 1 is stored as a 16-bit value
                        final short value = readShortValue(1, master);
                        // For the 16-bit parameter, -32640 marks a value that is skipped.
                        if (value != -32640) {
                            setHiresParameter(1, value);
                        }
                    }
                    else {
                        byte value = readByteValue(i, master);
                        if (value != -128) {
                            master.params.setParam(i, value);
                            sendMasterParam(i, value, -1, -1);
                        }
                    }
                }
            }
            updateStepButtons();
            flushEditors();
            refreshAll(false);
        }
    }

    /**
     * Index must be below trackCount; the mute is toggled with action -1, so no trigger is sent,
     * and then the views are refreshed.
     */
    public void selectPattern(int index) {
        if (AppSettings.trackCount > index) {
            toggleTrackMute(index, -1);
            refreshAllViews(index);
        }
    }
}
