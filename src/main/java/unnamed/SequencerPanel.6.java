/*
 * Connects the sequencer screen's views to the SequencerEngine state it extends. The refresh
 * methods copy mute, solo, selection, level and display state from currentVoice and the song into
 * track buttons, meters, gate rows, channel strips and the transport and view-mode bars. Most
 * refresh methods skip view arrays that are still null and swallow RuntimeException, so they can
 * run before or during binding. The two bind methods attach listeners to a ControlBinding's
 * toggles, XY pad, sliders and buttons. Each listener looks up the current channel when it fires,
 * so it follows later selection changes. The edit methods run a song edit, then refresh patterns,
 * notify the callback and mark the state dirty, in that order.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.xypad.XyPad;
import unnamed.Effect;

public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {
    public static final int[] CYCLE_VALUES = {0, 1, 2, 3};
    public static final int[] SUB_PAGE_CYCLE = {0, 1, 2, 3};
    public static final int[] MODE_CYCLE = {0, 1, 2, 3};
    /**
     * Array assignment shares the reference, so this is the same array as CurveTables.levelCurve,
     * and a change through either name is seen through both.
     */
    public static final float[] PROGRESS_CURVE = CurveTables.levelCurve;

    /**
     * Static, so these flags are shared by every panel instance rather than held per screen.
     */
    public static boolean enableTicks = true;
    public static boolean extendedMode = false;

    public ChannelStripView[] channelStrips;
    public ModeSelector modeSelector;
    public TransportBar transportBar;
    /**
     * Written by the lock toggle's click handler, which stores the toggle's checked state here.
     */
    public boolean layoutDirty;
    public boolean syncEnabled;
    /**
     * First index into a track's or channel's steps array, used by applyStepChange,
     * updateSensorControls and applyInstrumentStepChange to pick the row being edited.
     */
    public int editPosition;
    public GateRow[] gateRows;
    public ActivationButton activationButton;
    /**
     * Passed to the transport bar as the position to show whenever applyConfig succeeds.
     */
    public int highlightedItem;
    public DisplayPanel displayPanel;
    public ViewModeBar viewModeBar;
    public TrackButtonView[] trackButtons;
    public TrackMeterView[] trackMeters;
    /**
     * When false, applyStepChange skips the detail and extra refreshes and refreshes only the step
     * view.
     */
    public boolean detailsVisible = true;
    /**
     * Guards deactivate so the current channel is released only while the panel is active.
     */
    public boolean active = false;
    /**
     * Picks the view-mode bar content in refreshViewModeBar, where 0 to 5 are handled. Values 4
     * and 5 also put the track buttons into level mode. It starts at 4.
     */
    public int viewMode = 4;
    /**
     * In refreshChannelStrip, 2 makes the strips show instruments, 1 shows tracks 12 to 23 and any
     * other value shows tracks 0 to 11.
     */
    public int stripBank;
    public int stripMode;
    /**
     * When true, channel strips show activity flags from the engine instead of mute and solo
     * state.
     */
    public boolean altStripDisplay;
    /**
     * Set by setPageIndex. Only a change of value triggers a progress-bar update.
     */
    public int layoutVariant;
    public int storedIndex;
    /**
     * Offsets the track buttons, so button i shows track trackBank * buttons.length + i.
     */
    public int trackBank;

    /**
     * The channel is released only if the panel was active, so a second call releases nothing. The
     * button is then cleared of pressed, active and blinking state, and a null button is skipped.
     */
    public void deactivate() {
        if (active) {
            currentVoice.releaseChannel(currentChannelIndex);
        }
        active = false;
        ActivationButton button = activationButton;
        if (button != null) {
            button.setPressed(false);
            // active was just cleared, so this always passes false.
            button.setActive(active);
            button.setBlinking(false);
        }
    }

    /**
     * Target 3 without allChannels edits the whole song through primaryEditAll(1), and only this
     * branch shows the hint when the edit fails. Every other case edits the current channel alone.
     * The callback and markDirty run only after a successful edit, so a failed edit leaves the
     * state not dirty.
     */
    public void runPrimaryEdit(int target, boolean allChannels, EditCallback callback, Context context) {
        boolean done;
        if (target == 3 && !allChannels) {
            done = getSong().primaryEditAll(1);
            if (done) {
                refreshPatterns();
            } else {
                showEditHint(context);
            }
        } else {
            // The second argument is true only when allChannels is set and the channel already has
            // data, so an empty channel gets false even with allChannels on.
            done = getSong().primaryEditChannel(currentChannelIndex,
                    allChannels && getSong().hasChannelData(currentChannelIndex), 1);
            if (done) {
                refreshPatterns();
            }
        }
        if (done) {
            callback.onPrimaryEdit();
            markDirty();
        }
    }

    /**
     * Tracks at or past AppSettings.trackCount are ignored. With velocity sensitivity off, every
     * hit plays at 127, so a velocity of 40 is sent as 127.
     */
    public void triggerTrack(int track, byte velocity) {
        if (AppSettings.trackCount > track) {
            playTrack(track, !AppSettings.velocitySensitive ? (byte) 127 : velocity, false);
        }
    }

    /**
     * Fills each button from the engine track it maps to. For example, 8 buttons with trackBank 1
     * show tracks 8 to 15. A button is marked selected when its track is currentTrackIndex. If an
     * index runs past engine.tracks, the exception ends the loop: earlier buttons keep their new
     * state and later ones keep their old state.
     */
    public void refreshTrackButtons() {
        TrackButtonView[] buttons = trackButtons;
        if (buttons != null) {
            try {
                SoundEngine engine = currentVoice;
                int length = buttons.length;
                for (int i = 0; i < length; i++) {
                    int trackIndex = trackBank * length + i;
                    TrackButtonView button = buttons[i];
                    Track track = engine.tracks[trackIndex];
                    boolean selected = trackIndex == currentTrackIndex;
                    // Level mode depends only on viewMode, not on the track, so it is the same for
                    // every button.
                    boolean levelMode = viewMode == 4 || viewMode == 5;
                    button.setStates(track.muted, track.soloed, selected, levelMode);
                    button.setDisplayState(engine.getDisplayState(track));
                }
            } catch (RuntimeException ex) {
                // refresh is best effort while views are being rebuilt
            }
        }
    }

    /**
     * Shades alternate groups of getStepsPerGroup steps across the 16 buttons of every row. With a
     * group size of 4, steps 0 to 3 and 8 to 11 are unshaded, and 4 to 7 and 12 to 15 are shaded.
     * A group size of 0 throws ArithmeticException, which the catch absorbs, leaving the shading
     * unchanged.
     */
    public void refreshStepGroupShading() {
        if (gateRows != null) {
            try {
                int groupSize = getStepsPerGroup();
                GateRow[] rows = gateRows;
                for (GateRow row : rows) {
                    StepButton[] buttons = row.buttons;
                    for (int i = 0; i < 16; i++) {
                        // every second group of steps is shaded
                        buttons[i].setShaded((i / groupSize) % 2 == 1);
                    }
                }
            } catch (RuntimeException ex) {
                // refresh is best effort while views are being rebuilt
            }
        }
    }

    /**
     * With no effect, the view gets "-" as its name, null labels, both switches unavailable and a
     * third option of 0, but still shows the slot's stored parameter states. Parameters 0, 1, 2
     * and 4 are read as on only when equal to 1. Parameter 3 is passed as a raw number.
     */
    public void showEffectSlot(EffectSlotView view, EffectSlot slot, boolean swapped, boolean flag) {
        Effect effect = slot.getEffect();
        if (effect == null) {
            view.show("-", null, null, null, null, false, slot.getParam(0) == 1, false, slot.getParam(1) == 1, 0,
                    slot.getParam(2) == 1, slot.getParam(3), slot.getParam(4) == 1, flag);
            return;
        }
        // swapped exchanges the label pairs: the first two label positions get the alternate
        // labels and the last two get the main ones, so both pairs are always shown, just in the
        // other order.
        view.show(effect.getName(),
                swapped ? effect.altFirstLabel : effect.firstLabel,
                swapped ? effect.altSecondLabel : effect.secondLabel,
                swapped ? effect.firstLabel : effect.altFirstLabel,
                swapped ? effect.secondLabel : effect.altSecondLabel,
                effect.hasFirstSwitch, slot.getParam(0) == 1,
                effect.hasSecondSwitch, slot.getParam(1) == 1,
                effect.thirdOption, slot.getParam(2) == 1, slot.getParam(3), slot.getParam(4) == 1, flag);
    }

    /**
     * Expects meters to have at least AppSettings.trackCount entries. If it has fewer, the
     * out-of-range exception is caught after the earlier meters are updated.
     */
    public void refreshTrackMeters() {
        TrackMeterView[] meters = trackMeters;
        if (meters != null) {
            try {
                int count = AppSettings.trackCount;
                for (int i = 0; i < count; i++) {
                    Step track = currentVoice.tracks[i];
                    meters[i].setLevel(track.getLevel());
                }
            } catch (RuntimeException ex) {
                // refresh is best effort while views are being rebuilt
            }
        }
    }

    /**
     * Listens for both events on each toggle. The checked-change listener only mirrors the state
     * into the pad panel's flag, and it also fires on programmatic setChecked. The click listener
     * fires only on a user tap, so only a tap writes the parameter.
     */
    public final void bindPadControls(final ControlBinding binding) {
        binding.padPanel.holdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                binding.padPanel.holdOn = arg1;
            }
        });
        binding.padPanel.holdToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hold is written as parameter 44 with 1 for checked and 0 for unchecked.
                byte value = (byte) (((CompoundButton) v).isChecked() ? 1 : 0);
                SequencerPanel panel = SequencerPanel.this;
                panel.setParamValue(SequencerPanel.readMode25(panel), 44, value, 4);
            }
        });

        binding.padPanel.lockToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                binding.padPanel.lockOn = arg1;
            }
        });
        binding.padPanel.lockToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOn = ((CompoundButton) v).isChecked();
                // Lock state is stored in layoutDirty and applied to the pad panel before
                // setBypassOn is called.
                SequencerPanel.this.layoutDirty = isOn;
                binding.padPanel.setLocked(isOn);
                SequencerPanel.this.setBypassOn();
            }
        });
        final XyPad xyPad = binding.xyPad;
        // Both axes run from 0 to 100, so the byte casts below never wrap, because 100 is below
        // the byte maximum of 127.
        xyPad.setMaxValues(100, 100);
        xyPad.setOnXyPadChangeListener(new XyPadChangeListener() {
            @Override
            public void onXyChanged(XyPad pad, int xTouch, int yTouch, boolean xyChanged) {
                // Only touches that moved the value are handled. Y is written to parameter 32 and
                // x to parameter 33. Both label texts are then rebuilt from the model, and
                // updateXyPad is passed both parameter and value pairs.
                if (xyChanged) {
                    ChannelState2 ch1 = getCurrentChannel();
                    // Requires the current channel's model to be a ByteSource. Any other model
                    // type throws ClassCastException here.
                    ByteSource model1 = (ByteSource) ch1.model;

                    byte val1y = (byte) yTouch;
                    SequencerPanel panel = SequencerPanel.this;
                    panel.changeParamValue(SequencerPanel.readMode29(panel), 32, val1y, false, 1);

                    byte val2x = (byte) xTouch;
                    panel.changeParamValue(SequencerPanel.readMode32(panel), 33, val2x, false, 2);

                    xyPad.setValueTexts(binding.padPanel.xLabelPrefix + model1.formatXValue(val2x),
                            binding.padPanel.yLabelPrefix + model1.formatYValue(val1y));

                    updateXyPad(ch1, 33, val2x, 32, val1y, pad);
                }
            }
        });

        final VerticalSeekBar slider1 = binding.ySlider;
        // This slider writes parameter 32, the same one as the pad's y axis, so the slider and the
        // pad edit one value.
        slider1.setMax(100);
        slider1.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte val = (byte) progress;

                    ChannelState2 channel = getCurrentChannel();
                    SequencerPanel panel = SequencerPanel.this;
                    panel.changeParamValue(SequencerPanel.readMode36(panel), 32, val, false, 1);

                    slider1.setValueText(((ByteSource) channel.model).formatYValue(val));
                    updateProgressBar(channel, 32, val, seekBar);
                }
            }
        });
        // A short tap only rewrites the label from the slider's current progress and changes no
        // value. The reset itself is on long press.
        binding.padPanel.yResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Step ch1 = getCurrentChannel();
                int val1y = slider1.getProgress();
                slider1.setValueText(((ByteSource) ch1.model).formatYValue(val1y));
            }
        });
        binding.padPanel.yResetButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Resets to 50 by calling the slider's own listener with fromUser true, so the
                // value goes through the same write path as a drag. refreshParamViews(false) then
                // re-syncs the other views before the label is set.
                slider1.getOnSeekBarChangeListener().onProgressChanged(slider1, 50, true);
                refreshParamViews(false);

                Step ch1 = getCurrentChannel();
                slider1.setValueText(((ByteSource) ch1.model).formatYValue(50));

                return true;
            }
        });

        final VerticalSeekBar slider2 = binding.xSlider;
        slider2.setMax(100);
        slider2.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte val = (byte) progress;

                    ChannelState2 channel = getCurrentChannel();
                    SequencerPanel panel = SequencerPanel.this;
                    // The x slider writes parameter 33, shared with the pad's x axis.
                    panel.changeParamValue(SequencerPanel.readMode38(panel), 33, val, false, 2);

                    slider2.setValueText(((ByteSource) channel.model).formatXValue(val));
                    updateProgressBar(channel, 33, val, seekBar);
                }
            }
        });
        binding.padPanel.xResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Step ch1 = getCurrentChannel();
                int val1x = slider2.getProgress();
                slider2.setValueText(((ByteSource) ch1.model).formatXValue(val1x));
            }
        });
        binding.padPanel.xResetButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The x axis resets to 25, not to the y axis default of 50.
                slider2.getOnSeekBarChangeListener().onProgressChanged(slider2, 25, true);
                refreshParamViews(false);

                Step ch1 = getCurrentChannel();
                slider2.setValueText(((ByteSource) ch1.model).formatXValue(25));

                return true;
            }
        });

        // Each mode button passes its own number to setModValue. The order in which the buttons
        // are wired has no effect.
        binding.padPanel.modeButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModValue((byte) 4);
            }
        });
        binding.padPanel.modeButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModValue((byte) 3);
            }
        });
        binding.padPanel.modeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModValue((byte) 2);
            }
        });
        binding.padPanel.modeButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModValue((byte) 1);
            }
        });
        binding.padPanel.modeButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModValue((byte) 5);
            }
        });
        binding.padPanel.modeButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModValue((byte) 6);
            }
        });
        binding.padPanel.modeButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModValue((byte) 8);
            }
        });
        binding.padPanel.modeButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModValue((byte) 7);
            }
        });
    }

    /**
     * Stores the argument in layoutVariant. Only an actual change calls updateProgressBars2(true),
     * so repeating the same index does nothing more.
     */
    public void setPageIndex(int layoutVariant) {
        int oldIndex = this.layoutVariant;
        this.layoutVariant = layoutVariant;

        if (oldIndex != layoutVariant) {
            updateProgressBars2(true);
        }
    }

    /**
     * A value of -1 in step or value means "no new value", so a change counts only when it differs
     * from the previous value and is not -1. For example, step 5 after step 5, with value 10 after
     * 7, changes the value only: data.refresh and the selection follow are skipped, but the step
     * view and its details are refreshed.
     */
    public void applyStepChange(int step, byte value, int previousStep, byte previousValue) {
        boolean stepChanged = previousStep != step && step != -1;
        boolean valueChanged = previousValue != value && value != -1;
        if (stepChanged || valueChanged) {
            StepData data = getCurrentTrack().steps[editPosition][step];
            if (stepChanged) {
                data.refresh();
                if (detailsVisible) {
                    data.refreshDetails();
                }
            }
            refreshStepView(step);
            if (detailsVisible) {
                refreshStepDetails(step);
                refreshStepExtras(step);
            }
            // Selection follows only a move to a different step, and only when
            // AppSettings.followEdits is on.
            if (stepChanged && AppSettings.followEdits) {
                currentVoice.selectStep(editPosition, currentTrackIndex, step, AppSettings.followMode);
            }
        }
    }

    /**
     * When the superclass rejects the config, false is returned and the transport bar is left as
     * it was. Otherwise the bar shows highlightedItem and selectedPage in the current style.
     */
    @Override
    public boolean applyConfig(PanelConfig config) {
        if (!super.applyConfig(config)) {
            return false;
        }
        TransportBar bar = transportBar;
        if (bar != null) {
            bar.showPosition(highlightedItem, displaySettings.style);
            transportBar.showPage(selectedPage, displaySettings.style);
        }
        return true;
    }

    /**
     * Acts only when panelVisible changes across the superclass call. When transportBar is null,
     * all of this is skipped, including starting or stopping position updates.
     */
    @Override
    public void updateVisibility(boolean first, boolean second) {
        boolean wasVisible = panelVisible;
        super.updateVisibility(first, second);
        boolean visible = panelVisible;
        if (visible != wasVisible) {
            TransportBar bar = transportBar;
            if (bar != null) {
                // Any held arrow press is released before the arrows are disabled, so a hidden
                // panel keeps no pressed state.
                if (!visible) {
                    bar.setLeftPressed(false);
                    bar.setRightPressed(false);
                }
                bar.setLeftEnabled(panelVisible);
                bar.setRightEnabled(panelVisible);
                bar.showPage(selectedPage, displaySettings.style);
                refreshTransport();
                refreshHeader();
                refreshFooter();
                if (panelVisible) {
                    // pendingPosition is copied before updates start, so the first update begins
                    // from the latest position rather than an old one.
                    shownPosition = pendingPosition;
                    startPositionUpdates();
                    return;
                }
                stopPositionUpdates();
            }
        }
    }

    /**
     * index is used unchecked against currentVoice.controls, and -1 is passed as the third
     * argument. The control views are refreshed after the value is applied.
     */
    public void sendControlValue(int index, byte value) {
        applyControl(currentVoice.controls[index], value, -1);
        refreshControls();
    }

    /**
     * Same branching and ordering as runPrimaryEdit, but uses the song's secondary edit calls and
     * notifies onSecondaryEdit.
     */
    public void runSecondaryEdit(int target, boolean allChannels, EditCallback callback, Context context) {
        boolean done;
        if (target == 3 && !allChannels) {
            done = getSong().secondaryEditAll(1);
            if (done) {
                refreshPatterns();
            } else {
                showEditHint(context);
            }
        } else {
            done = getSong().secondaryEditChannel(currentChannelIndex,
                    allChannels && getSong().hasChannelData(currentChannelIndex), 1);
            if (done) {
                refreshPatterns();
            }
        }
        if (done) {
            callback.onSecondaryEdit();
            markDirty();
        }
    }

    /**
     * Uses the same track-count gate and velocity rule as triggerTrack. The note is passed through
     * unchanged, and both trailing flags are false.
     */
    public void triggerTrackNote(int track, byte note, byte velocity) {
        if (AppSettings.trackCount > track) {
            playTrackNote(track, note, !AppSettings.velocitySensitive ? (byte) 127 : velocity, false, false);
        }
    }

    /**
     * Modes 0 and 1 also pass the song's current pattern. A viewMode outside 0 to 5 leaves the bar
     * unchanged.
     */
    public void refreshViewModeBar() {
        ViewModeBar bar = viewModeBar;
        if (bar != null) {
            try {
                switch (viewMode) {
                    case 0:
                        bar.showPadMode(getSong().currentPattern);
                        break;
                    case 1:
                        bar.showBlockMode(getSong().currentPattern);
                        break;
                    case 2:
                        bar.showMasterMode();
                        break;
                    case 3:
                        bar.showStepsMode();
                        break;
                    case 4:
                        bar.showPanningMode();
                        break;
                    case 5:
                        bar.showPitchMode();
                        break;
                    default:
                        break;
                }
            } catch (RuntimeException ex) {
                // refresh is best effort while views are being rebuilt
            }
        }
    }

    /**
     * Writes a label and number into row 13 of the gate rows, one button per step of the current
     * track's edit row. This needs at least 14 rows and getStepCount buttons in that row. If
     * either is missing, the exception is caught and later buttons keep their old labels.
     */
    public void updateSensorControls() {
        if (gateRows != null) {
            try {
                StepData[] stepPresetRow = getCurrentTrack().steps[editPosition];
                int stepCount = getStepCount();
                GateRow[] rows = gateRows;
                for (int i = 0; i < stepCount; i++) {
                    // Only row 13 is touched. The other rows are left to the shading and step
                    // refreshes.
                    StepButton button = rows[13].buttons[i];
                    StepData step = stepPresetRow[i];
                    button.setLabels(step.label, String.valueOf(step.number), false);
                }
            } catch (RuntimeException ex) {
                // refresh is best effort while views are being rebuilt
            }
        }
    }

    /**
     * Bank 2 maps index straight to an instrument strip, limited to below 12 and below
     * AppSettings.instrumentCount. The other banks treat index as a track index. An index outside
     * the current bank changes nothing, so this method, unlike the others, needs no catch.
     */
    public void refreshChannelStrip(int index) {
        ChannelStripView[] strips = channelStrips;
        if (strips != null) {
            SoundEngine engine = currentVoice;
            int bank = stripBank;
            if (bank == 2) {
                if (index >= 0 && index < 12 && index < AppSettings.instrumentCount) {
                    ChannelStripView strip = strips[index];
                    ChannelState2 channel = engine.channels[index];
                    if (altStripDisplay) {
                        // In alternate display the first and third states are forced false, and
                        // the middle state carries the activity flag.
                        strip.setStates(false, engine.channelActivity[index], false);
                    } else {
                        // The third state is true only in strip mode 4.
                        strip.setStates(channel.muted, channel.soloed, stripMode == 4);
                    }
                    strip.setDisplayState(engine.getDisplayState(channel));
                    return;
                }
            } else {
                // the second bank shows tracks 12 and up
                int stripIndex = bank == 1 ? index - 12 : index;
                if (stripIndex >= 0 && stripIndex < 12 && index >= 0 && index < AppSettings.trackCount) {
                    ChannelStripView strip = strips[stripIndex];
                    Track track = engine.tracks[index];
                    if (altStripDisplay) {
                        strip.setStates(false, engine.trackActivity[index], false);
                    } else {
                        strip.setStates(track.muted, track.soloed, stripMode == 4);
                    }
                    strip.setDisplayState(engine.getDisplayState(track));
                }
            }
        }
    }

    /**
     * Updates only display state, not levels. Levels are handled by refreshTrackMeters, so the two
     * methods can run independently.
     */
    public void refreshTrackMeterStates() {
        TrackMeterView[] meters = trackMeters;
        if (meters != null) {
            try {
                SoundEngine engine = currentVoice;
                int count = AppSettings.trackCount;
                for (int i = 0; i < count; i++) {
                    Track track = engine.tracks[i];
                    meters[i].setDisplayState(engine.getDisplayState(track));
                }
            } catch (RuntimeException ex) {
                // refresh is best effort while views are being rebuilt
            }
        }
    }

    /**
     * Wires five level sliders to parameters 53 to 57 and a cycle button and an enable toggle to
     * parameters 61 and 62. Long-press defaults are 0, 55, 100, 20 and 0 in slider order. Sliders
     * three and five show their raw number, while the others format through the channel model.
     */
    public final void bindLevelControls(final ControlBinding binding) {
        final VerticalSeekBar slider1 = binding.firstLevelSlider;
        slider1.setMax(100);
        slider1.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte val = (byte) progress;

                    ChannelState2 channel = getCurrentChannel();
                    SequencerPanel panel = SequencerPanel.this;
                    // Range 0 to 100, so the byte cast cannot wrap.
                    panel.changeParamValue(SequencerPanel.readMode41(panel), 53, val, false, 102);

                    slider1.setValueText(((ByteSource) channel.model).formatFirstSliderValue(val));
                    updateProgressBar(channel, 53, val, seekBar);
                }
            }
        });
        binding.levelPanel.resetButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Step ch1 = getCurrentChannel();
                int val1x = slider1.getProgress();
                slider1.setValueText(((ByteSource) ch1.model).formatFirstSliderValue(val1x));
            }
        });
        binding.levelPanel.resetButton1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                slider1.getOnSeekBarChangeListener().onProgressChanged(slider1, 0, true);
                refreshParamViews(false);

                Step ch1 = getCurrentChannel();
                slider1.setValueText(((ByteSource) ch1.model).formatFirstSliderValue(0));

                return true;
            }
        });

        final VerticalSeekBar slider2 = binding.secondLevelSlider;
        slider2.setMax(100);
        slider2.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte val = (byte) progress;

                    ChannelState2 channel = getCurrentChannel();
                    SequencerPanel panel = SequencerPanel.this;
                    panel.changeParamValue(SequencerPanel.readMode44(panel), 54, val, false, 103);

                    slider2.setValueText(((ByteSource) channel.model).formatSecondSliderValue(val));
                    updateProgressBar(channel, 54, val, seekBar);
                }
            }
        });
        binding.levelPanel.resetButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Step ch1 = getCurrentChannel();
                int val1x = slider2.getProgress();
                slider2.setValueText(((ByteSource) ch1.model).formatSecondSliderValue(val1x));
            }
        });
        binding.levelPanel.resetButton2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                slider2.getOnSeekBarChangeListener().onProgressChanged(slider2, 55, true);
                refreshParamViews(false);

                Step ch1 = getCurrentChannel();
                slider2.setValueText(((ByteSource) ch1.model).formatSecondSliderValue(55));

                return true;
            }
        });

        final VerticalSeekBar slider3 = binding.thirdLevelSlider;
        slider3.setMax(100);
        slider3.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte val = (byte) progress;

                    SequencerPanel panel = SequencerPanel.this;
                    // No model lookup is needed for the text, so the channel is fetched only after
                    // the write, for the progress-bar update.
                    panel.changeParamValue(SequencerPanel.readMode48(panel), 55, val, false, 104);

                    slider3.setValueText(String.valueOf(val));
                    ChannelState2 channel = getCurrentChannel();
                    updateProgressBar(channel, 55, val, seekBar);
                }
            }
        });
        binding.levelPanel.resetButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = slider3.getProgress();
                slider3.setValueText(String.valueOf(val));
            }
        });
        binding.levelPanel.resetButton3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Resets to 100 through the listener, the top of this slider's range.
                slider3.getOnSeekBarChangeListener().onProgressChanged(slider3, 100, true);
                refreshParamViews(false);

                slider3.setValueText(String.valueOf(100));

                return true;
            }
        });

        final VerticalSeekBar slider4 = binding.fourthLevelSlider;
        slider4.setMax(100);
        slider4.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte val = (byte) progress;

                    ChannelState2 channel = getCurrentChannel();
                    SequencerPanel panel = SequencerPanel.this;
                    panel.changeParamValue(SequencerPanel.readMode50(panel), 56, val, false, 105);

                    slider4.setValueText(((ByteSource) channel.model).formatFourthSliderValue(val));
                    updateProgressBar(channel, 56, val, seekBar);
                }
            }
        });
        binding.levelPanel.resetButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Step ch1 = getCurrentChannel();
                int val1y = slider4.getProgress();
                slider4.setValueText(((ByteSource) ch1.model).formatFourthSliderValue(val1y));
            }
        });
        binding.levelPanel.resetButton4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                slider4.getOnSeekBarChangeListener().onProgressChanged(slider4, 20, true);
                refreshParamViews(false);

                Step ch1 = getCurrentChannel();
                slider4.setValueText(((ByteSource) ch1.model).formatFourthSliderValue(20));

                return true;
            }
        });

        final VerticalSeekBar slider5 = binding.fifthLevelSlider;
        slider5.setMax(100);
        slider5.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte val = (byte) progress;

                    SequencerPanel panel = SequencerPanel.this;
                    // The fifth slider writes parameter 57 with 101 as its last argument, out of
                    // the 102 to 105 sequence used by the first four.
                    panel.changeParamValue(SequencerPanel.readMode52(panel), 57, val, false, 101);

                    slider5.setValueText(String.valueOf(val));
                    ChannelState2 channel = getCurrentChannel();
                    updateProgressBar(channel, 57, val, seekBar);
                }
            }
        });
        binding.levelPanel.resetButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = slider5.getProgress();
                slider5.setValueText(String.valueOf(val));
            }
        });
        binding.levelPanel.resetButton5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                slider5.getOnSeekBarChangeListener().onProgressChanged(slider5, 0, true);
                refreshParamViews(false);

                slider5.setValueText(String.valueOf(0));

                return true;
            }
        });

        binding.levelPanel.cycleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next value comes from the channel model's own cycle, narrowed to byte, and
                // the same value is then shown on the panel.
                byte val = (byte) ((ByteSource) getCurrentChannel().model).nextCycleValue();
                SequencerPanel panel = SequencerPanel.this;
                panel.setParamValue(SequencerPanel.readMode53(panel), 61, val, 107);

                binding.levelPanel.showCycleValue(val);
            }
        });

        binding.levelPanel.enableToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                binding.levelPanel.enableOn = isChecked;
            }
        });
        binding.levelPanel.enableToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enable is written as parameter 62 with 1 for checked and 0 for unchecked. As
                // with the pad toggles, only a user tap writes it.
                byte newValue = (byte) (((CompoundButton) v).isChecked() ? 1 : 0);
                SequencerPanel panel = SequencerPanel.this;
                panel.setParamValue(SequencerPanel.readMode55(panel), 62, newValue, 106);
            }
        });
    }

    /**
     * Does nothing when the mode equals ControlMap.currentMode, which is static and so shared by
     * every panel. The new mode is stored first, so every refresh below reads it. Mode 1 also
     * collapses the view through setExpanded(false).
     */
    public void setDisplayMode(int mode, boolean resetScroll, boolean resetPanel) {
        if (mode != ControlMap.currentMode) {
            ControlMap.currentMode = mode;
            if (mode == 1) {
                setExpanded(false);
            }
            refreshModeButtons();
            refreshModeLabels();
            if (resetScroll) {
                resetModeScroll();
            }
            refreshMainView();
            BasePanel panel = displayPanel;
            // resetPanelState runs only when a display panel exists, even if resetPanel is true.
            // Mode 2 alone switches the panel to its secondary mode.
            if (panel != null) {
                if (resetPanel) {
                    resetPanelState();
                }
                panel.setSecondaryMode(mode == 2);
                panel.contentView.invalidateContent();
            }
            ModeSelector selector = modeSelector;
            if (selector != null) {
                selector.showMode(mode);
            }
            refreshLayout();
        }
    }

    /**
     * Uses the same change test as applyStepChange, but writes into the current channel's step at
     * editPosition. When only the step changed, value may be -1, and it is passed unchanged to
     * setValue and showStepValue.
     */
    public void applyInstrumentStepChange(int step, byte value, int previousStep, byte previousValue) {
        boolean stepChanged = previousStep != step && step != -1;
        boolean valueChanged = previousValue != value && value != -1;
        if (!stepChanged && !valueChanged) {
            return;
        }
        getCurrentChannel().steps[editPosition][step].setValue(value, stepChanged);
        if (stepChanged && AppSettings.followEdits) {
            // Follows the selection on the instrument side, keyed by currentChannelIndex instead
            // of the track index.
            currentVoice.selectInstrumentStep(editPosition, currentChannelIndex, step, AppSettings.followMode);
        }
        showStepValue(value);
    }
}
