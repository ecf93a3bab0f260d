/*
 * Keeps an Android sequencer screen in step with the model of the current instrument and track, in
 * both directions. The bind methods attach listeners that turn seek bar, toggle and button input
 * into numbered parameter writes through setParamValue or applyParamValue, then redraw the
 * matching labels. The refresh and update methods read track, step and parameter state and push it
 * into LED rows, note grids, level bars, track buttons and the controller host. Each of these
 * first checks that its view field is non-null and swallows any RuntimeException, so a failed
 * redraw leaves the views as they were. Page and step-page selection first call the superclass,
 * then run a fixed chain of these refreshes.
 */
package unnamed;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * Listener callbacks come from the implemented interfaces; the view fields below stay null until
 * assigned elsewhere, and each refresh method skips its work while its view is null.
 */
public class SequencerPanel extends SessionState implements ParamChangeListener, PageListener, Resettable {
    public boolean pendingRefresh;
    public TrackRowView[] trackRows;
    public boolean holdEnabled;
    public boolean cmActive;
    public ValuePanel valuePanel;
    public ControlBinding activePanel;
    public InstrumentPanel instrumentPanel;
    public boolean inEditMode;
    public boolean extendedMode;
    /**
     * Pattern index into getCurrentTrack().steps, shared by both note grids and by
     * selectPreviousBank.
     */
    public int editPosition;
    /**
     * Grid rows: 0 to 12 are note rows, 13 shows the active flag with its count and 14 shows
     * accent, so the array must hold at least 15 rows.
     */
    public GateRow[] rowControls;
    public FrequencyPanel frequencyPanel;
    public TrackButton[] trackButtons;
    public DetailPanel detailPanel;
    public ControllerHost controllerHost;
    public VolumeBar gainBar;
    public PanelState panelState;
    public ValueDisplay auxUpdater;
    /**
     * One row per track, read by index up to AppSettings.trackCount.
     */
    public VelocityRow[] pairs;
    /**
     * A value of -1 means no item is selected; onPageSelected only requests a redraw when this
     * differs from -1.
     */
    public int selectedIndex = -1;
    public boolean editMode = false;
    public boolean active2 = false;
    /**
     * Chooses which flag and which maximum updateVolumeBar shows.
     */
    public boolean invertedFlag = false;
    public int activeRow = 0;
    public int activeTab = 0;
    /**
     * When 1, track buttons show tracks 12 to 23 rather than 0 to 11.
     */
    public int pageMode = 0;
    public int layoutMode2;
    /**
     * Sets the lowest note shown by the grids: the base note is (octaveOffset + 1) * 12.
     */
    public int octaveOffset;
    public int currentMode;
    public boolean chainEditing;
    /**
     * Fields of the first repeat slot; clearFirstRepeat resets the numbers to -1 and the
     * references to null.
     */
    public RepeatTask firstRepeatTask;
    public int firstRepeatTrack;
    public byte firstRepeatParam;
    public int firstRepeatIndex;
    public byte firstRepeatValue;
    public View firstRepeatView;
    /**
     * Same layout for the second slot, reset by clearSecondRepeat.
     */
    public RepeatTask secondRepeatTask;
    public int secondRepeatTrack;
    public byte secondRepeatParam;
    public int secondRepeatIndex;
    public byte secondRepeatValue;
    public View secondRepeatView;
    public RepeatScheduler repeatScheduler;
    public RepeatTask thirdRepeatTask;
    public RepeatScheduler secondRepeatScheduler;
    public final Runnable repeatRunnable;
    public RepeatTask fourthRepeatTask;
    public RepeatScheduler thirdRepeatScheduler;
    public RepeatTask fifthRepeatTask;

