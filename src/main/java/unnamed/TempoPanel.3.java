/*
 * Binds the transport, edit and octave-controller buttons of a sequencer panel to song operations,
 * and keeps step highlights and flashes in line with the playback position. bindControls attaches
 * listeners that read shared fields such as cycleIndex, active2, chainMode, octaveOffset2 and
 * channel when they fire, not when they are bound. Most handlers that change data end with
 * markDirty and then updateLabels. setTrackOffset runs on each position change: it moves
 * highlights across up to four event queues, flashes step labels, and releases them later. The
 * remaining methods copy instrument parameters into displays, using override values in
 * extendedMode.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.xypad.CustomXyPad;

public class TempoPanel extends SessionState implements ParamChangeListener, PageListener, Resettable {
    public ActionCallback auxCallback;
    public SetItemView buttonArray;
    public SynthSlotView[] slotViews;
    public boolean refreshPending;
    public boolean autoAdvance;
    public TrackStrip[] trackStrips;
    public EditModeIndicator editModeIndicator;
    public boolean extendedMode;
    /**
     * Channel passed to resetTrack and assignChannel by the reset and channel buttons.
     */
    public int channel;
    public OctaveController controlPanel2;
    /**
     * Track index last stored by setCurrentTrack, always already wrapped into the arrangement's
     * range.
     */
    public int currentIndex;
    /**
     * Up to 12 alternate step labels, indexed by track number, shifted down by 12 when pageMode is
     * 1.
     */
    public Buffer[] altStepLabels;
    /**
     * Holds the first callback pair handed to bindControls.
     */
    public ActionCallback auxTarget;
    public ActionCallback renderer2;
    public ValueDisplay valueDisplay;
    public SectionView sectionView;
    /**
     * Each event queue is indexed by step number and holds at most one highlighted item, the one
     * at currentStep.
     */
    public EventItem[] eventQueueA;
    public EventItem[] eventQueueB;
    public EditorState editorState;
    public EventItem[] eventQueueC;
    public Buffer[] stepViews;
    public EventItem[] eventQueueD;
    /**
     * Compared in setNseqEditing so that asking for the current state again does nothing.
     */
    public boolean editMode = false;
    /**
     * Read by every transport handler when the button is pressed, so later changes apply without
     * rebinding.
     */
    public int cycleIndex = 0;
    public boolean active2 = false;
    /**
     * Selects what the increase and decrease buttons shift: 0 steps, 1 ticks, 2 values. The mode
     * button cycles it.
     */
    public int chainMode = 0;
    /**
     * Set while flashed step labels may still be lit; cleared once their buffers are released.
     */
    public boolean needsRefresh = false;
    /**
     * When 1, the alternate labels show tracks 12 and up instead of 0 to 11.
     */
    public int pageMode = 0;
    /**
     * Read by nextViewMode to compute the following mode.
     */
    public int viewMode;
    /**
     * Division shown on the octave controller; the previous and next buttons step it by one.
     */
    public int octaveOffset2;
    /**
     * Set to true in setTrackOffset on a step change when ControlMap.markRefresh is on.
     */
    public boolean isRefreshing;
    public boolean[] trackFlags;
    /**
     * Page number; multiplied by ControlMap.stepsPerPage it gives the first track shown in
     * stepViews.
     */
    public int pageOffset;

    /**
     * Resets both callback pairs and installs click and long-click listeners on their buttons and
     * on the controller. It then stores the three objects and syncs the controller's display with
     * the current fields. The long-click listeners return true, which tells Android the press was
     * consumed, so the short-click action does not also fire.
     */
    public void bindControls(OctaveController octave, ActionCallback first, ActionCallback second) {
        first.reset();
        second.reset();

        // First pair: short presses run transport A or B, long presses run handleAction or
        // handleSelection.
        first.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTransportA(cycleIndex, active2, first, v.getContext());
            }
        });
        first.firstButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleAction(cycleIndex, active2, first, v.getContext());
                return true;
            }
        });
        first.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTransportB(cycleIndex, active2, first, v.getContext());
            }
        });
        first.secondButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleSelection(cycleIndex, active2, first, v.getContext());
                return true;
            }
        });

        // Second pair: short presses run the press or play action, long presses run the step or
        // record handler.
        second.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPressAction(cycleIndex, active2, second, v.getContext());
            }
        });
        second.firstButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleStepButton(cycleIndex, active2, second, v.getContext());
                return true;
            }
        });
        second.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayAction(cycleIndex, active2, second, v.getContext());
            }
        });
        second.secondButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleRecordButton(cycleIndex, active2, second, v.getContext());
                return true;
            }
        });

        // Reset asks for confirmation first; the title shows the current voice index, formatted
        // with 16 as its second argument. Nothing changes unless OK is chosen.
        octave.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = v.getContext();
                Resources res = ctx.getResources();
                String msg = res.getString(StringIds.resetTitle, TextResources.formatIndex(getCurrentVoiceIndex(), 16));
                new AlertDialogBuilder(ctx)
                        .setTitle(msg)
                        .setMessage(res.getString(StringIds.resetMessage))
                        .setPositiveButton(res.getString(StringIds.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // As in clear, an active panel is deactivated before its track
                                // data is replaced.
                                if (active2) {
                                    deactivate();
                                }
                                MixerChannels song = getSong();
                                int track = resetTrackIndex(TempoPanel.this);
                                // The reset uses the current division, channel and the global
                                // reset value and mode from AppSettings.
                                song.resetTrack(track, octaveOffset2, AppSettings.resetValue, channel, AppSettings.resetMode);
                                markDirty();
                                updateLabels();
                            }
                        })
                        .setNegativeButton(res.getString(StringIds.cancel), Dialogs.dismissListener)
                        .show();
            }
        });
        // Clear runs at once, with no confirmation dialog, unlike reset.
        octave.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (active2) {
                    deactivate();
                }
                MixerChannels song = getSong();
                int track = clearTrackIndex(TempoPanel.this);
                song.clearTrack(track);
                markDirty();
                updateLabels();
            }
        });
        octave.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixerChannels song = getSong();
                int track = applyTrackIndex(TempoPanel.this);
                // The flag is true only when the panel is active and the track chosen by
                // activeCheckTrackIndex is active in the song.
                song.applyToTrack(track, active2 && getSong().isTrackActive(activeCheckTrackIndex(TempoPanel.this)));
                markDirty();
                updateLabels();
            }
        });

        // Only passes octaveOffset2 minus one; any range limit is up to setDisplayDivision.
        octave.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplayDivision(octaveOffset2 - 1, true);
            }
        });
        octave.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplayDivision(octaveOffset2 + 1, true);
            }
        });
        octave.inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTrackAfterEdit(inputTrackIndex(TempoPanel.this));
            }
        });
        octave.inputButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The button shows "Input: 2" when toggleOption returns true, otherwise "Input:
                // 1".
                boolean state = toggleOption(inputToggleTrackIndex(TempoPanel.this));
                ((CustomButton) v).showInfo("Input: " + (state ? "2" : "1"));
                return true;
            }
        });

        octave.pseqToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CompoundButton has already toggled when onClick runs, so this is the new
                // checked state.
                boolean checked = ((CompoundButton) v).isChecked();
                setPseqEditing(checked, v.getContext());
            }
        });

        // cycles through the three shift modes 0..2
        octave.modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked example: from mode 2 the sum is 3, which is past 2, so the mode wraps to
                // 0.
                int mode = chainMode + 1;
                if (mode > 2) {
                    mode = 0;
                }
                chainMode = mode;
                octave.setMode(mode);
                updateLabels();
            }
        });

        octave.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the track is unavailable the handler returns before shifting anything, so the
                // song is neither marked dirty nor relabelled.
                if (!checkTrackAvailable(v.getContext(), decreaseCheckTrackIndex(TempoPanel.this))) {
                    return;
                }
                // A short press shifts by one unit of whichever kind chainMode selects.
                switch (chainMode) {
                    case 0:
                        decreaseStepsSong(TempoPanel.this).shiftSteps(decreaseStepsTrackIndex(TempoPanel.this), -1);
                        break;
                    case 1:
                        decreaseTicksSong(TempoPanel.this).shiftTicks(decreaseTicksTrackIndex(TempoPanel.this), -1);
                        break;
                    case 2:
                        decreaseValuesSong(TempoPanel.this).shiftValues(decreaseValuesTrackIndex(TempoPanel.this), -1);
                        break;
                    default:
                        break;
                }
                markDirty();
                updateLabels();
            }
        });
        // A long press makes larger moves: steps by the song's step size, ticks by 15, values by
        // 10. It still returns true when the availability check fails, so no short click follows.
        octave.decreaseButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!checkTrackAvailable(v.getContext(), bigDecreaseCheckTrackIndex(TempoPanel.this))) {
                    return true;
                }
                switch (chainMode) {
                    case 0:
                        // The step size comes from the song's resolution through
                        // AppSettings.getStepSize, so a long press moves by one resolution step
                        // rather than a fixed count.
                        int step = AppSettings.getStepSize(bigDecreaseResolutionSong(TempoPanel.this).resolution);
                        bigDecreaseStepsSong(TempoPanel.this).shiftSteps(bigDecreaseStepsTrackIndex(TempoPanel.this), -step);
                        break;
                    case 1:
                        bigDecreaseTicksSong(TempoPanel.this).shiftTicks(bigDecreaseTicksTrackIndex(TempoPanel.this), -15);
                        break;
                    case 2:
                        bigDecreaseValuesSong(TempoPanel.this).shiftValues(bigDecreaseValuesTrackIndex(TempoPanel.this), -10);
                        break;
                    default:
                        break;
                }
                markDirty();
                updateLabels();
                return true;
            }
        });
        // Mirrors the decrease handler with positive amounts.
        octave.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkTrackAvailable(v.getContext(), increaseCheckTrackIndex(TempoPanel.this))) {
                    return;
                }
                switch (chainMode) {
                    case 0:
                        increaseStepsSong(TempoPanel.this).shiftSteps(increaseStepsTrackIndex(TempoPanel.this), 1);
                        break;
                    case 1:
                        increaseTicksSong(TempoPanel.this).shiftTicks(increaseTicksTrackIndex(TempoPanel.this), 1);
                        break;
                    case 2:
                        increaseValuesSong(TempoPanel.this).shiftValues(increaseValuesTrackIndex(TempoPanel.this), 1);
                        break;
                    default:
                        break;
                }
                markDirty();
                updateLabels();
            }
        });
        // Long-press counterpart of increase, the same as the big decrease but with positive
        // steps, 15 ticks and 10 values.
        octave.increaseButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!checkTrackAvailable(v.getContext(), bigIncreaseCheckTrackIndex(TempoPanel.this))) {
                    return true;
                }
                switch (chainMode) {
                    case 0:
                        int step = AppSettings.getStepSize(bigIncreaseResolutionSong(TempoPanel.this).resolution);
                        bigIncreaseStepsSong(TempoPanel.this).shiftSteps(bigIncreaseStepsTrackIndex(TempoPanel.this), step);
                        break;
                    case 1:
                        bigIncreaseTicksSong(TempoPanel.this).shiftTicks(bigIncreaseTicksTrackIndex(TempoPanel.this), 15);
                        break;
                    case 2:
                        bigIncreaseValuesSong(TempoPanel.this).shiftValues(bigIncreaseValuesTrackIndex(TempoPanel.this), 10);
                        break;
                    default:
                        break;
                }
                markDirty();
                updateLabels();
                return true;
            }
        });
        octave.channelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // assignChannel reports whether anything changed; labels and the current value are
                // sent again either way.
                boolean changed = getSong().assignChannel(channelTrackIndex(TempoPanel.this), channel);
                updateLabels();
                sendCurrentValue2();
                if (changed) {
                    try {
                        // A duration of 0 is Toast.LENGTH_SHORT. Any exception from showing the
                        // toast is ignored so the assignment still stands.
                        Toast.makeText(v.getContext(), v.getResources().getString(StringIds.channelAssigned), 0).show();
                    } catch (Exception e10) {
                    }
                }
            }
        });
        octave.channelButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passing -1 as the channel clears the assignment. The toast appears only when
                // something was actually cleared.
                boolean changed = getSong().assignChannel(clearChannelTrackIndex(TempoPanel.this), -1);
                updateLabels();
                sendCurrentValue2();
                if (changed) {
                    try {
                        Toast.makeText(v.getContext(), v.getResources().getString(StringIds.channelCleared), 0).show();
                    } catch (Exception e10) {
                    }
                }
                return true;
            }
        });
        octave.unlinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the dialog's OK listener can still use them after this click
                // handler has returned.
                final MixerChannels song = getSong();
                final int track = unlinkTrackIndex(TempoPanel.this);
                final int count = song.getLinkCount(track);
                // More than one link asks first and shows the link count in the title. Exactly one
                // unlinks at once. Zero or fewer does nothing.
                if (count > 1) {
                    Context ctx = v.getContext();
                    Resources res = ctx.getResources();
                    String msg = res.getString(StringIds.unlinkTitle, Integer.valueOf(count));
                    new AlertDialogBuilder(ctx)
                            .setTitle(msg)
                            .setIcon(IconRes3.alertIcon)
                            .setMessage(res.getString(StringIds.unlinkMessage))
                            .setPositiveButton(res.getString(StringIds.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    song.unlink(track);
                                    markDirty();
                                    updateLabels();
                                    sendCurrentValue2();
                                }
                            })
                            .setNegativeButton(res.getString(StringIds.cancel), Dialogs.dismissListener)
                            .show();
                } else if (count == 1) {
                    song.unlink(track);
                    markDirty();
                    updateLabels();
                    sendCurrentValue2();
                }
            }
        });

        // Pushes the current fields to the controller so it shows the right division, active state
        // and mode before its first press.
        octave.setDivision(octaveOffset2);
        octave.showActive(active2);
        octave.enableEditing(active2);
        octave.setMode(chainMode);

        // The references must be stored before refreshPitchSlider runs, because that method
        // returns early while controlPanel2 is null.
        auxTarget = first;
        renderer2 = second;
        controlPanel2 = octave;

        sendFrequencyState();
        refreshPitchSlider();
    }

    /**
     * Wraps the index by a single arrangement length, stores it, and refreshes the page indicator,
     * step labels and button array only when the index changed or force is set. Example with size
     * 8: -1 becomes 7 and 8 becomes 0. An input more than one length out of range stays out of
     * range.
     */
    public void setCurrentTrack(int track, boolean force, boolean moveEditRow) {
        Arrangement current = arrangement;
        // wrap the index around the arrangement size
        if (track < 0) {
            track += current.size;
        } else {
            int trackCount = current.size;
            if (track > trackCount - 1) {
                track -= trackCount;
            }
        }
        int prev = currentIndex;
        // currentIndex is stored even when nothing is refreshed.
        currentIndex = track;
        if (prev != track || force) {
            // The edit row follows only when the caller asks for it and autoAdvance is on.
            if (moveEditRow && autoAdvance) {
                setEditRow(track);
            }
            updatePageIndicator();
            updateStepLabels();
            SetItemView sa = buttonArray;
            if (sa != null) {
                sa.setPosition(track, arrangement.size);
            }
        }
    }

    /**
     * Indices outside 0 to trackCount-1 are ignored. Otherwise the track's enabled flag in
     * currentVoice is inverted and fadeSteps is passed on to setTrackEnabled.
     */
    public void toggleTrackMute(int i, int fadeSteps) {
        if (i >= 0 && i < AppSettings.trackCount) {
            boolean enabled = !currentVoice.audioTracks[i].enabled;
            setTrackEnabled(i, enabled, fadeSteps);
        }
    }

    /**
     * A null model is ignored. Touch is set on all three bars, but instantMode only on the second
     * and third.
     */
    public void setSeekBarsEnabled(DataModel model, boolean enabled, boolean instant) {
        if (model != null) {
            model.firstBar.touchEnabled = enabled;
            model.secondBar.touchEnabled = enabled;
            model.thirdBar.touchEnabled = enabled;
            model.secondBar.instantMode = instant;
            model.thirdBar.instantMode = instant;
        }
    }

    /**
     * Records currentStep and locked before the superclass updates them, then compares afterwards
     * to detect a change. Any RuntimeException in the follow-up work, such as a step index past a
     * queue's end, is swallowed so that playback position updates never throw.
     */
    @Override
    public void setTrackOffset(float offset) {
        int prevIndex = currentStep;
        boolean prevLocked = locked;
        super.setTrackOffset(offset);
        try {
            int newIndex = currentStep;
            // A change is either a new step, or the same step with the lock just released. For
            // example, step 3 to 3 while locked goes from true to false counts as changed.
            boolean changed = newIndex != prevIndex || (prevLocked && !locked);
            if (changed) {
                if (ControlMap.markRefresh) {
                    isRefreshing = true;
                }
                if (ControlMap.highlightQueues) {
                    EventItem[] r21 = eventQueueA;
                    if (r21 != null) {
                        // The old step is unhighlighted before the new one is highlighted, so only
                        // one item in each queue stays lit.
                        r21[prevIndex].unhighlight();
                        r21[newIndex].highlight();
                    }
                    EventItem[] t21 = eventQueueB;
                    if (t21 != null) {
                        t21[prevIndex].unhighlight();
                        t21[newIndex].highlight();
                    }
                    EventItem[] v21 = eventQueueC;
                    if (v21 != null) {
                        v21[prevIndex].unhighlight();
                        v21[newIndex].highlight();
                    }
                    EventItem[] x21 = eventQueueD;
                    if (x21 != null) {
                        x21[prevIndex].unhighlight();
                        x21[newIndex].highlight();
                    }
                }
                if (slotViews != null) {
                    updateLevelIndicator();
                }
                if (ControlMap.layoutMode == 1 && !extendedMode) {
                    updateStepButtons();
                }
            }
            Buffer[] h21 = altStepLabels;
            Buffer[] v31 = stepViews;
            if (h21 != null || v31 != null) {
                // Flashing happens only on a changed step during playback, and only once the
                // previous flashes have been released.
                if (changed && ControlMap.flashSteps && playing && !needsRefresh) {
                    int x10 = currentBar;
                    // Example with pageMode 1: track 14 maps to alternate slot 2, while tracks 0
                    // to 11 get negative slots and are left out.
                    boolean shift = pageMode == 1;
                    int j11 = ControlMap.stepsPerPage;
                    // Example with 8 steps per page and pageOffset 2: the base is 16, so track 19
                    // uses main slot 3, and tracks outside 16 to 23 are left out.
                    int pageBase = pageOffset * j11;
                    int count = AppSettings.trackCount;
                    boolean[] flags = pulseTracks;
                    for (int i13 = 0; i13 < count; i13++) {
                        int i14 = shift ? (i13 - 12) : i13;
                        Track track = currentVoice.audioTracks[i13];
                        boolean inAlt = (i14 >= 0) && (i14 < 12);
                        int i15 = i13 - pageBase;
                        boolean inMain = (i15 >= 0) && (i15 < j11);
                        if (currentVoice.isPlayable(track)) {
                            // A playable track flashes if its step at the current bar and new step
                            // is active, or if it is a pulse track whose absolute position divides
                            // evenly by pulseInterval. Example: length 16, bar 1, step 4 gives 20,
                            // and 20 % 4 is 0.
                            if (track.steps[x10][newIndex].active || (flags[i13] && ((currentVoice.length * x10 + newIndex) % pulseInterval == 0))) {
                                if (inAlt && h21 != null) {
                                    h21[i14].flash();
                                }
                                if (inMain && v31 != null) {
                                    v31[i15].flash();
                                }
                            }
                            // Set for every playable track even when nothing flashed; a
                            // non-playable track sets it only when it pulses.
                            needsRefresh = true;
                        } else if (flags[i13] && ((currentVoice.length * x10 + newIndex) % pulseInterval == 0)) {
                            if (inAlt && h21 != null) {
                                h21[i14].flash();
                            }
                            if (inMain && v31 != null) {
                                v31[i15].flash();
                            }
                            needsRefresh = true;
                        }
                    }
                } else if (needsRefresh && (!playing || (offset - (int) offset >= 0.5f))) {
                    boolean shift = pageMode == 1;
                    int j11 = ControlMap.stepsPerPage;
                    int pageBase = pageOffset * j11;
                    int count = AppSettings.trackCount;
                    for (int i13 = 0; i13 < count; i13++) {
                        int i14 = shift ? (i13 - 12) : i13;
                        int i15 = i13 - pageBase;
                        // Every track's slots are handed over, using the same mapping as the flash
                        // pass, so anything lit is released.
                        BufferReleaser.releaseBuffers(h21, i14 >= 0 && i14 < 12, i14, v31, i15 >= 0 && i15 < j11, i15);
                    }
                    needsRefresh = false;
                }
            }
        } catch (RuntimeException e10) {
        }
    }

    /**
     * Writes the parameter on the track in currentVoice, notifies listeners only when target is
     * not -1, and always marks the song dirty.
     */
    public void setTrackParam(int track, int index, byte value, int target) {
        currentVoice.audioTracks[track].params.setValue(index, value);
        if (target != -1) {
            notifyParamChange(track, target, value, -1, -1, false);
        }
        markDirty();
    }

    // shows a hint when no track configuration has been stored yet
    public void checkTrackConfig(Context context) {
        try {
            Preferences.Reader prefs = Preferences.open(context);
            // A stored value for either key counts as a configuration; -1 is the default returned
            // when a key is absent. Exceptions from preferences or the toast are ignored.
            boolean hasConfig = prefs.getInt("nrOfSequencerTracks", -1) != -1
                    || prefs.getInt("nrOfSynthTracks", -1) != -1;
            if (!hasConfig) {
                Toast.makeText(context, context.getResources().getString(StringIds.noTrackConfig), 0).show();
            }
        } catch (Exception e10) {
        }
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it updates the indicator, starts or
     * stops editing on the selected track of currentVoice, and refreshes. Only when entering edit
     * mode does it show a one-time dialog tied to the "showNseqEditConfirm" preference, which
     * defaults to true.
     */
    public void setNseqEditing(boolean editing, Context context) {
        if (editing != editMode) {
            editMode = editing;
            EditModeIndicator indicator = editModeIndicator;
            if (indicator != null) {
                indicator.setEditing(editing);
            }
            MixerChannels song = currentVoice;
            if (editing) {
                song.startEditing(selectedTrack);
            } else {
                song.stopEditing(selectedTrack);
            }
            refreshEditState();
            refreshEditViews();
            boolean showConfirm = Preferences.open(context).getBoolean("showNseqEditConfirm", true);
            if (editing && showConfirm) {
                Resources res = context.getResources();
                Dialogs.showOnce(context, res.getString(StringIds.nseqEditTitle), res.getString(StringIds.nseqEditMessage), "showNseqEditConfirm");
            }
        }
    }

    /**
     * Returns without storing the result. Modes cycle 2, 3, 4 and back to 2, since 4 plus one is
     * past 4. A mode below 2 just advances by one, for example 0 gives 1.
     */
    public int nextViewMode() {
        int mode = viewMode + 1;
        return mode > 4 ? 2 : mode;
    }

    // -128 marks that no override value is present
    public void refreshValueDisplay() {
        ValueDisplay display = valueDisplay;
        if (display != null) {
            try {
                if (extendedMode) {
                    Instrument instrument = getEditInstrument();
                    // In extended mode an override for parameter 9 takes precedence; otherwise the
                    // instrument's own value is shown. Runtime errors leave the display unchanged.
                    byte value = getOverrideValue(9, instrument);
                    valueDisplay.setValue(value == -128 ? (int) instrument.params.getValue(9) : (int) value);
                    return;
                }
                display.setValue(getEditInstrument().params.getValue(9));
            } catch (RuntimeException e10) {
            }
        }
    }

    /**
     * Computes the low and high bounds from parameters 60 and 61, taking overrides first in
     * extended mode, then scales both axis values within that same range before placing the pad.
     */
    public void updateXyPad(SynthInstrument instrument, int xParam, byte xValue, int yParam, byte yValue, CustomXyPad pad) {
        SynthParams params = (SynthParams) instrument.params;
        byte low;
        byte high;
        if (extendedMode) {
            low = getOverrideValue(60, instrument);
            if (low == -128) {
                low = params.getValue(60);
            }
            high = getOverrideValue(61, instrument);
            if (high == -128) {
                high = params.getValue(61);
            }
        } else {
            low = params.getValue(60);
            high = params.getValue(61);
        }
        pad.setPosition(params.scale(xParam, xValue, low, high), params.scale(yParam, yValue, low, high));
    }

    /**
     * Shows parameter 3 of the active instrument on the controller's pitch slider, with an
     * override taking precedence in extended mode. Does nothing before bindControls has stored the
     * controller.
     */
    public void refreshPitchSlider() {
        if (controlPanel2 != null) {
            try {
                Instrument instrument = getActiveInstrument();
                ParamSet params = instrument.params;
                if (extendedMode) {
                    byte value = getOverrideValue(3, instrument);
                    controlPanel2.setPitch(value == -128 ? (int) params.getValue(3) : (int) value);
                    return;
                }
                controlPanel2.setPitch(params.getValue(3));
            } catch (RuntimeException e10) {
            }
        }
    }

    /**
     * Updates at most 12 strips and skips indices at or above AppSettings.instrumentCount. A
     * runtime error, such as a short strips array, ends the loop early and is ignored, so any
     * remaining strips are not updated.
     */
    public void updateTrackStrips() {
        TrackStrip[] strips = trackStrips;
        if (strips != null) {
            try {
                int count = AppSettings.instrumentCount;
                for (int i = 0; i < 12; i++) {
                    if (i < count) {
                        Instrument instrument = currentVoice.instruments[i];
                        strips[i].update(instrument.getDisplayState());
                    }
                }
            } catch (RuntimeException e10) {
            }
        }
    }
}
