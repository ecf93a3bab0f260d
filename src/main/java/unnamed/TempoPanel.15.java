/*
 * Connects the sequencer engine to its on-screen panels: it wires button listeners, turns clock
 * ticks into engine and display updates, and pushes edits, levels and meter resets out to the
 * views. The views are public fields that stay null until a binding method such as bindControls or
 * bindInputControls assigns them, so most refresh methods first check for null. Nearly every UI
 * update runs inside a try block that swallows RuntimeException, so a missing view or an
 * out-of-range index ends that one update quietly. Flags toggled by the buttons, such as holdKeys,
 * activeFlag3, pageIndex and autoAdvance, are kept here and read again by the refresh methods.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.xypad.AbsXyPad;

/**
 * Extends the SequencerEngine with playback position handling, meter resets and UI wiring.
 */
public class TempoPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {
    /**
     * Strips whose volume fader, pan fader and XY pad get the touch flags in setSliderFlags, and
     * whose left and right meters are zeroed in resetAllProgress.
     */
    public ChannelStrip2[] mixerStrips;
    public ArpSection arpSection;
    public InfoDisplay masterPanel;
    public ExtraRowView[] trackViews;
    public EditPanel editPanel;
    public SettingsPanel settingsPanel;
    public SetItemView buttonBar;
    public SynthSlotView[] slotViews;
    /**
     * Set by nothing in this class.
     */
    public boolean refreshPending;
    public ArpController arpController;
    public InputRow inputRow;
    public ControlBinding controlBinding;
    /**
     * Read when the follow button is long-pressed: it passes the negated value to
     * setSongEditPlayPosLinked and then shows it as the Link Edit/Play-Pos state.
     */
    public boolean autoAdvance;
    public KeyboardPanel keyboardPanel;
    /**
     * Chooses between two edit paths: setChannelValue spreads values over a pattern range, mapMode
     * reads parameter 15 from the track, and refreshVolumeDisplay decodes a stored level instead
     * of using the weight.
     */
    public boolean extendedMode;
    /**
     * First pattern of the range that setChannelValue writes in extended mode, and the pattern
     * that showNoteInRows draws.
     */
    public int editPosition;
    /**
     * Mirrors the follow toggle. The next and previous track buttons only act while it is true and
     * the chain has entries.
     */
    public boolean activeFlag3;
    public int currentTrackIndex;
    /**
     * Page shown on the button bar, 0 to 3, set by the four page buttons. A page covers 16 steps,
     * so page p reaches step (p + 1) * 16.
     */
    public int pageIndex;
    /**
     * Holds the byte given to postHighlight until updateAction runs. A later call overwrites it.
     */
    public byte pendingValue;
    public NoteRowView[] noteRows;
    public MainPanel accentPanel;
    public ControllerHost controllerHost;
    public TransportView transportView;
    public LaneView[] laneViews;
    public ToggleButtonPanel auxPanel;
    public AuxVolumeControl auxVolume;
    public LaneView[] altLaneViews;
    public ChannelStrip2[] channelStrips2;
    /**
     * Keyboard hold state. pushHoldState copies it to the keyboard and the input row, and the hold
     * button handlers toggle it.
     */
    public boolean holdKeys = false;
    /**
     * Lane index used by refreshPicker. It starts at -1, which is not a valid array index.
     */
    public int selectedIndex = -1;
    public int mode = 0;
    /**
     * When false, showNoteInRows labels every cell with velocity and drops the cell flags.
     */
    public boolean detailMode = false;
    /**
     * Label choice in detail mode: 0 shows note length, 1 velocity, 2 the extra parameter, and any
     * other value no label.
     */
    public int detailType = 0;
    /**
     * Track layout for the meter rows: 2 shows synth tracks, 1 shows drum tracks from index 12,
     * and any other value shows drum tracks from index 0.
     */
    public int layoutMode2;
    /**
     * Last position of the range passed with editPosition to setValueAndSpread.
     */
    public int bankEnd;
    /**
     * Octave shift for note rows: row 0 holds note (octaveOffset2 + 1) * 12.
     */
    public int octaveOffset2;
    /**
     * Dismissed and cleared by cancelPendingTask, which is synchronized on this object.
     */
    public OptionsController optionsController;
    public boolean tempoFlag;
    public int selectedLane;
    /**
     * Cell index inside the selected lane that refreshPicker shows.
     */
    public int activeIndex;
    public int playbackOption;
    public QueuedTask pendingTask;
    public int previewNote;
    public Runnable refreshAction;
    /**
     * Posted by postHighlight through a view, so it runs later on that view's thread, not inside
     * the call.
     */
    public Runnable updateAction;
    /**
     * Two rows of strips. resetAllProgress zeroes the left and right meters of rows 0 and 1 only.
     */
    public ChannelStrip2[][] channelMatrix;
    /**
     * resetAllProgress reads entries 0, 1 and 2 and skips any that are null.
     */
    public ModulationPanel[] lfoPanels;
    /**
     * resetAllProgress treats entry 2 differently from entries 0 and 1: it clears its single-wave
     * scopes, gain bar and spectrum, while the other two get their dual waves cleared.
     */
    public FilterPanel[] filterRows;
    /**
     * -1 stands for no active touch, as set by resetTouchState.
     */
    public int touchIndex;
    /**
     * Weight captured by resetTouchState when touch tracking restarts.
     */
    public double touchStartValue;

