/*
 * Connects an Android sequencer screen to its engine: note-row buttons and vertical seek bars,
 * instrument control sliders, and refresh routines that copy track and step state into optional
 * views. A touch reads ControlMap.mode and edits a cell in
 * getCurrentTrack().cells[editPosition][row]. When AppSettings.syncEnabled is set, the edit is
 * mirrored through applyAudioLevel, then markDirty is called and the value text is updated.
 * Listeners read editPosition (the row of cells), bankEnd (the step cursor), extendedMode and
 * octaveOffset when the event fires, not when they are bound. Each refresh routine does nothing
 * while its view field is null and discards any RuntimeException.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.Toast;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {
    public static final int[] ROW_INDICES = {0, 1, 2, 3, 4, 5};
    /**
     * Only the first and last entries are read, by nextColumnIndex, as the wrap bounds 0 and 5.
     */
    public static final int[] COLUMN_CYCLE = {0, 1, 2, 3, 4, 5};
    public static final int[] LANE_INDICES = {0, 1, 2, 3, 4, 5};
    /**
     * Only the first and last entries are read, by nextModeIndex, as the wrap bounds 0 and 3.
     */
    public static final int[] MODE_CYCLE = {0, 1, 2, 3};
    public PatternEditor chainToggle;
    public ArpSection arpSection;
    public TrackView[] trackViews;
    public boolean optionEnabled;
    public LfoPanel lfoPanel;
    public ButtonBar buttonBar;
    public HandlerThread workerThread;
    /**
     * When true and pendingRunnable is set, sendNoteEvent posts pendingRunnable on bottomPanel's
     * view 100 ms after each note.
     */
    public boolean delayedRefresh;
    public boolean pendingChanges;
    public Handler uiHandler;
    public InputRow inputRow;
    public boolean previewEnabled;
    public RowIndicator rowIndicator;
    public DataModel bottomPanel;
    public RangeModel mainRange;
    public long lastTickTime;
    public ControlPanel controlPanel;
    public boolean extendedMode;
    /**
     * First index into a track's cells array. flushEditors passes it to the editors together with
     * bankEnd.
     */
    public int editPosition;
    public GateRow[] rowControls;
    public OctaveController octaveController;
    public NoteRowView[] barViews;
    public StepLabel[] altStepLabels;
    public ExportTarget dataTarget;
    public CursorHandler cursorHandler;
    public EventItem[] eventItems;
    public Action blinkHandler;
    /**
     * Gate for exportSettings, which does nothing while this is false. Nothing shown here resets
     * it.
     */
    public boolean hasPendingUpdate;
    public VelocityRow[] pairs;
    public PatternEditor arpPanel;
    /**
     * Written by setDisplayDivision with a value already clamped to 0..7, so after any such call
     * it stays in that range.
     */
    public int displayDivision = 4;
    public int modeIndex = 0;
    public int activeRow = 0;
    public boolean showValues = false;
    public boolean editFlag = false;
    public boolean flagActive = false;
    /**
     * A value of 1 makes the 12 keyboard labels show channels 12..23 instead of 0..11.
     */
    public int pageMode = 0;
    /**
     * Only the value 2 makes refreshTrackAfterEdit call refreshPanelValues.
     */
    public int layoutMode;
    /**
     * Shifts note entry by whole octaves: a row produces row + (octaveOffset + 1) * 12.
     */
    public int octaveOffset;
    /**
     * Step cursor within the current row. moveCursorForward and moveCursorBackward keep it inside
     * 0..getStepCount()-1 by wrapping.
     */
    public int bankEnd;
    public boolean seekBarsEnabled;
    public boolean autoAdvance;
    /**
     * Last division accepted by setDisplayDivision, compared on entry so that repeating a value
     * does nothing.
     */
    public int selectedDivision;
    public Runnable pendingRunnable;
    public int auxIndex;
    public byte pendingNote;
    public int updateCount;
    public Runnable refreshRunnable;
    public VoiceSlot[] voiceSlots;
    public TrackSend[] trackSends;
    public RangeModel altRange;
    public ScaleModel mainScale;
    public double savedVolume;
    public ScaleModel altScale;
    public int selectedSlot;
    public int selectedGroup;
    public double baseRate;

    /**
     * For every row view this attaches a click listener and a seek-bar listener that edit the cell
     * at that row. Only after all are attached does it store the array and refresh the keyboard,
     * playback toggle, step buttons and seek-bar flags, so the new views start in step with the
     * engine.
     */
    public void bindNoteRows(NoteRowView[] targets) {
        int length = targets.length;
        for (int rowIndex = 0; rowIndex < length; ++rowIndex) {
            NoteRowView target = targets[rowIndex];
            // The anonymous listeners cannot capture the changing loop variable, so each row gets
            // its own final copy of its index.
            int targetIndex = rowIndex;

            target.rowButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Some edit positions have no cell row. A click there is ignored and nothing
                    // is marked dirty.
                    StepData[] rowCells = SequencerPanel.this.getCurrentTrack().cells[SequencerPanel.this.editPosition];
                    if (rowCells == null) {
                        return;
                    }
                    StepData cellData = rowCells[targetIndex];
                    // Mode 1 enters a note. Every other mode toggles the cell, or in extended mode
                    // selects it and auditions it.
                    int mode = ControlMap.mode;
                    if (mode == 1) {
                        // For example, octaveOffset 4 and row 5 give 5 + 5 * 12 = 65. The cast to
                        // byte keeps only the low 8 bits.
                        byte noteValue = (byte) (targetIndex + (SequencerPanel.this.octaveOffset + 1) * 12);
                        ChannelState deviceData = SequencerPanel.this.getCurrentTrack();
                        if (SequencerPanel.this.extendedMode) {
                            if (SequencerPanel.this.readByteValue(14, deviceData) == -128) {
                                deviceData.controls.readByte(14);
                            }
                            // Sends the note with the fixed velocity 127 on the channel named by
                            // ControlMap.sendChannel.
                            SequencerPanel.this.applyMixingValue(SequencerPanel.recordChannel(SequencerPanel.this), noteValue, (byte) 127, true, ControlMap.sendChannel);
                            // The cursor advances only while a take is committed and not
                            // suspended. Otherwise the note is only sent, and mirrored if sync is
                            // on.
                            if (SequencerPanel.this.committed && !SequencerPanel.this.suspended) {
                                SequencerPanel.this.selectCell(SequencerPanel.stepChannel(SequencerPanel.this), SequencerPanel.this.editPosition, SequencerPanel.this.bankEnd);
                                if (AppSettings.syncEnabled) {
                                    MixerChannels mixerState = SequencerPanel.stepMixer(SequencerPanel.this);
                                    mixerState.applyAudioLevel(SequencerPanel.this.editPosition, SequencerPanel.stepTrack(SequencerPanel.this), SequencerPanel.this.bankEnd, AppSettings.syncTarget);
                                }
                                // Step advance with 16 steps and 4 rows. From bankEnd 15 on row 2,
                                // steppedX becomes 16, so the cursor moves to row 3, step 0. From
                                // row 3 the next row would be 4, past the end, so editing stops
                                // and the cursor returns to row 0, step 0.
                                int steppedX = SequencerPanel.this.bankEnd + 1;
                                int rowPtr = SequencerPanel.this.editPosition;
                                boolean handled = false;
                                if (steppedX > SequencerPanel.this.getStepCount() - 1) {
                                    ++rowPtr;
                                    // With sync enabled the advance never spills into the next
                                    // row. Reaching the end of a row always ends editing.
                                    if (rowPtr <= SequencerPanel.this.getSequenceLength() - 1 && !AppSettings.syncEnabled) {
                                        steppedX = 0;
                                    } else {
                                        SequencerPanel.this.setEditing(false);
                                        SequencerPanel.this.setDisplayMode(0, false, false);
                                        if (SequencerPanel.this.suspended) {
                                            SequencerPanel.this.committed = false;
                                            SequencerPanel.this.stepPending = false;
                                            SequencerPanel.this.updateMeters();
                                        } else {
                                            SequencerPanel.this.scheduleUpdate(false, false);
                                        }
                                        // Ending the take sends the cursor home. handled stops the
                                        // -128 write below, so the home cell is left as it is.
                                        rowPtr = 0;
                                        steppedX = 0;
                                        handled = true;
                                    }
                                }
                                if (!handled) {
                                    // Writes -128 at the next position. This is the value that
                                    // reads in this class, such as readByteValue, treat as empty
                                    // and replace with the track's base value.
                                    SequencerPanel.applyCell(SequencerPanel.this, deviceData, 14, (byte) -128, rowPtr, steppedX);
                                }
                                // The row is set before the step so that selectStep acts on the
                                // row the cursor just moved to.
                                SequencerPanel.this.setPattern(rowPtr, true);
                                SequencerPanel.this.selectStep(steppedX);
                            } else if (AppSettings.syncEnabled) {
                                MixerChannels sound = SequencerPanel.previewMixer(SequencerPanel.this);
                                sound.applyAudioLevel(SequencerPanel.this.editPosition, SequencerPanel.previewTrack(SequencerPanel.this), SequencerPanel.this.bankEnd, AppSettings.syncTarget);
                            }
                        } else {
                            SequencerPanel.this.applyMixingValue(SequencerPanel.previewChannel(SequencerPanel.this), noteValue, (byte) 127, true, ControlMap.sendChannel);
                        }
                        SequencerPanel.this.markDirty();
                        SequencerPanel.this.updateStepButtons();
                        LfoPanel panel = SequencerPanel.this.lfoPanel;
                        if (panel != null) {
                            // Shows the entered note as its name followed by the number, for
                            // example "(65)" for note 65.
                            panel.labelView.setText(StringIds.noteName(noteValue) + " (" + String.valueOf(noteValue) + ')');
                            return;
                        }
                    } else {
                        // Outside extended mode the click toggles the cell. The second argument is
                        // true only in mode 2.
                        if (!SequencerPanel.this.extendedMode) {
                            SequencerPanel.this.toggleCell(cellData, mode == 2);
                            SequencerPanel.this.updateBarViews(targetIndex);
                            SequencerPanel.this.showValue(targetIndex);
                            SequencerPanel.this.refreshFilterRow(targetIndex);
                            SequencerPanel.this.playCellNote(SequencerPanel.cellChannel(SequencerPanel.this), targetIndex);
                            if (AppSettings.syncEnabled) {
                                MixerChannels sound = SequencerPanel.cellMixer(SequencerPanel.this);
                                sound.applyAudioLevel(SequencerPanel.this.editPosition, SequencerPanel.cellTrack(SequencerPanel.this), targetIndex, AppSettings.syncTarget);
                            }
                            SequencerPanel.this.markDirty();
                            return;
                        }
                        // In extended mode the click only moves the cursor to this row and, unless
                        // suspended, auditions the cell's stored pitch.
                        SequencerPanel.this.selectStep(targetIndex);
                        if (!SequencerPanel.this.suspended) {
                            SequencerPanel.this.sendVoiceEvent(SequencerPanel.voiceChannel(SequencerPanel.this), cellData.pitch, true);
                        }
                    }
                }
            });

            VerticalSeekBar seekBar = target.rowSeekBar;
            // Progress runs from 0 to 256. Each mode below scales it into its own range with
            // integer division.
            seekBar.setMax(256);
            seekBar.setOnSeekBarChangeListener(new SeekBarListener() {

                @Override
                public void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser) {
                    // Only drags by the user write to the cell, so setting progress from code
                    // never edits the pattern.
                    if (fromUser) {
                        int mode = ControlMap.mode;
                        if (mode != 3) {
                            if (mode == 4) {
                                // Gate range 0..31. For example, progress 128 gives 128 * 31 / 256
                                // = 15, and 256 gives 31.
                                byte gate = (byte) (progress * 31 / 256);
                                SequencerPanel.this.getCurrentTrack().cells[SequencerPanel.this.editPosition][targetIndex].gate = gate;
                                if (AppSettings.syncEnabled) {
                                    MixerChannels mixerState = SequencerPanel.gateMixer(SequencerPanel.this);
                                    mixerState.applyAudioLevel(SequencerPanel.this.editPosition, SequencerPanel.gateTrack(SequencerPanel.this), targetIndex, AppSettings.syncTarget);
                                }
                                SequencerPanel.this.markDirty();
                                seekBar.setValueText(String.valueOf(gate));
                                return;
                            }
                            if (mode == 5) {
                                // Ratchet range 0..58. For example, progress 128 gives 29. The
                                // result is shown with formatSigned.
                                byte ratchet = (byte) ChannelState.clampToByte(progress * 58 / 256);
                                SequencerPanel.this.getCurrentTrack().cells[SequencerPanel.this.editPosition][targetIndex].ratchet = ratchet;
                                if (AppSettings.syncEnabled) {
                                    MixerChannels mixerState = SequencerPanel.ratchetMixer(SequencerPanel.this);
                                    mixerState.applyAudioLevel(SequencerPanel.this.editPosition, SequencerPanel.ratchetTrack(SequencerPanel.this), targetIndex, AppSettings.syncTarget);
                                }
                                SequencerPanel.this.markDirty();
                                seekBar.setValueText(ChannelState.formatSigned(ratchet));
                                return;
                            }
                        } else {
                            // Pitch range 1..127, so a pitch written here is never 0 or -128. For
                            // example, progress 128 gives 63 + 1 = 64.
                            byte pitch = (byte) (progress * 126 / 256 + 1);
                            SequencerPanel.this.getCurrentTrack().cells[SequencerPanel.this.editPosition][targetIndex].pitch = pitch;
                            if (AppSettings.syncEnabled) {
                                MixerChannels mixerState = SequencerPanel.pitchMixer(SequencerPanel.this);
                                mixerState.applyAudioLevel(SequencerPanel.this.editPosition, SequencerPanel.pitchTrack(SequencerPanel.this), targetIndex, AppSettings.syncTarget);
                            }
                            SequencerPanel.this.markDirty();
                            seekBar.setValueText(String.valueOf(pitch));
                            SequencerPanel.this.showValue(targetIndex);
                        }
                    }
                }
            });
        }
        this.barViews = targets;
        refreshKeyboardState();
        refreshPlaybackToggle();
        updateStepButtons();
        applySeekBarFlags(this.seekBarsEnabled, this.autoAdvance);
    }

    /**
     * Chooses a note and sets the octave to note / 12 - 1, for example 60 giving 4. When scrubbing
     * it uses the cell under the cursor, in extended mode the effective value of control 14, and
     * otherwise the base value. A -128 result in the first two cases falls back to the base value.
     */
    public void selectOctaveAtCursor(boolean isScrubbing) {
        byte note;
        TrackPanel track = getCurrentTrack();
        if (isScrubbing) {
            note = track.getCellValue(this.editPosition, currentVoice.resolution, currentVoice.length);
            if (note == -128) {
                note = track.controls.readByte(14);
            }
        } else if (this.extendedMode) {
            byte note2;
            note = readByteValue(14, track);
            if (note == -128) {
                note2 = track.controls.readByte(14);
                note = note2;
            }
        } else {
            note = track.controls.readByte(14);
        }
        setOctave(note / 12 - 1, false);
    }

    /**
     * Does nothing unless the index is below AppSettings.rowCount. Otherwise it toggles solo on
     * that row, passing -1 as the second argument, and refreshes all of that row's parameters.
     */
    public void ensureRowVisible(int neededTracks) {
        if (AppSettings.rowCount <= neededTracks) {
            return;
        }
        toggleRowSolo(neededTracks, -1);
        this.refreshAllParams(neededTracks);
    }

    /**
     * Writes the byte into control slot octaveEnabled and always marks the pattern dirty. A
     * pitchTrack of -1 means no preview note is played.
     */
    public void applyNoteEdit(Effect track, int octaveEnabled, byte effectOption, int pitchTrack) {
        track.controls.writeByte(octaveEnabled, effectOption);
        if (pitchTrack != -1) {
            previewNote(pitchTrack, effectOption, -1, -1, false);
        }
        this.markDirty();
    }

    /**
     * Releases the slot only when the index is below AppSettings.trackCount. Otherwise the call
     * has no effect.
     */
    public void ensureColumnVisible(int columnCount) {
        if (AppSettings.trackCount <= columnCount) {
            return;
        }
        releaseSlot(columnCount);
    }

    /**
     * Wraps from the last step to the first, for example bankEnd 15 with 16 steps selecting 0.
     * Only one step count is subtracted, so bankEnd must already be in range.
     */
    public void moveCursorForward() {
        int nextCursor = this.bankEnd + 1;
        if (nextCursor > this.getStepCount() - 1) {
            nextCursor -= this.getStepCount();
        }
        this.selectStep(nextCursor);
    }

    /**
     * Returns the next mode without storing it, wrapping 3 to 0. modeIndex itself is not changed.
     */
    public int nextModeIndex() {
        int nextMode = this.modeIndex + 1;
        int[] modePriority = MODE_CYCLE;
        return nextMode <= modePriority[modePriority.length - 1] ? nextMode : modePriority[0];
    }

    /**
     * Copies channel labels into the 12 keyboard labels, offset by 12 when pageMode is 1. Channels
     * at or beyond AppSettings.trackCount are skipped, so their labels keep their previous text.
     */
    public void refreshKeyboardMeters() {
        if (this.altStepLabels == null) {
            return;
        }
        try {
            int neededTracks = AppSettings.trackCount;
            for (int index = 0; index < 12; ++index) {
                int columnIndex;
                columnIndex = this.pageMode == 1 ? index + 12 : index;
                if (columnIndex >= neededTracks) continue;
                ChannelState voice = this.currentVoice.channels[columnIndex];
                this.altStepLabels[index].setLabel(voice.getLabel());
            }
            return;
        } catch (RuntimeException runtimeException) {
            return;
        }
    }

    /**
     * In extended mode the control panel shows the effective value of control 9, falling back to
     * the base value when it reads -128. Otherwise it shows the base value. In both cases bit 1 of
     * the control flags is passed as a boolean.
     */
    public void refreshControlPanel() {
        if (this.controlPanel == null) {
            return;
        }
        try {
            if (this.extendedMode) {
                ChannelState deviceData = getCurrentTrack();
                int i = readByteValue(9, deviceData);
                if (i == -128) {
                    i = deviceData.controls.readByte(9);
                }
                this.controlPanel.setValue(i, deviceData.controls.readFlag(1) == 1);
                return;
            }
            ChannelState deviceData = getCurrentTrack();
            this.controlPanel.setValue(deviceData.controls.readByte(9), deviceData.controls.readFlag(1) == 1);
            return;
        } catch (RuntimeException runtimeException) {
            return;
        }
    }

    /**
     * The handler is enabled only while AppSettings.isLive() is false.
     */
    public void refreshLiveToggle() {
        if (this.blinkHandler == null) {
            return;
        }
        try {
            this.blinkHandler.setEnabled(!AppSettings.isLive());
            return;
        } catch (RuntimeException runtimeException) {
            return;
        }
    }

    /**
     * Loads each range control of one lane from that lane's cells at editPosition, passing note
     * value, velocity and showValues. A bad lane index lands in the catch and changes nothing.
     */
    public void refreshVelocityRow(int laneIndex) {
        if (this.pairs == null) {
            return;
        }
        try {
            ChannelState voice = this.currentVoice.channels[laneIndex];
            StepData[] lanes = voice.cells[this.editPosition];
            VelocityRow track = this.pairs[laneIndex];
            ParameterRange[] controls = track.ranges;
            int length = controls.length;
            for (int columnIndex = 0; columnIndex < length; ++columnIndex) {
                ParameterRange control = controls[columnIndex];
                StepData lane = lanes[columnIndex];
                control.apply(lane.noteValue, lane.velocity, this.showValues);
            }
            return;
        } catch (RuntimeException runtimeException) {
            return;
        }
    }

    /**
     * The event items are always replaced and refreshed. A null cursorHandler keeps the existing
     * handler instead of clearing it.
     */
    public void setTrackPanels(EventItem[] fullEvents, CursorHandler cursorHandler) {
        this.eventItems = fullEvents;
        this.refreshTrackRows(fullEvents);
        this.clearPendingStep();
        if (cursorHandler != null) {
            this.cursorHandler = cursorHandler;
            cursorHandler.attach(this.cursorSource);
        }
    }

    /**
     * Clamps to 0..7, so 9 becomes 7 and -2 becomes 0. An unchanged value returns early, and then
     * updateLabels is skipped even when isDiv is true.
     */
    public void setDisplayDivision(int checkBoxIds, boolean isDiv) {
        int previous = this.selectedDivision;
        if (checkBoxIds < 0) {
            checkBoxIds = 0;
        } else if (checkBoxIds > 7) {
            checkBoxIds = 7;
        }
        if (previous == checkBoxIds) {
            return;
        }
        this.selectedDivision = checkBoxIds;
        if (this.octaveController != null) {
            this.octaveController.setOctaveValue(checkBoxIds);
            this.updateOctaves();
        }
        this.displayDivision = checkBoxIds;
        if (this.bottomPanel != null) {
            this.bottomPanel.applyDivision(checkBoxIds);
        }
        if (isDiv) {
            this.updateLabels();
        }
    }

    /**
     * Does nothing unless the index is below AppSettings.rowCount. Otherwise it toggles mute on
     * that row, passing -1, and refreshes its parameters.
     */
    public void ensureRowSelected(int index) {
        if (AppSettings.rowCount <= index) {
            return;
        }
        toggleRowMute(index, -1);
        this.refreshAllParams(index);
    }

    @Override
    public void setPlaying(boolean unsafe, boolean bl) {
        boolean previous = this.playing;
        super.setPlaying(unsafe, bl);
        if (unsafe != previous && this.buttonBar != null) {
            this.buttonBar.setRecordArmed(this.playing);
        }
    }

    /**
     * Routes by field: 0 sends a MIDI event, 1 applies a parameter, 2 sends a note off without
     * inputId. Any other value is ignored.
     */
    public void dispatchEdit(int inputId, int grid, byte scope, int field, boolean subName, int mappedSource) {
        switch (field) {
            case 2: {
                this.noteOff(grid, scope, subName, mappedSource);
                return;
            }
            case 1: {
                this.applyParameterValue(inputId, grid, scope, subName, mappedSource);
                return;
            }
            case 0: {
                this.sendMidiEvent(inputId, grid, scope, subName, mappedSource);
                return;
            }
        }
    }

    /**
     * Does nothing while stepQueue is empty. Otherwise it moves the edit row back by one from
     * currentStep.
     */
    public void stepBackPage() {
        if (stepQueue.count == 0) {
            return;
        }
        this.setEditRow(this.currentStep - 1);
    }

    /**
     * Wraps from the first step to the last, for example bankEnd 0 with 16 steps selecting 15.
     */
    public void moveCursorBackward() {
        int nextCursor = this.bankEnd - 1;
        if (nextCursor < 0) {
            nextCursor += this.getStepCount();
        }
        this.selectStep(nextCursor);
    }

    /**
     * Returns the next column without storing it, wrapping 5 to 0.
     */
    public int nextColumnIndex() {
        int nextColumn = this.activeRow + 1;
        int[] geometryArray = COLUMN_CYCLE;
        return nextColumn <= geometryArray[geometryArray.length - 1] ? nextColumn : geometryArray[0];
    }

    /**
     * Uses the same 12-label paging and trackCount skip as refreshKeyboardMeters, but sets each
     * label's open state from currentVoice.isTrackOpen.
     */
    public void refreshKeyboardLabels() {
        if (this.altStepLabels == null) {
            return;
        }
        try {
            MixerChannels mix = this.currentVoice;
            int markerIndex = AppSettings.trackCount;
            for (int stepNumber = 0; stepNumber < 12; ++stepNumber) {
                int cellIndex;
                cellIndex = this.pageMode == 1 ? stepNumber + 12 : stepNumber;
                if (cellIndex >= markerIndex) continue;
                ChannelState channel = mix.channels[cellIndex];
                this.altStepLabels[stepNumber].setOpen(mix.isTrackOpen(channel));
            }
            return;
        } catch (RuntimeException runtimeException) {
            return;
        }
    }

    /**
     * Copies the velocity of every visible step at editPosition into the step pads of rowControls
     * entry 14. Velocity is passed without a second value and with false as the third argument.
     */
    public void refreshTrackPressed() {
        if (this.rowControls == null) {
            return;
        }
        try {
            TrackPanel deviceData = getCurrentTrack();
            StepData[] lanes = deviceData.cells[this.editPosition];
            int cellIndex = getStepCount();
            GateRow[] cellData = this.rowControls;
            for (int stepNumber = 0; stepNumber < cellIndex; ++stepNumber) {
                GateRow step = cellData[14];
                StepData cell = lanes[stepNumber];
                StepButton[] cells = step.steps;
                StepButton pad = cells[stepNumber];
                pad.setVelocity(cell.velocity, null, false);
            }
            return;
        } catch (RuntimeException runtimeException) {
            return;
        }
    }

    /**
     * Pushes the cursor pair (bankEnd, editPosition) to each editor that exists. An exception from
     * one editor skips the editors after it.
     */
    public void flushEditors() {
        try {
            if (this.arpPanel != null) {
                this.arpPanel.setPosition(this.bankEnd, this.editPosition);
            }
            if (this.chainToggle != null) {
                this.chainToggle.setPosition(this.bankEnd, this.editPosition);
            }
            if (this.arpSection != null) {
                this.arpSection.setPosition(this.bankEnd, this.editPosition);
            }
            if (this.rowIndicator != null) {
                this.rowIndicator.setPosition(this.bankEnd, this.editPosition);
            }
            return;
        } catch (RuntimeException runtimeException) {
            return;
        }
    }

    /**
     * For the first trackCount velocity rows, marks the ranges below getStepCount() active and the
     * rest inactive. For example, 12 steps over 16 ranges leaves 4 inactive.
     */
    public void refreshVelocityBounds() {
        if (this.pairs == null) {
            return;
        }
        try {
            int useMutable = this.getStepCount();
            VelocityRow[] controls = this.pairs;
            int track = AppSettings.trackCount;
            for (int trackIndex = 0; trackIndex < track; ++trackIndex) {
                VelocityRow muted = controls[trackIndex];
                ParameterRange[] currentTrack = muted.ranges;
                int buffer2 = currentTrack.length;
                for (int sequence = 0; sequence < buffer2; ++sequence) {
                    ParameterRange slot = currentTrack[sequence];
                    boolean enabled = sequence < useMutable;
                    slot.setActive(enabled);
                }
            }
            return;
        } catch (RuntimeException runtimeException) {
            return;
        }
    }

    /**
     * Five sliders from 0 to 100 each write one instrument parameter, show formatted text and
     * update the progress bar. Tapping a label only redisplays the current value. A long press
     * feeds a default value through the slider's own listener, then calls restoreState(false). The
     * toggle button sends the controls' current value as parameter 24.
     */
    public final void bindControlSliders(final ControlBinding binding) {
        VerticalSeekBar gateLengthSlider = binding.gateLengthBar;
        gateLengthSlider.setMax(100);
        gateLengthSlider.setOnSeekBarChangeListener(new SeekBarListener() {

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress never exceeds 100, so the cast to byte cannot wrap.
                    byte byteValue = (byte) progress;
                    InstrumentState deviceData = SequencerPanel.this.getCurrentInstrument();
                    SequencerPanel.this.applyParameterValue(SequencerPanel.gateLengthChannel(SequencerPanel.this), 16, byteValue, false, 13);
                    gateLengthSlider.setValueText(((ByteSource) deviceData.controls).formatLevel(byteValue));
                    SequencerPanel.this.updateProgressBar(deviceData, 16, byteValue, seekBar);
                }
            }
        });
        binding.labels.gateLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ChannelState deviceData = SequencerPanel.this.getCurrentInstrument();
                int byteValue = gateLengthSlider.getProgress();
                gateLengthSlider.setValueText(((ByteSource) deviceData.controls).formatLevel(byteValue));
            }
        });
        binding.labels.gateLabel.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Passing fromUser as true sends the default of 0 through the same write path as a
                // drag.
                gateLengthSlider.getOnSeekBarChangeListener().onProgressChanged(gateLengthSlider, 0, true);
                SequencerPanel.this.restoreState(false);
                ChannelState deviceData = SequencerPanel.this.getCurrentInstrument();
                gateLengthSlider.setValueText(((ByteSource) deviceData.controls).formatLevel(0));
                return true;
            }
        });
        VerticalSeekBar pan1Slider = binding.pan1Bar;
        pan1Slider.setMax(100);
        pan1Slider.setOnSeekBarChangeListener(new SeekBarListener() {

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte byteValue = (byte) progress;
                    InstrumentState deviceData = SequencerPanel.this.getCurrentInstrument();
                    SequencerPanel.this.applyParameterValue(SequencerPanel.pan1Channel(SequencerPanel.this), 17, byteValue, false, 14);
                    pan1Slider.setValueText(((ByteSource) deviceData.controls).formatPan(byteValue));
                    SequencerPanel.this.updateProgressBar(deviceData, 17, byteValue, seekBar);
                }
            }
        });
        binding.labels.pan1Label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ChannelState deviceData = SequencerPanel.this.getCurrentInstrument();
                int byteValue = pan1Slider.getProgress();
                pan1Slider.setValueText(((ByteSource) deviceData.controls).formatPan(byteValue));
            }
        });
        binding.labels.pan1Label.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Pan 1 resets to 55 by the same route.
                pan1Slider.getOnSeekBarChangeListener().onProgressChanged(pan1Slider, 55, true);
                SequencerPanel.this.restoreState(false);
                ChannelState deviceData = SequencerPanel.this.getCurrentInstrument();
                pan1Slider.setValueText(((ByteSource) deviceData.controls).formatPan(55));
                return true;
            }
        });
        VerticalSeekBar pan2Slider = binding.pan2Bar;
        pan2Slider.setMax(100);
        pan2Slider.setOnSeekBarChangeListener(new SeekBarListener() {

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte byteValue = (byte) progress;
                    SequencerPanel.this.applyParameterValue(SequencerPanel.pan2Channel(SequencerPanel.this), 18, byteValue, false, 15);
                    pan2Slider.setValueText(String.valueOf(byteValue));
                    InstrumentState deviceData = SequencerPanel.this.getCurrentInstrument();
                    SequencerPanel.this.updateProgressBar(deviceData, 18, byteValue, seekBar);
                }
            }
        });
        binding.labels.pan2Label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int byteValue = pan2Slider.getProgress();
                pan2Slider.setValueText(String.valueOf(byteValue));
            }
        });
        binding.labels.pan2Label.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Pan 2 resets to 100, shown as a plain number instead of formatted text.
                pan2Slider.getOnSeekBarChangeListener().onProgressChanged(pan2Slider, 100, true);
                SequencerPanel.this.restoreState(false);
                pan2Slider.setValueText(String.valueOf(100));
                return true;
            }
        });
        VerticalSeekBar panFintuneSlider = binding.fineTuneBar;
        panFintuneSlider.setMax(100);
        panFintuneSlider.setOnSeekBarChangeListener(new SeekBarListener() {

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte byteValue = (byte) progress;
                    InstrumentState deviceData = SequencerPanel.this.getCurrentInstrument();
                    SequencerPanel.this.applyParameterValue(SequencerPanel.fineTuneChannel(SequencerPanel.this), 19, byteValue, false, 16);
                    panFintuneSlider.setValueText(((ByteSource) deviceData.controls).formatTempo(byteValue));
                    SequencerPanel.this.updateProgressBar(deviceData, 19, byteValue, seekBar);
                }
            }
        });
        binding.labels.fineTuneLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ChannelState deviceData = SequencerPanel.this.getCurrentInstrument();
                int byteValue = panFintuneSlider.getProgress();
                panFintuneSlider.setValueText(((ByteSource) deviceData.controls).formatTempo(byteValue));
            }
        });
        binding.labels.fineTuneLabel.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Fine tune resets to 20, shown with formatTempo.
                panFintuneSlider.getOnSeekBarChangeListener().onProgressChanged(panFintuneSlider, 20, true);
                SequencerPanel.this.restoreState(false);
                ChannelState deviceData = SequencerPanel.this.getCurrentInstrument();
                panFintuneSlider.setValueText(((ByteSource) deviceData.controls).formatTempo(20));
                return true;
            }
        });
        VerticalSeekBar deviceVolumeSlider = binding.volumeBar;
        deviceVolumeSlider.setMax(100);
        deviceVolumeSlider.setOnSeekBarChangeListener(new SeekBarListener() {

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte byteValue = (byte) progress;
                    SequencerPanel.this.applyParameterValue(SequencerPanel.volumeChannel(SequencerPanel.this), 20, byteValue, false, 12);
                    deviceVolumeSlider.setValueText(String.valueOf(byteValue));
                    InstrumentState deviceData = SequencerPanel.this.getCurrentInstrument();
                    SequencerPanel.this.updateProgressBar(deviceData, 20, byteValue, seekBar);
                }
            }
        });
        binding.labels.volumeLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int byteValue = deviceVolumeSlider.getProgress();
                deviceVolumeSlider.setValueText(String.valueOf(byteValue));
            }
        });
        binding.labels.volumeLabel.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Volume resets to 85, shown as a plain number.
                deviceVolumeSlider.getOnSeekBarChangeListener().onProgressChanged(deviceVolumeSlider, 85, true);
                SequencerPanel.this.restoreState(false);
                deviceVolumeSlider.setValueText(String.valueOf(85));
                return true;
            }
        });
        binding.labels.toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads the value before sending it, so the parameter and the label's applyValue
                // receive the same byte.
                byte byteValue = (byte) ((ByteSource) SequencerPanel.this.getCurrentInstrument().controls).currentValue();
                SequencerPanel.this.setParamValue(SequencerPanel.toggleChannel(SequencerPanel.this), 24, byteValue, 17);
                binding.labels.applyValue(byteValue);
            }
        });
    }

    /**
     * Sets the division from the octave of the note at the cursor, for example 60 giving 4. A
     * value of 120 gives 9, which setDisplayDivision clamps to 7. A -128 note leaves the division
     * alone, and labels are never updated from here.
     */
    public void syncDivisionFromNote() {
        VoiceData deviceData = getCurrentInstrument();
        byte byteValue = deviceData.getNoteAt(this.editPosition, currentVoice.resolution, currentVoice.length);
        if (byteValue == -128) {
            return;
        }
        this.setDisplayDivision(byteValue / 12 - 1, false);
    }

    public void toggleEditFlag() {
        boolean bl;
        // Both flags take the inverse of editFlag, so after the call they always match.
        this.flagActive = bl = !this.editFlag;
        this.editFlag = bl;
    }

    @Override
    public void sendNoteEvent(int index, byte pitch, byte velocity, boolean isManualPreview) {
        super.sendNoteEvent(index, pitch, velocity, isManualPreview);
        if (this.delayedRefresh && this.pendingRunnable != null) {
            try {
                this.bottomPanel.view.postDelayed(this.pendingRunnable, 100L);
            }
            catch (RuntimeException runtimeException) {
            }
        }
        if (index == this.currentChannelIndex) {
            this.onNoteEvent(index, pitch, true, true);
        }
    }

    @Override
    public void setRecording(boolean pressed) {
        boolean previous = this.recording;
        super.setRecording(pressed);
        boolean current = this.recording;
        if (current != previous) {
            if (this.buttonBar != null) {
                this.buttonBar.setAutoPressed(current);
            }
        }
    }

    /**
     * Routes by sample: 0 sets a note value, 1 a parameter, 2 a note off, which is given no index.
     * Any other value is ignored.
     */
    public void dispatchPitchEdit(int index, int slot, byte level, int sample, int distance) {
        switch (sample) {
            case 2: {
                this.setNoteOff(slot, level, distance);
                return;
            }
            case 1: {
                this.setParamValue(index, slot, level, distance);
                return;
            }
            case 0: {
                this.setNoteValue(index, slot, level, distance);
                return;
            }
        }
    }

    /**
     * The field is cleared after quit, so a second call does nothing.
     */
    public void stopWorkerThread() {
        if (this.workerThread != null) {
            this.workerThread.quit();
            this.workerThread = null;
        }
    }

    public void refreshTrackAfterEdit(int index) {
        // Stores into parameter 3 how often parameter 3 occurs in that track's data. The cast to
        // byte wraps counts above 127.
        this.applyParameterValue(index, 3, (byte) this.countNoteOccurrences(this.currentVoice.trackData[index], 3), true, 88);
        if (index == this.currentChannelIndex) {
            this.updateValueDisplay();
        }
        if (this.trackViews != null && this.layoutMode == 2) {
            this.refreshPanelValues(index);
        }
        if (this.octaveController != null) {
            this.sendFrequencyState();
        }
        if (this.inputRow != null) {
            this.pushValue();
        }
    }

    public void showMessage(Context context) {
        try {
            // A duration of 0 is Toast.LENGTH_SHORT. Any failure, such as a missing resource, is
            // ignored.
            Toast.makeText(context, context.getResources().getString(StringRes.notice), 0).show();
        }
        catch (Exception exception) {
        }
    }

    /**
     * Exports the current track's name and control value only when hasPendingUpdate is true and a
     * target exists. Failures are ignored and the flag is left unchanged.
     */
    public void exportSettings() {
        if (!this.hasPendingUpdate) {
            return;
        }
        if (this.dataTarget != null) {
            try {
                TrackPanel deviceData = getCurrentTrack();
                this.dataTarget.exportTo(deviceData.meta.name, ((ParamReader) deviceData.controls).readValue());
            }
            catch (RuntimeException runtimeException) {
            }
        }
    }

    /**
     * Sets the pressed state of the first 13 gate rows. The pressed state comes from the header
     * first, so pads are checked only when the header is not held.
     */
    public void refreshTrackPressedStates() {
        if (this.rowControls == null) {
            return;
        }
        try {
            int cellIndex = getStepCount();
            GateRow[] muted = this.rowControls;
            for (int targetRow = 0; targetRow < 13; ++targetRow) {
                GateRow gateRow = muted[targetRow];
                StepButton[] stepButtons = gateRow.steps;
                boolean isPressed = gateRow.header.isPressed();
                if (!isPressed) {
                    // a row counts as pressed while any of its visible step pads is held
                    for (int stepIndex = 0; stepIndex < cellIndex; ++stepIndex) {
                        if (stepButtons[stepIndex].pad.isPressed()) {
                            isPressed = true;
                            break;
                        }
                    }
                }
                muted[targetRow].setPressedState(isPressed);
            }
            return;
        } catch (RuntimeException runtimeException) {
            return;
        }
    }
}