    /**
     * With no controller host attached this does nothing.
     */
    public void syncDisplay() {
        ControllerHost host = controllerHost;
        if (host != null) {
            try {
                host.setLevel(getLevel());
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshStepLeds() {
        if (pairs != null) {
            try {
                int m = getPageCount();
                // Alternate the lit state every m LEDs
                VelocityRow[] rows = pairs;
                // Every row from 0 to trackCount - 1 is read, so pairs must have at least that
                // many entries.
                int n = AppSettings.trackCount;
                for (int i = 0; i < n; i++) {
                    ParameterRange[] leds = rows[i].cells;
                    int l = leds.length;
                    for (int j = 0; j < l; j++) {
                        // Example with m = 4: LEDs 0 to 3 give j / m of 0, so they are off; LEDs 4
                        // to 7 give 1 and are lit; LEDs 8 to 11 give 2 and are off again. An m of
                        // 0 throws ArithmeticException, which the catch below absorbs.
                        leds[j].setLit(j / m % 2 == 1);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Each toggle gets two listeners: the checked-change listener only mirrors the state into a
     * field, while the click listener writes the model. A programmatic setChecked therefore never
     * writes a parameter. Parameters used here are 37 for level, 39 and 42 for the toggles, and 40
     * and 41 for the cycle buttons.
     */
    public final void bindChannelControls(final ControlBinding wiring) {
        final VerticalSeekBar seekBar = wiring.levelBar;

        // A 0 to 100 range keeps every progress value within a byte, so the cast below never
        // wraps.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar0, int progress, boolean fromUser) {
                // Only user drags, or direct calls that pass true, reach the model.
                if (fromUser) {
                    byte value = (byte)progress;
                    ChannelState2 current = getCurrentInstrument();

                    // Notify the model
                    applyParamValue(readMode69(SequencerPanel.this), 37, value, false, 35);
                    // The combined action runs only when both toggle parameters, 39 and 42, are 1.
                    if ((current.sequencer.getParam(39) == 1) && (current.sequencer.getParam(42) == 1)) {
                        applyTrack1(SequencerPanel.this, current);
                    }

                    // Update the display
                    seekBar.setValueLabel(((ByteSource)current.sequencer).formatValue(value));
                    updateProgressBar(current, 37, value, seekBar0);
                }
            }

        });

        wiring.toneControls.valueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Step current = getCurrentInstrument();
                // A short press only redraws the label from the bar's current progress and writes
                // nothing.
                int value = seekBar.getProgress();

                // Refresh the knob
                seekBar.setValueLabel(((ByteSource)current.sequencer).formatValue(value));
            }
        });
        wiring.toneControls.valueButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reset to the centre value
                seekBar.getOnSeekBarChangeListener().onProgressChanged(
                        seekBar, 50, true);
                // Runs after the parameter write, so it sees the value 50 already applied.
                restoreState(false);

                Step current = getCurrentInstrument();
                seekBar.setValueLabel(((ByteSource)current.sequencer).formatValue(50));
                return true;
            }
        });

