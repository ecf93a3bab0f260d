/*
 * Binds the sequencer screen's rows, keys and transport displays to the engine state it inherits,
 * and refreshes those views when engine callbacks fire. bindSeekRows and bindKeyRows attach
 * listeners that read flags such as allOn, interactive, directMute, keyBank and keyRowMode when
 * each event arrives, not at bind time, so changing a flag later changes how existing listeners
 * behave. The overridden engine callbacks always run the super call first and then refresh the
 * views from the updated state. Most refresh methods catch RuntimeException and ignore it, so a
 * failing view leaves the display stale instead of stopping the caller.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;
import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.ReleasableView;

/**
 * Panel layer over SequencerEngine: the public view arrays and mode fields stay null or default
 * until the bind methods or outside code fill them, and every refresh method checks for null
 * before using them.
 */
public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {
    /**
     * Knob views that applySlotStates and applyParams pair by position with song.slotParams,
     * altModes and slotSecondaryModes, so those arrays must be at least as long as this one.
     */
    public KnobControl[] slots;
    /**
     * Fader rows kept by bindSeekRows only after all listeners are attached.
     */
    public ExtraRowView[] extraRows;
    public KeyRow[] keyRows;
    public TransportView thirdTransportView;
    public SetItemView setItemView;
    public TransportView secondTransportView;
    public ChannelStrip[] channelStrips;
    public boolean compactLayout;
    public TransportView firstTransportView;
    public boolean automationView;
    /**
     * When true, selectFirstEvent skips its position refresh even in follow mode.
     */
    public boolean suppressPositionRefresh;
    public int selectedSetIndex;
    public StepCell[] stepCells;
    /**
     * Written only by resetQueue, as activeVoiceIndex / 16, and only when setItemView exists
     * outside follow mode.
     */
    public int pendingSetIndex;
    public GestureHandler gestureHandler;
    public StatusView statusView;
    public DetailPanel detailPanel;
    public EventItem[] baseItems;
    public EventItem[] primaryItems;
    public EventItem[] secondaryItems;
    public CursorHandler cursorHandler;
    public EventItem[] tertiaryItems;
    public ToggleIndicator modeIndicator;
    /**
     * Passed to restoreTrack when performResetAction restores the current channel from its backup.
     */
    public boolean preserveSettings = true;
    public int displayMode = 0;
    public int secondaryMode = 0;
    public boolean pendingFlag = false;
    /**
     * Mirrors the last state pushed to modeIndicator; setIndicator compares against it to skip
     * repeated calls.
     */
    public boolean indicatorOn = false;
    public int keyRowMode;
    /**
     * Picks how bindSeekRows maps rows: 2 binds rows to MIDI tracks, 1 shifts track indexes up by
     * the row count, and any other value maps row i to track i.
     */
    public int extraRowMode;
    public int keyBank;
    public boolean directMute;
    public boolean autoPlay;
    public boolean stickyMode;
    /**
     * Switches every fader from a 0..100 level on one parameter to a signed -100..100 value sent
     * as parameter 2, and turns off gesture editing while true.
     */
    public boolean allOn;
    public boolean interactive;
    public boolean[] slotSecondaryModes;
    public boolean[] altModes;
    public Cell[][] cells;
    public SubPanel[] panels;

    /**
     * Attaches fader, value, reset, mute, solo and input listeners to each row, then runs the
     * refresh sequence that uses the rows. Each listener captures a fixed track index and rechecks
     * it against the current track count when it fires, so rows beyond that count do nothing, and
     * out-of-range faders are forced back to 0.
     */
    public void bindSeekRows(final ExtraRowView[] erViewArray) {
        int i2 = this.extraRowMode;
        int length;
        int start;
        // Mode 2 drives MIDI tracks and checks AppSettings.midiTrackCount; the else branch drives
        // ordinary tracks and checks AppSettings.trackCount.
        if (i2 == 2) {
            length = erViewArray.length;
            for (start = 0; start < length; start++) {
                final int index = start;
                final ExtraRowView row = erViewArray[start];
                final VerticalSeekBar slider = row.fader;
                // A 0..200 range covers both mappings: progress/2 gives 0..100 and progress-100
                // gives -100..100.
                slider.setMax(200);
                slider.setOnSeekBarChangeListener(new SeekBarListener() {
                    // Set by onStartTracking when the gesture handler refuses an edit;
                    // onStopTracking clears it and redraws the bars, and only the non-allOn branch
                    // of onProgressChanged checks it.
                    public boolean skipNext = false;

                    @Override
                    public void onStopTracking(VerticalSeekBar vb) {
                        // Gesture editing is skipped for out-of-range rows, in allOn mode, and
                        // while the panel is not interactive.
                        if (index < 0 || index >= AppSettings.midiTrackCount || SequencerPanel.this.allOn || !SequencerPanel.this.interactive) {
                            return;
                        }

                        if (skipNext) {
                            skipNext = false;
                            SequencerPanel.this.updateProgressBars(index);
                            return;
                        }

                        // After the drag ends, the current value of parameter 1 goes to
                        // beginAdjust; when it accepts, all faders are enabled again and the label
                        // shows the value as re-read from params after the adjustment.
                        Step inst = SequencerPanel.songForVolumeStop(SequencerPanel.this).midiTracks[index];
                        final float curVal = inst.params.get(1);
                        if (SequencerPanel.this.gestureHandler.beginAdjust(vb, inst, index, 1, curVal)) {
                            SequencerPanel.this.enableAll();
                            vb.setValueText(String.valueOf(inst.params.get(1)));
                        }
                        // endAdjust runs whether or not beginAdjust accepted, closing the gesture
                        // opened in onStartTracking.
                        SequencerPanel.this.gestureHandler.endAdjust();
                    }

                    @Override
                    public void onStartTracking(VerticalSeekBar vb) {
                        if (index < 0 || index >= AppSettings.midiTrackCount || SequencerPanel.this.allOn || !SequencerPanel.this.interactive) {
                            return;
                        }

                        MidiTrack inst = SequencerPanel.songForVolumeStart(SequencerPanel.this).midiTracks[index];
                        // a refused edit makes the following progress changes be ignored
                        if (! SequencerPanel.this.gestureHandler.beginEdit(vb, inst, index, 1)) {
                            skipNext = true;
                        }
                    }

                    @Override
                    public void onProgressChanged(VerticalSeekBar vb, int progress, boolean fromUser) {

                        // A row past the track count is forced back to 0 even for programmatic
                        // changes, before the fromUser check.
                        if (index < 0 || index >= AppSettings.midiTrackCount) {
                            slider.setProgress(0);
                            return;
                        }

                        // Only user changes and the direct calls from the long-click reset reach
                        // the send path; programmatic setProgress calls stop here.
                        if (!fromUser) {
                            return;
                        }

                        final byte newValue;
                        if (SequencerPanel.this.allOn) {
                            // Signed mode: progress 130 gives 30, progress 0 gives -100, labelled
                            // through formatSigned.
                            newValue = (byte)(progress - 100);
                            final int controllerNr = 112;
                            SequencerPanel.this.applyParameterValue(index, 2, newValue, false, controllerNr);
                            slider.setValueText(ValueFormatter.formatSigned(newValue));
                        } else {
                            if (skipNext) {
                                return;
                            }

                            // Level mode: progress 170 gives 85, progress 200 gives 100, the byte
                            // cast never overflowing within the 0..200 range.
                            newValue = (byte)(progress / 2);
                            final int controllerNr = 111;
                            SequencerPanel.this.applyParameterValue(index, 1, newValue, false, controllerNr);
                            slider.setValueText(String.valueOf(newValue));
                        }
                    }
                });

                row.valueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        if (index < 0 || index >= AppSettings.midiTrackCount) {
                            return;
                        }

                        // Rebuilds the label from the fader position with the same mapping as
                        // onProgressChanged, e.g. progress 60 shows -40 in allOn mode and 30
                        // otherwise.
                        int val = slider.getProgress();

                        if (SequencerPanel.this.allOn) {
                            val -= 100;

                            slider.setValueText(ValueFormatter.formatSigned(val));
                        } else {
                            slider.setValueText(String.valueOf(val / 2));
                        }
                    }
                });

                row.valueButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public final boolean onLongClick(final View button) {
                        if (index < 0 || index >= AppSettings.midiTrackCount) {
                            return false;
                        }

                        // Reset is refused with a short toast when the panel is interactive and
                        // not in allOn mode; it proceeds in allOn mode or when the panel is not
                        // interactive.
                        if (!SequencerPanel.this.allOn && SequencerPanel.this.interactive) {
                            Toast.makeText(button.getContext(), button.getResources().getString(StringIds.resetBlockedHint), Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        // Defaults are 100 in allOn mode, which maps to 0, and 170 otherwise,
                        // which maps to 85.
                        final int defaultVal = SequencerPanel.this.allOn ? 100 : 170;
                        // Calls the fader's own listener with fromUser true so the reset sends the
                        // value through the same path as a drag; the bars are then updated from
                        // the stored state.
                        row.fader.getOnSeekBarChangeListener().onProgressChanged(row.fader, defaultVal, true);
                        SequencerPanel.this.updateProgressBars(index);
                        slider.setValueText(SequencerPanel.this.allOn ? ValueFormatter.formatSigned(defaultVal - 100) : String.valueOf(defaultVal / 2));
                        return true;
                    }
                });

                row.resetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View button) {
                        row.reset();
                    }
                });

                row.muteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View button) {
                        if (index < 0 || index >= AppSettings.midiTrackCount) {
                            return;
                        }

                        // Direct mute flips the stored MIDI mute flag and, only when live update
                        // is on, copies it to the live track and applies the change for the MIDI
                        // selection before marking the song dirty; otherwise toggleMidiMute does
                        // the work.
                        if (SequencerPanel.this.directMute) {
                            final boolean muted = ! SequencerPanel.songForMuteRead(SequencerPanel.this).midiMuted[index];
                            SequencerPanel.songForMuteWrite(SequencerPanel.this).midiMuted[index] = muted;

                            if (SequencerPanel.songForLiveCheck(SequencerPanel.this).liveUpdate) {
                                SequencerPanel.songForLiveUpdate(SequencerPanel.this).midiTracks[index].muted = muted;

                                SequencerPanel.this.applyLiveChange(SequencerPanel.midiSelectionIndex(SequencerPanel.this));
                            }
                            SequencerPanel.this.markDirty();
                        }
                        else
                        {
                            SequencerPanel.this.toggleMidiMute(index, 92);
                        }
                        // Runs after either mute path so the row's controls show the new state.
                        SequencerPanel.this.refreshAllParams(index);
                    }
                });

                row.soloButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View button) {
                        if (index < 0 || index >= AppSettings.midiTrackCount) {
                            return;
                        }

                        // Solo has no direct path and always goes through toggleMidiSolo before
                        // the refresh.
                        SequencerPanel.this.toggleMidiSolo(index, 91);
                        SequencerPanel.this.refreshAllParams(index);
                    }
                });

                row.inputButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View button) {
                        if (index < 0 || index >= AppSettings.midiTrackCount) {
                            return;
                        }

                        SequencerPanel.this.onMidiInputClick(index);
                    }
                });

                row.inputButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public final boolean onLongClick(final View button) {
                        if (index < 0 || index >= AppSettings.midiTrackCount) {
                            return false;
                        }

                        // The returned flag chooses the tooltip text, "Input: 2" when true and
                        // "Input: 1" when false.
                        final boolean in2 = SequencerPanel.this.toggleMidiInput(index);

                        ((CustomButton)button).setToolTip("Input: " + (in2 ? "2" : "1"));
                        return true;
                    }
                });
            }
        } else {
            length = erViewArray.length;
            for (start = 0; start < length; start++) {
                // In mode 1 the rows address the second block of tracks: with 8 rows, row 0 drives
                // track 8 and row 7 drives track 15.
                final int i22 = this.extraRowMode == 1 ? start + length : start;
                final int index = i22;
                final ExtraRowView row = erViewArray[start];
                final VerticalSeekBar slider = row.fader;
                slider.setMax(200);
                slider.setOnSeekBarChangeListener(new SeekBarListener() {
                    public boolean skipNext = false;

                    @Override
                    public void onStopTracking(VerticalSeekBar vb) {
                        if (index < 0 || index >= AppSettings.trackCount) {
                            return;
                        }
                        // Same guard as the MIDI branch, split in two: no gesture handling in
                        // allOn mode or while not interactive.
                        if (SequencerPanel.this.allOn || !SequencerPanel.this.interactive) {
                            return;
                        }

                        if (skipNext) {
                            skipNext = false;
                            SequencerPanel.this.updateProgressBars(index);
                            return;
                        }

                        // The track branch adjusts parameter 27 instead of parameter 1 and
                        // otherwise follows the same begin, enable and end order as the MIDI
                        // branch.
                        final Step eb1 = SequencerPanel.songForLevelStop(SequencerPanel.this).tracks[index];
                        final float curVal = eb1.params.get(27);
                        if (SequencerPanel.this.gestureHandler.beginAdjust(vb, eb1, index, 27, curVal)) {
                            SequencerPanel.this.enableAll();
                            vb.setValueText(String.valueOf(eb1.params.get(27)));
                        }
                        SequencerPanel.this.gestureHandler.endAdjust();
                    }

                    @Override
                    public final void onStartTracking(final VerticalSeekBar vb) {
                        if (index < 0 || index >= AppSettings.trackCount) {
                            return;
                        }

                        if (SequencerPanel.this.allOn || !SequencerPanel.this.interactive) {
                            return;
                        }

                        final Track eb1 = SequencerPanel.songForLevelStart(SequencerPanel.this).tracks[index];
                        // a refused edit makes the following progress changes be ignored
                        if (! SequencerPanel.this.gestureHandler.beginEdit(vb, eb1, index, 27)) {
                            skipNext = true;
                        }
                    }

                    @Override
                    public final void onProgressChanged(final VerticalSeekBar vb, final int progress, final boolean fromUser) {
                        if (index < 0 || index >= AppSettings.trackCount) {
                            slider.setProgress(0);
                            return;
                        }

                        if (!fromUser) {
                            return;
                        }

                        final byte newValue;
                        // Tracks use sendMidiEvent instead of applyParameterValue; the signed
                        // value still goes to parameter 2 and the level to parameter 27, with the
                        // same progress mapping as the MIDI branch.
                        if (SequencerPanel.this.allOn) {
                            newValue = (byte)(progress - 100);
                            final int controllerNr = 112;
                            SequencerPanel.this.sendMidiEvent(index, 2, newValue, false, controllerNr);
                            slider.setValueText(ValueFormatter.formatSigned(newValue));
                        }
                        else {
                            if (skipNext) {
                                return;
                            }

                            newValue = (byte)(progress / 2);
                            final int controllerNr = 111;
                            SequencerPanel.this.sendMidiEvent(index, 27, newValue, false, controllerNr);
                            slider.setValueText(String.valueOf(newValue));
                        }
                    }
                });
                row.valueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        if (index < 0 || index >= AppSettings.trackCount) {
                            return;
                        }

                        int val = slider.getProgress();

                        if (SequencerPanel.this.allOn) {
                            val -= 100;

                            slider.setValueText(ValueFormatter.formatSigned(val));
                        } else {
                            slider.setValueText(String.valueOf(val / 2));
                        }
                    }
                });

                row.valueButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public final boolean onLongClick(final View button) {
                        if (index < 0 || index >= AppSettings.trackCount) {
                            return false;
                        }

                        if (!SequencerPanel.this.allOn && SequencerPanel.this.interactive) {
                            Toast.makeText(button.getContext(), button.getResources().getString(StringIds.resetBlockedHint), Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        // Same reset defaults as the MIDI rows: progress 100 gives 0 in allOn mode
                        // and 170 gives 85 otherwise.
                        final int defaultVal = SequencerPanel.this.allOn ? 100 : 170;
                        row.fader.getOnSeekBarChangeListener().onProgressChanged(row.fader, defaultVal, true);
                        SequencerPanel.this.updateProgressBars(index);
                        slider.setValueText(SequencerPanel.this.allOn ? ValueFormatter.formatSigned(defaultVal - 100) : String.valueOf(defaultVal / 2));
                        return true;
                    }
                });
                row.resetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View button) {
                        row.reset();
                    }
                });

                row.muteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View button) {
                        if (index < 0 || index >= AppSettings.trackCount) {
                            return;
                        }

                        // Direct mute works on trackMuted and the track selection; any other
                        // setting routes through toggleTrackMute.
                        if (SequencerPanel.this.directMute) {
                            final boolean alt = !SequencerPanel.songForTrackMuteRead(SequencerPanel.this).trackMuted[index];
                            SequencerPanel.songForTrackMuteWrite(SequencerPanel.this).trackMuted[index] = alt;

                            if (SequencerPanel.songForTrackLiveCheck(SequencerPanel.this).liveUpdate) {
                                SequencerPanel.songForTrackLiveUpdate(SequencerPanel.this).tracks[index].muted = alt;
                                SequencerPanel.this.applyLiveChange(SequencerPanel.trackSelectionIndex(SequencerPanel.this));
                            }
                            SequencerPanel.this.markDirty();
                        }
                        else {
                            SequencerPanel.this.toggleTrackMute(index, 29);
                        }
                        // Track rows refresh through refreshAllViews, where MIDI rows use
                        // refreshAllParams.
                        SequencerPanel.this.refreshAllViews(index);
                    }
                });

                row.soloButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View button) {
                        if (index < 0 || index >= AppSettings.trackCount) {
                            return;
                        }

                        SequencerPanel.this.toggleTrackSolo(index, 28);
                        SequencerPanel.this.refreshAllViews(index);
                    }
                });

                row.inputButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View button) {
                        if (index < 0 || index >= AppSettings.trackCount) {
                            return;
                        }

                        // A short press hands the index to onStepChanged, and a long press toggles
                        // the step-enabled state through toggleStepEnabledAt.
                        SequencerPanel.this.onStepChanged(index);
                    }
                });

                row.inputButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public final boolean onLongClick(final View button) {
                        if (index < 0 || index >= AppSettings.trackCount) {
                            return false;
                        }

                        final boolean in2 = SequencerPanel.this.toggleStepEnabledAt(index);

                        ((CustomButton)button).setToolTip("Input: " + (in2 ? "2" : "1"));
                        return true;
                    }
                });
            }
        }

        // The array is stored after all listeners exist so the refreshes below work on fully bound
        // rows.
        this.extraRows = erViewArray;
        this.updateSlots2();

        this.enableAll();

        this.updateFaderLabels();

        this.refreshTrackMeters();

        // Applies the current autoPlay and stickyMode values to the newly bound faders.
        this.setFaderFlags(autoPlay, stickyMode);
    }

    /**
     * Reads the playback position once and pushes that same value to all three transport views,
     * each in its own try block, so a failing or missing view does not stop the others.
     */
    public void updateTransportViews() {
        long position = getPlaybackPosition();
        TransportView first = firstTransportView;
        if (first != null) {
            try {
                first.updatePosition(position);
            } catch (RuntimeException e) {
            }
        }
        TransportView second = secondTransportView;
        if (second != null) {
            try {
                second.updatePosition(position);
            } catch (RuntimeException e) {
            }
        }
        TransportView third = thirdTransportView;
        if (third != null) {
            try {
                third.updatePosition(position);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Only a real change stores the mode and runs updateDisplayMode; passing the current mode does
     * nothing.
     */
    public void setDisplayMode(int mode) {
        if (mode == displayMode) {
            return;
        }
        displayMode = mode;
        updateDisplayMode();
    }

    /**
     * With tertiaryItems null, refreshEventItems skips that array.
     */
    public void clearChainItems() {
        tertiaryItems = null;
        cursorHandler = null;
    }

    @Override
    public void onPlaybackStop(boolean flag) {
        // Playing is read before the super call, so the restart check uses the state from before
        // the stop.
        boolean wasPlaying = playing;
        super.onPlaybackStop(flag);
        refreshTransport(true);
        updateTransportViews();
        refreshLoopViews();
        refreshPlayState();
        // The song position is refreshed only when autoRestart is set and playback was running.
        if (autoRestart && wasPlaying) {
            refreshSongPosition();
        }
    }

    @Override
    public void resetQueue() {
        super.resetQueue();

        // Clears the current track with -1 after the engine queue is reset.
        setCurrentTrack(-1, true, false);

        if (!followMode) {
            if (setItemView != null) {
                try {
                    // Outside follow mode the pending set is the active voice index divided by 16,
                    // e.g. voice 37 gives set 2; the field is written only if setItemView exists.
                    setItemView.setPendingMode(pendingSetIndex = activeVoiceIndex / 16);
                } catch (RuntimeException e) {
                }
            }
        }
    }

    @Override
    public void advanceCounters(boolean loop) {
        super.advanceCounters(loop);

        refreshSongPosition();
    }

    /**
     * Any value other than 1 clears the flag; the selected track's views are refreshed only when
     * the change hits the current channel.
     */
    public void applyTrackFlag(int track, byte value) {
        setTrackFlagValue(track, value == 1, -1);
        if (track == currentChannelIndex) {
            refreshSelectedTrack();
        }
    }

    /**
     * Stores the value first, then chooses a refresh by controller: 0 refreshes the focused
     * track's name, effects and params and always its row; 65 and 51 to 53 refresh the track
     * filter and schedule a redraw; 54 and 55 only schedule a redraw; any other number refreshes
     * the controls when the track is focused.
     */
    public void onControlEvent(int track, int ctrlNr, byte value) {
        setParamValue(track, ctrlNr, value, -1);
        if (ctrlNr != 0) {
            if (ctrlNr != 65) {
                switch (ctrlNr) {
                    case 51:
                    case 52:
                    case 53:
                        break;
                    case 54:
                    case 55:
                        scheduleRedraw(true, 1);
                        return;
                    default:
                        if (track == focusedTrackIndex) {
                            refreshTrackControls(true);
                        }
                        return;
                }
            }
            refreshTrackFilter(track);
            scheduleRedraw(true, 1);
            return;
        }
        if (track == focusedTrackIndex) {
            refreshTrackName();
            refreshTrackEffects();
            refreshTrackParams();
        }
        refreshTrackRow(track);
    }

    /**
     * Action 3 resets the whole song, and a failed reset goes to handleResetFailure and leaves the
     * dialog open. Any other action resets only the current channel, restoring it from its backup
     * when restore is requested and a backup exists, and always counts as done.
     */
    public void performResetAction(int action, boolean restore, ActionDialog dialog, Context context) {
        boolean done;
        if (action == 3) {
            done = getSong().resetAll();
            if (done) {
                refreshSongViews();
            } else {
                handleResetFailure(context);
            }
        } else {
            done = true;
            if (restore && getSong().hasBackup(currentChannelIndex)) {
                getSong().restoreTrack(currentChannelIndex, preserveSettings, true);
            } else {
                getSong().resetTrack(currentChannelIndex);
            }
            onTrackReset(currentChannelIndex);
        }
        // A completed reset closes the dialog, refreshes the panel and mixer, and marks the song
        // dirty.
        if (done) {
            dialog.dismiss();
            refreshAfterReset();
            refreshMixer();
            markDirty();
        }
    }

    /**
     * Returns false without any change when the set chain cannot advance from the selected set.
     */
    public boolean moveToNextSet() {
        if (!setChain.canAdvance(selectedSetIndex)) {
            return false;
        }
        int next = selectedSetIndex + 1;
        // next is 0 only when selectedSetIndex is -1; then a snapshot is stored in the first chain
        // entry and the first event is selected before switching.
        if (next == 0) {
            setChain.entries[next].snapshot = createSetSnapshot();
            selectFirstEvent(false);
        }
        setCurrentTrack(next, false, true);
        SetItemView view = setItemView;
        if (view != null) {
            // The set view gets the current set index and the chain sizes, and is skipped when
            // absent, while markDirty still runs.
            view.setPosition(currentSetIndex, setChain.sizes);
            refreshSetViews();
        }
        markDirty();
        return true;
    }

    public void refreshAll() {
        refreshViews(true);
    }

    public void applySlotStates() {
        KnobControl[] knobs = slots;
        if (knobs == null) {
            return;
        }
        // Skipped when no knobs are bound; otherwise the knobs, song slot params and both mode
        // arrays are applied together.
        applySlotModes(knobs, getSong().slotParams, altModes, slotSecondaryModes);
    }

    public void refreshChannelStrips() {
        if (channelStrips != null) {
            try {
                SongData song = activeSong;
                int count = AppSettings.midiTrackCount;
                // At most 12 strips are updated, and fewer when fewer MIDI tracks exist; a strips
                // array shorter than that throws, which the catch ignores, leaving later strips
                // unchanged.
                for (int i = 0; i < 12; i++) {
                    if (i < count) {
                        channelStrips[i].update(song.getTrackState(song.midiTracks[i]));
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshStepShading() {
        StepCell[] items = stepCells;
        if (items != null) {
            try {
                int length = items.length;
                int shading = ViewSettings.stepShading;
                int i = 0;
                // Shading setting 1 shades every cell; any other setting shades alternate groups.
                if (shading == 1) {
                    for (; i < length; i++) {
                        stepCells[i].setShaded(true);
                    }
                } else {
                    // With 4 steps per beat, cells 0 to 3 are plain, 4 to 7 shaded, 8 to 11 plain;
                    // a zero value throws ArithmeticException, which the catch ignores, leaving
                    // the cells unchanged.
                    int steps = getStepsPerBeat();
                    for (int j = 0; j < length; j++) {
                        // every other group of steps is shaded
                        int group = j / steps;
                        stepCells[j].setShaded(group % 2 == 1);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Attaches press, release and option listeners to each key row, stores the rows, then
     * refreshes their state and labels.
     */
    public void bindKeyRows(KeyRow[] kgen) {
        final int count = kgen.length;

        for (int cnt = 0; cnt < count; cnt++) {
            // In key row mode 1 the rows take the upper half of the indexes: with 12 rows, row 0
            // becomes index 12.
            final int offset = keyRowMode == 1 ? cnt + count : cnt;
            final int index = offset;

            final KeyRow row = kgen[cnt];

            row.padButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View button) {
                    // keyBank and keyRowMode are read at press time, so a later bank change
                    // affects existing buttons while the index stays fixed.
                    onPadAction(index, keyBank, keyRowMode);
                }
            });

            ((ReleasableView)row.padButton).setOnReleaseListener(new ReleasableView.OnReleaseListener() {
                @Override
                public final void onRelease(final View button) {
                    onKeyRelease(index, keyBank, keyRowMode);
                }
            });

            row.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View button) {
                    row.trigger();
                }
            });
        }

        this.keyRows = kgen;

        refreshKeyRows();
        refreshKeyLabels();
    }

    /**
     * Panel 2 is never refreshed here; an index outside the panels array throws before the try
     * block.
     */
    public void refreshPanel(int index) {
        SubPanel panel = panels[index];
        if (panel != null && index != 2) {
            try {
                panel.refresh(false);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Does nothing when the state is unchanged; otherwise stores it, refreshes the song views only
     * if asked, and updates the indicator when present.
     */
    public void setIndicator(boolean on, boolean refresh) {
        if (on != indicatorOn) {
            indicatorOn = on;
            if (refresh) {
                refreshSongViews();
            }
            ToggleIndicator indicator = modeIndicator;
            if (indicator != null) {
                indicator.setOn(on);
            }
        }
    }

    public void selectEngineBank(int bank) {
        engine.selectBank(bank);
    }

    @Override
    public void selectFirstEvent(boolean loop) {
        // The active voice is recorded before the super call so the refresh below runs only when
        // it did not change.
        int prevActive = activeVoiceIndex;

        super.selectFirstEvent(loop);

        // The position refresh also requires follow mode and that suppressPositionRefresh is
        // false.
        if (activeVoiceIndex == prevActive && followMode && !suppressPositionRefresh) {
            refreshSetPosition();
            refreshPositionLabels();
        }
    }

    /**
     * Like applyTrackFlag but passes the raw byte, refreshing only when the current channel
     * changed.
     */
    public void applyTrackByte(int track, byte value) {
        setTrackByteValue(track, value, -1);
        if (track == currentChannelIndex) {
            refreshSelectedTrack();
        }
    }

    /**
     * Any value other than 1 switches it off; no view refresh follows.
     */
    public void applyTrackSwitch(int track, byte value) {
        setTrackSwitchValue(track, value == 1, -1);
    }

    public void toggleMode(byte mode) {
        // selecting the active mode again switches it off
        byte newMode = getCurrentTrack().params.get(10) == mode ? (byte) 0 : mode;
        ParamPanel panel = detailPanel;
        if (panel != null) {
            panel.setMode(newMode);
        }
        // The detail panel is updated first when present, and the value is then sent for the
        // current channel on parameter 10.
        sendMidiEvent(currentChannelIndex, 10, newMode, true, 3);
    }

    /**
     * Same guard and view update as moveToNextSet, but reselects the current set with true for
     * both flags instead of moving to the next one.
     */
    public boolean reloadCurrentSet() {
        if (!setChain.canAdvance(selectedSetIndex)) {
            return false;
        }
        setCurrentTrack(selectedSetIndex, true, true);
        SetItemView view = setItemView;
        if (view != null) {
            view.setPosition(currentSetIndex, setChain.sizes);
            refreshSetViews();
        }
        markDirty();
        return true;
    }

    /**
     * Pages, knobs, banks and navigation are always refreshed; a full refresh also redraws meters,
     * bank labels and key labels.
     */
    public void refreshViews(boolean full) {
        refreshPages();
        refreshKnobs();
        refreshBankViews();
        refreshNavigation();
        if (full) {
            refreshTrackMeters();
            refreshBankLabels();
            refreshKeyLabels();
        }
    }

    public void applyParams() {
        if (slots != null) {
            try {
                SongData song = getSong();
                int cnt = slots.length;
                for (int i = 0; i < cnt; i++) {
                    // Any mismatch in length between slots, slotParams and altModes throws inside
                    // the try, so the remaining knobs keep their old state.
                    pushParams(slots[i], song.slotParams[i].params, altModes[i], false);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshTransportLevel(TransportView view) {
        if (view != null) {
            try {
                Step track = getSelectedTrack();
                TrackParams params = (TrackParams) track.params;
                // In automation view the automated value of parameter 41 is shown; otherwise the
                // stored value is shown.
                if (automationView) {
                    int value = getAutomatedValue(41, track);
                    CustomProgressBar progressBar = view.progressBar;
                    // no automated value: fall back to the stored one
                    if (value == -128) {
                        value = params.get(41);
                    }
                    // The signed value is shifted to the bar's positive range, e.g. a stored -20
                    // shows as 80.
                    value += 100;
                    progressBar.setProgress(value);
                    return;
                }
                view.progressBar.setProgress(params.get(41) + 100);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * All four arrays are indexed by the same eventPage inside one try, so an exception from one
     * array stops the refresh of any array after it.
     */
    public void refreshEventItems() {
        try {
            EventItem[] primary = primaryItems;
            if (primary != null) {
                primary[eventPage].refresh();
            }
            EventItem[] secondary = secondaryItems;
            if (secondary != null) {
                secondary[eventPage].refresh();
            }
            EventItem[] tertiary = tertiaryItems;
            if (tertiary != null) {
                tertiary[eventPage].refresh();
            }
            EventItem[] base = baseItems;
            if (base != null) {
                base[eventPage].refresh();
            }
        } catch (RuntimeException e) {
        }
    }
}
