/*
 * Connects the panel's widgets (step pads, key rows, an LED row, effect strips and an automation
 * lane) to the song state inherited from SessionState, and keeps those widgets in step with it.
 * Each set* method takes a freshly built widget array and attaches listeners that capture each
 * widget's position. It then stores the array in a field and runs refreshes so the widgets show
 * the current state. Until a setter has run, its field is null and the matching refresh method
 * does nothing. Listeners look up the song through getSong() when they fire, so they always act on
 * the current song. The per-strip flags stripAltMode and stripEnabled are shared by the listeners
 * and the refresh paths.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.xypad.XyPad;

public class TempoPanel extends SessionState implements ParamChangeListener, PageListener, Resettable {
    public ModeRowView[] modeRowViews;
    public ExtraRowView[] trackViews;
    public CursorHandler buttonBar;
    public LedRow[] ledRows;
    public boolean syncPending;
    public boolean songEditPlayPosLinked;
    public KeyRow[] secondaryKeyRows;
    public NoteGridView noteGridView;
    public boolean editing;
    public int editPosition;
    public int ledPage;
    public StatusView statusView;
    public KeyRow[] keyRows;
    public MainPanel accentPanel;
    public GainBar gainBar;
    public StepPad[] stepViews;
    public PositionView positionView;
    public EventItem[] eventItems;
    public AuxUpdater auxUpdater;
    public EffectStrip[] effectStrips;
    public AutomationLane automationLane;
    /**
     * Bank number passed with every pad press, release and long press; it starts at 4 and is read
     * when each event fires, not when the listener is created.
     */
    public int padBank = 4;
    public int displayMode;
    public int trackViewMode;
    public int currentView;
    public boolean multiMuteConfig;
    public int bankEnd;
    public boolean holdActive;
    public boolean stickyMode;
    /**
     * Indexed by strip position in setChannelHandlers, so it must be at least as long as the
     * strips array passed there.
     */
    public boolean[] stripEnabled;
    /**
     * True selects the alternate parameter pair (3 and 4 instead of 0 and 1) for the strip at the
     * same index.
     */
    public boolean[] stripAltMode;
    public int tempoValue;
    public byte lastValue;
    public int pageIndex;
    /**
     * Rows are indexed by the row argument of toggleChannelMode; a null row makes that call return
     * without doing anything.
     */
    public EffectStrip[][] channelMatrix;
    /**
     * Indexed [row][mode], where mode comes from the first strip of the row in toggleChannelMode.
     */
    public boolean[][][] enabledStates;
    public boolean[][][] invertedStates;
    /**
     * Created on the first reinit call that finds LED rows; later calls restart this instance
     * instead of creating another.
     */
    public AnimationTimer blinkTimer;
    public TimerCallback blinkHandler;

    /**
     * Copies the current song's level, offset, steps, variant and span into the accent panel and
     * its sliders. Any RuntimeException is swallowed, and the sliders that follow the failing step
     * keep their old positions.
     */
    public void refreshSliders() {
        MainPanel panel = accentPanel;
        if (panel != null) {
            try {
                MixerChannels song = getSong();
                float level = getLevel();
                panel.setValues(level, song.offset, song.steps, song.variant, song.span);
                // The level is a float, so it goes through UiSettings.toProgress before reaching
                // the integer slider.
                panel.levelSlider.setProgress(UiSettings.toProgress(level));
                // The slider shows offset minus 50, so a song offset of 50 puts it at 0 and an
                // offset of 75 puts it at 25.
                panel.offsetSlider.setProgress(song.offset - 50);
                refreshMixerLevels();
                // Steps count from 1 but the slider counts from 0, so 16 steps show as progress
                // 15.
                panel.stepsSlider.setProgress(song.steps - 1);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Shows one channel's scale base, scale mode and active flag on its key row. It reads the
     * currentSong field directly, and the row is highlighted when slot equals currentChannelIndex.
     */
    public void refreshSlot(int slot) {
        KeyRow[] rows = keyRows;
        if (rows != null) {
            try {
                MixerChannels song = currentSong;
                // The slot must be below both 12 and AppSettings.channelCount. With a channel
                // count of 8, slot 9 is ignored even though it is below 12.
                if (slot >= 0 && slot < 12 && slot >= 0 && slot < AppSettings.channelCount) {
                    KeyRow row = rows[slot];
                    ChannelState channel = song.channels[slot];
                    row.updateScale(channel.scaleBase, channel.scaleMode, slot == currentChannelIndex);
                    row.setActive(song.isActive(channel));
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Wires a page of step pads. Each pad's absolute index is pageIndex times the pad count plus
     * its position: with pageIndex 2 and 16 pads, pad 3 gets index 35. The index is fixed when
     * this method runs, so a later change to pageIndex takes effect only after setEditor is called
     * again.
     */
    public void setEditor(StepPad[] pads, Handler handler, Handler secondaryHandler) {
        int length = pads.length;
        for (int i = 0; i < length; i++) {
            int padIndex = pageIndex * length + i;
            StepPad pad = pads[i];
            pad.padButton.setOnClickListener(new View.OnClickListener() {
                // Each pad's click listener owns its own PressTracker, so press tracking is kept
                // separately for every pad.
                public final PressTracker pressTracker = new PressTracker();

                @Override
                public void onClick(View view) {
                    TempoPanel owner = TempoPanel.this;
                    owner.onPadPressed(padIndex, owner.padBank, secondaryHandler, this.pressTracker, view);
                }
            });
            ((com.jalvilix.android.common.view.ReleasableView) pad.padButton).setOnReleaseListener(new com.jalvilix.android.common.view.ReleasableView.OnReleaseListener() {
                @Override
                public void onRelease(View view) {
                    TempoPanel owner = TempoPanel.this;
                    // Release and press both report the same absolute pad index together with the
                    // bank current at that moment.
                    owner.onKeyAction(padIndex, owner.padBank);
                }
            });
            pad.padButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    TempoPanel owner = TempoPanel.this;
                    // Returning false leaves the long press unconsumed, so Android also delivers
                    // the normal click when the finger lifts.
                    return owner.onPadLongPressed(padIndex, owner.padBank, handler, secondaryHandler);
                }
            });
            pad.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The option button only toggles the pad's own option view and does not touch
                    // song state.
                    pad.toggleOptions();
                }
            });
        }
        this.stepViews = pads;
        updateRowStates();
        refreshEnvelopeRows();
    }

    /**
     * Stores the event items and retargets them, then clears any pending step. A null position
     * view keeps the one stored earlier.
     */
    public void setEventSource(EventItem[] items, PositionView view) {
        this.eventItems = items;
        updateTargets(items);
        clearPendingStep();
        if (view != null) {
            this.positionView = view;
            // The new position view starts at the current eventIndex.
            view.setPosition(eventIndex);
        }
    }

    /**
     * Stores the flag, persists it under the key "songEditPlayPosLinked", and updates the button
     * bar if one is attached.
     */
    public void setSongEditPlayPosLinked(boolean linked, Context context) {
        this.songEditPlayPosLinked = linked;
        Preferences.Store.Editor editor = Preferences.of(context).edit();
        editor.putBoolean("songEditPlayPosLinked", linked);
        editor.apply();
        if (linked) {
            // Turning the link on makes the current track jump to currentStep straight away;
            // turning it off moves nothing.
            setCurrentTrack(currentStep, false, false);
        }
        try {
            CursorHandler bar = this.buttonBar;
            if (bar != null) {
                // A failure while updating the bar is swallowed, and the flag and the stored
                // preference keep the new value.
                bar.setPlayPosLinked(linked);
            }
        } catch (RuntimeException ignored) {
        }
    }

    public void clearSources() {
        // Pending state is cleared before the button bar reference is dropped.
        clearAllPending();
        this.buttonBar = null;
    }

    @Override
    public void onPositionChanged() {
        positionDisplay.show(getPlaybackPosition());
    }

    /**
     * A switchIndex of -1 means no switch event is sent; the panel is marked dirty in every case.
     */
    public void setSliders(byte tempo, int switchIndex) {
        setTempo(tempo);
        if (switchIndex != -1) {
            // The current X value is cast to a byte before it is sent.
            sendSwitchEvent(switchIndex, (byte) getCurrentX(), -1, -1, false);
        }
        markDirty();
    }

    /**
     * Sends the number of occurrences of note value 9 in the track as a byte, so counts above 127
     * wrap. It then refreshes only the views that exist.
     */
    public void onStepChanged(int track) {
        sendMidiEvent(track, 9, (byte) countNoteOccurrences(currentSong.tracks[track], 9), true, 25);
        if (track == currentTrackIndex) {
            refreshFocusedTrack();
        }
        // The extra row is left alone while trackViewMode is 2.
        if (this.trackViews != null && this.trackViewMode != 2) {
            refreshExtraRow(track);
        }
        if (this.noteGridView != null) {
            refreshNoteGrid();
        }
        if (this.auxUpdater != null) {
            updateNoteStatus();
        }
        if (this.gainBar != null) {
            updateGainBar();
        }
    }

    /**
     * Picks the LED for the playing step relative to the shown page of 16. With playingStep 37 and
     * ledPage 2 the index is 5. Steps that belong to other pages fall outside 0 to 15 and light
     * nothing.
     */
    public void flashLed() {
        LedRow[] rows = this.ledRows;
        if (rows != null) {
            try {
                int step = playingStep;
                // When no step is playing (-1) but an event is pending, PlaybackClock.step is used
                // instead.
                int index = (step == -1 && eventPending ? PlaybackClock.step : step) - ledPage * 16;
                if (index >= 0 && index <= 15) {
                    // a short pulse on the LED of the current step
                    LedRow row = rows[index];
                    row.ledBar.setProgress(1);
                    row.ledBar.setProgress(0);
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    public void setAllGates(boolean enabled) {
        // The same flag is applied to channel panels 0, 1 and 2.
        updateChannelPanel(enabled, 0);
        updateChannelPanel(enabled, 1);
        updateChannelPanel(enabled, 2);
    }

    /**
     * Reapplies the stored slot state, inverted flag and enabled flag to one row of strips. The
     * mode is read from the row's first strip, so the row must not be empty.
     */
    public void toggleChannelMode(int row) {
        EffectStrip[] strips = this.channelMatrix[row];
        if (strips == null) {
            return;
        }
        int mode = strips[0].mode;
        updateStripRow(strips, getSlotByType(mode, row).state, this.invertedStates[row][mode], this.enabledStates[row][mode]);
    }

    /**
     * Does nothing until LED rows exist. After that, the existing blink timer is restarted or, if
     * there is none, a new one is created that calls blinkHandler.
     */
    public void reinit() {
        if (this.ledRows == null) {
            return;
        }
        AnimationTimer timer = this.blinkTimer;
        if (timer != null) {
            timer.restart();
            return;
        }
        this.blinkTimer = new AnimationTimer(500, 1, this.blinkHandler);
    }

    /**
     * Same as refreshSlot but for secondaryKeyRows, with the same slot bounds and current-channel
     * highlight.
     */
    public void refreshSecondarySlot(int slot) {
        KeyRow[] rows = this.secondaryKeyRows;
        if (rows != null) {
            try {
                MixerChannels song = currentSong;
                if (slot >= 0 && slot < 12 && slot >= 0 && slot < AppSettings.channelCount) {
                    KeyRow row = rows[slot];
                    ChannelState channel = song.channels[slot];
                    row.updateScale(channel.scaleBase, channel.scaleMode, slot == currentChannelIndex);
                    row.setActive(song.isActive(channel));
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Wires every effect strip and then the automation lane. Each strip's listeners look up
     * getSong().effectSlots[index] when they fire, so strip positions must line up with the effect
     * slots, with stripEnabled and stripAltMode, and with the EffectsInit id tables. The initial
     * UI state is applied only after all listeners are attached.
     */
    public void setChannelHandlers(EffectStrip[] strips, AutomationLane lane) {
        int length = strips.length;
        for (int i = 0; i < length; i++) {
            EffectStrip strip = strips[i];
            // The checked-change listener only mirrors the toggle into strip.enableOn,
            // programmatic changes included; user taps are handled by the click listener that
            // follows.
            strip.enableToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    strip.enableOn = isChecked;
                }
            });
            // A copy of the loop variable that every listener for this strip captures.
            int index = i;
            strip.enableToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean checked = ((CompoundButton) view).isChecked();
                    // The flag is stored before refreshRows runs, so that refresh sees the new
                    // enabled state.
                    TempoPanel.this.stripEnabled[index] = checked;
                    strip.setEnabledState(checked);
                    TempoPanel.this.refreshRows();
                }
            });
            XyPad xyPad = strip.xyPad;
            // Both axes run from 0 to 100, so x and y fit in the byte casts below.
            xyPad.setRange(100, 100);
            xyPad.setOnXyPadChangeListener(new XyPadChangeListener() {
                @Override
                public void onXyChanged(XyPad pad, int x, int y, boolean fromUser) {
                    if (fromUser) {
                        TempoPanel owner = TempoPanel.this;
                        boolean altMode = owner.stripAltMode[index];
                        EffectSlot[] slots = owner.getSong().effectSlots;
                        EffectUnit unit = slots[index];
                        EfxParamSource params = unit.params;
                        // Read before the two writes so the check below can tell whether they
                        // changed the state value.
                        float oldValue = params.state.value;
                        // The vertical axis drives the first parameter and the horizontal axis
                        // drives the second. Alternate mode uses parameters 3 and 4 with ids from
                        // the alternate tables.
                        byte firstValue = (byte) y;
                        int firstParam = altMode ? 3 : 0;
                        int firstId = altMode ? EffectsInit.altFirst[index] : EffectsInit.first[index];
                        TempoPanel.this.writeNote(unit, firstParam, firstValue, false, firstId);
                        byte secondValue = (byte) x;
                        int secondParam = altMode ? 4 : 1;
                        int secondId = altMode ? EffectsInit.altSecond[index] : EffectsInit.second[index];
                        TempoPanel.this.writeNote(unit, secondParam, secondValue, false, secondId);
                        // The rate notification fires only when parameters 2 and 0 are both 1 and
                        // the writes changed the state value.
                        if (params.getParam(2) == 1 && params.getParam(0) == 1 && oldValue != params.state.value) {
                            TempoPanel.notifyPadRateChange(TempoPanel.this, unit);
                        }
                        com.jalvilix.audio.efx.EffectDef effect = params.getEffect();
                        if (effect != null) {
                            String secondText;
                            String firstText;
                            if (altMode) {
                                String altFirstName = effect.altFirstName;
                                secondText = null;
                                // In alternate mode a label is left null when the effect has no
                                // name for it.
                                firstText = altFirstName == null ? null : effect.altFirstName + ":" + effect.formatAltFirst(firstValue);
                                if (effect.altSecondName != null) {
                                    secondText = effect.altSecondName + ":" + effect.formatAltSecond(secondValue);
                                }
                            } else {
                                firstText = effect.firstName + ":" + effect.formatFirst(firstValue);
                                secondText = effect.secondName + ":" + effect.formatSecond(secondValue);
                            }
                            // The second (x) text is passed first and the first (y) text second,
                            // in the same axis order used for the writes.
                            xyPad.setValueTexts(secondText, firstText);
                        }
                    }
                }
            });
            VerticalSeekBar firstSlider = strip.firstSlider;
            firstSlider.setMax(100);
            firstSlider.setOnSeekBarChangeListener(new SeekBarListener() {
                @Override
                public void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser) {
                    if (fromUser) {
                        TempoPanel owner = TempoPanel.this;
                        boolean altMode = owner.stripAltMode[index];
                        byte value = (byte) progress;
                        int param = altMode ? 3 : 0;
                        EffectSlot[] slots = owner.getSong().effectSlots;
                        EffectUnit unit = slots[index];
                        EfxParamSource params = unit.params;
                        // Captured before the write for the same change test as on the XY pad.
                        float oldValue = params.state.value;
                        int paramId = altMode ? EffectsInit.altFirst[index] : EffectsInit.first[index];
                        TempoPanel.this.writeNote(unit, param, value, false, paramId);
                        if (params.getParam(2) == 1 && params.getParam(0) == 1 && oldValue != params.state.value) {
                            TempoPanel.notifyFirstRateChange(TempoPanel.this, unit);
                        }
                        com.jalvilix.audio.efx.EffectDef effect = params.getEffect();
                        if (effect != null) {
                            // The value text is formatted with the formatter of the mode that is
                            // active.
                            String text = altMode ? effect.formatAltFirst(value) : effect.formatFirst(value);
                            firstSlider.setValueText(text);
                        }
                    }
                }
            });
            strip.firstResetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A short tap only redraws the value text for the current progress; no
                    // parameter is written.
                    int progress = firstSlider.getProgress();
                    TempoPanel owner = TempoPanel.this;
                    boolean altMode = owner.stripAltMode[index];
                    com.jalvilix.audio.efx.EffectDef effect = owner.getSong().effectSlots[index].params.getEffect();
                    if (effect != null) {
                        String text = altMode ? effect.formatAltFirst(progress) : effect.formatFirst(progress);
                        firstSlider.setValueText(text);
                    }
                }
            });
            strip.firstResetButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The centre is max/2, so 50 for the 0 to 100 range set above.
                    int center = firstSlider.getMax() / 2;
                    // Calls the slider's own listener with fromUser true, so the reset goes
                    // through the same write and notification path as a drag.
                    firstSlider.getOnSeekBarChangeListener().onProgressChanged(firstSlider, center, true);
                    TempoPanel.this.refreshRows();
                    TempoPanel owner = TempoPanel.this;
                    boolean altMode = owner.stripAltMode[index];
                    com.jalvilix.audio.efx.EffectDef effect = owner.getSong().effectSlots[index].params.getEffect();
                    if (effect != null) {
                        String text = altMode ? effect.formatAltFirst(center) : effect.formatFirst(center);
                        firstSlider.setValueText(text);
                    }
                    return true;
                }
            });
            VerticalSeekBar secondSlider = strip.secondSlider;
            secondSlider.setMax(100);
            secondSlider.setOnSeekBarChangeListener(new SeekBarListener() {
                @Override
                public void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser) {
                    if (fromUser) {
                        TempoPanel owner = TempoPanel.this;
                        boolean altMode = owner.stripAltMode[index];
                        byte value = (byte) progress;
                        int param = altMode ? 4 : 1;
                        EffectSlot[] slots = owner.getSong().effectSlots;
                        EffectUnit unit = slots[index];
                        EfxParamSource params = unit.params;
                        // Same write and change test as the first slider, but using parameter 1,
                        // or 4 in alternate mode.
                        float oldValue = params.state.value;
                        int paramId = altMode ? EffectsInit.altSecond[index] : EffectsInit.second[index];
                        TempoPanel.this.writeNote(unit, param, value, false, paramId);
                        if (params.getParam(2) == 1 && params.getParam(0) == 1 && oldValue != params.state.value) {
                            TempoPanel.notifySecondRateChange(TempoPanel.this, unit);
                        }
                        com.jalvilix.audio.efx.EffectDef effect = params.getEffect();
                        if (effect != null) {
                            String text = altMode ? effect.formatAltSecond(value) : effect.formatSecond(value);
                            secondSlider.setValueText(text);
                        }
                    }
                }
            });
            strip.secondResetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A short tap only redraws the value text; it writes nothing.
                    int progress = secondSlider.getProgress();
                    TempoPanel owner = TempoPanel.this;
                    boolean altMode = owner.stripAltMode[index];
                    com.jalvilix.audio.efx.EffectDef effect = owner.getSong().effectSlots[index].params.getEffect();
                    if (effect != null) {
                        String text = altMode ? effect.formatAltSecond(progress) : effect.formatSecond(progress);
                        secondSlider.setValueText(text);
                    }
                }
            });
            strip.secondResetButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int center = secondSlider.getMax() / 2;
                    // Resets to the centre through the slider's own listener, as the first reset
                    // button does.
                    secondSlider.getOnSeekBarChangeListener().onProgressChanged(secondSlider, center, true);
                    TempoPanel.this.refreshRows();
                    TempoPanel owner = TempoPanel.this;
                    boolean altMode = owner.stripAltMode[index];
                    com.jalvilix.audio.efx.EffectDef effect = owner.getSong().effectSlots[index].params.getEffect();
                    if (effect != null) {
                        String text = altMode ? effect.formatAltSecond(center) : effect.formatSecond(center);
                        secondSlider.setValueText(text);
                    }
                    return true;
                }
            });
            strip.firstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    strip.firstSwitchOn = isChecked;
                }
            });
            strip.firstSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checked state becomes 1 or 0 and is written as switch 0.
                    int checked = ((CompoundButton) view).isChecked() ? 1 : 0;
                    EffectUnit unit = TempoPanel.this.getSong().effectSlots[index];
                    com.jalvilix.audio.efx.EffectDef effect = unit.params.getEffect();
                    // Nothing is written when no effect is loaded or the effect does not enable a
                    // first switch.
                    if (effect != null && effect.firstSwitchEnabled) {
                        TempoPanel.this.writeSwitch(unit, 0, (byte) checked, EffectsInit.firstSwitch[index]);
                        // Only switching on sends the extra notification; switching off sends
                        // none.
                        if (checked != 0) {
                            TempoPanel.notifyFirstSwitchOn(TempoPanel.this, unit);
                        }
                    }
                }
            });
            strip.secondSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    strip.secondSwitchOn = isChecked;
                }
            });
            strip.secondSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int checked = ((CompoundButton) view).isChecked() ? 1 : 0;
                    EffectUnit unit = TempoPanel.this.getSong().effectSlots[index];
                    com.jalvilix.audio.efx.EffectDef effect = unit.params.getEffect();
                    // Same as the first switch but gated by secondSwitchEnabled and written as
                    // switch 1.
                    if (effect != null && effect.secondSwitchEnabled) {
                        TempoPanel.this.writeSwitch(unit, 1, (byte) checked, EffectsInit.secondSwitch[index]);
                    }
                }
            });
            strip.thirdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    strip.thirdSwitchOn = isChecked;
                }
            });
            strip.thirdSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int checked = ((CompoundButton) view).isChecked() ? 1 : 0;
                    EffectUnit unit = TempoPanel.this.getSong().effectSlots[index];
                    com.jalvilix.audio.efx.EffectDef effect = unit.params.getEffect();
                    // The third switch is written only when the effect's switchMode is 2.
                    if (effect != null && effect.switchMode == 2) {
                        TempoPanel.this.writeSwitch(unit, 2, (byte) checked, EffectsInit.thirdSwitch[index]);
                    }
                }
            });
            strip.cycleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EffectUnit unit = TempoPanel.this.getSong().effectSlots[index];
                    EfxParamSource params = unit.params;
                    com.jalvilix.audio.efx.EffectDef effect = params.getEffect();
                    // Cycling requires a loaded effect with a non-zero switchMode; the next value
                    // comes from the parameter source.
                    if (effect != null && effect.switchMode != 0) {
                        byte value = (byte) params.nextCycleValue();
                        TempoPanel.this.writeSwitch(unit, 3, value, EffectsInit.cycle[index]);
                        strip.showCycleValue(value);
                    }
                }
            });
            strip.cycleButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    EffectUnit unit = TempoPanel.this.getSong().effectSlots[index];
                    com.jalvilix.audio.efx.EffectDef effect = unit.params.getEffect();
                    if (effect != null && effect.switchMode != 0) {
                        int inverted;
                        // Parameter 4 flips: 1 becomes 0 and any other value becomes 1.
                        if (unit.params.getParam(4) != 1) {
                            inverted = 1;
                        } else {
                            inverted = 0;
                        }
                        byte value = (byte) inverted;
                        TempoPanel.this.writeSwitch(unit, 4, value, EffectsInit.invert[index]);
                        strip.showInverted(inverted != 0);
                        ((CustomButton) view).showHint("Invert: ".concat(inverted != 0 ? "ON" : "OFF"));
                    }
                    return true;
                }
            });
            strip.normalModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is cleared before refreshRows so that the refresh uses the normal
                    // pair.
                    TempoPanel.this.stripAltMode[index] = false;
                    strip.selectMode(0);
                    com.jalvilix.audio.efx.EffectDef effect = TempoPanel.this.getSong().effectSlots[index].params.getEffect();
                    TempoPanel.this.refreshRows();
                    if (effect == null) {
                        strip.setLabels(null, null, null, null);
                    } else {
                        // In normal mode the normal labels come first and the alternate labels
                        // second; the alternate button passes them in the opposite order.
                        strip.setLabels(effect.firstLabel, effect.secondLabel, effect.altFirstLabel, effect.altSecondLabel);
                    }
                    // The value texts are redrawn after the labels change, so they use the newly
                    // selected mode.
                    firstSlider.refreshValueText();
                    secondSlider.refreshValueText();
                    xyPad.refreshValueTexts();
                }
            });
            strip.altModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is set before refreshRows so that the refresh uses the alternate
                    // pair.
                    TempoPanel.this.stripAltMode[index] = true;
                    strip.selectMode(1);
                    com.jalvilix.audio.efx.EffectDef effect = TempoPanel.this.getSong().effectSlots[index].params.getEffect();
                    TempoPanel.this.refreshRows();
                    if (effect == null) {
                        strip.setLabels(null, null, null, null);
                    } else {
                        strip.setLabels(effect.altFirstLabel, effect.altSecondLabel, effect.firstLabel, effect.secondLabel);
                    }
                    firstSlider.refreshValueText();
                    secondSlider.refreshValueText();
                    xyPad.refreshValueTexts();
                }
            });
            strip.activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    strip.activeSwitchOn = isChecked;
                }
            });
            strip.activeSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    byte value = (byte) (((CompoundButton) view).isChecked() ? 1 : 0);
                    TempoPanel owner = TempoPanel.this;
                    EffectSlot[] slots = owner.getSong().effectSlots;
                    // Writes parameter 2 as 1 or 0 with the flag true, whereas the slider and pad
                    // writes pass false.
                    owner.writeNote(slots[index], 2, value, true, EffectsInit.active[index]);
                }
            });
            // The stored mode and enabled flag are applied only after all of this strip's
            // listeners exist.
            strip.initMode(stripAltMode[i] ? 1 : 0);
            strip.setEnableChecked(stripEnabled[i]);
            strip.setEnabledState(stripEnabled[i]);
        }
        // Stored only after every strip is wired, then rows and channel states are refreshed.
        this.effectStrips = strips;
        refreshRows();
        refreshChannelStates();
        lane.initButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gets the next init value, sends it as note event 0, then sends the current value
                // and pushes state to native code.
                int value = TempoPanel.this.nextInitValue();
                TempoPanel.this.sendNoteEvent(0, (byte) value, true, 0);
                TempoPanel.this.sendCurrentValue();
                TempoPanel.this.sendStateToNative();
            }
        });
        lane.holdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                lane.holdOn = isChecked;
            }
        });
        lane.holdToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CompoundButton) view).isChecked();
                // A tap on hold applies the checked state to everything through setEnabledAll.
                TempoPanel.this.setEnabledAll(checked);
            }
        });
        lane.holdToggle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                TempoPanel owner = TempoPanel.this;
                // Sticky mode flips on a long press; the hint is built afterwards, so it shows the
                // new state.
                owner.setStickyMode(!owner.stickyMode);
                ((CustomToggleButton) view).showHint("Sticky Mode: ".concat(TempoPanel.this.stickyMode ? "ON" : "OFF"));
                return true;
            }
        });
        lane.editToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Programmatic changes also update the lane's edit display, not only its stored
                // flag.
                lane.editOn = isChecked;
                lane.setEditState(isChecked);
            }
        });
        lane.editToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CompoundButton) view).isChecked();
                TempoPanel.this.setEditing(checked);
            }
        });
        lane.editToggle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Persists the opposite of UiSettings.autoInitSteps; the hint reads the setting
                // back afterwards, so it shows the new value.
                TempoPanel.this.persistAutoInit(!UiSettings.autoInitSteps, view.getContext());
                ((CustomToggleButton) view).showHint("Auto-Init Steps: ".concat(UiSettings.autoInitSteps ? "ON" : "OFF"));
                return true;
            }
        });
        lane.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap moves the cursor one place; a long press calls stepToNext instead.
                TempoPanel.this.moveCursorForward();
            }
        });
        lane.nextButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                TempoPanel.this.stepToNext();
                return true;
            }
        });
        lane.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap moves the cursor back one place; a long press calls stepToPrevious
                // instead.
                TempoPanel.this.moveCursorBackward();
            }
        });
        lane.prevButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                TempoPanel.this.stepToPrevious();
                return true;
            }
        });
        lane.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TempoPanel owner = TempoPanel.this;
                // Each tap switches to the page index returned by nextPageIndex.
                owner.setViewMode(owner.nextPageIndex());
            }
        });
        lane.viewButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                TempoPanel owner = TempoPanel.this;
                // The menu action's result is returned, so a false result lets the tap's click
                // also run.
                return owner.runMenuAction(owner.currentView);
            }
        });
        lane.muteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                lane.muteOn = isChecked;
            }
        });
        lane.muteToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CompoundButton) view).isChecked();
                // The checked state is passed together with the value 99.
                TempoPanel.this.setFlagAndNotify(checked, 99);
            }
        });
        lane.muteToggle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Toggles the multi-mute configuration; the hint then reads the new flag.
                TempoPanel.this.toggleMultiMuteConfig();
                ((CustomToggleButton) view).showHint("Multi-Mute Cfg: ".concat(TempoPanel.this.multiMuteConfig ? "ON" : "OFF"));
                return true;
            }
        });
        lane.modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TempoPanel owner = TempoPanel.this;
                int previousMode = owner.displayMode;
                // The next display mode is stored before it is compared with the previous one.
                owner.displayMode = owner.nextDisplayMode(previousMode);
                int mode = owner.displayMode;
                if (mode != previousMode) {
                    // the mode rows are rebuilt for the new mode
                    if (owner.modeRowViews != null) {
                        owner.modeRowViews = null;
                        // Sending message 0 to the lane's handler happens only when mode rows
                        // existed; they are dropped first so they are not reused for the new mode.
                        lane.handler.sendEmptyMessage(0);
                    }
                    // A mode change runs the menu action with false, and an unchanged mode runs it
                    // with true.
                    owner.handleMenuAction(owner.displayMode, view.getContext(), false);
                    return;
                }
                owner.handleMenuAction(mode, view.getContext(), true);
            }
        });
        lane.monoToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                lane.monoOn = isChecked;
            }
        });
        lane.monoToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CompoundButton) view).isChecked();
                // The checked state and context go to confirmMonoLock, which decides whether the
                // lock is applied.
                TempoPanel.this.confirmMonoLock(checked, view.getContext());
            }
        });
        // Brings the lane's toggles in line with the panel's current flags before it is attached.
        lane.showMultiMuteConfig(multiMuteConfig);
        lane.showEditing(editing);
        lane.showAutoInitSteps(UiSettings.autoInitSteps);
        lane.showHold(holdActive);
        lane.showStickyMode(stickyMode);
        // Hold and sticky flags are also applied to the sliders.
        applySliderFlags(holdActive, stickyMode);
        lane.setEditState(editing);
        // Shows the bank end together with the edit position.
        lane.showRange(bankEnd, editPosition);
        lane.attach(host);
        // The lane is stored only after it is fully wired and attached; playback is then refreshed
        // and state pushed to native code last.
        this.automationLane = lane;
        refreshPlayback();
        sendStateToNative();
    }
}