    /**
     * Shows where the given note is set on its note row. A first pass over all patterns
     * collects notes held over from earlier steps; the second visit of the start pattern shows them.
     */
    public void showNoteInRows(byte note) {
        NoteRowView[] rows = noteRows;
        if (rows != null) {
            int length = rows.length;
            // Row of the note relative to the octave offset. With octaveOffset2 = 3 and note 60
            // the row is 60 - 48 = 12, so this is drawn only if there are at least 13 rows. Notes
            // outside the rows draw nothing.
            int rowIndex = note - (octaveOffset2 + 1) * 12;
            if (rowIndex < length && rowIndex >= 0) {
                try {
                    StepCell[][] grid = getCurrentInstrument().stepGrid;
                    int patternCount = getPatternCount();
                    int stepCount = getStepCount();
                    int startPattern = editPosition;
                    boolean detailed = detailMode;
                    int detail = detailType;
                    // Steps still covered by the last matching note. Values above 1 mark the
                    // following steps as held, and this carries across pattern boundaries.
                    int remaining = 1;
                    int heldLength = 1;
                    int pattern = startPattern;
                    // Counts visits to startPattern. The first lap through all patterns only
                    // collects held notes. Cells are drawn only on the second visit, so a note
                    // from the last pattern that reaches into startPattern still shows.
                    int passes = 0;
                    int visible = 0;
                    byte heldVelocity = 0;
                    byte heldParam = 0;
                    boolean lastFlag = false;
                    // Walks the patterns in a ring from startPattern, wrapping to 0 after the last
                    // one, until startPattern has been passed twice.
                    while (true) {
                        if (pattern == startPattern) {
                            if (++passes == 2) {
                                visible = 1;
                            } else {
                                visible = 0;
                            }
                        }
                        int step = 0;
                        while (step < stepCount) {
                            StepCell cell = grid[pattern][step];
                            int state;
                            // A step is held (state 1) while an earlier note's length has not run
                            // out, and empty (state -1) otherwise. A match below sets state 0.
                            // Example: length 3 at step 14 of 16 makes step 15 held, step 0 of the
                            // next pattern held, and step 1 empty.
                            if (remaining > 1) {
                                remaining--;
                                state = 1;
                            } else {
                                state = -1;
                            }
                            int index = 0;
                            boolean flag;
                            while (true) {
                                // No matching note in this cell, so the flag of the previous step
                                // carries over to a held cell.
                                if (index >= cell.noteCount) {
                                    flag = lastFlag;
                                    break;
                                }
                                short noteLength = cell.lengths[index];
                                byte cellNote = cell.notes[index];
                                byte velocity = cell.velocities[index];
                                byte param = cell.params[index];
                                flag = cell.flags[index];
                                // Only the first entry equal to the requested note counts. Later
                                // entries in the same cell are ignored.
                                if (cellNote != note) {
                                    index++;
                                    continue;
                                }
                                if (!detailed) {
                                    flag = false;
                                }
                                if (visible != 0) {
                                    // In detail mode the label follows detailType (0 length, 1
                                    // velocity, 2 parameter, otherwise none). Outside detail mode
                                    // it is always velocity.
                                    String label = detailed
                                            ? detail != 0
                                            ? detail != 1 ? detail != 2 ? null : String.valueOf(param) : String.valueOf(velocity)
                                            : String.valueOf(noteLength) : String.valueOf(velocity);
                                    rows[rowIndex].cells[step].show(true, label, flag);
                                }
                                // A match restarts the hold from this step with the note's own
                                // length, replacing any hold still running. Its velocity and
                                // parameter are kept for labelling the held cells.
                                remaining = noteLength;
                                heldLength = remaining;
                                heldVelocity = velocity;
                                heldParam = param;
                                state = 0;
                                break;
                            }
                            if (visible != 0) {
                                if (state != -1) {
                                    if (state == 1) {
                                        // A held cell at step 0 continues a note from an earlier
                                        // pattern, so it repeats that note's label with a " <<"
                                        // marker. Later held cells show no label.
                                        if (step == 0) {
                                            String label = detailed
                                                    ? detail != 0
                                                    ? detail != 1 ? detail != 2 ? null : String.valueOf(heldParam)
                                                    : String.valueOf(heldVelocity) : String.valueOf(heldLength)
                                                    : String.valueOf(heldVelocity);
                                            rows[rowIndex].cells[step].show(true, label + " <<", flag);
                                        } else {
                                            rows[rowIndex].cells[step].show(true, null, flag);
                                        }
                                    }
                                } else {
                                    // Empty steps are cleared explicitly, so cells drawn before
                                    // for this row do not stay lit.
                                    rows[rowIndex].cells[step].show(false, null, false);
                                }
                            }
                            step++;
                            lastFlag = flag;
                        }
                        // Stops after startPattern has been drawn on the second pass. The other
                        // patterns are only read, never drawn.
                        if (pattern == startPattern && passes > 1) {
                            return;
                        }
                        if (++pattern == patternCount) {
                            pattern = 0;
                        }
                    }
                } catch (RuntimeException e) {
                }
            }
        }
    }

