/*
 * Connects the sequencer's on-screen controls and incoming MIDI realtime messages to the engine
 * state inherited from SequencerEngine. bindControls2 wires a vertical level slider, a horizontal
 * pan slider centred on 100, a toggle and two button groups, so that each user action writes a
 * byte into a numbered parameter of the selected slot and then refreshes the shown value.
 * onMidiRealtime derives a tempo from MIDI clock ticks and maps start, continue and stop onto
 * transport calls. The remaining methods redraw per-track bars, chord labels, status indicators
 * and the length display from the current voice, and setZoomLevel chains most of them when the
 * selected channel changes. Most refresh methods swallow RuntimeException, so a failing redraw
 * stops silently instead of reaching the caller.
 */
package unnamed;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * Holds the panel's view references and UI mode flags next to the engine state it extends; the
 * view fields may be null, and the refresh methods check the views they draw into before touching
 * them.
 */
public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable
{
    public AutomationLane chainToggle;

    public ExpressionLane expressionLane;

    public ExtraRowView[] trackViews;

    public AccentListener lfoPanel;

    public DataModel auxBuffer;

    public ChannelStrip[] channelStrips;

    public boolean dirtyPending;

    public ControlPanelView chainHead;

    public DataModel centrePanel;

    /**
     * Nanosecond time of the MIDI clock tick that opened the current tempo measurement window.
     */
    public long lastTickTime;

    public ChannelStrip[] altSlotButtons;

    public boolean extendedMode;

    public TempoBar tempoBar;

    /**
     * Step at which updateLabels starts its walk through the sequence; the labels are drawn for
     * this step.
     */
    public int editPosition;

    public ChannelStrip[] buttonHolders;

    public RecordGateStatus progressView;

    public ChordCursorView[] chordViews;

    public ActionCallback actionCallback;

    public RepeatPressListener repeatListener;

    public MetronomeStatus gainBar;

    public AutomationLane arpPanel;

    /**
     * -1 means nothing is selected; setZoomLevel requests a redraw only when this is not -1.
     */
    public int selectedIndex = -1;

    public boolean active2 = false;
    /**
     * Chooses what updateLabels prints in edit mode: 0 the note duration, 1 the first expression
     * value, 2 the second, anything else no text.
     */
    public int chainMode = 0;

    /**
     * When true, progressView receives gapFlag instead of the dirty-page state; see dispatchState.
     */
    public boolean invertedFlag = false;
    /**
     * When true, gainBar receives gapFlag instead of the dirty-page state; see dispatchState.
     */
    public boolean isSlideMode = false;

    /**
     * 2 makes updateProgressBars draw the voice's group slots; 1 shifts the drawn slot rows by 12,
     * so rows show slots 12 to 23.
     */
    public int layoutMode2;

    public boolean controlsEnabled;
    public boolean allOn;
    public boolean transposeMode;

    /**
     * Shifts which pitches the label rows show: row l matches pitch (octaveOffset2 + 1) * 12 + l,
     * so with 3 row 0 is pitch 48.
     */
    public int octaveOffset2;

    public boolean stickyMode;

    /**
     * Cancelled and cleared by release.
     */
    public PendingTask blinkThread;

    public int ticksPerStep;

    public AnimationTimer activeRecorder2;

    public int heldPad;

    public Handler uiHandler;
    public Handler eventHandler;

    /**
     * Number of clock ticks a tempo measurement spans; onMidiRealtime recomputes it from each new
     * tempo.
     */
    public int defaultKnob;
    /**
     * Ticks counted in the current measurement window; -1 means no window has started and the next
     * tick opens one.
     */
    public int lastIndex;

    /**
     * Smoothed tempo in beats per minute, carried from one measurement to the next through
     * AppSettings.smoothTempo.
     */
    public double baseRate;

    /**
     * Compared with each clock tick's time; once 0.5 s or more has passed since it, scheduleFade
     * is called.
     */
    public long lastRefreshNanos;

    /**
     * Attaches listeners to the given control set; every write targets the slot returned by
     * getSelectedSlot at the moment of the event, not at binding time.
     */
    public final void bindControls2(final ControlBinding controls)
    {
        final VerticalSeekBar slider = controls.levelSlider;
        // Slider positions 0 to 100 map one-to-one onto the byte value written, so the cast below
        // never overflows.
        slider.setMax(100);
        slider.setOnSeekBarChangeListener(new SeekBarListener()
        {
            @Override
            public void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser)
            {
                // Programmatic progress changes are ignored here; the long-click reset below
                // deliberately passes true to reuse this write path.
                if (fromUser)
                {
                    final byte v = (byte) progress;

                    final StepState2 pad = getSelectedSlot();

                    // Writes the new value to parameter 31 of the selected slot before the
                    // displayed text and progress bar are refreshed from it.
                    applyParameterValue(readMode78(SequencerPanel.this), 31, v, false, 30);

                    // The shown text comes from the selected slot's own formatter, so the same
                    // slider position can read differently per slot.
                    slider.showValue(((ByteSource) pad.params).formatValue(v));

                    updateProgressBar(pad, 31, v, bar);

                }
            }
        });
        // A short click only redisplays the slider's current value; it changes nothing.
        controls.buttons.levelResetButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ByteSource tb = (ByteSource) getSelectedSlot().params;
                int value = slider.getProgress();
                slider.showValue(tb.formatValue(value));
            }
        });
        // A long click resets the level to 0 through the listener, closes the edit with
        // finishEdit(false) and shows the formatted zero.
        controls.buttons.levelResetButton.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(View v)
            {
                slider.getOnSeekBarChangeListener().onProgressChanged(slider, 0, true);
                finishEdit(false);
                ByteSource tb = (ByteSource) getSelectedSlot().params;
                slider.showValue(tb.formatValue(0));

                return true;
            }
        });
        // Each mode button toggles parameter 33: if the slot already holds this button's mode, -1
        // is written to clear it, otherwise the mode is written. For example, with option 33 at 5,
        // pressing this button writes -1 and calls selectMode(-1).
        controls.buttons.mode5Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int value;
                StepState2 pad = getSelectedSlot();
                if (pad.params.getOption(33) != 5)
                {
                    value = 5;
                } else
                {
                    value = -1;
                }
                
                // The button group is updated before the value is stored, and refreshModeButtons
                // runs last so the other mode buttons reflect the new value.
                controls.buttons.selectMode(value);
                
                setParamValue(readMode3(SequencerPanel.this), 33, (byte) value, 31);
                refreshModeButtons();
            }
        });
        // Same toggle rule as the other mode buttons, for mode 4.
        controls.buttons.mode4Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int value;
                StepState2 pad = getSelectedSlot();
                if (pad.params.getOption(33) != 4)
                {
                    value = 4;
                } else
                {
                    value = -1;
                }
                
                controls.buttons.selectMode(value);
 
                setParamValue(readMode6(SequencerPanel.this), 33, (byte) value, 31);
                refreshModeButtons();
            }
        });
        // Same toggle rule as the other mode buttons, for mode 3.
        controls.buttons.mode3Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int value;
                StepState2 pad = getSelectedSlot();
                if (pad.params.getOption(33) != 3)
                {
                    value = 3;
                } else
                {
                    value = -1;
                }
                
                controls.buttons.selectMode(value);

                setParamValue(readModeSlot3(SequencerPanel.this), 33, (byte) value, 31);
                refreshModeButtons();
            }
        });
        // Same toggle rule as the other mode buttons, for mode 0; clearing still writes -1, not 0.
        controls.buttons.mode0Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int value;
                StepState2 pad = getSelectedSlot();
                if (pad.params.getOption(33) != 0)
                {
                    value = 0;
                } else
                {
                    value = -1;
                }
                
                controls.buttons.selectMode(value);

                setParamValue(readMode0(SequencerPanel.this), 33, (byte) value, 31);
                refreshModeButtons();
            }
        });
        // Same toggle rule as the other mode buttons, for mode 1.
        controls.buttons.mode1Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int value;
                StepState2 pad = getSelectedSlot();
                if (pad.params.getOption(33) != 1)
                {
                    value = 1;
                } else
                {
                    value = -1;
                }
                 
                controls.buttons.selectMode(value);

                setParamValue(readMode1(SequencerPanel.this), 33, (byte) value, 31);
                refreshModeButtons();
            }
        });
        // Same toggle rule as the other mode buttons, for mode 2.
        controls.buttons.mode2Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int value;
                StepState2 pad = getSelectedSlot();
                if (pad.params.getOption(33) != 2)
                {
                    value = 2;
                } else
                {
                    value = -1;
                }
                
                controls.buttons.selectMode(value);

                setParamValue(readMode2(SequencerPanel.this), 33, (byte) value, 31);
                refreshModeButtons();
            }
        });
        // Same toggle rule as the other mode buttons, for mode 6.
        controls.buttons.mode6Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int value;
                StepState2 pad = getSelectedSlot();
                if (pad.params.getOption(33) != 6)
                {
                    value = 6;
                } else
                {
                    value = -1;
                }
                
                controls.buttons.selectMode(value);

                setParamValue(readModeSlot6(SequencerPanel.this), 33, (byte) value, 31);
                refreshModeButtons();
            }
        });
        final HorizontalSeekBar level = controls.panSlider;
        // Positions 0 to 200 represent a signed offset of -100 to +100, with 100 as the centre.
        level.setMax(200);
        level.setOnSeekBarChangeListener(new SeekListener()
        {
            @Override
            public void onProgressChanged(HorizontalSeekBar bar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    // Subtracting 100 turns the position into the signed value, e.g. 150 becomes
                    // +50 and 0 becomes -100; the whole range fits in a byte.
                    byte value = (byte) (progress - 100);
                    final byte v = value;
                    
                    applyParameterValue(readFader30(SequencerPanel.this), 30, v, false, 29);
                    
                    level.showValue(ValueFormatter.formatOffset(v));
                    
                    final StepState2 pad = getSelectedSlot();

                    // Passes the centre of 100 so the progress bar can be drawn relative to it.
                    updateProgressBarOffset(pad, 30, v, bar, 100);

                }
            }
        });
        // A short click only redisplays the current offset.
        controls.buttons.panResetButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int value = level.getProgress();
                level.showValue(ValueFormatter.formatOffset(value - 100));
            }
        });
        controls.buttons.panResetButton.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(View v)
            {
                // With a maximum of 200 the centre is 100, so the reset writes offset 0 through
                // the normal listener path.
                int centre = level.getMax() / 2;
                level.getOnSeekBarChangeListener().onProgressChanged(level, centre, true);
                finishEdit(false);
                level.showValue(ValueFormatter.formatOffset(centre - 100));

                return true;
            }
        });
        // Only records the checked state on the button holder; writing the parameter is left to
        // the click listener below.
        controls.buttons.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                controls.buttons.toggleChecked = isChecked;
            }
        });
        controls.buttons.toggleButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The checked state is stored in parameter 34 as 1 or 0.
                byte value = (byte) (((CompoundButton) v).isChecked() ? 1 : 0);

                setParamValue(readToggle34(SequencerPanel.this), 34, value, 32);
            }
        });
        // Shift buttons write fixed values from -2 to +2 into parameter 43; unlike the mode
        // buttons, pressing the active one again does not clear it.
        controls.buttons.shiftMinus2Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int value = -2;
                controls.buttons.selectShift(value);
                
                setParamValue(readSwitchNeg2(SequencerPanel.this), 43, (byte) value, 33);
            }
        });
        controls.buttons.shiftMinus1Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int value = -1;
                controls.buttons.selectShift(value);
                
                setParamValue(readSwitchNeg1(SequencerPanel.this), 43, (byte) value, 33);
            }
        });
        controls.buttons.shift0Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int value = 0;
                controls.buttons.selectShift(value);
                
                setParamValue(readSwitch0(SequencerPanel.this), 43, (byte) value, 33);
            }
        });
        controls.buttons.shiftPlus1Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int value = 1;
                controls.buttons.selectShift(value);
                
                setParamValue(readSwitch1(SequencerPanel.this), 43, (byte) value, 33);
            }
        });
        controls.buttons.shiftPlus2Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int value = 2;
                controls.buttons.selectShift(value);
                
                setParamValue(readSwitch2(SequencerPanel.this), 43, (byte) value, 33);
            }
        });
    }

    /**
     * Drops both handler references; code that posts to them must then expect null.
     */
    public void clearHandlers()
    {
        uiHandler = null;
        eventHandler = null;
    }

    /**
     * Synchronized so a concurrent call cannot cancel the same task twice; the field is read into
     * a local before it is cancelled and cleared.
     */
    public synchronized void release()
    {
        PendingTask bt = blinkThread;
        if (bt != null)
        {
            bt.cancel();
            blinkThread = null;
        }
    }

    /**
     * Applies the same two flags to both data models, centre first.
     */
    public void updateBoth(boolean extendedMode, boolean transposeMode)
    {
        applyGroupRangeOrUpdate(centrePanel, extendedMode, transposeMode);
        applyGroupRangeOrUpdate(auxBuffer, extendedMode, transposeMode);
    }

    /**
     * Acts only when MIDI input is accepted and the port is enabled; every other realtime status
     * byte is ignored.
     */
    @Override
    public void onMidiRealtime(Message3 m, int port, int status, long timeStamp)
    {
        if (acceptsMidiInput() && ModeSetting.isEnabledFor(port))
        {
            switch (status)
            {
                case 0xf8: //CLOCK

                    // Clock ticks drive the tempo only when bit 0 of the clock-sync flags is set
                    // and externalClock is false.
                    if ((AppSettings.clockSyncFlags & 1) == 1 && !externalClock)
                    {
                        // A zero timestamp means none was supplied, so the current System.nanoTime
                        // is used to keep all intervals in nanoseconds.
                        if (timeStamp == 0)
                        {
                            timeStamp = System.nanoTime();
                        }

                        long thisTime = timeStamp;

                        if ((thisTime - lastRefreshNanos >= 500000000))
                        {
                            scheduleFade(thisTime);
                        }

                        // The first tick after a reset only opens a window and sets the counter to
                        // 1; no tempo is computed yet.
                        if (lastIndex == -1)
                        {
                            lastTickTime = thisTime;
                            lastIndex = 1;
                            return;
                        }
                        // When the counter equals defaultKnob, that many tick intervals have
                        // passed since lastTickTime, so dividing gives the mean interval, e.g. 6
                        // ticks over 125,000,000 ns give 20,833,333 ns per tick and 2.5E09 /
                        // 20,833,333 is about 120 bpm.
                        if (lastIndex == defaultKnob)
                        {
                            final long thisClockDiff = (long) ((thisTime - lastTickTime) / defaultKnob);
                            lastTickTime = thisTime;
                            lastIndex = 1;

                            // 24 clock ticks per beat: 60e9 ns / 24
                            double thisClockBpm = 2.5E09 / thisClockDiff;

                            // A pending edit or session is committed before the tempo is changed.
                            if (editDepth != 0 || sessionDepth != 0)
                            {
                                commitSession();
                            }

                            baseRate = AppSettings.smoothTempo(thisClockBpm, baseRate);

                            // rounded to one decimal place
                            final float val4 = (float) ((int) (baseRate * 10.0 + 0.5) / 10.0);
                            // The next window length follows the new tempo: 120.0 gives 24 ticks,
                            // 60.0 gives 12.
                            defaultKnob = (int)(0.2f * val4);

                            // Any difference from the current tempo, however small after rounding,
                            // triggers setTempo and a view refresh.
                            if (Math.abs(getLevel() - val4) > 0)
                            {
                                setTempo(val4);
                                refreshView();
                            }
                        } else
                        {
                            lastIndex++;
                        }
                    }
                    break;
                // START runs the transport only when bit 0 of the transport-sync flags is set;
                // startEnvelopeA is called either way.
                case 0xfa: //START

                    if ((AppSettings.transportSyncFlags & 1) == 1)
                    {
                        startSequence(false, false, true, false);
                        if ((AppSettings.clockSyncFlags & 1) == 1)
                        {
                            resetClockTracking();
                        }
                        // With linked transport, notePlayedInRecord is bracketed by
                        // preparePlayback and finishPlayback.
                        if (AppSettings.linkedTransport)
                        {
                            preparePlayback();
                        }
                        notePlayedInRecord(false, false, true);
                        if (AppSettings.linkedTransport)
                        {
                            finishPlayback();
                        }
                    }

                    startEnvelopeA();
                    return;
                // CONTINUE resumes without startSequence, only resetting clock tracking when clock
                // sync is on before calling notePlayedInRecord.
                case 0xfb: //CONTINUE
                    if ((AppSettings.transportSyncFlags & 1) == 1)
                    {
                        if ((AppSettings.clockSyncFlags & 1) == 1)
                        {
                            resetClockTracking();
                        }
                        notePlayedInRecord(false, false, true);
                    }
                    startEnvelopeA();
                    return;
                // STOP ends clock tracking under clock sync, then restarts the sequence and meters
                // if enabled2 is set, otherwise refreshes it.
                case 0xfc: //STOP
                    if ((AppSettings.transportSyncFlags & 1) == 1)
                    {
                        if ((AppSettings.clockSyncFlags & 1) == 1)
                        {
                            stopClockTracking();
                        }
                        if (enabled2)
                        {
                            restartSequence(false);
                            updateMeters();
                        } else
                        {
                            refreshSequence(false, false, true);
                        }
                    }
                    startEnvelopeA();
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * The state indicators are only redrawn once no page is dirty.
     */
    @Override
    public void onStateChanged()
    {
        super.onStateChanged();
        if (!hasDirtyPage()) dispatchState();
    }

    /**
     * Captures the channel index before the superclass changes it, so the old and new slots can
     * both be redrawn when it moves.
     */
    @Override
    public void setZoomLevel(int higherLevel)
    {
        int oldLevel = currentChannelIndex;
        super.setZoomLevel(higherLevel);
        // A channel change refreshes sliders, sends current frequency, level and value, drops an
        // active edit, cancels timers and relabels; dispatchTick runs last, after every view has
        // been brought up to date.
        if (oldLevel != currentChannelIndex)
        {

            refreshPitchSlider();

            sendFrequencyState();
            pushLevel();
            pushValue();

            if (selectedIndex != -1)
            {
                requestRedraw();
            }

            setBypassOn();
            refreshBothPanels();

            updateValueDisplay2();
            if (active2)
            {
                deactivate();
            }
            cancelTimers();
            selectOctaveAtPlayhead();
            updateLabels();
            if (buttonHolders != null)
            {
                // Both the old and the new index are refreshed so the previous selection loses its
                // highlight.
                refreshSlot2(oldLevel);
                refreshSlot2(higherLevel);
            }
            if (altSlotButtons != null)
            {
                refreshAltSlot(oldLevel);
                refreshAltSlot(higherLevel);
            }
            if (channelStrips != null)
            {
                refreshKeyPad(oldLevel);
                refreshKeyPad(higherLevel);
            }
            dispatchTick();
            
        } else
        {
            // Without a channel change only the requested index is refreshed.
            if (buttonHolders != null)
            {
                refreshSlot2(higherLevel);
            }
            if (altSlotButtons != null)
            {
                refreshAltSlot(higherLevel);
            }
            if (channelStrips != null)
            {
                refreshKeyPad(higherLevel);
            }
        }
    }

    /**
     * Only a value of exactly 1 enables the track; any other byte disables it.
     */
    public void setSwitchState(int index, byte value)
    {
        setTrackEnabled2(index, value == 1, -1);
        refreshTrack(index);
    }

    /**
     * Passing -1 as sendIncrementValue skips the control event; the flag is still stored, marked
     * dirty and redrawn either way.
     */
    public void setFlagAndSend(int pageIndex, boolean enabled, int sendIncrementValue)
    {
        currentVoice.setPageEnabled(pageIndex, enabled);

        if (sendIncrementValue != -1)
        {
            sendControlEvent(pageIndex, sendIncrementValue, (byte) (enabled ? 1 : 0), -1, -1, false);
        }

        markDirty();
        scheduleRedraw(activeVoiceIndex);
    }

    /**
     * Stores the flag, then pushes the pair (controlsEnabled, on) to every control group; optional
     * panels are skipped when null.
     */
    public void setAllEnabled(boolean on)
    {
        allOn = on;
        applySliderFlags(controlsEnabled, on);
        setSliderFlags(controlsEnabled, on);
        applyFaderState(controlsEnabled, on);
        setSeekBarFlags(controlsEnabled, on);
        applySeekBarFlags(controlsEnabled, on);
        setFaderFlags(controlsEnabled, on);
        applyControlState(controlsEnabled, on);
        updateBoth(controlsEnabled, on);
        applyGroupRange(controlsEnabled, on, 0);
        applyGroupRange(controlsEnabled, on, 1);
        applyGroupRange(controlsEnabled, on, 2);
        applyGroupRangeK(controlsEnabled, on, 0);
        applyGroupRangeK(controlsEnabled, on, 1);
        if (lfoPanel != null)
        {
            lfoPanel.setAllOn(on);
        }
        if (expressionLane != null)
        {
            expressionLane.setAllOn(on);
        }
        if (arpPanel != null)
        {
            arpPanel.setAllOn(on);
        }
        if (chainToggle != null)
        {
            chainToggle.setAllOn(on);
        }
        if (chainHead != null)
        {
            chainHead.setAllOn(on);
        }
    }

    /**
     * Returns the next page index, or 0 once the page would start past the last slot.
     */
    public int wrapNextIndex(int startPos)
    {
        int nextPos = startPos + 1;
        int currentSize = AppSettings3.slotsPerPage;
        // The index of the first slot on the candidate page; with 12 slots per page and 24 slots,
        // startPos 0 gives 12, so 1 is returned, while startPos 1 gives 24, so 0 is returned.
        int last = nextPos * currentSize;
        if (last >= AppSettings.slotCount)
        {
            return 0;
        }
        return nextPos;
    }

    /**
     * Each indicator shows gapFlag while its mode flag is set and the dirty-page state otherwise;
     * a failing update is swallowed so the second indicator is still tried.
     */
    public void dispatchState()
    {
        if (gainBar != null)
        {
            try
            {
                gainBar.update(isSlideMode, isSlideMode ? gapFlag : hasDirtyPage());
            } catch (RuntimeException re)
            {

            }
        }

        if (progressView != null)
        {
            try
            {
                progressView.update(invertedFlag, invertedFlag ? gapFlag : hasDirtyPage());
            } catch (RuntimeException re)
            {
            }
        }
    }

    /**
     * Draws up to 12 rows of bars: layout mode 2 reads the group slots with values 2, 1 and 3 and
     * mute option 0, every other layout reads the slots with values 2, 27 and 9 and mute option 1.
     * Rows past the slot count keep their old content.
     */
    public void updateProgressBars(boolean updateMuteOn)
    {
        if (trackViews != null)
        {
            try
            {
                boolean transposeMode = this.transposeMode;
                int currentLayoutMode = layoutMode2;
                boolean extendedMode = this.extendedMode;
                // In extended mode each value is first taken from readByteValue, and -128 there
                // means none is available, so the stored parameter value is used instead.
                if (currentLayoutMode == 2)
                {
                    if (extendedMode)
                    {
                        int currentSize = AppSettings.groupSlotCount;

                        for (int k = 0; k < 12; k++)
                        {
                            if (k < currentSize)
                            {
                                ExtraRowView cvh = trackViews[k];
                                Step data = currentVoice.groupSlots[k];


                                int tempPitch = readByteValue(2, data);
                                if (tempPitch == -128)
                                {
                                    tempPitch = data.params.getValue(2);
                                }



                                byte tempVelocity = readByteValue(1, data);
                                if (tempVelocity == -128)
                                {
                                    tempVelocity = data.params.getValue(1);
                                }
                                
                                // transposeMode swaps which value is the primary progress; pitch
                                // is offset by 100 and velocity doubled, so pitch -12 draws at 88
                                // and velocity 64 at 128.
                                if (transposeMode)
                                {
                                    cvh.levelBar.setProgress(tempPitch + 100);
                                    cvh.levelBar.setSecondaryProgress(tempVelocity * 2);

                                } else
                                {
                                    cvh.levelBar.setProgress(tempVelocity * 2);
                                    cvh.levelBar.setSecondaryProgress(tempPitch + 100);
                                }



                                byte tempLength = readByteValue(3, data);
                                if (tempLength == -128)
                                {
                                    tempLength = data.params.getValue(3);
                                }

                                // A full update also sets mute, indicator and state; otherwise
                                // only the length is changed.
                                if (updateMuteOn)
                                {
                                    cvh.setLengthAndMute(tempLength, data.params.getOption(0) == 1);
                                    cvh.setIndicator(data.params.source.indicator);
                                    cvh.setState(data.params.getState());
                                } else
                                {
                                    cvh.setLength(tempLength);
                                }

                            }
                        }
                    } else
                    {
                        int currentSize = AppSettings.groupSlotCount;

                        for (int k = 0; k < 12; k++)
                        {
                            if (k < currentSize)
                            {
                                ExtraRowView cvh = trackViews[k];
                                Step data = currentVoice.groupSlots[k];

                                int tempPitch = data.params.getValue(2);

                                byte tempVelocity = data.params.getValue(1);

                                if (transposeMode)
                                {
                                    cvh.levelBar.setProgress(tempPitch + 100);
                                    cvh.levelBar.setSecondaryProgress(tempVelocity * 2);
                                } else
                                {
                                    cvh.levelBar.setProgress(tempVelocity * 2);
                                    cvh.levelBar.setSecondaryProgress(tempPitch + 100);
                                }

                                byte tempLength = data.params.getValue(3);
                                if (updateMuteOn)
                                {
                                    cvh.setLengthAndMute(tempLength, data.params.getOption(0) == 1);
                                    cvh.setIndicator(data.params.source.indicator);
                                    cvh.setState(data.params.getState());
                                } else
                                {
                                    cvh.setLength(tempLength);
                                }

                            }
                        }
                    }
                } else
                {
                    if (extendedMode)
                    {
                        // Layout mode 1 maps row k to slot k + 12, so a slot count of 16 leaves
                        // rows 4 to 11 untouched.
                        int currentSize = AppSettings.slotCount;
                        
                        for (int k = 0; k < 12; k++)
                        {
                            int jj = k;
                            if (layoutMode2 == 1)
                            {
                                jj = k + 12;
                            }
                            if (jj < currentSize)
                            {
                                ExtraRowView cvh = trackViews[k];
                                Step data = currentVoice.slots[jj];

                                int tempPitch = readByteValue(2, data);
                                if (tempPitch == -128)
                                {
                                    tempPitch = data.params.getValue(2);
                                }

                                // In this layout the second bar is fed from value 27 rather than
                                // value 1.
                                byte tempVelocity = readByteValue(27, data);
                                if (tempVelocity == -128)
                                {
                                    tempVelocity = data.params.getValue(27);
                                }
                                if (transposeMode)
                                {
                                    cvh.levelBar.setProgress(tempPitch + 100);
                                    cvh.levelBar.setSecondaryProgress(tempVelocity * 2);

                                } else
                                {
                                    cvh.levelBar.setProgress(tempVelocity * 2);
                                    cvh.levelBar.setSecondaryProgress(tempPitch + 100);
                                }

                                // Length comes from value 9 here, with the same -128 fallback.
                                byte tempLength = readByteValue(9, data);
                                if (tempLength == -128)
                                {
                                    tempLength = data.params.getValue(9);
                                }
                                if (updateMuteOn)
                                {
                                    cvh.setLengthAndMute(tempLength, data.params.getOption(1) == 1);
                                    cvh.setIndicator(data.params.source.indicator);
                                    cvh.setState(data.params.getState());
                                } else
                                {
                                    cvh.setLength(tempLength);
                                }

                            }
                        }
                    } else
                    {
                        // Non-extended path: values come straight from the slot parameters with no
                        // readByteValue override.
                        int currentSize = AppSettings.slotCount;
                        
                        for (int k = 0; k < 12; k++)
                        {
                            int jj = k;

                            if (layoutMode2 == 1)
                            {
                                jj = k + 12;
                            }
                            if (jj < currentSize)
                            {
                                ExtraRowView cvh = trackViews[k];
                                Step data = currentVoice.slots[jj];

                                int tempPitch = data.params.getValue(2);

                                byte tempVelocity = data.params.getValue(27);
                                if (transposeMode)
                                {
                                    cvh.levelBar.setProgress(tempPitch + 100);
                                    cvh.levelBar.setSecondaryProgress(tempVelocity * 2);

                                } else
                                {
                                    cvh.levelBar.setProgress(tempVelocity * 2);
                                    cvh.levelBar.setSecondaryProgress(tempPitch + 100);
                                }

                                byte tempLength = data.params.getValue(9);
                                if (updateMuteOn)
                                {
                                    cvh.setLengthAndMute(tempLength, data.params.getOption(1) == 1);
                                    cvh.setIndicator(data.params.source.indicator);
                                    cvh.setState(data.params.getState());
                                } else
                                {
                                    cvh.setLength(tempLength);
                                }

                            }
                        }
                    }
                }
            } catch (RuntimeException re)
            {
            }
        }
    }

    /**
     * Fills the chord label grid for the step at editPosition, one display row per pitch; a full
     * lap of the sequence runs first so notes held across the wrap point are known when that step
     * is drawn.
     */
    public void updateLabels()
    {
        if (chordViews != null)
        {
            int displayRows = chordViews.length;

            try
            {
                // Rows of the grid are steps and columns are the lanes of each step, both drawn
                // into chordViews[l].lanes.
                StepData data[][] = getSelectedSlot().grid;

                int numSteps = getSequenceLength();
                int numRows = getStepCount();
                int startSelectedStep = editPosition;
                boolean edit = active2;
                int sound3 = chainMode;
                int l = 0;
                // Each display row is handled independently with its own note-carry state.
                while (l < displayRows)
                {
                    int i = startSelectedStep;
                    int jj = 0;
                    int currentNote = 1;
                    int noteDuration = 1;
                    byte expr1 = 0;
                    byte expr2 = 0;
                    boolean soundOn = false;
                    int highlightRow = 0;

                    // walks the whole sequence twice from the edit position; labels are drawn on the second pass
                    while (true)
                    {
                        // The first arrival at the start step sets the counter to 1 with drawing
                        // off; the second arrival turns drawing on, draws that step and ends the
                        // walk.
                        if (i == startSelectedStep)
                        {
                            jj++;
                            if (jj == 2)
                            {
                                highlightRow = 1;
                            } else
                            {
                                highlightRow = 0;
                            }
                        }

                        for (int j = 0; j < numRows; j++)
                        {
                            StepData item = data[i][j];

                            // 1: a held note continues here, 0: a note starts here, -1: empty
                            int z;
                            // currentNote counts down lane by lane across steps, so a note keeps
                            // marking later lanes as held until its duration is used up.
                            if (currentNote > 1)
                            {
                                currentNote--;
                                z = 1;
                            } else
                            {
                                z = -1;
                            }

                            for (int k = 0; k < item.noteCount; k++)
                            {
                                short duration2 = item.durations[k];
                                byte pitch2 = item.pitches[k];
                                byte expr3 = item.expressionA[k];
                                byte expr4 = item.expressionB[k];
                                boolean isNew2 = item.highlighted[k];

                                // Only notes whose pitch falls on this display row are considered.
                                if (pitch2 - (octaveOffset2 + 1) * 12 == l)
                                {
                                    // The new-note highlight is shown only in edit mode, and its
                                    // value carries over to later held lanes.
                                    if (edit)
                                    {
                                        soundOn = isNew2;
                                    } else
                                    {
                                        soundOn = false;
                                    }

                                    if (highlightRow != 0)
                                    {
                                        String symbol;
                                        if (edit)
                                        {
                                            if (sound3 == 0)
                                            {
                                                symbol = String.valueOf(duration2);
                                            } else if (sound3 == 1)
                                            {
                                                symbol = String.valueOf(expr3);
                                            } else if (sound3 == 2)
                                            {
                                                symbol = String.valueOf(expr4);
                                            } else
                                            {
                                                symbol = null;
                                            }
                                        } else
                                        {
                                            symbol = String.valueOf(expr3);
                                        }
                                        chordViews[l].lanes[j].setCell(true, symbol, soundOn);
                                    }

                                    // A matching note restarts the carry with its own duration and
                                    // expressions, overriding any note still held.
                                    currentNote = duration2;
                                    noteDuration = currentNote;
                                    expr1 = expr3;
                                    expr2 = expr4;
                                    z = 0;
                                }
                            }
                            if (highlightRow != 0)
                            {
                                if (z != -1)
                                {
                                    // A held lane shows text only in lane 0, with " <<" appended
                                    // to mark a note carried over from the previous step; e.g. a
                                    // duration-3 note starting in lane 2 of a 4-lane step marks
                                    // lane 3 and then lane 0 of the next step.
                                    if (z == 1)
                                    {
                                        if (j == 0)
                                        {
                                            String symbol;
                                            
                                            if (edit)
                                            {
                                                if (sound3 == 0)
                                                {
                                                    symbol = String.valueOf(noteDuration);
                                                } else if (sound3 == 1)
                                                {
                                                    symbol = String.valueOf(expr1);
                                                } else if (sound3 == 2)
                                                {
                                                    symbol = String.valueOf(expr2);
                                                } else
                                                {
                                                    symbol = null;
                                                }
                                            } else
                                            {
                                                symbol = String.valueOf(expr1);
                                            }

                                            chordViews[l].lanes[j].setCell(true, symbol + " <<", soundOn);
                                            
                                        } else
                                        {
                                            chordViews[l].lanes[j].setCell(true, null, soundOn);
                                        }
                                    }
                                } else
                                {
                                    // Lanes with no starting or held note are cleared.
                                    chordViews[l].lanes[j].setCell(false, null, false);
                                }
                            }
                        }
                        if (i == startSelectedStep && jj > 1)
                        {
                            l++;
                            break;
                        }

                        i++;
                        // Wraps to step 0 so the walk can reach steps before the start position.
                        if (i == numSteps)
                        {
                            i = 0;
                        }
                    }
                }

            } catch (RuntimeException re)
            {
            }
        }
    }

    /**
     * Shows the selected slot's length value 3 and mute option 0; in extended mode a readByteValue
     * result other than -128 takes precedence over the stored length.
     */
    public void updateValueDisplay2()
    {
        if (chainHead != null)
        {
            try
            {
                if (extendedMode)
                {
                    Step data = getSelectedSlot();
                    byte tempValue = readByteValue(3, data);
                    int newLength;
                    if (tempValue == -128)
                    {
                        newLength = data.params.getValue(3);
                    } else
                    {
                        newLength = tempValue;
                    }
                    byte newMute = data.params.getOption(0);
                    chainHead.setLengthAndMute(newLength, newMute == 1);
                } else
                {
                    StepState2 swv = getSelectedSlot();
                    chainHead.setLengthAndMute(swv.params.getValue(3), swv.params.getOption(0) == 1);
                }                
            } catch (RuntimeException re)
            {
            }

        }
    }
}
