/*
 * Connects the sequencer engine this class extends to its Android views. bindControls attaches
 * listeners to the edit and cursor panel and to the keyboard, wheel and pedal panel, and
 * bindPanelControls does the same for a selected panel's side controls, XY pad and level and pan
 * bars. Most callbacks pick a channel through a helper, send the value with applyParameterValue or
 * setParamValue, refresh the mirrored views, then call restoreState(false). The public fields are
 * shared state: binding pushes them into fresh views, and callbacks change them. The remaining
 * methods keep views in step with that state, and most of them ignore a RuntimeException so that a
 * failed view update does not stop the caller.
 */
package unnamed;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.ReleaseButton;
import com.jalvilix.android.common.xypad.XyPad;

public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {

    public ChannelStrip2[] slots;
    public DataModel controls;
    public DataModel auxBuffer;
    public boolean extendedMode;
    public ControlBinding activePanel;
    public boolean dirtyFlag;
    public ControlPanelView panelView;
    public DataModel bottomPanel;
    public ControlPanel controlPanel;
    public boolean stepEditMode;
    public int editPosition;
    public GateRow[] rowControls;
    public ModeController displayBridge;
    public SendPanelViews gainBar;
    public Buffer[] stepViews;
    public ChainListener auxUpdater;
    /**
     * Base octave of the on-screen keyboard. A key sends index + (displayDivision + 1) * 12, so
     * with the default 4, key 0 sends 60 and key 3 sends 63.
     */
    public int displayDivision;
    public boolean latchEnabled;
    /**
     * Keyboard hold. A long click on the secondary button flips it, and a short click clears it if
     * it is set.
     */
    public boolean holdKeys;
    public boolean editMode;
    public int bankIndexB;
    /**
     * Selects which ChainListener action applyEffectMode runs, from 0 to 5. Any other value runs
     * nothing.
     */
    public int activeRow;
    /**
     * Last tab passed to setActiveTab. An equal value makes that call do nothing.
     */
    public int activeTab;
    public boolean editFlag;
    public boolean flagActive;
    /**
     * Passed with editPosition to setValueAndSpread and to the panel's bar/beat display.
     */
    public int bankEnd;
    public boolean topToggleOn;
    public boolean stickyMode;
    /**
     * Octave buttons step from this value, not from displayDivision, and hand the result to
     * setDisplayDivision.
     */
    public int octaveOffset;
    /**
     * Built in bindControls. When run, it shows the current instrument's source description on
     * activePanel's info view, and does nothing while activePanel is null.
     */
    public Runnable pendingRunnable;
    public int currentMode;
    /**
     * -1 means no pending slot. cancelPendingNote returns at once in that case.
     */
    public int focusedSlot;
    public AnimationTimer redrawTimer;
    public View contentView;
    public int pageOffset;
    public AnimationTimer holdTimer;
    public IntSet redrawHandler;
    /**
     * Cached by updateTimestamp from getLevel() right after settings are persisted.
     */
    public double savedVolume;

    {
        // Defaults before any binding. bankIndexB starts at 4, which is inside the 4/5 group that
        // setRecordMode and refreshStepView treat together.
        displayDivision = 4;
        latchEnabled = false;
        holdKeys = false;
        editMode = false;
        bankIndexB = 4;
        activeRow = 0;
        activeTab = 0;
        editFlag = false;
        flagActive = false;
    }

    /**
     * Binding runs in a fixed order: listeners are attached first, the views are then loaded from
     * the cached fields, and only then are panelView and later bottomPanel stored. bindControls
     * can therefore be called again for a new view pair, and the new views start out showing the
     * engine's current state. The cursor and pattern buttons are bound only inside the
     * enableToggle check, so a panel is expected to have either all of them or none.
     */
    public void bindControls(final ControlPanelView panel, final DataModel displayPanel) {
        // Edit toggle and cursor buttons are optional
        if (panel.enableToggle != null) {
            // A checked-change listener fires on every state change, including programmatic ones,
            // so it only mirrors the flag into the panel. The user action that actually switches
            // editing is handled by the click listener below.
            panel.enableToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    panel.checkedFlag = isChecked;
                    panel.setEnabledState(isChecked);
                }
            });

            panel.enableToggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    final boolean isChecked = ((CompoundButton)view).isChecked();
                    setEditing(isChecked);
                }
            });
            // Flips auto-init and persists it, then builds the tooltip from AppSettings3.autoInit
            // as it stands after the call. Returning true consumes the long press, so no click,
            // and with it no editing toggle, follows.
            panel.enableToggle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    persistAutoInit(!AppSettings3.autoInit, view.getContext());
                    ((CustomToggleButton)view).setToolTip(String.format("Auto-Init Steps: %s",
                            (AppSettings3.autoInit ? "ON" : "OFF")));
                    return true;
                }
            });

            // A short press moves the cursor. A long press jumps to the next pattern and consumes
            // the event, so the cursor does not also move.
            panel.buttonA.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveCursorForward();
                }
            });
            panel.buttonA.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    selectNextPattern();
                    return true;
                }
            });
            panel.buttonB.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveCursorBackward();
                }
            });
            // A long press on the backward button calls stepToPrevious rather than moving the
            // cursor.
            panel.buttonB.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    stepToPrevious();
                    return true;
                }
            });
        }

        // Same split as the edit toggle: checked-change only stores the flag, and the click
        // applies setAllEnabled with the new checked state.
        panel.topToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                panel.toggleChecked = isChecked;
            }
        });
        panel.topToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final boolean isChecked = ((CompoundButton)view).isChecked();
                setAllEnabled(isChecked);
            }
        });
        // Requests the inverse of stickyMode, then reads stickyMode again for the tooltip, so the
        // text shows the value the call left behind.
        panel.topToggle.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                setEnabledAll(!stickyMode);
                ((CustomToggleButton)view).setToolTip(String.format("Sticky Mode: %s",
                        (stickyMode ? "ON" : "OFF")));
                return true;
            }
        });
        panel.secondaryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every short press releases held input through the hold-release keyboard and
                // sends a tick. The hold flag is touched only when it was on, and only then is the
                // new state pushed and the tooltip shown.
                keyboardForHoldRelease(SequencerPanel.this).armAllMidi();
                dispatchTick();
                
                if (holdKeys) {
                    holdKeys = false;
                    pushHoldState();
                    ((CustomButton)view).showToolTip(String.format("KB Hold: %s", (holdKeys ? "ON" : "OFF")));
                }
            }
        });
        panel.secondaryButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Turning hold off first releases the held notes and ticks, and only then pushes
                // the state. Turning hold on releases nothing, so notes already down stay held.
                holdKeys = !holdKeys;
                if (!holdKeys) {
                    keyboardForHoldToggle(SequencerPanel.this).armAllMidi();
                    dispatchTick();
                }
                pushHoldState();

                ((CustomButton)view).showToolTip(String.format("KB Hold: %s", (holdKeys ? "ON" : "OFF")));
                return true;
            }
        });
        panel.modeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short press refreshes the track chosen by inputTargetForClick.
                refreshTrackAfterEdit(inputTargetForClick(SequencerPanel.this));
            }
        });
        // The long-press listener is attached only if the view is already long-clickable, so a
        // layout that disables long clicks never gets the input toggle.
        if (panel.modeButton.isLongClickable()) {
            panel.modeButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // toggleTrack returns true when input is now on track two, and the tooltip
                    // shows "2" or "1" from that result.
                    final boolean isTrackTwo = toggleTrack(inputTargetForLongClick(SequencerPanel.this));
                    ((CustomButton)view).showToolTip(String.format("Input: %s", (isTrackTwo ? "2" : "1")));
                    return true;
                }
            });
        }

        // Loads the freshly bound views from the cached fields, so a rebuilt panel matches the
        // engine without any user action.
        panel.setSecondaryOn(holdKeys);
        panel.setTopToggleChecked(topToggleOn);
        panel.setToggleOn(stickyMode);
        panel.setCheckedState(stepEditMode);
        panel.setEnableToggleOn(AppSettings3.autoInit);
        panel.setEnabledState(stepEditMode);

        // Shows bankEnd and editPosition as the panel's bar and beat.
        panel.setBarBeat(bankEnd, editPosition);

        panelView = panel;

        updateValueDisplay();
        // The runnable reads activePanel and the current instrument only when it runs, so it
        // always uses whichever panel and instrument are current then.
        this.pendingRunnable = new Runnable() {

            @Override
            public void run() {
                if (activePanel != null) {
                    ByteSource source = (ByteSource)getCurrentInstrument().params;
                    activePanel.infoView.setToolTip("CM: " + source.describe());
                }
            }
        };

        // Bind each key on the virtual keyboard
        final KeyBinding[] keys = displayPanel.keys;
        for (int i = 0, C = keys.length; i < C; i++) {
            // The index and key are copied into finals for each pass so that each anonymous
            // listener keeps its own key rather than the loop variable.
            final int index = i;
            final KeyBinding key = keys[i];
            key.view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The note comes from the key index and the octave at press time, for example
                    // index 5 with displayDivision 3 gives 5 + 48 = 53. Velocity is fixed at 127.
                    // key.pressed is read before the note is sent and is passed on as the sustain
                    // state.
                    final byte noteValue = (byte)(index + ((displayDivision + 1) * 12));
                    final int targetTrack = channelForKeyPress(SequencerPanel.this);
                    final boolean sustainActive = key.pressed;
                    sendValue(targetTrack, noteValue, (byte)127, true);
                    key.release(targetTrack, noteValue, sustainActive);
                }
            });
            key.view.setOnReleaseListener(new ReleaseButton.OnReleaseListener() {
                @Override
                public void onRelease(View view) {
                    byte noteValue;
                    int targetTrack;
                    final boolean sustainActive = key.pendingSustain;
                    // A stored channel and note, both not -1, take priority and are cleared once
                    // used. Only when none is stored is the note worked out again from the current
                    // octave and the release channel helper.
                    if ((key.pendingChannel != -1) && (key.pendingNote != -1)) {
                        targetTrack = key.pendingChannel;
                        noteValue = key.pendingNote;
                        key.clearPending();
                    } else {
                        noteValue = (byte)(index + ((displayDivision + 1) * 12));
                        targetTrack = channelForKeyRelease(SequencerPanel.this);
                    }
                    refreshChannel(targetTrack, noteValue, sustainActive, true);
                }
            });
        }

        displayPanel.octaveDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is true for both octave buttons. The new value is
                // octaveOffset minus or plus one, with no clamping done here.
                setDisplayDivision(octaveOffset - 1, true);
            }
        });
        displayPanel.octaveUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setDisplayDivision(octaveOffset + 1, true);
            }
        });

        final VerticalWheel velocityWheel = displayPanel.bendWheel;
        // The wheel bound from bendWheel gets a range of 0 to 200 and is handled entirely by
        // SecondaryWheelListener.
        velocityWheel.setMax(200);
        velocityWheel.setOnWheelChangeListener(new SecondaryWheelListener(this, velocityWheel));

        final VerticalWheel volumeWheel = displayPanel.modWheel;
        // A maximum of 100 keeps progress inside the positive byte range, so the (byte) cast below
        // never wraps.
        volumeWheel.setMax(100);
        volumeWheel.setOnWheelChangeListener(new WheelListener() {

            @Override
            public void onWheelMove(VerticalWheel wheel, int progress, boolean fromUser) {
                // Only user moves send parameter 60. Programmatic progress changes, such as the
                // mirror refresh on auxBuffer, are ignored here, which stops the two wheels from
                // echoing each other.
                if (fromUser) {
                    final byte value = (byte)progress;
                    applyParameterValue(channelForVolumeWheel(SequencerPanel.this), 60, value, false, 0);
                    volumeWheel.setValueText(String.valueOf(value));

                    // When a second keyboard panel exists, its matching wheel is refreshed and its
                    // progress is redrawn so that both panels agree.
                    if (auxBuffer != null) {
                        auxBuffer.modWheel.refreshValue();
                        updateProgress(auxBuffer);
                    }
                    restoreState(false);
                }
            }
        });

        final VerticalWheel pitchWheel = displayPanel.pedalWheel;
        pitchWheel.setMax(100);
        pitchWheel.setOnWheelChangeListener(new WheelListener() {

            @Override
            public void onWheelMove(VerticalWheel wheel, int progress, boolean fromUser) {
                // The pedal wheel sends parameter 61 only in pedal mode 2. In any other mode,
                // moving it changes nothing in the engine.
                if (fromUser && (AppSettings3.pedalMode == 2)) {
                    final byte value = (byte)progress;
                    applyParameterValue(channelForPitchWheel(SequencerPanel.this), 61, value, false, 110);
                    pitchWheel.setValueText(String.valueOf(value));

                    if (auxBuffer != null) {
                        auxBuffer.pedalWheel.refreshValue();
                        dispatchPitch(auxBuffer);
                    }
                    restoreState(false);
                }
            }
        });

        displayPanel.pedalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press always sends 100 on parameter 61, whatever the mode. Only mode 0 sends 0
                // on release, which makes the pedal momentary: press gives 100 and release gives
                // 0. In the other modes the value set by a press stays.
                applyParameterValue(channelForPedalPress(SequencerPanel.this), 61, (byte)100, false, 110);
                if (auxBuffer != null) {
                    dispatchPitch(auxBuffer);
                }
                restoreState(false);
            }
        });
        displayPanel.pedalButton.setOnReleaseListener(new ReleaseButton.OnReleaseListener() {

            @Override
            public void onRelease(View view) {
                if (AppSettings3.pedalMode != 0) {
                    return;
                }

                applyParameterValue(channelForPedalRelease(SequencerPanel.this), 61, (byte)0, false, 110);
                if (auxBuffer != null) {
                    dispatchPitch(auxBuffer);
                }
                restoreState(false);
            }
        });

        // Mirrors the toggle into sustainFlag on every change. Only the click listener below sends
        // a value.
        displayPanel.pedalToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                displayPanel.sustainFlag = isChecked;
            }
        });
        displayPanel.pedalToggle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // In pedal mode 1 the toggle latches: checked sends 100 and unchecked sends 0,
                // both on parameter 61 with tag 110, the same as the wheel and the button.
                if (AppSettings3.pedalMode != 1) {
                    return;
                }
                final boolean isChecked = ((CompoundButton)view).isChecked();
                applyParameterValue(channelForPedalToggle(SequencerPanel.this), 61, (byte)(isChecked ? 100 : 0), false, 110);
                if (auxBuffer != null) {
                    dispatchPitch(auxBuffer);
                }
                restoreState(false);
            }
        });

        displayPanel.pedalModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves to the next pedal mode, stores it under "sustainPedalMode" so that it
                // persists, then applies it to this panel and to the mirror panel if there is one.
                AppSettings3.pedalMode = AppSettings3.nextPedalMode();
                final AppPreferences.PrefsReader.PrefsEditor editor = AppPreferences.from(view.getContext()).edit();
                editor.putInt("sustainPedalMode", AppSettings3.pedalMode);
                editor.apply();

                displayPanel.setPedalMode(AppSettings3.pedalMode);
                dispatchPitch(displayPanel);
                if (auxBuffer != null) {
                    auxBuffer.setPedalMode(AppSettings3.pedalMode);
                    dispatchPitch(auxBuffer);
                }
            }
        });
        displayPanel.setLatch(latchEnabled);
        displayPanel.setOctave(displayDivision);
        displayPanel.setPedalMode(AppSettings3.pedalMode);
        // Stored only after every keyboard listener is attached. The listeners use the captured
        // displayPanel, not this field.
        bottomPanel = displayPanel;

        resetSelection();
        updateMeters(displayPanel);
        // Runs last, so the seek bars take the topToggleOn and stickyMode values that were set
        // above.
        setSeekBarsEnabled(displayPanel, topToggleOn, stickyMode);
    }

    /**
     * Does nothing when the tab is unchanged. Pressed buttons are released on every switch except
     * one to tab 5. activeTab is updated before the bridge is touched, so the new tab is recorded
     * even if the bridge is null or its update throws. Tabs 4 and 5 force flagActive on and
     * disable long clicks on record and play. Any other tab restores flagActive from editFlag and
     * enables them again, for example 4 to 1 sets flagActive = editFlag. Both branches post
     * message 0 to the bridge handler.
     */
    public void setActiveTab(int tabIndex) {
        if (tabIndex != activeTab) {
            if (tabIndex != 5) {
                releasePressedButtons();
            }

            activeTab = tabIndex;

            final ModeController bridge = displayBridge;
            if (bridge != null) {
                try {
                    if ((tabIndex == 4) || (tabIndex == 5)) {
                        if (!flagActive) {
                            flagActive = true;
                        }
                        bridge.handler.sendEmptyMessage(0);
                        bridge.recordButton.setLongClickable(false);
                        bridge.playButton.setLongClickable(false);
                    } else {
                        final boolean storedFlag = flagActive;
                        if (storedFlag != editFlag) {
                            flagActive = editFlag;
                        }
                        bridge.handler.sendEmptyMessage(0);
                        bridge.recordButton.setLongClickable(true);
                        bridge.playButton.setLongClickable(true);
                    }
                } catch (RuntimeException ignored) { }
            }
        }
    }

    /**
     * Persists settings first, then caches the current level in savedVolume.
     */
    public void updateTimestamp() {
        AppSettings.persist();
        savedVolume = getLevel();
    }

    /**
     * In step edit the note is written at editPosition over bankEnd, using the auto-init setting,
     * and it sounds only when recording is off. Outside step edit the note is recorded only when
     * recording is on and input is armed, but it always sounds. A channel of -1 updates the
     * feedback without sending a switch event. Both paths end with markDirty.
     */
    public void noteOn(int note, byte noteNameIndex, boolean accent, int channel) {
        final TrackBase voice = currentVoice.tempoLane;

        if (stepEditMode) {
            setValueAndSpread(voice, note, noteNameIndex, editPosition, bankEnd, AppSettings3.autoInit);
            if (!recordEnabled) {
                final Feedback fb = voice.synth;
                fb.setNoteValue(note, noteNameIndex);
                if (channel != -1) {
                    sendSwitchEvent(channel, noteNameIndex, -1, -1, false);
                }
            }
        } else {
            if (recordEnabled && inputArmed) {
                writeSampleAt(voice, note, noteNameIndex, accent);
            }

            final Feedback fb = voice.synth;
            fb.setNoteValue(note, noteNameIndex);
            if (channel != -1) {
                sendSwitchEvent(channel, noteNameIndex, -1, -1, false);
            }
        }

        markDirty();
    }

    /**
     * Clears the note from the current voice's feedback. A channel of -1 sends no event, the same
     * as in noteOn.
     */
    public void noteOff(int note, byte noteNameIndex, int channel) {
        final Feedback fb = currentVoice.tempoLane.synth;
        fb.clearNoteValue(note, noteNameIndex);
        if (channel != -1) {
            sendSwitchEvent(channel, noteNameIndex, -1, -1, false);
        }

        markDirty();
    }

    /**
     * editMode is tested before it is cleared, so audio is trimmed only when editing was active.
     * The panel then shows playing, editing and recording as all off.
     */
    public void stopPlayback() {
        if (editMode) {
            currentVoice.trimAudio(currentTrackIndex);
        }

        editMode = false;
        ControlPanel panel = controlPanel;
        if (panel != null) {
            panel.setPlaying(false);
            panel.setEditActive(editMode);
            panel.setRecording(false);
        }
    }

    /**
     * Works as a toggle: a value equal to the current parameter 35 becomes 0, so pressing 3 while
     * 3 is set clears it, and pressing 2 sets 2. activePanel is used without a null check, so a
     * panel must already be bound.
     */
    public void setModValue(byte value) {
        final ChannelState2 channel = getCurrentInstrument();
        value = (channel.params.getParam(35) == value) ? 0 : value;

        activePanel.valueControl.setValue(value);
        setParamValue(currentChannelIndex, 35, value, 3);
    }

    /**
     * Passes editPosition + 1 to setPattern without wrapping or clamping, then flushes the
     * editors.
     */
    public void selectNextPattern() {
        setPattern(editPosition + 1, true);
        flushEditors();
    }

    @Override
    public void onStop() {
        // Selects track 0 with both flags false whenever playback stops.
        setCurrentTrack(0, false, false);
    }

    @Override
    public void markTempoDirty() {
        // The parent's tempo handling runs first, and only then is the state dispatched.
        super.markTempoDirty();
        dispatchState();
    }

    /**
     * Shows parameter 9 on the gain bar. In step edit the step's own byte is used, but the value
     * -128 (0x80) is treated as unset and replaced by the base value, so a step byte of 40 shows
     * 40 and -128 shows the base. Outside step edit the base value is always shown.
     */
    public void refreshControllerValue() {
        final SendPanelViews bar = gainBar;
        if (bar != null) {
            try {
                if (stepEditMode) {
                    final Step instr = getCurrentTrack();
                    final byte value = readByteValue(9, instr);
                    final int result = (value == (byte)0x80) ? instr.params.getBaseValue(9) : value;
                    bar.setLevel(result);
                } else {
                    bar.setLevel(getCurrentTrack().params.getBaseValue(9));
                }
            } catch (RuntimeException ignored) { }
        }
    }

    public void updateActiveVoices() {
        if (rowControls != null) {
            try {
                // Activates the first stepCount of the 16 step buttons in each row. For example, a
                // step count of 12 activates buttons 0 to 11 and deactivates 12 to 15.
                final int stepCount = getStepCount();
                final GateRow[] rows = rowControls;
                for (GateRow control : rows) {
                    StepButton[] steps = control.steps;
                    for (int j = 0; j < 16; j++) {
                        steps[j].setActive(j < stepCount);
                    }
                }
            } catch (RuntimeException ignored) { }
        }
    }

    /**
     * Maps a track to its column on the current page: viewIndex = trackIndex - pageOffset *
     * columns. With 8 columns on page 1, track 10 maps to view 2, while track 5 gives -3 and is
     * skipped, as is any track beyond the page. The last argument to updateState is true while
     * bankIndexB is 4 or 5.
     */
    public void refreshStepView(int trackIndex) {
        final Buffer[] views = stepViews;
        if (views != null) {
            try {
                final MixerChannels mixer = currentVoice;
                final Track track = mixer.audioTracks[trackIndex];

                final int columns = AppSettings3.columns;
                final int viewIndex = trackIndex - (pageOffset * columns);

                if ((viewIndex >= 0) && (viewIndex < columns)) {
                    final Buffer view = views[viewIndex];
                    view.updateState(track.armed, track.active, trackIndex == currentTrackIndex, (bankIndexB == 4) || (bankIndexB == 5));
                    view.setOpen(mixer.isTrackOpen(track));
                }
            } catch (RuntimeException ignored) { }
        }
    }

    public void applyEffectMode() {
        final ChainListener updater = auxUpdater;
        if (updater != null) {
            try {
                // Each row index from 0 to 5 chooses one listener action. Rows 0 and 1 pass the
                // song tempo, and the other rows take no argument.
                switch (activeRow) {
                    case 0:
                        updater.apply(getSong().tempo);
                        break;
                    case 1:
                        updater.applyAlternate(getSong().tempo);
                        break;
                    case 2:
                        updater.reset();
                        break;
                    case 3:
                        updater.pause();
                        break;
                    case 4:
                        updater.stop();
                        break;
                    case 5:
                        updater.resume();
                        break;
                }
            } catch (RuntimeException ignored) { }
        }
    }

    /**
     * Binds one selected panel's side controls. As in bindControls, checked-change listeners only
     * mirror flags, and clicks do the work. Nothing here is stored in activePanel.
     */
    public final void bindPanelControls(final ControlBinding selectedPanel2) {
        // Create listeners
        selectedPanel2.sideControls.lockBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedPanel2.sideControls.locked = isChecked;
            }
        });
        selectedPanel2.sideControls.lockBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends 1 or 0 on parameter 59 with tag 99 on the channel picked for the lock
                // toggle.
                final byte value = (byte)(((CompoundButton)view).isChecked() ? 1 : 0);
                setParamValue(channelForLockToggle(SequencerPanel.this), 59, value, 99);
            }
        });
        selectedPanel2.sideControls.loopBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedPanel2.sideControls.loopFlag = isChecked;
            }
        });
        selectedPanel2.sideControls.loopBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final byte value = (byte)(((CompoundButton)view).isChecked() ? 1 : 0);
                // The loop box sends 1 or 0 on parameter 60 with tag 100.
                setParamValue(channelForLoopToggle(SequencerPanel.this), 60, value, 100);
            }
        });
        selectedPanel2.sideControls.stepBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedPanel2.sideControls.stepFlag = isChecked;
            }
        });
        selectedPanel2.sideControls.stepBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step box changes local extended mode only and sends no parameter.
                final boolean isChecked = ((CompoundButton)view).isChecked();
                extendedMode = isChecked;
                selectedPanel2.sideControls.setExtended(isChecked);
                refreshExtendedMode();
            }
        });

        final XyPad padView = selectedPanel2.padView;
        // Both axes run from 0 to 100. Y drives parameter 58 with tag 96 and X drives 59 with tag
        // 97, the same pairs used by the level and pan bars, so the pad and the bars control the
        // same two values.
        padView.setRange(100, 100);
        padView.setOnXyPadChangeListener(new PadListener() {

            @Override
            public void onPadMove(XyPad view, int x, int y, boolean fromUser) {
                if (fromUser) {
                    final ChannelState2 currentTrack = getCurrentInstrument();
                    final ByteSource source = (ByteSource)currentTrack.params;
                    final byte yCoarse = (byte)y;
                    final byte xCoarse = (byte)x;

                    applyParameterValue(channelForPadY(SequencerPanel.this), 58, yCoarse, false, 96);
                    applyParameterValue(channelForPadX(SequencerPanel.this), 59, xCoarse, false, 97);
                    // Each label is the panel's origin plus the source's percent conversion of the
                    // raw byte.
                    padView.setValueLabels(
                            (selectedPanel2.sideControls.padOriginX + source.toPercentX(xCoarse)),
                            (selectedPanel2.sideControls.padOriginY + source.toPercentY(yCoarse)));
                    updateXyPad(currentTrack,
                            59,
                            xCoarse,
                            58,
                            yCoarse, view);
                }
            }
        });

        final VerticalSeekBar levelBar = selectedPanel2.levelBar;
        levelBar.setMax(100);
        levelBar.setOnSeekBarChangeListener(new SeekBarListener() {

            @Override
            public void onSeekMove(VerticalSeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    final byte value = (byte)progress;
                    final ChannelState2 currentTrack = getCurrentInstrument();
                    applyParameterValue(channelForLevelBar(SequencerPanel.this), 58, value, false, 96);
                    levelBar.setValueLabel(((ByteSource)currentTrack.params).toPercentY(value));
                    updateProgressBar(currentTrack, 58, value, bar);
                }
            }
        });
        // A short press only rewrites the level label from the bar's current progress and sends
        // nothing.
        selectedPanel2.sideControls.resetLevel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final ChannelState2 currentTrack = getCurrentInstrument();
                final int progress = levelBar.getProgress();
                levelBar.setValueLabel(((ByteSource)currentTrack.params).toPercentY(progress));
            }
        });
        selectedPanel2.sideControls.resetLevel.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Calls the bar's own listener directly with 50 and fromUser true, so the guard
                // passes and the reset takes the same path as a user drag. The label is then set
                // again for 50 after restoreState.
                levelBar.getOnSeekBarChangeListener().onSeekMove(levelBar, 50, true);
                restoreState(false);
                final ChannelState2 currentTrack = getCurrentInstrument();
                levelBar.setValueLabel(((ByteSource)currentTrack.params).toPercentY(50));
                return true;
            }
        });

        final VerticalSeekBar panBar = selectedPanel2.panBar;
        panBar.setMax(100);
        panBar.setOnSeekBarChangeListener(new SeekBarListener() {

            @Override
            public void onSeekMove(VerticalSeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    final ChannelState2 currentTrack = getCurrentInstrument();
                    final byte value = (byte)progress;
                    applyParameterValue(channelForPanBar(SequencerPanel.this), 59, value, false, 97);
                    panBar.setValueLabel(((ByteSource)currentTrack.params).toPercentX(value));
                    updateProgressBar(currentTrack, 59, value, bar);
                }
            }
        });
        // Same as resetLevel, but for the pan bar. A long press resets it to 25, not 50.
        selectedPanel2.sideControls.resetPan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final ChannelState2 currentTrack = getCurrentInstrument();
                final int progress = panBar.getProgress();
                panBar.setValueLabel(((ByteSource)currentTrack.params).toPercentX(progress));
            }
        });
        selectedPanel2.sideControls.resetPan.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                panBar.getOnSeekBarChangeListener().onSeekMove(panBar, 25, true);
                restoreState(false);
                final ChannelState2 currentTrack = getCurrentInstrument();
                panBar.setValueLabel(((ByteSource)currentTrack.params).toPercentX(25));
                return true;
            }
        });

        // Mode buttons 1 to 8 each send their own number to setCurrentMode. They are bound out of
        // order, but the mapping does not change.
        selectedPanel2.sideControls.modeButton4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentMode((byte)4);
            }
        });
        selectedPanel2.sideControls.modeButton3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentMode((byte)3);
            }
        });
        selectedPanel2.sideControls.modeButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentMode((byte)2);
            }
        });
        selectedPanel2.sideControls.modeButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentMode((byte)1);
            }
        });
        selectedPanel2.sideControls.modeButton5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentMode((byte)5);
            }
        });
        selectedPanel2.sideControls.modeButton6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentMode((byte)6);
            }
        });
        selectedPanel2.sideControls.modeButton8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentMode((byte)8);
            }
        });
        selectedPanel2.sideControls.modeButton7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentMode((byte)7);
            }
        });

    }

    /**
     * Does nothing when the index is unchanged. Record buttons are released unless the new index
     * is 5. The record view's long click is turned off when entering the 4/5 group and back on
     * when leaving it. A move to or from 0 posts message 0 and returns early, which skips the row
     * update and applyTuningMode. For example, 4 to 0 enables long click, posts the message and
     * returns. 1 to 4 disables long click, updates the rows and applies tuning. 1 to 2 only
     * applies tuning.
     */
    public void setRecordMode(int takeIndex) {
        if (takeIndex != bankIndexB) {
            if (takeIndex != 5) {
                releaseRecordButtons();
            }

            final int oldTakeIndex = bankIndexB;
            bankIndexB = takeIndex;

            final SendPanelViews bar = gainBar;
            if (bar != null) {
                try {
                    if (((takeIndex == 4) || (takeIndex == 5)) && (oldTakeIndex != 4) && (oldTakeIndex != 5)) {
                        bar.recordView.setLongClickable(false);
                    } else if (((takeIndex != 4) && (takeIndex != 5)) && ((oldTakeIndex == 4) || (oldTakeIndex == 5))) {
                        bar.recordView.setLongClickable(true);
                    }

                    if ((takeIndex != 0) && (oldTakeIndex == 0)) {
                        gainBar.handler.sendEmptyMessage(0);
                        return;
                    }
                    if ((takeIndex == 0) && (oldTakeIndex != 0)) {
                        gainBar.handler.sendEmptyMessage(0);
                        return;
                    }
                    if (((takeIndex == 4) || (takeIndex == 5)) && (oldTakeIndex != 4) && (oldTakeIndex != 5)) {
                        updateRowStates();
                    } else if (((takeIndex != 4) && (takeIndex != 5)) && ((oldTakeIndex == 4) || (oldTakeIndex == 5))) {
                        updateRowStates();
                    }
                    applyTuningMode();
                } catch (RuntimeException ignored) { }
            }
        }
    }

    /**
     * Clears focusedSlot before touching the panel, so a second call returns early even if the
     * panel was null the first time. The record bar is cancelled only when releaseNote is true.
     * The highlight is cleared only in modes 4, 5 and 6.
     */
    public void cancelPendingNote(boolean releaseNote) {
        if (focusedSlot == -1) {
            return;
        }

        focusedSlot = -1;

        ControlBinding panel = activePanel;
        if (panel != null) {
            if (releaseNote) {
                panel.recordBar.cancel();
            }

            final int mode = currentMode;
            if ((mode == 4) || (mode == 5) || (mode == 6)) {
                panel.recordBar.setHighlighted(false);
            }
        }
    }
}
