/*
 * Bridges a sequencer engine to its Android views, copying model state into optional widgets:
 * fader rows, channel strips, step rows, slot progress bars, the page indicator, step views and
 * cursors. Most refresh methods read shared engine state such as currentVoice, currentVoiceIndex,
 * eventIndex, pageGroup, layoutMode2 and showSolo. Each one first checks that its own view is not
 * null, and many swallow RuntimeException so a partly built layout does not stop the update. Tap
 * tempo keeps its counter, timestamp and smoothed value in fields that carry over between calls.
 * Confirmation dialogs hold back an action until the user accepts it.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;
import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;

/**
 * View references may be null when the current layout lacks them, so every method checks the view
 * it touches before using it.
 */
public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {
    public AutomationLane automationLane;
    public ExpressionLane expressionLane;
    public ExtraRowView[] faderRows;
    public InfoPanel infoPanel;
    public SetItemView pageIndicator;
    public boolean recordPending;
    public SynthSlotView[] slotViews;
    public boolean recordActive;
    public ChannelStrip[] stripViews;
    public boolean pendingRefresh;
    public long lastTapTime;
    public ControlBinding controlBinding;
    public ChannelStrip[] midiStrips;
    public boolean extendedMode;
    public StepSequencerView stepView2;
    public InfoPanel infoPanel2;
    public int activeTrackId;
    public boolean followArrangement;
    public int arrangementPosition;
    public StepSequencerView stepView3;
    public int pageGroup;
    public GestureHandler gestureHandler;
    public StatusModel masterStatus;
    public StepSequencerView stepView;
    public RowView[] stepRows;
    public CursorHandler cursor;
    public CursorHandler cursor2;
    public CursorHandler cursor3;
    public CursorHandler cursor4;
    public MeterView[] meters;
    public AutomationLane automationLane2;
    public StepSequencerView stepView4;
    /**
     * updateEditControls uses this value as an index into the current instrument's slots.
     */
    public int editPosition = -1;
    /**
     * Passed to onSlotClick and onSlotLongPress when the click happens, not when setStrips runs,
     * so later changes still reach strips that are already wired.
     */
    public int slotMode = 0;
    /**
     * In the fader and open-state refreshes, 2 selects MIDI tracks, 1 selects audio tracks 12 to
     * 23, and any other value selects audio tracks 0 to 11.
     */
    public int layoutMode2;
    /**
     * When true, the fader rows' muted indicator shows solo flags instead of mute flags.
     */
    public boolean showSolo;
    public boolean volumeFadersLinked;
    public boolean tempoChanged;
    public boolean[] rowFlags;
    public int mode;
    public Runnable pendingTask;
    /**
     * tapTempo treats -1 as the start of a new tap sequence; otherwise this counts intervals since
     * the last measured tap.
     */
    public int tapCount;
    /**
     * True until the first tempo measurement of a tap sequence, which has one interval fewer than
     * later cycles.
     */
    public boolean firstTapCycle;
    /**
     * Previous smoothed tempo, fed back into AppSettings.smoothTempo on each measurement.
     */
    public double smoothedTempo;

    /**
     * z goes to touchEnabled and z2 to dragEnabled on every fader row. If a row throws part way
     * through, the rows before it keep their new flags.
     */
    public void setTrackFaderFlags(boolean z, boolean z2) {
        ExtraRowView[] extraRowViewArr = this.faderRows;
        if (extraRowViewArr != null) {
            try {
                int length = extraRowViewArr.length;
                for (int i = 0; i < length; i++) {
                    AbsVerticalSeekBar seekBar = this.faderRows[i].fader;
                    seekBar.touchEnabled = z;
                    seekBar.dragEnabled = z2;
                }
            } catch (RuntimeException unused) {
            }
        }
    }

    @Override
    public void onParamChange(ParamSource tracker, int index, int data1, int data2, int status) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the engine's resume so the views show whatever state the super call set up.
        refreshAll();
    }

    @Override
    public void onPatternChanged(int i, int i2, int i3) {
        super.onPatternChanged(i, i2, i3);
        // Rows are redrawn only when the change concerns the active track id; the track highlight
        // is refreshed in every case.
        if (this.activeTrackId == i2) {
            refreshEditRow();
            refreshTrackRows();
            refreshTrack(i);
        }
        updateTrackHighlight(this.currentVoiceIndex);
    }

    public void setTrackActive(int trackIndex, boolean active, int editPosition) {
        // The preview is sent after the flag is written, with 1 or 0 as its value, so it reflects
        // the new state; -1 means there is no step to preview.
        this.currentVoice.audioTracks[trackIndex].active = active;
        if (editPosition != -1) {
            notifyPreviewTrigger(trackIndex, editPosition, active ? (byte) 1 : (byte) 0, -1, -1, false);
        }
        markDirty();
    }

    public void showConfirmDialog(int lastId, final ControllerState appBase, Context context) {
        // No dialog appears unless appBase asks for confirmation; only the positive button calls
        // confirm, and cancel does nothing.
        if (appBase.needsConfirmation(lastId)) {
            Resources resources = context.getResources();
            new AlertDialogBuilder(context).setTitle(resources.getString(R.string.confirm_toast)).setMessage(resources.getString(R.string.generate_projectMsg)).setPositiveButton(resources.getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    appBase.confirm(lastId);
                }
            }).setNegativeButton(resources.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).show();
        }
    }

    public void toggleVolumeLink(CustomButton button) {
        // The gesture handler is switched off before the toggle.
        this.gestureHandler.setActive(false);
        this.volumeFadersLinked = !this.volumeFadersLinked;
        ExpressionLane expressionLane = this.expressionLane;
        if (expressionLane != null) {
            expressionLane.setFadersLinked(this.volumeFadersLinked);
        }
        button.setToolTip("Link Volume Faders: " + (this.volumeFadersLinked ? "ON" : "OFF"));
    }

    /**
     * Example with audioTrackCount 24: page 0 gives 1 because 12 < 24, and page 1 gives 2, which
     * is over 1 and so wraps to 0. With audioTrackCount 12, page 0 gives 0, so the result is only
     * ever 0 or 1.
     */
    public int nextPage(int i) {
        int i2 = i + 1;
        return (i2 * 12 >= AppSettings.audioTrackCount || i2 > 1) ? 0 : i2;
    }

    public void refreshCurrentPage() {
        updatePartView(this.currentVoiceIndex);
    }

    public void updateFaderRows() {
        ExtraRowView[] extraRowViewArr = this.faderRows;
        if (extraRowViewArr != null) {
            try {
                MixerChannels channelData2 = this.currentVoice;
                int i2 = this.layoutMode2;
                boolean z = this.showSolo;
                int i3 = 0;
                if (i2 == 2) {
                    // MIDI tracks; the solo view shows the solo states instead of the mute states
                    if (z) {
                        int i4 = AppSettings.midiTrackCount;
                        // There are always 12 rows. Rows beyond the track count are skipped and
                        // keep whatever they last showed.
                        for (; i3 < 12; i3++) {
                            if (i3 < i4) {
                                ExtraRowView extraRowView = extraRowViewArr[i3];
                                MidiChannelState channelState = channelData2.midiTracks[i3];
                                extraRowView.setMuted(channelData2.midiSolo[i3]);
                                extraRowView.setLevel(channelState.level);
                                extraRowView.setOpen(channelData2.isTrackOpen2(channelState));
                            }
                        }
                    } else {
                        int i6 = AppSettings.midiTrackCount;
                        for (; i3 < 12; i3++) {
                            if (i3 < i6) {
                                ExtraRowView extraRowView2 = extraRowViewArr[i3];
                                MidiChannelState channelState3 = channelData2.midiTracks[i3];
                                extraRowView2.setMuted(channelState3.muted);
                                extraRowView2.setLevel(channelState3.level);
                                extraRowView2.setOpen(channelData2.isTrackOpen2(channelState3));
                            }
                        }
                    }
                } else if (z) {
                    int i7 = AppSettings.audioTrackCount;
                    for (; i3 < 12; i3++) {
                        int i;
                        if (this.layoutMode2 == 1) {
                            // Layout 1 shows the second bank. For example, row 3 shows audio track
                            // 15, and only if 15 < audioTrackCount.
                            i = i3 + 12;
                        } else {
                            i = i3;
                        }
                        if (i < i7) {
                            ExtraRowView extraRowView3 = extraRowViewArr[i3];
                            Track audioTrack = channelData2.audioTracks[i];
                            extraRowView3.setMuted(channelData2.audioSolo[i]);
                            extraRowView3.setLevel(audioTrack.level);
                            extraRowView3.setOpen(channelData2.isTrackOpen2(audioTrack));
                        }
                    }
                } else {
                    int i9 = AppSettings.audioTrackCount;
                    for (; i3 < 12; i3++) {
                        int i;
                        if (this.layoutMode2 == 1) {
                            i = i3 + 12;
                        } else {
                            i = i3;
                        }
                        if (i < i9) {
                            ExtraRowView extraRowView4 = extraRowViewArr[i3];
                            Track audioTrack2 = channelData2.audioTracks[i];
                            extraRowView4.setMuted(audioTrack2.muted);
                            extraRowView4.setLevel(audioTrack2.level);
                            extraRowView4.setOpen(channelData2.isTrackOpen2(audioTrack2));
                        }
                    }
                }
            } catch (RuntimeException unused) {
            }
        }
    }

    /**
     * The first getStepCount cells in each row are marked available. For example, with 12 steps,
     * cells 12 to 15 are unavailable. Each row is assumed to have 16 cells.
     */
    public void updateStepButtons2() {
        if (this.stepRows != null) {
            try {
                int i = getStepCount();
                for (RowView rowView : this.stepRows) {
                    StepCell[] cells = rowView.cells;
                    for (int i2 = 0; i2 < 16; i2++) {
                        cells[i2].setAvailable(i2 < i);
                    }
                }
            } catch (RuntimeException unused) {
            }
        }
    }

    public void updateEditControls() {
        ControlBinding activePanel = this.controlBinding;
        if (activePanel != null) {
            try {
                // The panel receives the mode, whether editing is unlocked, and whether the slot
                // at editPosition holds any entries. A bad index is absorbed by the catch, and the
                // panel is then left unchanged.
                activePanel.statusPanel.update(this.mode, !isEditLocked(), getCurrentInstrument().slots[this.editPosition].count > 0);
            } catch (RuntimeException unused) {
            }
        }
    }

    public void setBothStates(DataModel trackState, DataModel byteView) {
        // Controls are bound before the panel.
        bindControls(trackState);
        bindPanel(byteView);
    }

    public void resetRecordState() {
        // The current instrument's engine is cast to ByteSource and stopped only if it is running.
        // Both record flags are then cleared, both locally and on controlBinding, and the loop
        // button follows whether param 37 equals 1.
        ByteSource byteD = (ByteSource) getCurrentInstrument().engine;
        if (byteD.isRunning()) {
            byteD.stop();
        }
        this.recordActive = false;
        this.recordPending = false;
        this.controlBinding.setRecordActive(false);
        this.controlBinding.setRecordPending(false);
        this.controlBinding.setLoopEnabled(byteD.getParam(37) == 1);
    }

    public void updatePageIndicator() {
        SetItemView indicator = this.pageIndicator;
        if (indicator != null) {
            try {
                int i = this.pageGroup;
                // When not following the arrangement, the first and last branches give the same
                // result: group = currentVoiceIndex / 16. For example, index 37 gives group 2.
                if (this.activeFlag && !this.suspended && !this.followArrangement) {
                    indicator.setPendingMode(this.pageGroup = this.currentVoiceIndex / 16);
                } else if (this.followArrangement) {
                    int i2 = this.arrangement.entries[this.arrangementPosition].pattern;
                    // The pattern of the current arrangement entry sets the group, and a pattern
                    // of -1 counts as 0.
                    indicator.setPendingMode(this.pageGroup = (i2 == -1 ? 0 : i2) / 16);
                } else {
                    indicator.setPendingMode(this.pageGroup = this.currentVoiceIndex / 16);
                }
                // onPageGroupChanged fires only when the group actually changes from the value
                // held on entry.
                if (this.pageGroup != i) {
                    onPageGroupChanged();
                }
            } catch (RuntimeException unused) {
            }
        }
    }

    @Override
    public void setTrackIndex(int newTrackIndex) {
        // eventIndex is read before the super call because that call may update it, and the
        // comparison needs the old value.
        int oldTrackIndex = this.eventIndex;
        super.setTrackIndex(newTrackIndex);
        // Views are redrawn when the index changes, and also when it stays at 0, so returning to
        // the start always refreshes them.
        if (this.eventIndex != oldTrackIndex || (newTrackIndex == 0 && oldTrackIndex == 0)) {
            StepSequencerView stepSequencerView = this.stepView;
            if (stepSequencerView != null) {
                stepSequencerView.setPageIndex(newTrackIndex);
            }
            StepSequencerView stepSequencerView2 = this.stepView2;
            if (stepSequencerView2 != null) {
                stepSequencerView2.setPageIndex(newTrackIndex);
            }
            StepSequencerView stepSequencerView3 = this.stepView3;
            if (stepSequencerView3 != null) {
                stepSequencerView3.setPageIndex(newTrackIndex);
            }
            StepSequencerView stepSequencerView4 = this.stepView4;
            if (stepSequencerView4 != null) {
                stepSequencerView4.setPageIndex(newTrackIndex);
            }
            CursorHandler cursorHandler = this.cursor;
            if (cursorHandler != null) {
                cursorHandler.setPosition(newTrackIndex);
            }
            CursorHandler cursorHandler2 = this.cursor2;
            if (cursorHandler2 != null) {
                cursorHandler2.setPosition(newTrackIndex);
            }
            CursorHandler cursorHandler3 = this.cursor3;
            if (cursorHandler3 != null) {
                cursorHandler3.setPosition(newTrackIndex);
            }
            CursorHandler cursorHandler4 = this.cursor4;
            if (cursorHandler4 != null) {
                cursorHandler4.setPosition(newTrackIndex);
            }
            if (this.pageIndicator != null) {
                updatePageView(this.currentVoiceIndex);
            }
            // Patterns follow the track index only when the global sync flag is set.
            if (EditorState.syncPatterns) {
                setPattern(newTrackIndex, false);
            }
        }
    }

    public void setTrackZone(int trackIndex, byte zone, int editPosition) {
        // Same order as setTrackActive: the model is written first, then the zone byte is sent as
        // the preview value, then the state is marked dirty.
        this.currentVoice.audioTracks[trackIndex].zone = zone;
        if (editPosition != -1) {
            notifyPreviewTrigger(trackIndex, editPosition, zone, -1, -1, false);
        }
        markDirty();
    }

    public void showSaveToast(Context context, boolean z) {
        try {
            // When z is false, the toast shows only if neither "nrOfSequencerTracks" nor
            // "nrOfSynthTracks" is stored; -1 is the default returned when a key is missing.
            if (!z) {
                Preferences.Store prefs = Preferences.get(context);
                boolean z2 = false;
                if (prefs.getInt("nrOfSequencerTracks", -1) != -1) {
                    z2 = true;
                }
                if (z2) {
                    z = false;
                } else {
                    z = prefs.getInt("nrOfSynthTracks", -1) == -1;
                }
            }
            if (z) {
                // Duration 0 is Toast.LENGTH_SHORT. Any exception, including one from reading
                // preferences, is swallowed and no toast appears.
                Toast.makeText(context, context.getResources().getString(R.string.save_projectAlert), 0).show();
            }
        } catch (Exception unused) {
        }
    }

    public void confirmMonoLock(boolean locked, Context context) {
        // Unlocking, or turning off the confirmation preference, applies the change at once with
        // no dialog.
        if (!Preferences.get(context).getBoolean("showMonoLockConfirm", true) || !locked) {
            setSilenced(locked, true);
            return;
        }
        Resources resources = context.getResources();
        String title = resources.getString(R.string.monolock_title);
        String message = resources.getString(R.string.msg_monolock, resources.getString(R.string.btn_lock));
        Action2 onConfirm = new Action2() {
            @Override
            public void perform() {
                SequencerPanel.this.setSilenced(locked, true);
            }
        };
        // On cancel, all three lane toggles are unchecked, because the lock was never applied.
        Action2 onCancel = new Action2() {
            @Override
            public void perform() {
                AutomationLane automationLane = SequencerPanel.this.automationLane;
                if (automationLane != null) {
                    automationLane.setChecked(false);
                }
                AutomationLane automationLane2 = SequencerPanel.this.automationLane2;
                if (automationLane2 != null) {
                    automationLane2.setChecked(false);
                }
                ExpressionLane expressionLane = SequencerPanel.this.expressionLane;
                if (expressionLane != null) {
                    expressionLane.setChecked(false);
                }
            }
        };
        Dialogs.showConfirm(context, title, message, "showMonoLockConfirm", onConfirm, onCancel);
    }

    /**
     * Returns the mode after the current one, wrapping 3 back to 0. For example, 2 gives 3 and 3
     * gives 0.
     */
    public int cycleMode() {
        int i;
        MessageData msg2 = this.currentVoice.masterTrack;
        if (!this.extendedMode) {
            int h2 = msg2.values.get(0) + 1;
            return h2 > 3 ? 0 : h2;
        }
        byte readByteValue = readByteValue(0, msg2);
        // Byte.MIN_VALUE from readByteValue means no byte value, so the master track's first
        // stored value is used instead.
        if (readByteValue == Byte.MIN_VALUE) {
            i = msg2.values.get(0);
        } else {
            i = readByteValue;
        }
        int i2 = i + 1;
        if (i2 > 3) {
            return 0;
        }
        return i2;
    }

    public void updateSlotProgress() {
        SynthSlotView[] slotViewArr = this.slotViews;
        if (slotViewArr != null) {
            try {
                int i = this.currentVoiceIndex;
                // With no current voice while an event is pending, the pending index stands in for
                // the slot.
                if (i == -1 && this.eventPending) {
                    i = Constants.pendingIndex;
                }
                // The slot is the index relative to the current page group; for example, index 37
                // with group 2 gives slot 5. Indexes outside 0 to 15 update nothing.
                int i2 = i - (this.pageGroup * 16);
                if (i2 >= 0 && i2 <= 15) {
                    SynthSlotView slotView = slotViewArr[i2];
                    MixerChannels channelData2 = this.currentVoice;
                    int i3 = channelData2.resolution;
                    int i4 = channelData2.length;
                    // position within the pattern scaled to 0..128
                    slotView.progressBar.setProgress((int) ((float) ((this.eventIndex * i4 + this.transposeIndex) * 128) / (i3 * i4 - 1) + 0.5f));
                }
            } catch (RuntimeException unused) {
            }
        }
    }

    /**
     * Uses the same row-to-track mapping as updateFaderRows, but refreshes only the open flag.
     */
    public void updateOpenStates() {
        if (this.faderRows != null) {
            try {
                MixerChannels channelData2 = this.currentVoice;
                int i = this.layoutMode2;
                int i2 = 0;
                if (i == 2) {
                    int i3 = AppSettings.midiTrackCount;
                    for (; i2 < 12; i2++) {
                        if (i2 < i3) {
                            this.faderRows[i2].setOpen(channelData2.isTrackOpen2(channelData2.midiTracks[i2]));
                        }
                    }
                    return;
                }
                int i5 = AppSettings.audioTrackCount;
                while (i2 < 12) {
                    int i6 = this.layoutMode2 == 1 ? i2 + 12 : i2;
                    if (i6 < i5) {
                        this.faderRows[i2].setOpen(channelData2.isTrackOpen2(channelData2.audioTracks[i6]));
                    }
                    i2++;
                }
            } catch (RuntimeException unused) {
            }
        }
    }

    public void updateBlinkStates() {
        if (this.stepRows != null) {
            try {
                // Cells alternate in groups of stepsPerBar. With 4, cells 4 to 7 and 12 to 15 are
                // highlighted. Zero throws ArithmeticException, which the catch absorbs.
                int i = getStepsPerBar();
                for (RowView rowView : this.stepRows) {
                    StepCell[] cells = rowView.cells;
                    for (int i2 = 0; i2 < 16; i2++) {
                        cells[i2].setHighlighted((i2 / i) % 2 == 1);
                    }
                }
            } catch (RuntimeException unused) {
            }
        }
    }

    public void updateStripStates() {
        if (this.midiStrips != null) {
            try {
                MixerChannels channelData2 = this.currentVoice;
                int i = AppSettings.midiTrackCount;
                for (int i2 = 0; i2 < 12; i2++) {
                    if (i2 < i) {
                        ChannelStrip channelStrip = this.midiStrips[i2];
                        MidiChannelState channelState = channelData2.midiTracks[i2];
                        // A strip is marked selected when its index equals currentChannelIndex.
                        channelStrip.update(channelState.level, channelState.muted, i2 == this.currentChannelIndex);
                        channelStrip.setOpen(channelData2.isTrackOpen2(channelState));
                    }
                }
            } catch (RuntimeException unused) {
            }
        }
    }

    public void setStrips(ChannelStrip[] strips, Handler longClickHandler, final Handler handler) {
        int length = strips.length;
        for (int i = 0; i < length; i++) {
            final ChannelStrip channelStrip = strips[i];
            // The index is copied into its own final local so each listener keeps its own strip
            // number.
            final int i2 = i;
            channelStrip.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SequencerPanel.this.onSlotClick(i2, SequencerPanel.this.slotMode, handler);
                }
            });
            channelStrip.selectButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return SequencerPanel.this.onSlotLongPress(i2, SequencerPanel.this.slotMode, longClickHandler, false, handler);
                }
            });
            channelStrip.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    channelStrip.toggleEditor();
                }
            });
        }
        // The array is stored before the refresh calls because those calls read stripViews.
        this.stripViews = strips;
        refreshStripSelection();
        refreshStripValues();
    }

    public void selectPage(int page) {
        // Pages outside 0 to pageCount - 1 are ignored.
        if (page >= 0 && page < AppSettings.pageCount) {
            selectPageAt(page, true, false);
        }
    }

    public void tapTempo() {
        togglePageTimer();
        int i = this.tapCount;
        // The first tap only records its time and starts the count; no tempo is produced yet.
        if (i == -1) {
            this.lastTapTime = System.nanoTime();
            this.tapCount = 1;
            this.firstTapCycle = true;
            onFirstTap();
            return;
        }
        this.tapCount = i + 1;
        // the tempo is measured over every fourth tap; the first cycle has one interval fewer
        if (this.tapCount % 4 == 0) {
            if (this.firstTapCycle) {
                // On the first cycle the fourth tap leaves tapCount at 4, but four taps span three
                // intervals, so the pre-increment value 3 is used. Later cycles start from 0 at
                // the previous measured tap, so four taps span four intervals.
                this.tapCount = i;
            }
            long nanoTime = System.nanoTime();
            long j2 = (nanoTime - this.lastTapTime) / ((long) this.tapCount);
            this.lastTapTime = nanoTime;
            this.tapCount = 0;
            // j2 is the mean nanoseconds per tap. For example, 500,000,000 ns gives 60e9 / 5e8 =
            // 120 BPM.
            double bpm = 60000000000.0d / ((double) j2);
            // Any nonzero offset or pan value is cleared before the new tempo is applied.
            if (this.offsetValue != 0 || this.panValue != 0) {
                resetTempoOffsets();
            }
            double a2 = AppSettings.smoothTempo(bpm, this.smoothedTempo, this.firstTapCycle);
            this.smoothedTempo = a2;
            // Rounds to one decimal place; for example, 120.04 becomes 120.0 and 120.06 becomes
            // 120.1.
            float f2 = (float) (((double) ((int) ((a2 * 10.0d) + 0.5d))) / 10.0d);
            float b = getLevel() - f2;
            // The tempo, display and dirty flag change only when the rounded value differs from
            // the current level.
            if ((b < 0.0f ? -b : b) > 0.0f) {
                setTempo(f2);
                updateTempoDisplay();
                markDirty();
            }
            // Cleared only after a measurement, so smoothing is told about the first cycle exactly
            // once.
            this.firstTapCycle = false;
        }
    }

    /**
     * Same flag mapping as setTrackFaderFlags, applied to the single master fader.
     */
    public void setMasterFaderFlags(boolean z, boolean z2) {
        StatusModel statusModel = this.masterStatus;
        if (statusModel != null) {
            try {
                AbsVerticalSeekBar seekBar = statusModel.fader;
                seekBar.touchEnabled = z;
                seekBar.dragEnabled = z2;
            } catch (RuntimeException unused) {
            }
        }
    }
}
