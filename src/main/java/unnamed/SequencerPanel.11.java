/*
 * Connects a sequencer's on-screen controls to the engine it extends and redraws those controls
 * from engine state. Slider, label, toggle and pad listeners turn gestures into parameter writes
 * on the current instrument or track, then update their own text and bars. The refresh methods
 * read the current voice, its tracks or groups, and per-instrument parameter bytes back into the
 * views. Shared fields such as displayMode, pageIndex, padPage, padMode, currentMode2 and
 * extendedMode decide which track or row a view stands for. Most refresh paths check their view
 * array for null and return quietly on a RuntimeException, so they do nothing once the views are
 * dropped.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.ReleaseAwareView;

/**
 * Gestures feed the engine through applyParameterValue and setParamValue, and refreshes read back
 * through getCurrentInstrument and currentVoice. View references are cleared again by
 * clearPanelRefs and resetState.
 */
public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {
    public TrackRowView[] rowViews;
    public ArpSection arpSection;
    public ExtraRowView[] trackViews;
    /**
     * Receives the note-edit-silent setting from setNoteEditSilent, if it is set.
     */
    public AccentListener lfoPanel;
    public PadView[] padViews;
    public boolean ctrlSwitchState;
    /**
     * Holds either one Key or a ListenerGroup of keys, and detachPanel narrows it back as keys
     * leave.
     */
    public MidiSender activeListener;
    public long lastNanos;
    /**
     * Read by updatePrimaryIndicator and updateSecondaryIndicator, which do nothing while it is
     * null.
     */
    public ControlBinding controlBinding;
    public boolean autoAdvance;
    /**
     * Needed by setPanelMode for its handler and content view; while it is null, only the mode
     * number changes.
     */
    public ControlPanel controlPanel;
    /**
     * Switches updateChannelPanel to read slot values first, and makes refreshAllViews turn edit
     * off.
     */
    public boolean extendedMode;
    public ChannelView channelView;
    public LayoutSection rightLayout;
    public LayoutSection appContext;
    public PadSlot[] keyViews;
    public RowControl[] rowControls;
    /**
     * Page of 16 steps shown by padViews; refreshPadView subtracts pageIndex * 16 from a step to
     * find its pad.
     */
    public int pageIndex;
    public PadSlot[] pads;
    public boolean dirty3;
    /**
     * -1 means no selection; any other value makes refreshAllViews request a redraw.
     */
    public int selectedIndex = -1;
    /**
     * Only modes 4 and 5 are told apart by setPanelMode; they form one group, and entering or
     * leaving it changes long-click handling.
     */
    public int currentMode2 = 0;
    /**
     * Passed as buttonType to the pad press, long-press and release handlers, choosing what a pad
     * gesture does.
     */
    public int padMode = 0;
    /**
     * When 1, pad listeners add the pad count to the pad's position, so the pads address the
     * second bank of tracks.
     */
    public int padPage = 0;
    /**
     * 0 shows tracks 0 to 11 in rowViews, 1 shows tracks 12 to 23, and 2 shows groups instead of
     * tracks.
     */
    public int displayMode;
    public NoteGrid noteGrid;
    public View overlayView;
    public Cell[][] cells2;
    public ModulationPanel[] lfoPanels;
    public Handler mainHandler;
    public Handler uiHandler;
    public int frameCounter;
    public boolean pendingRefresh;

    /**
     * Sets both sliders to a 0 to 100 range and wires each one the same way. A drag writes the
     * value and shows it, a tap on the label re-shows the current progress, and a long press
     * resets to a fixed default through the listener itself. The limit button writes the
     * instrument's own limit value.
     */
    public final void bindPrimarySliders(final ControlBinding bindSlidersRight) {
        final VerticalSeekBar sb0 = bindSlidersRight.levelSlider;
        sb0.setMax(100);
        sb0.setOnSeekBarChangeListener(new SeekBarListener(){

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves are written, so a setProgress made while refreshing never sends
                // the value back to the engine.
                if (fromUser) {
                    // The range is 0 to 100, so the byte cast never wraps.
                    byte v = (byte) progress;
                    SequencerPanel.this.applyParameterValue(levelTargetIndex(SequencerPanel.this), 52, v, false, 93);
                    sb0.setValueText(String.valueOf(v));
                    // Read after the write, so the progress bar update sees the instrument as it
                    // is after the change.
                    ChannelState2 channel = getCurrentInstrument();
                    updateProgressBar(channel, 52, v, seekBar);
                }
            }
        });
        bindSlidersRight.levelLabel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Shows the slider's current progress again without writing anything.
                int value = sb0.getProgress();
                sb0.setValueText(String.valueOf(value));
            }
        });
        bindSlidersRight.levelLabel.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                // Calls the listener directly with fromUser true, so the reset to 30 goes down the
                // same write and bar update path as a drag. The bar itself is not moved here.
                sb0.getOnSeekBarChangeListener().onProgressChanged(sb0, 30, true);
                // Follows the forced write; the label text is set only after it.
                SequencerPanel.this.restoreState(false);
                sb0.setValueText(String.valueOf(30));
                return true;
            }
        });

        final VerticalSeekBar sb1 = bindSlidersRight.volumeSlider;
        sb1.setMax(100);
        sb1.setOnSeekBarChangeListener(new SeekBarListener(){

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte v = (byte) progress;
                    SequencerPanel.this.applyParameterValue(volumeTargetIndex(SequencerPanel.this), 0, v, false, 94);
                    sb1.setValueText(String.valueOf(v));
                    ChannelState2 channel = getCurrentInstrument();
                    updateProgressBar(channel, 0, v, seekBar);
                }
            }
        });
        bindSlidersRight.volumeLabel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                int value = sb1.getProgress();
                sb1.setValueText(String.valueOf(value));
            }
        });
        bindSlidersRight.volumeLabel.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                // Same reset path as the level slider, but with a default of 100.
                sb1.getOnSeekBarChangeListener().onProgressChanged(sb1, 100, true);
                SequencerPanel.this.restoreState(false);
                sb1.setValueText(String.valueOf(100));
                return true;
            }
        });
        bindSlidersRight.limitButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ChannelState2 trackLimitRight = getCurrentInstrument();
                // Takes the limit from the current instrument's parameters at tap time, writes it
                // as parameter 57 and shows the same number on the binding.
                byte tlRight = (byte) ((ByteSource) trackLimitRight.params).getLimit();
                SequencerPanel.this.setParamValue(limitTargetIndex(SequencerPanel.this), 57, tlRight, 95);
                bindSlidersRight.showLimit(tlRight);
            }
        });
    }

    /**
     * Wires the blend and rate sliders in the same drag, tap and long-press pattern as
     * bindPrimarySliders. The shown text comes from the current instrument's formatBlend and
     * formatRate rather than the raw number. Also wires the sync toggle.
     */
    public final void bindSecondarySliders(final ControlBinding bindSlidersLeft) {
        // Value that a long press on the blend label resets to.
        final int frameBlend = 50;
        final VerticalSeekBar sb0 = bindSlidersLeft.blendSlider;
        sb0.setMax(100);
        sb0.setOnSeekBarChangeListener(new SeekBarListener(){

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte v = (byte) progress;
                    // Fetched before the write, and used only to format the shown text and update
                    // the bar.
                    ChannelState2 channel = getCurrentInstrument();
                    SequencerPanel.this.applyParameterValue(blendTargetIndex(SequencerPanel.this), 34, v, false, 39);
                    sb0.setValueText(((ByteSource) channel.params).formatBlend(v));
                    updateProgressBar(channel, 34, v, seekBar);
                }
            }
        });
        bindSlidersLeft.blendLabel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A tap re-formats the current progress with the current instrument, so the text
                // follows the instrument even when the value is unchanged.
                ChannelState2 channel = getCurrentInstrument();
                int value = sb0.getProgress();
                sb0.setValueText(((ByteSource) channel.params).formatBlend(value));
            }
        });
        bindSlidersLeft.blendLabel.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                // Goes through the listener with fromUser true, so 50 is written exactly as a drag
                // to 50 would be.
                sb0.getOnSeekBarChangeListener().onProgressChanged(sb0, frameBlend, true);
                SequencerPanel.this.restoreState(false);
                ChannelState2 channel = getCurrentInstrument();
                sb0.setValueText(((ByteSource) channel.params).formatBlend(frameBlend));
                return true;
            }
        });

        final VerticalSeekBar sb1 = bindSlidersLeft.rateSlider;
        sb1.setMax(100);
        sb1.setOnSeekBarChangeListener(new SeekBarListener(){

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte v = (byte) progress;
                    ChannelState2 channel = getCurrentInstrument();
                    SequencerPanel.this.applyParameterValue(rateTargetIndex(SequencerPanel.this), 35, v, false, 40);
                    sb1.setValueText(((ByteSource) channel.params).formatRate(v));
                    updateProgressBar(channel, 35, v, seekBar);
                }
            }
        });
        bindSlidersLeft.rateLabel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ChannelState2 channel = getCurrentInstrument();
                int value = sb1.getProgress();
                sb1.setValueText(((ByteSource) channel.params).formatRate(value));
            }
        });
        bindSlidersLeft.rateLabel.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                // Rate resets to 30 through the same listener path.
                sb1.getOnSeekBarChangeListener().onProgressChanged(sb1, 30, true);
                SequencerPanel.this.restoreState(false);
                ChannelState2 channel = getCurrentInstrument();
                sb1.setValueText(((ByteSource) channel.params).formatRate(30));
                return true;
            }
        });
        // Fires on any change of the checked state, including ones made in code, and only mirrors
        // it into syncChecked without writing to the engine.
        bindSlidersLeft.syncToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bindSlidersLeft.syncChecked = isChecked;
            }
        });
        // Only a user tap writes to the engine, sending parameter 36 as 1 when checked and 0 when
        // not.
        bindSlidersLeft.syncToggle.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                CompoundButton cb = (CompoundButton) v;
                byte syncOn = (byte) (cb.isChecked() ? 1 : 0);
                SequencerPanel.this.setParamValue(syncTargetIndex(SequencerPanel.this), 36, syncOn, 41);
            }
        });
    }

    /**
     * After this, refreshAllViews skips the arpeggiator apply because it null-checks arpSection.
     */
    public void clearPanelRefs() {
        this.arpSection = null;
        this.trackViews = null;
    }

    @Override
    public void detachPanel(Key currentActiveKey) {
        AppSettings.listenerActive = false;
        if (this.activeListener instanceof Key && currentActiveKey == this.activeListener) {
            this.activeListener = null;
        } else if (this.activeListener instanceof ListenerGroup) {
            ListenerGroup group = (ListenerGroup) this.activeListener;
            group.remove(currentActiveKey);
            if (group.size() == 1) {
                this.activeListener = group.get(0);
                group.clear();
            }
        }
        AppSettings.listenerActive = this.activeListener != null;
        if (!this.isSplitActive()) {
            return;
        }
        this.resetPlayback2();
    }

    /**
     * The value is read before and after applying it, and switch event 103 is sent only when it
     * changed: applying 5 over 5 sends nothing. The panel is marked dirty in every case.
     */
    public void setActiveValue(byte value, boolean state) {
        int before = this.getActiveValue();
        this.applyActiveValue(value, state);
        int after = this.getActiveValue();
        if (after != before) {
            this.sendSwitchEvent(103, (byte) after, -1, -1, false);
        }
        this.markDirty();
    }

    public int getParamValue(int index) {
        ChannelState2 channel = getCurrentInstrument();
        // The index is first mapped through mapParamIndex, so callers pass panel indexes, not raw
        // byte positions.
        return ((ByteSource) channel.params).getByte(this.mapParamIndex(index));
    }

    /**
     * pageRightLimit is the track index, and values outside 0 to trackCount - 1 are ignored. While
     * looping, the pad switches clips and returns early without using padLongCheck or v, so
     * onPadLongPressed can pass null for both. Otherwise buttonType, from padMode, picks the
     * action.
     */
    public void onPadPressed(final int pageRightLimit, int buttonType, Handler padLongHandler, PressTimer padLongCheck, View v) {
        if (pageRightLimit < 0 || pageRightLimit >= AppSettings.trackCount) {
            return;
        }
        if (this.isLooping()) {
            // dirty2 decides between switching now and queueing the clip to switch later with a
            // blink.
            boolean switchPending = dirty2;
            // Captured before switchClip, so it keeps the track that was active before the press.
            int softChanRight = this.activeTrackIndex;
            if (!switchPending) {
                switchClip(pageRightLimit);
                scheduleRedraw(this.activeVoiceIndex);
            } else {
                queueClip(pageRightLimit);
                startBlink();
            }
            refreshAllViews2();
            Message msg = new Message();
            msg.arg1 = softChanRight;
            msg.arg2 = pageRightLimit;
            // arg1 is the old track and arg2 the new one; what is 2 for a queued switch and 0 for
            // an immediate one.
            msg.what = switchPending ? 2 : 0;
            padLongHandler.sendMessage(msg);
            onPageShown(pageRightLimit);
            refreshCellStates();
            updateStepViews();
            refreshMatrixCells();
            // Both the old and the new track's velocity rows are refreshed, since both change
            // state.
            refreshVelocityRow(softChanRight);
            refreshVelocityRow(pageRightLimit);
            updateRowStates();
            enableAll();
            updateChannelPanel(true, 0);
            return;
        }
        switch (buttonType) {
            case 0: {
                // An enabled track is disabled first, before the pad is triggered and the value
                // 127 applied.
                if (this.currentVoice.tracks[pageRightLimit].enabled) {
                    this.setTrackEnabled(pageRightLimit, false, 29);
                }
                triggerPad(pageRightLimit);
                this.applyParamToggle(pageRightLimit, (byte) 127, true);
                updateRowDisplay(pageRightLimit);
                updateRowState(pageRightLimit);
                refreshSlot(pageRightLimit);
                break;
            }
            case 1: {
                triggerPad(pageRightLimit);
                break;
            }
            case 2: {
                toggleTrackMute(pageRightLimit, 29);
                refreshPadViews(pageRightLimit);
                break;
            }
            case 3: {
                toggleTrackEnabled(pageRightLimit, 28);
                refreshPadViews(pageRightLimit);
                break;
            }
            case 4: {
                this.applyParamToggle(pageRightLimit, (byte) 127, true);
                break;
            }
            case 5: {
                // A press that comes soon after the last, with elapsed under 180, triggers the
                // pad; a slower one only restarts the timer. The page is marked dirty either way.
                if (padLongCheck.elapsed() < 180L) {
                    triggerPad(pageRightLimit);
                } else {
                    padLongCheck.reset();
                }
                this.markPageDirty(pageRightLimit);
                // The long-press hint toast keeps showing on each press until hintShown is set.
                if (!hintShown) {
                    Toast.makeText(v.getContext(), v.getResources().getString(StringIds.padLongPressHint), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Redraws every parameter-dependent view for one controller value; the three calls at the end
     * pass 1 as their second argument.
     */
    public void refreshAllParams(int controllerValue) {
        this.refreshPitchLabels();
        this.refreshSlot2(controllerValue);
        this.updateSlotValues();
        this.refreshAltSlot(controllerValue);
        this.refreshStepButtons();
        this.refreshKeyPad(controllerValue);
        this.updateReadouts();
        this.updateRowDisplay(controllerValue);
        this.refreshFaders();
        this.updateRowState(controllerValue);
        this.updateRowValues();
        this.refreshKeyboardLabels();
        this.refreshSlot(controllerValue);
        this.updateFaderValues();
        this.updateVoiceValues();
        this.refreshEnvelopeValues();
        this.updateSlot(controllerValue, 1);
        this.pushParamValue(controllerValue, 1);
        this.refreshLabel(controllerValue, 1);
    }

    /**
     * Only 12 rows exist; row i shows track i, track i + 12 when displayMode is 1, or group i when
     * it is 2. With displayMode 1 and trackCount 16, rows 0 to 3 show tracks 12 to 15 and rows 4
     * to 11 are left as they were.
     */
    public void updateSliderValues() {
        TrackRowView[] rows = this.rowViews;
        if (rows == null) {
            return;
        }
        try {
            int i;
            int activeRows;
            if (this.displayMode == 2) {
                activeRows = AppSettings.groupCount;
                for (i = 0; i < 12; ++i) {
                    if (i >= activeRows) continue;
                    rows[i].setValue(this.currentVoice.groups[i].displayValue());
                }
                return;
            }
            activeRows = AppSettings.trackCount;
            i = 0;
            while (i < 12) {
                // the second display page shows tracks 12 and up
                int channelId = this.displayMode == 1 ? i + 12 : i;
                if (channelId < activeRows) {
                    rows[i].setValue(this.currentVoice.tracks[channelId].displayValue());
                }
                ++i;
            }
            return;
        }
        catch (RuntimeException runtimeException) {
            return;
        }
    }

    /**
     * Lights the indicator when byte 26 is 5 and byte 27 is 1, or when byte 33 is 0 or 1. Java
     * evaluates the && before the ||, so the source check alone is enough.
     */
    public void updatePrimaryIndicator() {
        ControlBinding binding = this.controlBinding;
        if (binding == null) {
            return;
        }
        ByteSource params = (ByteSource) getCurrentInstrument().params;
        byte mode = params.getByte(26);
        int linked = params.getByte(27) == 1 ? 1 : 0;
        byte source = params.getByte(33);
        // For example, mode 2 with source 1 lights it, and mode 5 with linked 0 and source 3 does
        // not.
        if (mode == 5 && linked != 0 || source == 1 || source == 0) {
            binding.primaryIndicator.setLit(true);
            return;
        }
        binding.primaryIndicator.setLit(false);
    }

    /**
     * A step of -1 means the current playback step. Only steps on the page shown get a pad update:
     * with pageIndex 2, step 37 goes to pad 5, and step 20 gives -12 and is skipped.
     */
    public void refreshPadView(int step) {
        PadView[] views = this.padViews;
        if (views == null) {
            return;
        }
        try {
            int currentStep = PlaybackState.currentStep;
            if (step == -1) {
                step = currentStep;
            }
            // 16 pads per page
            int slot = step - this.pageIndex * 16;
            if (slot >= 0 && slot <= 15) {
                updatePadView(views[slot], step);
            }
        }
        catch (RuntimeException runtimeException) {
            return;
        }
    }

    /**
     * Every pad computes its track at event time from padPage, so switching banks needs no
     * rebinding. With 8 pads and padPage 1, pad 3 acts on track 11. The handlers are passed
     * crosswise: a long press receives longPressHandler first, and hands padHandler on to the
     * looping path. The slots are stored and refreshed only after all listeners are set.
     */
    public void bindPads(PadSlot[] padSlots, final Handler longPressHandler, final Handler padHandler) {
        final int count = padSlots.length;
        for (int i = 0; i < count; i++) {
            final PadSlot slot = padSlots[i];
            final int index = i;
            slot.padView.setOnClickListener(new View.OnClickListener(){
                // One timer per pad, kept across clicks, so case 5 of onPadPressed measures the
                // time between presses of that same pad.
                public final PressTimer pressTimer = new PressTimer();

                @Override
                public void onClick(View view) {
                    SequencerPanel panel = SequencerPanel.this;
                    panel.onPadPressed(panel.padPage == 1 ? index + count : index, panel.padMode, padHandler, this.pressTimer, view);
                }
            });
            ((ReleaseAwareView) slot.padView).setOnReleaseListener(new ReleaseAwareView.OnReleaseListener(){

                @Override
                public void onRelease(View view) {
                    SequencerPanel panel = SequencerPanel.this;
                    panel.handlePadRelease(panel.padPage == 1 ? index + count : index, panel.padMode);
                }
            });
            slot.padView.setOnLongClickListener(new View.OnLongClickListener(){

                @Override
                public boolean onLongClick(View view) {
                    SequencerPanel panel = SequencerPanel.this;
                    return panel.onPadLongPressed(panel.padPage == 1 ? index + count : index, panel.padMode, longPressHandler, padHandler);
                }
            });
            slot.menuView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    slot.onMenuClick();
                }
            });
        }
        this.pads = padSlots;
        refreshCellStates();
        refreshPadLabels();
    }

    /**
     * Updates the global setting, writes it to preferences under noteEditSilent, and then passes
     * it on to lfoPanel if one is attached.
     */
    public void setNoteEditSilent(boolean noteEditSilent, Context context) {
        AppSettings3.noteEditSilent = noteEditSilent;
        Preferences.PrefsReader.PreferencesEditor prefs = Preferences.get(context).edit();
        prefs.putBoolean("noteEditSilent", AppSettings3.noteEditSilent);
        prefs.save();
        try {
            AccentListener lfo = this.lfoPanel;
            if (lfo != null) {
                lfo.setNoteEditSilent(AppSettings3.noteEditSilent);
            }
        }
        catch (RuntimeException runtimeException) {
            return;
        }
    }

    /**
     * Repeating the current mode does nothing. Pressed keys are released on every change except
     * one into mode 5. The mode is stored even when controlPanel is null. Going from 3 to 4 posts
     * message 0 and turns long-click off, and going from 5 to 1 posts it and turns long-click back
     * on. A move that doesn't cross the 4/5 boundary, such as 4 to 5 or 1 to 2, only dispatches a
     * transport command.
     */
    public void setPanelMode(int newMode) {
        if (newMode == this.currentMode2) {
            return;
        }
        if (newMode != 5) {
            this.releasePressedKeys();
        }
        int previousMode = this.currentMode2;
        this.currentMode2 = newMode;
        ControlPanel controlPanel = this.controlPanel;
        if (controlPanel == null) {
            return;
        }
        try {
            if ((newMode == 4 || newMode == 5) && previousMode != 4 && previousMode != 5) {
                controlPanel.handler.sendEmptyMessage(0);
                this.controlPanel.contentView.setLongClickable(false);
                return;
            }
            if (newMode != 4 && newMode != 5 && (previousMode == 4 || previousMode == 5)) {
                controlPanel.handler.sendEmptyMessage(0);
                this.controlPanel.contentView.setLongClickable(true);
                return;
            }
            this.dispatchTransportCommand();
            return;
        }
        catch (RuntimeException runtimeException) {
            return;
        }
    }

    /**
     * Resets play state, drops layout, control and channel view references, and releases pressed
     * keys before keyViews is cleared.
     */
    public void resetState() {
        this.resetPlayState();
        this.rightLayout = null;
        this.appContext = null;
        this.controlPanel = null;
        this.rowControls = null;
        this.channelView = null;
        this.releasePressedKeys();
        this.keyViews = null;
    }

    @Override
    public void onPadReleased(Message3 playStateChannel, int previousPlayState, int playState, int playLoop) {
        if (!this.isSplitActive()) {
            return;
        }
        if ((AppSettings.syncFlags & 1) == 1) {
            if (AppSettings.isStepBoundary(previousPlayState, playState)) {
                this.selectPage(playLoop);
            }
            this.startEnvelopeA();
        }
    }

    /**
     * A midiParam of -1 updates the flag and marks the panel dirty but sends no switch event.
     */
    public void setFlagAndNotify(boolean enabled, int midiParam) {
        this.setPlayLinked(enabled);
        if (midiParam != -1) {
            this.sendSwitchEvent(midiParam, (byte) (enabled ? 1 : 0), -1, -1, false);
        }
        this.markDirty();
    }

    /**
     * Does nothing when the division already matches the page count. The preference key depends on
     * reArrSequence, and a missing key counts as true, so the confirm dialog is shown until that
     * key holds false. Whether through the dialog's confirm or directly, the change is applied
     * with applyMidiValue and code 105.
     */
    public void confirmBeatDivChange(final int newNumDiv, final boolean reArrSequence, Context context) {
        if (newNumDiv == this.getPageCount()) {
            return;
        }
        Preferences.PrefsReader prefs = Preferences.get(context);
        final String key = reArrSequence ? "showBeatDivReArrConfirm" : "showBeatDivConfirm";
        if (prefs.getBoolean(key, true)) {
            String buttonsAlt;
            String title;
            Resources res = context.getResources();
            if (reArrSequence) {
                title = res.getString(StringIds.reArrTitle);
                buttonsAlt = res.getString(StringIds.reArrMessage);
            } else {
                title = res.getString(StringIds.beatDivTitle);
                buttonsAlt = res.getString(StringIds.beatDivMessage);
            }
            Dialogs.showConfirm(context, title, buttonsAlt, key, new Action2(){

                @Override
                public void onConfirm() {
                    SequencerPanel.this.applyMidiValue(newNumDiv, reArrSequence, 105);
                }
            });
        } else {
            this.applyMidiValue(newNumDiv, reArrSequence, 105);
        }
    }

    /**
     * The return value tells Android whether the long press was consumed. Tracks out of range and
     * modes 4 and 5 return false, so the press is not consumed and Android can still deliver the
     * pad's click on release. While looping, the long press acts like a click.
     */
    public boolean onPadLongPressed(int pageRightLimit, int buttonType, Handler padHandler, Handler shiftLongHandler) {
        if (pageRightLimit < 0 || pageRightLimit >= AppSettings.trackCount) {
            return false;
        }
        if (this.isLooping()) {
            this.onPadPressed(pageRightLimit, buttonType, shiftLongHandler, null, null);
            return true;
        }
        switch (buttonType) {
            case 0: {
                Message msg = new Message();
                // The track index travels in msg.what, and no other field is set.
                msg.what = pageRightLimit;
                padHandler.sendMessage(msg);
                return true;
            }
            case 1: {
                this.toggleTrackMute(pageRightLimit, 29);
                refreshPadViews(pageRightLimit);
                return true;
            }
            case 2: {
                triggerPad(pageRightLimit);
                return true;
            }
            case 3: {
                triggerPad(pageRightLimit);
                return true;
            }
            case 4: {
                return false;
            }
            case 5: {
                return false;
            }
        }
        return true;
    }

    /**
     * With extendedMode set, edit is turned off first, so the rest of the refresh draws non-edit
     * state. The arpeggiator receives the current voice's channel settings only if arpSection is
     * still attached.
     */
    public void refreshAllViews() {
        if (this.extendedMode) {
            this.setEditActive(false);
        }
        this.refreshAllSlots();
        if (this.selectedIndex != -1) {
            this.requestRedraw();
        }
        this.setBypassOn();
        this.refreshBothPanels();
        this.updateValueDisplay();
        this.refreshKeyboardState();
        this.updateGainKnob();
        this.updateNoteStatus();
        this.refreshPitchSlider();
        this.sendFrequencyState();
        this.pushLevel();
        this.pushValue();
        this.refreshControllerValue();
        this.updateLevelMeter();
        this.enableAll();
        this.setAllChannelFlags(true);
        this.refreshPanels(true);
        this.sendCurrentValue();
        this.refreshAllViews2();
        this.refreshLayout(false);
        this.updateStepButtons();
        this.refreshRows();
        this.refreshChannelStates();
        this.refreshPlayback();
        ArpSection arp = this.arpSection;
        if (arp != null) {
            arp.apply(this.currentVoice.channelSettings);
        }
        this.sendStateToNative();
        this.refreshSlots();
        this.applyParams();
        this.updateMeters2();
        this.updateInfoDisplay();
    }

    /**
     * close picks the row (0 or 1) in cells2, lfoPanels and paramRanges. Cells 0 to 2 each map to
     * main, range and offset columns, and any later cell gets -1 for all three. When
     * closedContract is true, toggles, modes, the active flag and the modulation target are
     * redrawn as well. A RuntimeException stops the refresh quietly.
     */
    public void updateChannelPanel(boolean closedContract, int close) {
        Cell[] row = this.cells2[close];
        if (row == null) {
            return;
        }
        try {
            ModulationPanel lfoView = this.lfoPanels[close];
            int controllableId = lfoView.sourceId;
            // The slot type depends on close: for 0 it is read as a Track and for 1 as a
            // ChannelState2 when the modulation target is set below.
            BitReader slot = this.getSlotByKind(controllableId, close);
            StepValueState state = this.getStepState(controllableId, close);
            ParamTarget clip = this.getTargetComponent(controllableId, close);
            AppSettings3.ParamRange range = AppSettings3.paramRanges[close];
            if (this.extendedMode) {
                for (int i = 0; i < row.length; ++i) {
                    int minColumn;
                    int maxColumn;
                    int cellColumn;
                    Cell cell = row[i];
                    switch (i) {
                        case 0: {
                            cellColumn = range.firstMain;
                            maxColumn = range.firstRange;
                            minColumn = range.firstOffset;
                            break;
                        }
                        case 1: {
                            cellColumn = range.secondMain;
                            maxColumn = range.secondRange;
                            minColumn = range.secondOffset;
                            break;
                        }
                        case 2: {
                            cellColumn = range.thirdMain;
                            maxColumn = range.thirdRange;
                            minColumn = range.thirdOffset;
                            break;
                        }
                        default: {
                            cellColumn = -1;
                            maxColumn = -1;
                            minColumn = -1;
                        }
                    }
                    // -128: no value in the slot, the stored value is shown instead
                    int value = this.readByteValue(cellColumn, slot);
                    CustomProgressBar p = cell.mainBar;
                    if (value == -128) {
                        value = state.getValue(cellColumn);
                    }
                    p.setProgress(value);
                    value = this.readByteValue(minColumn, slot);
                    p = cell.offsetBar;
                    if (value == -128) {
                        value = state.getValue(minColumn);
                    }
                    // Offsets are stored as signed values and drawn shifted by 100, so -30 shows
                    // as progress 70 and 0 sits at 100.
                    p.setProgress(value + 100);
                    // Cell 1 has no mode column, so only cells 0 and 2 show an active mode.
                    if (i != 1) {
                        cell.setModeActive(state.getFlag(i == 0 ? range.firstMode : (i == 2 ? range.thirdMode : -1)) == 1);
                    }
                    value = this.readByteValue(maxColumn, slot);
                    p = cell.rangeBar;
                    if (value == -128) {
                        value = state.getValue(maxColumn);
                    }
                    p.setProgress(value);
                }
                if (clip.hasOffset) {
                    if (closedContract) {
                        lfoView.setOffsetEnabled(true);
                    }
                    int value = this.readByteValue(range.centerOffset, slot);
                    CustomProgressBar p = lfoView.offsetBar;
                    if (value == -128) {
                        value = state.getValue(range.centerOffset);
                    }
                    p.setProgress(value + 100);
                } else if (closedContract) {
                    lfoView.setOffsetEnabled(false);
                    CustomProgressBar p = lfoView.offsetBar;
                    p.setProgress(p.getMax() / 2);
                }
            } else {
                // Outside extended mode, the stored state alone feeds the bars, with the same +100
                // offset shift.
                for (int i = 0; i < row.length; ++i) {
                    int minColumn;
                    int maxColumn;
                    int cellColumn;
                    Cell cell = row[i];
                    switch (i) {
                        case 0: {
                            cellColumn = range.firstMain;
                            maxColumn = range.firstRange;
                            minColumn = range.firstOffset;
                            break;
                        }
                        case 1: {
                            cellColumn = range.secondMain;
                            maxColumn = range.secondRange;
                            minColumn = range.secondOffset;
                            break;
                        }
                        case 2: {
                            cellColumn = range.thirdMain;
                            maxColumn = range.thirdRange;
                            minColumn = range.thirdOffset;
                            break;
                        }
                        default: {
                            cellColumn = -1;
                            maxColumn = -1;
                            minColumn = -1;
                        }
                    }
                    cell.mainBar.setProgress(state.getValue(cellColumn));
                    cell.offsetBar.setProgress(state.getValue(minColumn) + 100);
                    if (i != 1) {
                        cell.setModeActive(state.getFlag(i == 0 ? range.firstMode : (i == 2 ? range.thirdMode : -1)) == 1);
                    }
                    cell.rangeBar.setProgress(state.getValue(maxColumn));
                }
                if (clip.hasOffset) {
                    if (closedContract) {
                        lfoView.setOffsetEnabled(true);
                    }
                    lfoView.offsetBar.setProgress(state.getValue(range.centerOffset) + 100);
                } else if (closedContract) {
                    lfoView.setOffsetEnabled(false);
                    CustomProgressBar p = lfoView.offsetBar;
                    p.setProgress(p.getMax() / 2);
                }
            }
            if (closedContract) {
                // Runs only when closedContract is true; cell 1 gets its toggle but no mode,
                // matching its modeColumn of -1.
                for (int i = 0; i < row.length; ++i) {
                    int toggleColumn;
                    int modeColumn;
                    Cell cell = row[i];
                    switch (i) {
                        case 0: {
                            toggleColumn = range.firstToggle;
                            modeColumn = range.firstMode;
                            break;
                        }
                        case 1: {
                            toggleColumn = range.secondToggle;
                            modeColumn = -1;
                            break;
                        }
                        case 2: {
                            toggleColumn = range.thirdToggle;
                            modeColumn = range.thirdMode;
                            break;
                        }
                        default: {
                            toggleColumn = -1;
                            modeColumn = -1;
                        }
                    }
                    cell.setToggled(state.getFlag(toggleColumn) == 1);
                    if (i == 1) continue;
                    cell.setMode(state.getFlag(modeColumn));
                }
                lfoView.setActive(state.getFlag(range.activeFlag) == 1);
                if (close == 0) {
                    lfoView.setModTarget(((Track) slot).modTarget);
                } else if (close == 1) {
                    lfoView.setModTarget(((ChannelState2) slot).modTarget);
                }
            }
        }
        catch (RuntimeException runtimeException) {}
    }

    /**
     * Lit only when byte 29 is 5 and byte 30 is 1; unlike the primary indicator, there is no
     * source check.
     */
    public void updateSecondaryIndicator() {
        ControlBinding binding = this.controlBinding;
        if (binding == null) {
            return;
        }
        ByteSource params = (ByteSource) getCurrentInstrument().params;
        byte mode = params.getByte(29);
        int linked = params.getByte(30) == 1 ? 1 : 0;
        if (mode == 5 && linked != 0) {
            binding.secondaryIndicator.setLit(true);
            return;
        }
        binding.secondaryIndicator.setLit(false);
    }
}