    /** Passes the keyboard hold state to the keyboard and the input row. */
    public void pushHoldState() {
        // Each target is checked for null on its own, so the keyboard gets the state even before
        // an input row is bound.
        try {
            KeyboardPanel keyboard = keyboardPanel;
            if (keyboard != null) {
                keyboard.setHold(holdKeys);
            }
            InputRow row = inputRow;
            if (row != null) {
                row.setHold(holdKeys);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Binds the song/chain controls to their target components.
     */
    public void bindControls(final SetItemView view, final SynthSlotView[] slotViews) {
        // Page buttons 1 to 4 share the same steps and differ only in the page index. The toast
        // appears when the page reaches past AppSettings.maxSteps, for example page index 2 with
        // maxSteps 32, because 3 * 16 = 48 > 32.
        view.pageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                view.selectPage(0);
                updateStepLabels();
                updateSlots();
                if (AppSettings.maxSteps < (pageIndex + 1) * 16) {
                    showToast(v.getContext());
                }
            }
        });

        view.pageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                view.selectPage(1);
                updateStepLabels();
                updateSlots();
                if (AppSettings.maxSteps < (pageIndex + 1) * 16) {
                    showToast(v.getContext());
                }
            }
        });

        view.pageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 2;
                view.selectPage(2);
                updateStepLabels();
                updateSlots();
                if (AppSettings.maxSteps < (pageIndex + 1) * 16) {
                    showToast(v.getContext());
                }
            }
        });

        view.pageButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 3;
                view.selectPage(3);
                updateStepLabels();
                updateSlots();
                if (AppSettings.maxSteps < (pageIndex + 1) * 16) {
                    showToast(v.getContext());
                }
            }
        });

        // The checked-change listener only mirrors the button state into the view. The click
        // listener below does the work through confirmChainStart, passing the new checked state.
        view.chainButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                view.chainChecked = isChecked;
            }
        });

        view.chainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v).isChecked();
                confirmChainStart(isChecked, v.getContext());
            }
        });

        // A long press flips chainEnhanced and stores it under "chainEnhancedModeEnabled" before
        // updating the view, so the setting is saved even if the view update fails. Returning true
        // consumes the press, so no click follows.
        view.chainButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                chainEnhanced = !chainEnhanced;

                Preferences.PrefsReader prefs = Preferences.of(v.getContext());
                Preferences.PrefsReader.Editor editor = prefs.edit();
                editor.putBoolean("chainEnhancedModeEnabled", chainEnhanced);
                editor.save();

                view.setChainEnhanced(chainEnhanced);

                String msg = "Chain Method: " + (chainEnhanced ? "Enhanced (allow repeats)" : "Classic");
                ((CustomToggleButton) v).showInfo(msg);

                return true;
            }
        });

        view.linkButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                view.linkChecked = isChecked;
            }
        });

        view.linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v).isChecked();
                confirmLinkChange(isChecked, v.getContext());
            }
        });

        view.songButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                view.songChecked = isChecked;
            }
        });

        // A click passes the new checked state to setReverse with true as its second argument. A
        // long press flips playOnce instead.
        view.songButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v).isChecked();
                setReverse(isChecked, true);
            }
        });

        view.songButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                playOnce = !playOnce;
                view.setPlayOnce(playOnce);

                String msg = "Song Play Mode: " + (playOnce ? "Play once" : "Repeat");
                ((CustomToggleButton) v).showInfo(msg);

                return true;
            }
        });

        // Turning follow on jumps to the current track in the chain. Turning it off only refreshes
        // the page indicator and step labels.
        view.followButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activeFlag3 = isChecked;
                view.followChecked = isChecked;

                if (isChecked) {
                    setCurrentTrack(currentTrackIndex, true, false);
                } else {
                    updatePageIndicator();
                    updateStepLabels();
                }
            }
        });

        view.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v).isChecked();
                view.setFollow(isChecked);
            }
        });

        view.followButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The info text reads autoAdvance after setSongEditPlayPosLinked returns, so it
                // shows whatever value that call leaves behind.
                setSongEditPlayPosLinked(!autoAdvance, v.getContext());
                ((CustomToggleButton) v).showInfo("Link Edit/Play-Pos: " + (autoAdvance ? "ON" : "OFF"));
                return true;
            }
        });

        view.nextSlotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceSlot();
            }
        });

        view.prevPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepBackPage();
            }
        });

        // Track stepping passes currentTrackIndex plus or minus one to setCurrentTrack with no
        // bounds check here. It does nothing while the chain is empty or follow is off.
        view.nextTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chain.size != 0 && activeFlag3) {
                    setCurrentTrack(currentTrackIndex + 1, false, true);
                }
            }
        });

        view.prevTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chain.size != 0 && activeFlag3) {
                    setCurrentTrack(currentTrackIndex - 1, false, true);
                }
            }
        });

        // Syncs the freshly bound view with the engine's current chain, song and follow state
        // before it is stored as buttonBar.
        view.setChainMode(chainMode);
        view.setPlayOnce(playOnce);
        view.setChainPosition(chainPosition, chain.size);
        view.setFollowActive(activeFlag3);
        view.setTrackPosition(currentTrackIndex, chain.size);
        view.selectPage(pageIndex);
        view.setChainRepeat(chainRepeat);
        view.setChainEnhanced(chainEnhanced);
        view.setChainLock(chainLock);
        view.setLinked(autoAdvance);
        view.setFollow(activeFlag3);
        view.showChainMode(chainMode);

        buttonBar = view;

        // Each slot button toggles only its own slot view. The loop variable is captured per
        // iteration.
        for (SynthSlotView mb : slotViews) {
            mb.slotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mb.toggle();
                }
            });
        }

        this.slotViews = slotViews;

        // Step labels, playback position and slots are refreshed last, once buttonBar and
        // slotViews are assigned.
        updateStepLabels();
        pushPlaybackPosition();
        updateSlots();
    }

    /**
     * Clears the touch index and remembers the current weight.
     */
    public void resetTouchState() {
        // Sets touchIndex to -1 and records getWeight() as the starting value for the next touch.
        touchIndex = -1;
        touchStartValue = getWeight();
    }

    /**
     * Dismisses and drops the pending options controller.
     */
    public synchronized void cancelPendingTask() {
        // Because the field is cleared after dismissing, a repeated call does nothing.
        if (optionsController != null) {
            optionsController.dismiss();
            optionsController = null;
        }
    }

    /**
     * Applies the two touch flags to all mixer faders and pads.
     */
    public void setSliderFlags(boolean flag1, boolean flag2) {
        ChannelStrip2[] strips = mixerStrips;
        if (strips != null) {
            // flag1 sets touchStick and flag2 sets setWeightValueRange on every mixer control and
            // both master faders. A RuntimeException, such as from a null strip or master panel,
            // stops the remaining assignments without being reported.
            try {
                int len = strips.length;
                for (int i = 0; i < len; i++) {
                    ChannelStrip2 mp = mixerStrips[i];
                    AbsVerticalSeekBar volume = mp.volumeFader;
                    volume.touchStick = flag1;
                    AbsVerticalSeekBar pan = mp.panFader;
                    pan.touchStick = flag1;
                    AbsXyPad pad = mp.xyPad;
                    pad.touchStick = flag1;

                    volume.setWeightValueRange = flag2;
                    pan.setWeightValueRange = flag2;
                    pad.setWeightValueRange = flag2;
                }

                InfoDisplay mp = masterPanel;
                AbsVerticalSeekBar left = mp.leftFader;
                left.touchStick = flag1;
                AbsVerticalSeekBar right = mp.rightFader;
                right.touchStick = flag1;

                left.setWeightValueRange = flag2;
                right.setWeightValueRange = flag2;
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Handles a play position tick.
     */
    @Override
    public void onPlayPosition(int position) {
        // While the clock is stopped, the tick only goes to clock.idle. All engine and display
        // work below needs a running clock.
        if (clock.isRunning()) {
            // A pending restart wins over a pending seek and clears both. The restart needs
            // playing or followPlayback. Otherwise only a pending seek to loopLength is carried
            // out.
            if (restartPending && (playing || followPlayback)) {
                restartPlayback();
                restartPending = false;
                seekPending = false;
            } else if (seekPending) {
                clock.seekTo(loopLength);
                seekPending = false;
            }

            // advance returns a bit set. Each block below tests one bit on its own, so a single
            // tick can trigger several of them.
            int playhead = clock.advance(position);

            // Bit 0x10 reapplies the clock speed and redraws.
            if ((playhead & 0x10) == 16) {
                setSpeed(clock.getSpeed(), false);
                refreshView();
            }

            // On bit 0x10000, forward direction processes a block only when canAdvance() is true.
            // Any other direction refreshes the sequence only when it is false.
            if ((playhead & 0x10000) == 65536) {
                if (clock.getDirection() > 0) {
                    if (canAdvance()) {
                        processBlock(true, false, false);
                    }
                } else if (!canAdvance()) {
                    refreshSequence(false, true, false);
                }
            }

            double value = clock.getPosition();

            // On bit 0x100, a finished follow run processes the final block, clears mode 3 to -1
            // and stops the lanes. While playing, the engine instead seeks to the clock position.
            if ((playhead & 0x100) == 256) {
                if (clock.getRemaining() == 0.0 && followPlayback) {
                    processBlock(true, true, false);
                    setMode3(-1);
                    stopLanes();
                } else if (playing) {
                    seekToFraction(value);
                }
            }

            // The position marker is updated while following playback, or while previewing with
            // neither playing nor scrubbing.
            if (!followPlayback && (!previewing || playing || scrubbing)) {
                return;
            }
            // Scales the clock position to 16 marker slots. Position 48 with loopLength 96 gives
            // 48 * 16 / 96 = 8.
            setMode3((int) ((float) value * 16.0F / (float) loopLength));
        } else {
            clock.idle(position);
        }
    }

    /**
     * Writes a cell and refreshes the rows it affects.
     */
    @Override
    public void writeCell(int slot, byte startValue, byte officialValue, boolean reloadFlag, boolean applyPending) {
        // The engine write runs first so that the refreshes below read the new cell data.
        super.writeCell(slot, startValue, officialValue, reloadFlag, applyPending);
        // Step buttons and row labels belong to the selected track only. Keyboard LEDs are skipped
        // when startValue is -128.
        if (slot == selectedTrack) {
            updateStepButtons();
            updateRowLabels();

            if (startValue != -128) {
                updateKeyboardLeds();
            }
        }

        // The velocity row of the written slot and the focused track's redraw are refreshed for
        // every slot, selected or not.
        refreshVelocityRow(slot);
        scheduleRedraw(focusedTrack);
    }

    /**
     * Sets the channel value.
     */
    public void setChannelValue(int channel, byte value, boolean isUpperHalf, int note) {
        Pattern ch = currentVoice.drumTracks[channel];
        // Extended mode writes parameter 15 over the editPosition..bankEnd range. The live value
        // changes and the preview note plays only while stopped.
        if (extendedMode) {
            setValueAndSpread(ch,
                    15,
                    value,
                    editPosition,
                    bankEnd,
                    AudioUtil.fineMode);

            if (!playing) {
                ch.currentValue = value;

                if (note != -1) {
                    triggerNoteSimple(channel, note, value, -1, -1, false);
                }
            }
        } else {
            // Normal mode records into the sequence only while both playing and recording. The
            // live value is always updated, and a note of -1 means no preview is played.
            if (playing && recording) {
                writeSampleAt(ch,
                        15,
                        value,
                        isUpperHalf
                );
            }

            ch.currentValue = value;

            if (note != -1) {
                triggerNoteSimple(channel, note, value, -1, -1, false);
            }
        }

        // Runs on both paths, so every call marks the state dirty.
        markDirty();
    }

    /**
     * Updates values in the UI.
     */
    public void refreshVolumeAt(int channel, boolean fromTouch, boolean doSolo) {
        // The channel is converted with the global volume curve and passed to applyPitchBend, then
        // the volume views are refreshed with the same touch and solo flags.
        applyPitchBend(AudioUtil.toVolume(channel, AudioUtil.volumeCurve), false);
        refreshVolumeDisplay(fromTouch, doSolo);
    }

    /**
     * Locks or unlocks the mixer, asking first when locking and the confirmation is enabled.
     */
    public void setMixerLock(final boolean flag, Context context) {
        // The confirmation defaults to on when the preference is unset.
        Preferences.PrefsReader prefs = Preferences.of(context);
        boolean showMixerLockConfirm = prefs.getBoolean("showMixerLockConfirm", true);
        // Unlocking, or locking with confirmation turned off, applies at once with no dialog.
        if (!showMixerLockConfirm || !flag) {
            setMixerLocked(flag, true);
            return;
        }

        Resources resources = context.getResources();

        Dialogs.showConfirm(context,
                resources.getString(StringIds.mixerLockTitle),
                resources.getString(StringIds.mixerLockMessage),
                "showMixerLockConfirm",
                new Action2() {
                    @Override
                    public void perform() {
                        setMixerLocked(flag, true);
                    }
                },
                new Action2() {
                    @Override
                    public void perform() {
                        ArpSection section = arpSection;
                        if (section != null) {
                            section.setChecked(false);
                        }
                    }
                });
    }

    /**
     * Maps the track's current mode value to its display index.
     */
    public byte mapMode(Track track) {
        byte target;
        // In extended mode, parameter 15 stored on the track takes priority. The read value -128
        // falls back to the track's current value.
        if (extendedMode) {
            byte val = readByteValue(15, track);
            target = (val != -128) ? val : track.currentValue;
        } else {
            target = track.currentValue;
        }

        // Reorders mode values 0 to 6 into display indices: 0 becomes 1, 1 becomes 3, 2 becomes 4,
        // 3 becomes 2, and 4, 5 and 6 become 5, 6 and 7. Anything else, including negative values,
        // maps to 0.
        switch (target) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 2;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * Pushes the current level to the accent panel, the aux control and the controller host. The
     * accent panel's volume bar moves only when fromTouch is set, and the aux control is updated
     * only when doSolo is set. In extended mode the level is decoded from the stored short, and a
     * read of -32640 falls back to getWeight(). The controller host always gets getWeight(), in
     * its own try block, so it still updates when the panel update throws.
     */
    public void refreshVolumeDisplay(boolean fromTouch, boolean doSolo) {
        if (accentPanel != null || auxVolume != null) {
            try {
                if (extendedMode) {
                    short val = readShortValue(1, currentVoice.volumeLevel);
                    float levelValue;

                    if (val == -32640) {
                        levelValue = getWeight();
                    } else {
                        levelValue = LevelCodec.decode(val);
                    }
                    // The same progress value feeds both the accent bar and the aux slider, so the
                    // two stay in step with the level.
                    int progressValue = AudioUtil.toProgress(levelValue);

                    MainPanel panel = accentPanel;
                    if (panel != null) {
                        panel.setLevel(levelValue);
                        if (fromTouch) {
                            accentPanel.volumeBar.setProgress(progressValue);
                        }
                    }

                    AuxVolumeControl aux = auxVolume;
                    if (aux != null && doSolo) {
                        aux.setLevel(levelValue);
                        aux.slider.setProgress(progressValue);
                    }
                } else {
                    float levelValue = getWeight();
                    int progressValue = AudioUtil.toProgress(levelValue);

                    MainPanel panel = accentPanel;
                    if (panel != null) {
                        panel.setLevel(levelValue);
                        if (fromTouch) {
                            accentPanel.volumeBar.setProgress(progressValue);
                        }
                    }

                    AuxVolumeControl aux = auxVolume;
                    if (aux != null && doSolo) {
                        aux.setLevel(levelValue);
                        aux.slider.setProgress(progressValue);
                    }
                }
            } catch (RuntimeException e) {
            }
        }

        ControllerHost host = controllerHost;
        if (host != null) {
            try {
                host.setLevel(getWeight());
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Updates values in the UI.
     */
    public void refreshTrackMeters() {
        if (trackViews != null) {
            try {
                // Each layout fills exactly 12 rows, so trackViews needs at least 12 entries. Rows
                // past the visible track count keep their old level.
                if (layoutMode2 == 2) {
                    int visibleCount = AppSettings.synthCount;
                    for (int i = 0; i < 12; i++) {
                        ExtraRowView row = trackViews[i];
                        if (i < visibleCount) {
                            row.showLevel(currentVoice.synthTracks[i].getLevel());
                        }
                    }
                } else {
                    int visibleCount = AppSettings.drumCount;
                    for (int i = 0; i < 12; i++) {
                        ExtraRowView row = trackViews[i];
                        // Layout 1 shows drums 12 to 23. With drumCount 16, rows 0 to 3 show drums
                        // 12 to 15 and rows 4 to 11 are skipped.
                        int index = (layoutMode2 == 1) ? i + 12 : i;
                        if (index < visibleCount) {
                            row.showLevel(currentVoice.drumTracks[index].getLevel());
                        }
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Stores the byte in pendingValue and posts updateAction through the given view, so the action
     * runs later on that view's thread and not inside this call.
     */
    public void postHighlight(byte i, View noteIndex) {
        this.pendingValue = i;
        noteIndex.post(updateAction);
    }

    /**
     * Shows the active cell of the selected lane in the control binding.
     */
    public void refreshPicker() {
        ControlBinding binding = controlBinding;
        if (binding != null) {
            try {
                ControllerState controller = getCurrentInstrument();
                int index = activeIndex;

                // A cell is looked up only when hasPendingChange2() is true. Otherwise the editor
                // is shown with null and the active index. An invalid selectedIndex or activeIndex
                // throws, and the catch leaves the editor as it was.
                CellHolder cell = hasPendingChange2()
                        ? ((CellHolder[]) controller.lanes[selectedIndex].values)[index] : null;

                binding.cellEditor.show(cell, index);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Binds the input controls to their target components.
     */
    public void bindInputControls(final InputRow buttonBar, final ArpController arpController) {
        arpController.modeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press result is whatever runMenuAction returns for the current mode.
                // The Multi-Mute info appears only in modes 0 and 1.
                boolean handled = runMenuAction(mode);
                if (mode == 0 || mode == 1) {
                    String msg = "Multi-Mute: " + (TempoPanel.muteStateOf(TempoPanel.this).active ? "ON" : "OFF");
                    ((CustomButton) v).showInfo(msg);
                }

                return handled;
            }
        });

        this.arpController = arpController;

        buttonBar.inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTrackAfterEdit(TempoPanel.inputSourceOf(TempoPanel.this));
            }
        });

        buttonBar.inputButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // toggleOption's return value picks the label: true shows "Input: 2", false shows
                // "Input: 1".
                boolean isExtended = toggleOption(TempoPanel.inputModeOf(TempoPanel.this));
                String modeStr = "Input: " + (isExtended ? "2" : "1");
                ((CustomButton) v).showInfo(modeStr);
                return true;
            }
        });

        buttonBar.holdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click always releases all notes and dispatches a tick. Hold is switched off
                // only if it was on, so the info text then always reads OFF.
                TempoPanel.noteEngineOf(TempoPanel.this).releaseAll();
                dispatchTick();

                if (holdKeys) {
                    holdKeys = false;
                    pushHoldState();
                    String msg = "KB Hold: " + (holdKeys ? "ON" : "OFF");
                    ((CustomButton) v).showInfo(msg);
                }
            }
        });

        buttonBar.holdButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press toggles hold and reports the new state. Turning hold on releases
                // nothing.
                boolean wasHeld = holdKeys;
                holdKeys = !wasHeld;

                // leaving hold releases the held keys
                if (wasHeld) {
                    TempoPanel.voiceEngineOf(TempoPanel.this).releaseAll();
                    dispatchTick();
                }

                pushHoldState();
                String msg = "KB Hold: " + (holdKeys ? "ON" : "OFF");
                ((CustomButton) v).showInfo(msg);
                return true;
            }
        });

        // The row is stored first, so that pushValue, pushLevel and the hold push below reach it.
        inputRow = buttonBar;
        pushValue();
        pushLevel();
        buttonBar.setHold(holdKeys);

        updateArpeggiator();
    }

    /**
     * Resets all level meters to zero.
     */
    public void resetAllProgress() {
        // Zeroes both primary and secondary progress on every meter. All steps share one try
        // block, so the first RuntimeException, for example from a null lfoPanels, channelMatrix
        // or filterRows array, skips every reset after it.
        try {
            ControllerHost k = controllerHost;
            if (k != null) {
                k.meter.setProgress(0);
                k.meter.setSecondaryProgress(0);
            }

            ToggleButtonPanel t = auxPanel;
            if (t != null) {
                t.meter.setProgress(0);
                t.meter.setSecondaryProgress(0);
            }

            // The three panels are read by fixed index, so lfoPanels needs at least three entries.
            // Null entries are skipped.
            ModulationPanel lp = lfoPanels[0];
            if (lp != null) {
                lp.meter.setProgress(0);
                lp.meter.setSecondaryProgress(0);
            }

            lp = lfoPanels[1];
            if (lp != null) {
                lp.meter.setProgress(0);
                lp.meter.setSecondaryProgress(0);
            }

            lp = lfoPanels[2];
            if (lp != null) {
                lp.meter.setProgress(0);
                lp.meter.setSecondaryProgress(0);
            }

            ChannelStrip2[] mp = channelMatrix[0];
            if (mp != null) {
                for (ChannelStrip2 m : mp) {
                    m.leftMeter.setProgress(0);
                    m.leftMeter.setSecondaryProgress(0);
                    m.rightMeter.setProgress(0);
                    m.rightMeter.setSecondaryProgress(0);
                }
            }

            mp = channelMatrix[1];
            if (mp != null) {
                for (ChannelStrip2 m : mp) {
                    m.leftMeter.setProgress(0);
                    m.leftMeter.setSecondaryProgress(0);
                    m.rightMeter.setProgress(0);
                    m.rightMeter.setSecondaryProgress(0);
                }
            }

            // Uses the same row-to-track mapping as refreshTrackMeters, so only rows that show a
            // visible track are reset.
            ExtraRowView[] rows = trackViews;
            if (rows != null) {
                if (layoutMode2 == 2) {
                    int visibleCount = AppSettings.synthCount;
                    for (int i = 0; i < 12; i++) {
                        if (i < visibleCount) {
                            ExtraRowView row = rows[i];
                            row.meter.setProgress(0);
                            row.meter.setSecondaryProgress(0);
                        }
                    }
                } else {
                    int visibleCount = AppSettings.drumCount;
                    for (int i = 0; i < 12; i++) {
                        int index = (layoutMode2 == 1) ? i + 12 : i;
                        if (index < visibleCount) {
                            ExtraRowView row = rows[i];
                            row.meter.setProgress(0);
                            row.meter.setSecondaryProgress(0);
                        }
                    }
                }
            }

            // These strips also have a mid meter, which the mixer strips below do not.
            ChannelStrip2[] channelStrips2 = this.channelStrips2;
            if (channelStrips2 != null) {
                for (ChannelStrip2 stereoSlot : channelStrips2) {
                    stereoSlot.leftMeter.setProgress(0);
                    stereoSlot.leftMeter.setSecondaryProgress(0);
                    stereoSlot.midMeter.setProgress(0);
                    stereoSlot.midMeter.setSecondaryProgress(0);
                    stereoSlot.rightMeter.setProgress(0);
                    stereoSlot.rightMeter.setSecondaryProgress(0);
                }
            }

            ChannelStrip2[] strips = mixerStrips;
            if (strips != null) {
                for (ChannelStrip2 stereoSlot : strips) {
                    stereoSlot.leftMeter.setProgress(0);
                    stereoSlot.leftMeter.setSecondaryProgress(0);
                    stereoSlot.rightMeter.setProgress(0);
                    stereoSlot.rightMeter.setSecondaryProgress(0);
                }
            }

            InfoDisplay mm = masterPanel;
            if (mm != null) {
                mm.leftMeter.setProgress(0);
                mm.leftMeter.setSecondaryProgress(0);
                mm.rightMeter.setProgress(0);
                mm.rightMeter.setSecondaryProgress(0);
            }

            FilterPanel fp = filterRows[2];
            if (fp != null) {
                fp.leftScope.setWave(null, false);
                fp.rightScope.setWave(null, false);
                // The gain bar of this row is reset to 100, not 0, while its scopes and spectrum
                // are cleared by passing null.
                fp.gainBar.setProgress(100);
                fp.spectrum.update(null, false);
            }

            // Rows 0 and 1 use dual-wave scopes, so both waves are cleared together. Their gain
            // bars and spectrum are left as they are.
            fp = filterRows[0];
            if (fp != null) {
                fp.leftScope.setWaves(null, null, false);
                fp.rightScope.setWaves(null, null, false);
            }

            fp = filterRows[1];
            if (fp != null) {
                fp.leftScope.setWaves(null, null, false);
                fp.rightScope.setWaves(null, null, false);
            }
        } catch (RuntimeException e) {
        }
    }
}