        wiring.toneControls.firstToggle.
            setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton x, boolean y) {
                    wiring.toneControls.firstToggleChecked = y;
                }
            });
        wiring.toneControls.firstToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked button maps to 1 and an unchecked one to 0.
                byte value = ((CompoundButton)v).isChecked()? (byte)1 : (byte)0;
                ChannelState2 current = getCurrentInstrument();

                setParamValue(readMode77(SequencerPanel.this), 39, value, 34);
                // Only switching on, while parameter 42 is already 1, triggers applyTrack2;
                // switching off never does.
                if (value == 1) {
                    if (current.sequencer.getParam(42) == 1) {
                        applyTrack2(SequencerPanel.this, current);
                    }
                }
            }
        });

        wiring.toneControls.secondToggle.
            setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton x, boolean y) {
                    wiring.toneControls.secondToggleChecked = y;
                }
            });
        wiring.toneControls.secondToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte value = ((CompoundButton)v).isChecked()? (byte)1 : (byte)0;
                ChannelState2 current = getCurrentInstrument();

                setParamValue(readMode83(SequencerPanel.this), 42, value, 36);
                // Mirrors the first toggle: switching on with parameter 39 already 1 triggers
                // applyTrack3.
                if (value == 1) {
                    if (current.sequencer.getParam(39) == 1) {
                        applyTrack3(SequencerPanel.this, current);
                    }
                }
            }
        });

        wiring.toneControls.firstCycleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sequencer supplies the next value in its cycle; it is written as parameter
                // 40 and then shown on the button.
                byte novalue = (byte)((ByteSource)getCurrentInstrument().sequencer).nextFirstCycleValue();

                // Update the model & the display
                setParamValue(readMode40(SequencerPanel.this), 40, novalue, 37);
                wiring.toneControls.setFirstCycleValue(novalue);
            }

        });

        wiring.toneControls.secondCycleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the first cycle button, but for parameter 41.
                byte novalue = (byte)((ByteSource)getCurrentInstrument().sequencer).nextSecondCycleValue();

                // Update the model & the display
                setParamValue(readMode41(SequencerPanel.this), 41, novalue, 38);
                wiring.toneControls.setSecondCycleValue(novalue);
            }

        });

    }


    public void onPageSelected(int index) {
        // The zoom level is set before the refresh chain so every refresh reads the new page.
        super.setZoomLevel(index);

        refreshPitchSlider();
        sendFrequencyState();
        pushLevel();
        pushValue();

        if (selectedIndex != -1) {
            requestRedraw();
        }
        setBypassOn();
        refreshBothPanels();
        updateValueDisplay2();

        // Any active state is deactivated, and the timers cancelled, before the octave is chosen
        // from the playhead.
        if (active2) {
            deactivate();
        }
        cancelTimers();

        selectOctaveAtPlayhead();


        updateLabels();
    }

    @Override
    public void registerStep() {
        super.registerStep();
        // The superclass registers first, then the new state is dispatched.
        dispatchState();
    }

    @Override
    public void replacePage(MixerChannels archive, int index) {
        super.replacePage(archive, index);

        // Labels are rebuilt only after the superclass has replaced the page.
        updateStepLabels();

        // Preemptively clean the memory up
        System.gc();

    }

    public void onSwitchChanged(int index, byte level) {
        // The note is always sent first; indices 2 to 11 then refresh the channel panel, and all
        // other indices refresh the meters.
        noteOn(index, level, false, -1);

        switch (index) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                updateChannelPanel(false, 2);
                return;

            default:
                updateMeters2();
                return;
        }
    }

    /**
     * With no task pending this only resets the fields.
     */
    public void clearFirstRepeat() {
        RepeatTask task = firstRepeatTask;
        if (task != null) {
            task.cancel();
            firstRepeatTask = null;
        }
        firstRepeatTrack = -1;
        firstRepeatParam = -1;
        firstRepeatView = null;
        firstRepeatValue = -1;
        firstRepeatIndex = -1;
    }

    public boolean toggleMute(int index) {
        // Parameter 0 acts as a flag: a stored 1 becomes 0 and any other value becomes 1. For
        // example, 1 writes 0 and returns false, while 0 writes 1 and returns true.
        byte current = currentVoice.channels[index].sequencer.getParam(0);
        int value = 1;
        if (current == 1) {
            value = 0;
        }
        setParamValue(index, 0, (byte) value, 89);
        // Each dependent view is refreshed only if it exists, and the track row only in layout
        // mode 2.
        if (index == currentInstrumentIndex && instrumentPanel != null) {
            updateValueDisplay2();
        }
        if (trackRows != null && layoutMode2 == 2) {
            refreshTrackRow(index);
        }
        if (frequencyPanel != null) {
            sendFrequencyState();
        }
        if (valuePanel != null) {
            pushValue();
        }
        return value != 0;
    }

    public void selectItem(int index) {
        ControlBinding panel = activePanel;
        if (panel != null) {
            try {
                // Selection resets currentMode and chainEditing before the selector is highlighted
                // and redrawn.
                selectedIndex = index;
                currentMode = 0;
                chainEditing = false;
                panel.indexSelector.setHighlighted(false);
                panel.indexSelector.setSelectedIndex(index);
                refreshItemView();
                updateItemControls(false);
                refreshItemLabels();
            } catch (RuntimeException e) {
            }
        }
    }

    public void updateVolumeBar() {
        if (gainBar != null) {
            try {
                // invertedFlag picks both the second mode argument (gapFlag or hasDirtyPage()) and
                // the progress shown (maxSteps or maxNotes).
                gainBar.setMode(invertedFlag,
                        invertedFlag? gapFlag : hasDirtyPage());

                if (invertedFlag) {
                    gainBar.progressBar.setProgress(maxSteps);
                } else {
                    gainBar.progressBar.setProgress(maxNotes);
                }
            } catch (RuntimeException xt) {}
        }
    }

    public void updateStepGrid() {
        if (rowControls != null) {
            try {
                StepData[] playHead = getCurrentTrack().steps[editPosition];
                int stepsPerPage = getStepCount();

                GateRow[] playHead0 = rowControls;
                boolean cond = editMode;

                for (int i = 0; i < stepsPerPage; i++) {
                    StepData step = playHead[i];
                    // Example with octaveOffset 3: the base is 48, so note 50 gives slot 2 and
                    // lights row 2, while notes 47 (slot -1) or 61 (slot 13) match no row 0 to 12
                    // and leave that column unlit.
                    int slot = step.values[14] - (octaveOffset + 1) * 12;
                    // Step highlights are shown only in edit mode.
                    boolean flag = cond? step.highlighted : false;
                    for (int j = 0; j < 13; j++) {
                        playHead0[j].buttons[i].setState(
                                (slot == j), null,
                                flag);
                    }
                    playHead0[13].buttons[i].setState(playHead[i].active,
                            String.valueOf(playHead[i].count), false);
                    playHead0[14].buttons[i].setState(playHead[i].accent, null, false);
                }
            } catch (RuntimeException xt) {}
        }
    }

    public void pushFilterSettings() {
        if (controllerHost != null) {
            try {
                // The loop flag is set before the transport command; stop takes priority over
                // pause, and pause over play.
                controllerHost.loop = looping;

                if (muteAll) {
                    controllerHost.stop();
                } else if (isPaused) {
                    controllerHost.pause();
                } else {
                    controllerHost.play(enabled2);
                }

                controllerHost.setEditMode(inEditMode);
                controllerHost.setArmed(armed);
                controllerHost.setRecording(hasActiveRecorder());
            } catch(RuntimeException xt) {}
        }
    }

    public void updateValueReader() {
        if (auxUpdater != null) {
            try {
                Step current = getCurrentTrack();
                BaseSequencer seq = current.sequencer;
                if (extendedMode) {
                    // Extended mode reads parameter 9 through readByteValue rather than straight
                    // from the sequencer.
                    byte value = readByteValue(9, current);
                    // -128 means no value was read, fall back to the stored one
                    auxUpdater.setValue(value == -128 ? (int) seq.getRawParam(9) : (int) value);
                    return;
                }
                // Outside extended mode the stored raw value is shown directly.
                auxUpdater.setValue(seq.getRawParam(9));
            } catch (RuntimeException xt) {}
        }
    }

    /**
     * Uses the same two-listener pattern as bindChannelControls. The CM toggle writes parameter 37
     * and labels the CM button with the sequencer's name or with OFF.
     */
    public final void bindCmControls(final ControlBinding panel) {
        panel.cmToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                panel.cmChecked = checked;
            }
        });
        panel.cmToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = ((CompoundButton) v).isChecked() ? 1 : 0;
                ByteSource params = (ByteSource) getCurrentInstrument().sequencer;
                setParamValue(readMode45(SequencerPanel.this), 37, (byte) checked, 45);
                if (checked != 0) {
                    panel.cmButton.setLabel("CM: " + params.getCmName());
                    return;
                }
                panel.cmButton.setLabel("CM: OFF");
            }
        });
        panel.holdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                panel.holdChecked = checked;
            }
        });
        panel.holdToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CompoundButton) v).isChecked();
                holdEnabled = checked;
                // A change of hold re-applies CM mode only while cmActive is set.
                if (cmActive) {
                    applyCmMode();
                    panel.cmButton.refreshLabel();
                }
            }
        });
        panel.cmButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                panel.cmButtonChecked = checked;
            }
        });
        panel.cmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CompoundButton) v).isChecked();
                ByteSource params = (ByteSource) getCurrentInstrument().sequencer;
                if (checked) {
                    applyCmMode();
                    panel.cmButton.setLabel("CM: " + params.getCmName());
                    return;
                }
                // After clearing, the name label is kept only if parameter 37 is still 1;
                // otherwise the label is left as it was.
                clearCmMode();
                if (params.getParam(37) == 1) {
                    panel.cmButton.setLabel("CM: " + params.getCmName());
                }
            }
        });
        // Initial view state is pushed after all listeners are attached.
        panel.setCmActive(cmActive);
        panel.setHoldEnabled(holdEnabled);
        panel.setCmButtonActive(cmActive);
    }

    public void onStepPageSelected(int index) {
        // The superclass switches the step page first; the step grid is rebuilt last, after all
        // the control panels.
        super.setStepPage(index);
        refreshTrackControls(0, false, false);
        refreshSoundControls();
        refreshEnvelopeControls();
        refreshFilterControls();
        updateValueReader();
        refreshEffectControls();
        refreshOutputControls();
        updateLevelBar();
        DetailPanel panel = detailPanel;
        if (panel != null) {
            panel.refresh();
        }
        if (editMode) {
            refreshEditOverlay();
        }
        refreshPlaybackControls();
        refreshStepControls(true);
        refreshModulationControls();
        refreshMixerControls();
        updateStepGrid();
    }

    public void resetState() {
        // Caches are cleared before the rows are released.
        AppSettings.clearCaches();
        releaseRows();
    }

    @Override
    public void markPageDirty(int page) {
        super.markPageDirty(page);
        // The superclass marks the page first, then state is dispatched.
        dispatchState();
    }

    @Override
    public void replaceStoredPage(MixerChannels page, int index) {
        super.replaceStoredPage(page, index);

        updateStepLabels();

    }

    /**
     * Indices 2 to 4 also refresh the switches and the channel panel, 5 and 6 refresh only the
     * channel panel, 7 refreshes both, and every other index refreshes only the switches.
     */
    public void onToggleChanged(int index, byte level) {
        applySwitchValue(index, level, -1);
        switch (index) {
            case 2:
            case 3:
            case 4:
                // Example: index 3 switched to 1 while the master channel's parameter 0 is 1 also
                // sets switch 0 to 0.
                if (level == 1 && currentVoice.masterChannel.sequencer.getParam(0) == 1) {
                    applySwitchValue(0, (byte) 0, -1);
                }
                refreshSwitches();
                updateChannelPanel(true, 2);
                return;
            case 5:
            case 6:
                updateChannelPanel(true, 2);
                return;
            case 7:
                refreshSwitches();
                updateChannelPanel(true, 2);
                return;
            default:
                refreshSwitches();
                return;
        }
    }

    public void clearSecondRepeat() {
        RepeatTask task = secondRepeatTask;
        if (task != null) {
            task.cancel();
            secondRepeatTask = null;
        }
        secondRepeatTrack = -1;
        secondRepeatParam = -1;
        secondRepeatView = null;
        secondRepeatValue = -1;
        secondRepeatIndex = -1;
    }

    public void setBypassFlag(byte flag) {
        // Pressing the active flag again clears it. With flag 2, a stored 2 becomes 0, while a
        // stored 0 or 1 becomes 2.
        byte value = getCurrentInstrument().sequencer.getParam(58) == flag?
                (byte)0 : flag;

        // activePanel is used without a null check, and the selector is updated before the model.
        activePanel.modeSelector.setValue(value);

        setParamValue(currentInstrumentIndex, 58, value, 98);
    }

    public void selectPreviousBank() {
        // Editors are flushed only after the pattern has changed.
        setPattern(editPosition - 1, true);
        flushEditors();
    }

    public void updateLevelBar() {
        VolumeBar bar = gainBar;
        if (bar != null) {
            try {
                if (extendedMode) {
                    Step current = getCurrentTrack();
                    byte value = readByteValue(9, current);
                    // The same value source as updateValueReader, plus parameter 1 equal to 1 as
                    // the second flag.
                    bar.setLevel(value == -128 ? (int) current.sequencer.getRawParam(9) : (int) value,
                            current.sequencer.getParam(1) == 1);
                    return;
                }
                Step current = getCurrentTrack();
                bar.setLevel(current.sequencer.getRawParam(9), current.sequencer.getParam(1) == 1);
            } catch (RuntimeException xt) {}
        }
    }

    public void refreshNoteGrid() {
        if (rowControls != null) {
            try {
                StepData[] playHead = getCurrentTrack().steps[editPosition];
                int stepsPerPage = getStepCount();
                GateRow[] rows = rowControls;
                boolean cond = editMode;
                for (int i = 0; i < stepsPerPage; i++) {
                    // Like updateStepGrid but only for note rows 0 to 12; rows 13 and 14 are left
                    // untouched.
                    boolean flag = cond ? playHead[i].highlighted : false;
                    int slot = playHead[i].values[14] - (octaveOffset + 1) * 12;
                    for (int j = 0; j < 13; j++) {
                        rows[j].buttons[i].setState(slot == j, null, flag);
                    }
                }
            } catch (RuntimeException xt) {}
        }
    }

    public void refreshTrackButton(int index) {
        TrackButton[] buttons = trackButtons;
        if (buttons != null) {
            try {
                int slot;
                // Example in page mode 1: track 14 maps to button 2, while track 5 gives slot -7
                // and is skipped.
                if (pageMode == 1) {
                    slot = index - 12;
                } else {
                    slot = index;
                }
                if (slot >= 0 && slot < 12) {
                    MixerChannels channels = currentVoice;
                    // The index must also name an existing track, below AppSettings.trackCount.
                    if (index >= 0 && index < AppSettings.trackCount) {
                        TrackButton button = buttons[slot];
                        Track track = channels.tracks[index];
                        button.setState(track.muted, track.soloed, index == currentTrackIndex,
                                activeTab == 4 || activeTab == 5);
                        button.setSummary(channels.getTrackSummary(track));
                    }
                }
            } catch (RuntimeException xt) {}
        }
    }

    public void refreshMatrixCells() {
        if (pairs != null) {
            try {
                MixerChannels chainSource = currentVoice;
                int trackCount = AppSettings.trackCount;

                VelocityRow[] toggles = pairs;
                // One row per track; the current track is highlighted, and the last flag is set
                // when activeRow is 4 or 5.
                for (int o = 0, n = trackCount; o < n; o++) {
                    VelocityRow toggleRow = toggles[o];
                    Track currentBlock = chainSource.tracks[o];
                    toggleRow.setState(
                            currentBlock.muted, currentBlock.soloed
                            ,   o == currentTrackIndex
                            ,   (activeRow == 4) || (activeRow == 5)
                    );
                    toggleRow.setSummary(chainSource.getTrackSummary(currentBlock));
                }
            } catch(RuntimeException xt) {}
        }
    }
}
