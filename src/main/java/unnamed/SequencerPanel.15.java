/*
 * Connects the sequencer screen's views to the engine it extends. Step edits, key events and
 * transport commands are written into the song and track model first; then only the views they
 * affect are refreshed, and most edit paths end in markDirty. The view fields stay null until they
 * are bound, so each refresh method skips its work when its view is missing and swallows any
 * RuntimeException. bindPanel wires every button of an ExpressionLane to a method here, copies the
 * current state into that panel, and keeps it as arpSection.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;

public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {
    public ChainListener auxUpdater;
    public boolean buttonOneBound;
    public AccentListener lfoPanel;
    public DataModel controls;
    public InfoDisplay masterPanel;
    public ChannelStrip2[] slots;
    public ChannelStrip[] channelStrips;
    public ExtraRowView[] trackViews;
    public DataModel bottomPanel;
    public AutomationLane chainToggle;
    public ExpressionLane arpSection;
    /**
     * Driven by updateArpeggiator according to the value of mode.
     */
    public ArpController arpController;
    public NoteRowView[] barViews;
    public boolean active3;
    public VelocityRow[] pairs;
    public ActionCallback mainTarget;
    public DataModel auxBuffer;
    public ActionCallback auxTarget;
    public StepSequencerView editBinding;
    public GestureHandler gestureHandler;
    public ControlBinding activePanel;
    /**
     * Passed as the play flag to setAudioSend and setAudioFlags when a transport call leaves the
     * current track's audio open.
     */
    public boolean autoPlay = true;
    /**
     * Picks the arpeggiator action: 0 play, 1 resume, 2 pause, 3 stop. Any other value leaves the
     * controller untouched.
     */
    public int mode = 0;
    public boolean activeFlag2 = false;
    public int layoutMode2;
    /**
     * Only the values 2, 3 and 4 select a bank on chainToggle; any other value refreshes it with
     * its selection unchanged.
     */
    public int bankIndex;
    public boolean bypassFlag;
    /**
     * Shifts the note view of the step pads: pad 0 stands for note (octaveOffset + 1) * 12.
     */
    public int octaveOffset;
    /**
     * Passed to setValueAndSpread and panel.setPosition, and marks one pad in the extended step
     * view.
     */
    public int bankEnd;
    public boolean allOn;
    public boolean stickyMode;
    public boolean interactive;
    public boolean dirty3;
    public int displayMode2;
    public int currentMode;
    public boolean chainEditing;
    public int focusedSlot;
    public byte lastValue;
    public boolean extendedMode;
    /**
     * Row index into the current track's stepRows, used both for editing and for the step display.
     */
    public int editPosition;

    /**
     * extendedNote of -1 means no note is played. The value always reaches the track one way or
     * another, and the method always ends with markDirty.
     */
    public void sendStepMessage(int eventId, Effect track, int step, byte value, boolean requirePaired, int extendedNote) {
        if (this.extendedMode) {
            // In extended mode the value is spread from editPosition to bankEnd, honouring the
            // auto-init setting. The track's own parameter is written directly only when enabled2
            // is false.
            setValueAndSpread(track, step, value, this.editPosition, this.bankEnd, AppSettings3.autoInitSteps);
            if (!this.enabled2) {
                track.params.setParam(step, value);
                if (extendedNote != -1) {
                    triggerNoteSimple(eventId, extendedNote, value, -1, -1, false);
                }
            }
        } else {
            // A sample is written only when enabled2 and armed are both set. The plain parameter
            // write below runs in either case.
            if (this.enabled2 && this.armed) {
                writeSampleAt(track, step, value, requirePaired);
            }
            track.params.setParam(step, value);
            if (extendedNote != -1) {
                triggerNoteSimple(eventId, extendedNote, value, -1, -1, false);
            }
        }
        markDirty();
    }

    /**
     * Indexes at or beyond AppSettings.trackCount are ignored entirely. For the rest the value is
     * applied first, and the event code then decides which views are refreshed.
     */
    public void onKeyEvent(int index, int event, byte value) {
        if (AppSettings.trackCount > index) {
            applyParameterValue(index, event, value, false, -1);
            // Events 1 and 2 refresh only that channel's row, whichever channel is current.
            if (event == 1 || event == 2) {
                refreshChannelRow(index);
                return;
            }
            // Event 3 refreshes the panel values of any channel. The frequency, value display and
            // push steps run only for the channel currently shown.
            if (event == 3) {
                if (index == this.currentChannelIndex) {
                    sendFrequencyState();
                    updateValueDisplay2();
                    pushValue();
                }
                refreshPanelValues(index);
                return;
            }
            if (event != 60) {
                if (event != 61) {
                    // Events 42 to 51 update the channel panel even when the event comes from a
                    // channel that is not current. For example, event 45 on index 0 still calls
                    // updateChannelPanel while currentChannelIndex is 2.
                    switch (event) {
                        case 42:
                        case 43:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                            updateChannelPanel(false, 1);
                            break;
                        default:
                            if (index == this.currentChannelIndex) {
                                restoreState(false);
                                break;
                            }
                            break;
                    }
                    return;
                }
                // Event 61 resets both send buffers before restoring state, but only for the
                // current channel.
                if (index == this.currentChannelIndex) {
                    resetSendBuffers();
                    restoreState(false);
                    return;
                }
                return;
            }
            // Event 60 redraws the displays and restores state, again only for the current
            // channel.
            if (index == this.currentChannelIndex) {
                refreshDisplays();
                restoreState(false);
            }
        }
    }

    /**
     * Type 3 works on all audio, and if stopAllAudio reports failure a toast is shown and no view
     * is refreshed. Every other type counts as success and acts on the current track only.
     */
    public void handleTransport(int type, boolean allowPause, ActionCallback callback, Context context) {
        boolean success;
        if (type == 3) {
            success = getSong().stopAllAudio();
            if (success) {
                refreshNoteStates();
            } else {
                showUnavailableToast(context);
            }
        } else {
            success = true;
            // With allowPause set and the track's audio open, the audio send is switched using
            // autoPlay; in every other case the track's audio is stopped.
            if (allowPause && getSong().isAudioOpen(this.currentTrackIndex)) {
                getSong().setAudioSend(this.currentTrackIndex, this.autoPlay, true);
            } else {
                getSong().stopAudio(this.currentTrackIndex);
            }
            refreshVelocityRow(this.currentTrackIndex);
        }
        if (success) {
            // The callback receives model.state before the step buttons and sliders are redrawn.
            callback.update(model.state);
            updateStepButtons();
            updateSliderRows();
            markDirty();
        }
    }

    public void clearPendingStep() {
        this.displayMode2 = -1;
    }

    /**
     * Updates the meter on bottomPanel first and controls second, the same order resetSendBuffers
     * uses.
     */
    public void flushSendBuffers() {
        updateMeter(this.bottomPanel);
        updateMeter(this.controls);
    }

    public void onIdle() {
    }

    public void updateSequencer() {
        // Both slots and chainToggle must be bound, although only chainToggle is used below.
        if (this.slots != null && this.chainToggle != null) {
            try {
                Tracker mixer = getSong();
                int i = this.bankIndex;
                if (i == 2) {
                    this.chainToggle.selectBankTwo();
                } else if (i == 3) {
                    this.chainToggle.selectBankThree();
                } else if (i == 4) {
                    this.chainToggle.selectBankFour();
                }
                // The refresh runs after any bank switch, so it shows the newly selected bank with
                // the song's current mute state.
                this.chainToggle.refresh(mixer.muted);
            } catch (RuntimeException e) {
            }
        }
    }

    public void updateArpeggiator() {
        if (this.arpController != null) {
            try {
                int i = this.mode;
                if (i == 0) {
                    this.arpController.play(getSong().muted);
                } else if (i == 1) {
                    this.arpController.resume(getSong().muted);
                } else if (i == 2) {
                    this.arpController.pause();
                } else if (i == 3) {
                    this.arpController.stop();
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Fills each pad from the track's row at editPosition, and AppSettings3.stepDisplayMode
     * chooses the content. Mode 1 shows the note layout, 3 velocity, 4 gate and 5 chance. Every
     * other mode, 2 included, shows the on and marked state of each step.
     */
    public void updateStepButtons() {
        if (this.barViews != null && this.editBinding != null) {
            try {
                Track track = getCurrentTrack();
                // Indexed by pad, so this row must have at least barViews.length entries. An index
                // out of range is caught below, and the remaining pads are left as they were.
                StepData[] currentStepArray = track.stepRows[this.editPosition];
                boolean z = this.extendedMode;
                int i = AppSettings3.stepDisplayMode;
                // Despite its name, this holds the step count. In the velocity, gate and chance
                // modes it hides the values of pads past the pattern length.
                int mode = getStepCount();
                for (int index = 0; index < this.barViews.length; ++index) {
                    StepData step = currentStepArray[index];
                    NoteRowView drumPad = this.barViews[index];
                    if (i != 1) {
                        if (i != 3) {
                            if (i != 4) {
                                if (i != 5) {
                                    if (z) {
                                        // The extended form also flags the pad whose index equals
                                        // bankEnd.
                                        drumPad.showStepExtended(step.enabled, step.marked, i == 2, index == this.bankEnd);
                                    } else {
                                        drumPad.showStep(step.enabled, step.marked, i == 2);
                                    }
                                } else if (index < mode && step.enabled) {
                                    drumPad.setValueVisible(true);
                                    drumPad.setChance(step.chance);
                                } else {
                                    drumPad.setValueVisible(false);
                                }
                            } else if (index < mode && step.enabled) {
                                drumPad.setValueVisible(true);
                                drumPad.setGate(step.gate);
                            } else {
                                drumPad.setValueVisible(false);
                            }
                        } else if (index < mode && step.enabled) {
                            drumPad.setValueVisible(true);
                            drumPad.setVelocity(step.velocity);
                        } else {
                            drumPad.setValueVisible(false);
                        }
                    } else {
                        byte noteValue;
                        if (z) {
                            noteValue = readByteValue(14, track);
                            // -128 means no value here; fall back to the track's own one
                            if (noteValue == -128) {
                                noteValue = track.params.getParam(14);
                            }
                        } else {
                            noteValue = track.params.getParam(14);
                        }
                        // The pad is highlighted when its offset from the octave base matches the
                        // track's note. Example: with octaveOffset 3 the base is 48, so pad 5
                        // lights when noteValue is 53.
                        boolean highlighted = index == noteValue - ((this.octaveOffset + 1) * 12);
                        byte noteValue2 = (byte) ((this.octaveOffset + 1) * 12 + index);
                        // Pads above note 108 are shown as out of range. The octave label is
                        // computed as (note - note % 12) / 12 - 1; for note 53 that is (53 - 5) /
                        // 12 - 1 = 3.
                        drumPad.showNote(highlighted, noteValue2 <= 108, (noteValue2 - noteValue2 % 12) / 12 - 1);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void bindPanel(final ExpressionLane panel) {
        // Each checked-change listener only mirrors the button's state into a field of the panel.
        // The click listeners read isChecked and pass that value on.
        panel.stickyButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                panel.stickyChecked = checked;
            }
        });
        panel.stickyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean b = ((CompoundButton) view).isChecked();
                SequencerPanel.this.setEnabledAll(b);
            }
        });
        panel.stickyButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SequencerPanel.this.setAllEnabled(!SequencerPanel.this.stickyMode);
                ((CustomToggleButton) v).showMessage("Sticky Mode: " + (SequencerPanel.this.stickyMode ? "ON" : "OFF"));
                return true;
            }
        });
        panel.editButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                panel.editChecked = checked;
                panel.setEditActive(checked);
            }
        });
        panel.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean b = ((CompoundButton) view).isChecked();
                SequencerPanel.this.setEditing(b);
            }
        });
        panel.editButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SequencerPanel.this.persistAutoInit(!AppSettings3.autoInitSteps, v.getContext());
                ((CustomToggleButton) v).showMessage("Auto-Init Steps: " + (AppSettings3.autoInitSteps ? "ON" : "OFF"));
                return true;
            }
        });
        panel.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SequencerPanel.this.moveCursorForward();
            }
        });
        panel.nextButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SequencerPanel.this.stepForward3();
                return true;
            }
        });
        panel.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SequencerPanel.this.moveCursorBackward();
            }
        });
        panel.prevButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SequencerPanel.this.stepToPrevious();
                return true;
            }
        });
        panel.muteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                panel.muteChecked = checked;
            }
        });
        panel.muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean b = ((CompoundButton) view).isChecked();
                SequencerPanel.this.setFlagAndNotify(b, 99);
            }
        });
        panel.muteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SequencerPanel.this.toggleRunning();
                ((CustomToggleButton) v).showMessage("Multi-Mute Cfg: " + (SequencerPanel.this.bypassFlag ? "ON" : "OFF"));
                return true;
            }
        });
        // handleMenuAction gets false when the layout mode changed and true when nextLayoutMode
        // returned the same mode.
        panel.layoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SequencerPanel.this.refreshTrackViews();
                int prevLayoutMode2 = SequencerPanel.this.layoutMode2;
                SequencerPanel sequencerPanel = SequencerPanel.this;
                sequencerPanel.layoutMode2 = sequencerPanel.nextLayoutMode(prevLayoutMode2);
                if (SequencerPanel.this.layoutMode2 != prevLayoutMode2) {
                    // When the mode changes, any existing trackViews are dropped and an empty
                    // message 0 is posted to the panel's handler. Nothing is posted if they were
                    // already null.
                    if (SequencerPanel.this.trackViews != null) {
                        SequencerPanel.this.trackViews = null;
                        panel.handler.sendEmptyMessage(0);
                    }
                    SequencerPanel sequencerPanel2 = SequencerPanel.this;
                    sequencerPanel2.handleMenuAction(sequencerPanel2.layoutMode2, view.getContext(), false);
                    return;
                }
                SequencerPanel sequencerPanel3 = SequencerPanel.this;
                sequencerPanel3.handleMenuAction(sequencerPanel3.layoutMode2, view.getContext(), true);
            }
        });
        panel.leftButton.setOnClickListener(new View.OnClickListener() {
            // The left and right buttons differ only in the value they give active3 and the
            // panel's right selection. Both then refresh slots and progress bars the same way.
            @Override
            public void onClick(View view) {
                SequencerPanel.this.refreshTrackViews();
                SequencerPanel.this.active3 = false;
                panel.setRightSelected(false);
                SequencerPanel.this.updateSlots2();
                SequencerPanel.this.updateProgressBars(false);
            }
        });
        panel.leftButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SequencerPanel.this.toggleVolumeLink((CustomButton) v);
                return true;
            }
        });
        panel.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SequencerPanel.this.refreshTrackViews();
                SequencerPanel.this.active3 = true;
                panel.setRightSelected(true);
                SequencerPanel.this.updateSlots2();
                SequencerPanel.this.updateProgressBars(false);
            }
        });
        // Disarms everything, then releases panels 0 and 1 in both ways and stops both modulators
        // before a redraw is scheduled.
        panel.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SequencerPanel.readFader15(SequencerPanel.this).disarmAll();
                SequencerPanel.this.markDirty();
                SequencerPanel.this.refreshAll2();
                SequencerPanel.this.releasePanel(0);
                SequencerPanel.this.releasePanel(1);
                SequencerPanel.this.releasePanelAt(0);
                SequencerPanel.this.releasePanelAt(1);
                SequencerPanel.this.stopModulator(0);
                SequencerPanel.this.stopModulator(1);
                SequencerPanel sequencerPanel = SequencerPanel.this;
                sequencerPanel.scheduleRedraw(SequencerPanel.readHold2(sequencerPanel));
            }
        });
        // Unlike clear, this only clears solos, leaving panels and modulators alone.
        panel.clearSoloButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SequencerPanel.readFader16(SequencerPanel.this).clearSolos();
                SequencerPanel.this.markDirty();
                SequencerPanel.this.refreshAll2();
                SequencerPanel sequencerPanel = SequencerPanel.this;
                sequencerPanel.scheduleRedraw(SequencerPanel.readHold3(sequencerPanel));
            }
        });
        panel.monoButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                panel.monoChecked = checked;
            }
        });
        panel.monoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean b = ((CompoundButton) view).isChecked();
                SequencerPanel.this.confirmMonoLock(b, view.getContext());
            }
        });
        panel.lockButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                panel.lockChecked = checked;
            }
        });
        panel.lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean b = ((CompoundButton) view).isChecked();
                SequencerPanel.this.setMixerLock(b, view.getContext());
            }
        });
        // Once the listeners are attached, the panel is given the current layout, flags and
        // positions. The edit button's active look follows extendedMode.
        panel.applyLayout(model.layout);
        panel.setMultiMute(this.bypassFlag);
        panel.setRightSelected(this.active3);
        panel.setInteractive(this.interactive);
        this.gestureHandler.setActive(false);
        panel.setExtended(this.extendedMode);
        panel.setAutoInit(AppSettings3.autoInitSteps);
        panel.setAllOn(this.allOn);
        panel.setSticky(this.stickyMode);
        panel.setEditActive(this.extendedMode);
        panel.setPosition(this.bankEnd, this.editPosition);
        panel.setFirstOption(firstOption);
        panel.setSecondOption(secondOption);
        // Stored last, so arpSection only ever refers to a panel that has been fully wired and
        // initialised.
        this.arpSection = panel;
    }

    /**
     * The flag is stored even when no panel is active. Outside mode 9 the indicator is hidden
     * whatever the flag is.
     */
    public void setChainEditing(boolean enabled) {
        this.chainEditing = enabled;
        ControlBinding binding = this.activePanel;
        if (binding != null) {
            int current = this.currentMode;
            FocusIndicator indicator = binding.indicator;
            // the indicator only follows the flag in mode 9
            if (current == 9) {
                indicator.setVisible(enabled);
                return;
            }
            indicator.setVisible(false);
        }
    }

    /**
     * Drops the view and listener references held here and clears activeFlag2.
     */
    public void releaseViews() {
        this.mainTarget = null;
        this.lfoPanel = null;
        detachRows();
        this.pairs = null;
        this.auxUpdater = null;
        this.activeFlag2 = false;
    }

    @Override
    public void onMessage(Message3 message, int a, int b, int c, int d) {
    }

    /**
     * Side effects happen only when the level really changes. Setting the level it already has
     * neither persists the settings nor starts the blink.
     */
    @Override // unnamed.SequencerEngine
    public void setTempo(float level, boolean updateMeter3, boolean notify) {
        float previous = getLevel();
        super.setTempo(level, updateMeter3, notify);
        if (previous != getLevel()) {
            // Settings are persisted only when the caller asked for notification, but the blink
            // starts on any change.
            if (notify) {
                persistSettings();
            }
            startBlink();
        }
    }

    /**
     * Writes through setParamQuiet and bypasses both the extended-mode spreading and the sample
     * path used by sendStepMessage. targetLfo of -1 means no note is played.
     */
    public void sendStepImmediate(int b, Effect track, int step, byte value, int targetLfo) {
        track.params.setParamQuiet(step, value);
        if (targetLfo != -1) {
            triggerNoteSimple(b, targetLfo, value, -1, -1, false);
        }
        markDirty();
    }

    public void onStepToggle(int channelIndex, byte value) {
        // Only the value 1 enables the track; 0 and every other value disable it.
        setTrackEnabled3(channelIndex, value == 1, -1);
        refreshAllParams(channelIndex);
    }

    /**
     * Follows the same flow as handleTransport, but type 3 checks for an audio record instead of
     * stopping audio. The other branch uses setAudioFlags or flushAudio, and on success the
     * callback is cleared instead of updated.
     */
    public void handleTransportAlt(int type, boolean allowPause, ActionCallback callback, Context context) {
        boolean success;
        if (type == 3) {
            success = getSong().hasAudioRecord();
            if (success) {
                refreshNoteStates();
            } else {
                showUnavailableToast(context);
            }
        } else {
            success = true;
            if (allowPause && getSong().isAudioOpen(this.currentTrackIndex)) {
                getSong().setAudioFlags(this.currentTrackIndex, this.autoPlay, true);
            } else {
                getSong().flushAudio(this.currentTrackIndex);
            }
            refreshVelocityRow(this.currentTrackIndex);
        }
        if (success) {
            callback.clear();
            updateStepButtons();
            updateSliderRows();
            markDirty();
        }
    }

    /**
     * Nothing happens unless a change is pending. The focused slot is then stored even if no panel
     * is active to show the indicator.
     */
    public void setDisplayValue(int index) {
        if (hasPendingChange2()) {
            this.focusedSlot = index;
            ControlBinding binding = this.activePanel;
            if (binding != null) {
                binding.indicator.setVisible(true);
                binding.indicator.setIndex(index);
            }
        }
    }

    public void resetSendBuffers() {
        dispatchPitch(this.bottomPanel);
        dispatchPitch(this.controls);
    }

    public void updateInfoDisplay() {
        if (this.masterPanel != null) {
            try {
                Frame tempoState = getSong().tempoLane.frame;
                InfoDisplay panel = this.masterPanel;
                // Switch 0 drives the play flag and switch 1 the record flag. Only the value 1
                // counts as set.
                panel.setPlayFlag(tempoState.getSwitch(0) == 1);
                panel.setRecordFlag(tempoState.getSwitch(1) == 1);
                panel.setValue(tempoState.config.value);
                panel.setReady(this.ready);
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshChannelStrips() {
        ChannelStrip[] strips = this.channelStrips;
        if (strips != null) {
            try {
                int trackCount = AppSettings.trackCount;
                // The loop is fixed at 12 strips and skips indexes at or beyond trackCount. With 8
                // tracks only strips 0 to 7 are updated, and any tracks past 12 are never shown.
                for (int index = 0; index < 12; ++index) {
                    if (index < trackCount) {
                        Step track = model.channels[index];
                        strips[index].setLevel(track.getOutputLevel());
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshStepButtons2() {
        if (this.barViews != null) {
            try {
                int mode = getStepCount();
                for (int index = 0; index < this.barViews.length; ++index) {
                    NoteRowView drumPad = this.barViews[index];
                    // In the note layout, mode 1, every pad stays enabled. Otherwise pads past the
                    // step count are disabled; with 12 steps and 16 pads, pads 12 to 15 are off.
                    boolean visible = index < mode || AppSettings3.stepDisplayMode == 1;
                    drumPad.setStepEnabled(visible);
                }
            } catch (RuntimeException e) {
            }
        }
    }
}
