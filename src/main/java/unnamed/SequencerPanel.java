/*
 * Extends the sequencer engine with the view side of a sequencer screen: it keeps references to
 * bound widgets such as key rows, channel strips, panels and a progress bar, and copies engine and
 * track state into them. Engine hooks like setLocked, pushEvent, setHold, setSilenced and
 * flushPendingEvent call the superclass first and then refresh the affected widgets. Nearly every
 * refresh does nothing until its widget field is bound, and it discards any RuntimeException
 * raised while updating views. The twelve visible rows map onto MIDI tracks or audio tracks,
 * depending on layoutMode.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.view.CustomButton;

public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {

    /**
     * nextPageIndex2 reads only the first and last entries, so the cycle runs 0 to 5 and then
     * wraps to 0; the values between are never looked up.
     */
    public static final int[] PAGE_CYCLE = new int[]{0, 1, 2, 3, 4, 5};
    /**
     * Used the same way by nextSubPageIndex, so the sub-page wraps from 3 back to 0.
     */
    public static final int[] SUB_PAGE_CYCLE = new int[]{0, 1, 2, 3};
    public ExportTarget dataTarget;
    public ChannelStrip[] buttonHolders;
    public KeyRow[] keyRows;
    public ArpController muteButton;
    public AccentListener lfoPanel;
    public OctaveController controlPanel2;
    public SetItemView buttonBar;
    public ChainListener auxUpdater;
    public ControlBinding activePanel;
    public AutomationLane chainToggle;
    public AutomationLane arpPanel;
    public ExpressionLane arpSection;
    public Action pitchModEnvelope;
    /**
     * Created lazily by togglePageTimer on first use and restarted on every later call.
     */
    public AnimationTimer controlSource;
    public boolean autoAdvance;
    public boolean extendedMode;
    public boolean activeFlag;
    /**
     * Set by setPseqEditing; applyLengthChange calls deactivate whenever this is still true.
     */
    public boolean active2 = false;
    public int detailIndex;
    public int bankIndex;
    /**
     * 2 makes the row views show MIDI tracks, 1 shows audio tracks 12 to 23, and any other value
     * shows audio tracks 0 to 11.
     */
    public int layoutMode;
    public int cycleIndex = 0;
    public int mode = 0;
    /**
     * When true, refreshStepRows shows each track's solo state in place of its record-armed and
     * monitor flags.
     */
    public boolean bypassFlag;
    public int currentMode2 = 0;
    public int defaultMode2 = 3;
    public boolean chainEditing;
    /**
     * setPlayMode indexes trackSlots with this value while chainEditing is true, so it must hold a
     * valid slot index first; at -1 the array access throws.
     */
    public int selectedIndex = -1;
    public int lastX;
    public byte lastValue;
    public boolean dirty3;
    public Runnable pendingAction;
    /**
     * Posted to the title view from pushEvent, so the refresh runs later on that view's thread and
     * not inside the engine call.
     */
    public final Runnable refreshTask;

    @Override
    public void setLocked(boolean lock) {
        // The superclass runs first so the meters redraw from the new lock state.
        super.setLocked(lock);
        updateMeters();
    }

    @Override
    public void pushEvent(boolean flag, boolean b2) {
        super.pushEvent(flag, b2);
        // The post is skipped until a button bar is bound.
        if (buttonBar != null) {
            buttonBar.titleView.post(refreshTask);
        }
    }

    /**
     * Copies both flags onto all seekbars and both XY pads of the active panel. A failing
     * assignment, such as a control that is null, ends the method silently, and the controls after
     * it keep their old flags.
     */
    public void applyControlState(boolean extraFlag, boolean visible) {
        if (activePanel != null) {
            try {
                ControlBinding binding = activePanel;
                binding.verticalSeekBar1.extraFlag = extraFlag;
                binding.verticalSeekBar2.extraFlag = extraFlag;
                binding.verticalSeekBar3.extraFlag = extraFlag;
                binding.verticalSeekBar4.extraFlag = extraFlag;
                binding.verticalSeekBar5.extraFlag = extraFlag;
                binding.verticalSeekBar6.extraFlag = extraFlag;
                binding.verticalSeekBar7.extraFlag = extraFlag;
                binding.horizontalSeekBar1.extraFlag = extraFlag;
                binding.horizontalSeekBar2.extraFlag = extraFlag;
                binding.verticalSeekBar8.extraFlag = extraFlag;
                binding.horizontalSeekBar3.extraFlag = extraFlag;
                binding.verticalSeekBar9.extraFlag = extraFlag;
                binding.verticalSeekBar10.extraFlag = extraFlag;
                binding.verticalSeekBar11.extraFlag = extraFlag;
                binding.verticalSeekBar12.extraFlag = extraFlag;
                binding.verticalSeekBar13.extraFlag = extraFlag;
                binding.verticalSeekBar14.extraFlag = extraFlag;
                binding.verticalSeekBar15.extraFlag = extraFlag;
                binding.verticalSeekBar16.extraFlag = extraFlag;
                binding.verticalSeekBar17.extraFlag = extraFlag;
                binding.verticalSeekBar18.extraFlag = extraFlag;
                binding.verticalSeekBar19.extraFlag = extraFlag;
                binding.verticalSeekBar20.extraFlag = extraFlag;
                binding.verticalSeekBar21.extraFlag = extraFlag;
                binding.verticalSeekBar22.extraFlag = extraFlag;
                binding.verticalSeekBar23.extraFlag = extraFlag;
                binding.verticalSeekBar24.extraFlag = extraFlag;
                binding.verticalSeekBar25.extraFlag = extraFlag;
                binding.verticalSeekBar26.extraFlag = extraFlag;
                binding.verticalSeekBar27.extraFlag = extraFlag;
                binding.verticalSeekBar28.extraFlag = extraFlag;
                binding.verticalSeekBar29.extraFlag = extraFlag;
                binding.verticalSeekBar30.extraFlag = extraFlag;
                binding.verticalSeekBar31.extraFlag = extraFlag;
                binding.verticalSeekBar32.extraFlag = extraFlag;
                binding.verticalSeekBar33.extraFlag = extraFlag;
                binding.xyPad1.extraFlag = extraFlag;
                binding.xyPad2.extraFlag = extraFlag;

                // Visibility flags are written only after every extraFlag write has succeeded, so
                // a failure above leaves all visibility flags unchanged.
                binding.verticalSeekBar1.visibleFlag = visible;
                binding.verticalSeekBar2.visibleFlag = visible;
                binding.verticalSeekBar3.visibleFlag = visible;
                binding.verticalSeekBar4.visibleFlag = visible;
                binding.verticalSeekBar5.visibleFlag = visible;
                binding.verticalSeekBar6.visibleFlag = visible;
                binding.verticalSeekBar7.visibleFlag = visible;
                binding.horizontalSeekBar1.visibleFlag = visible;
                binding.horizontalSeekBar2.visibleFlag = visible;
                binding.verticalSeekBar8.visibleFlag = visible;
                binding.horizontalSeekBar3.visibleFlag = visible;
                binding.verticalSeekBar9.visibleFlag = visible;
                binding.verticalSeekBar10.visibleFlag = visible;
                binding.verticalSeekBar11.visibleFlag = visible;
                binding.verticalSeekBar12.visibleFlag = visible;
                binding.verticalSeekBar13.visibleFlag = visible;
                binding.verticalSeekBar14.visibleFlag = visible;
                binding.verticalSeekBar15.visibleFlag = visible;
                binding.verticalSeekBar16.visibleFlag = visible;
                binding.verticalSeekBar17.visibleFlag = visible;
                binding.verticalSeekBar18.visibleFlag = visible;
                binding.verticalSeekBar19.visibleFlag = visible;
                binding.verticalSeekBar20.visibleFlag = visible;
                binding.verticalSeekBar21.visibleFlag = visible;
                binding.verticalSeekBar22.visibleFlag = visible;
                binding.verticalSeekBar23.visibleFlag = visible;
                binding.verticalSeekBar24.visibleFlag = visible;
                binding.verticalSeekBar25.visibleFlag = visible;
                binding.verticalSeekBar26.visibleFlag = visible;
                binding.verticalSeekBar27.visibleFlag = visible;
                binding.verticalSeekBar28.visibleFlag = visible;
                binding.verticalSeekBar29.visibleFlag = visible;
                binding.verticalSeekBar30.visibleFlag = visible;
                binding.verticalSeekBar31.visibleFlag = visible;
                binding.verticalSeekBar32.visibleFlag = visible;
                binding.verticalSeekBar33.visibleFlag = visible;
                binding.xyPad1.visibleFlag = visible;
                binding.xyPad2.visibleFlag = visible;
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Always writes the code to the lane and marks the state dirty. A pageOverride of -1 means no
     * switch event is sent.
     */
    public void setStepValue(Lane lane, byte code, int pageOverride) {
        lane.setValue(code);

        if (pageOverride != -1) {
            // A code of -1 goes out as 0 and other codes pass through unchanged; for example -1
            // becomes 0 and 5 stays 5.
            byte routeCode = code == -1 ? 0 : code;
            sendSwitchEvent(pageOverride, routeCode, -1, -1, false);
        }

        markDirty();
    }

    /**
     * The toast appears only when the song has no audio record. Any exception, including one from
     * getSong, is swallowed, so the call never fails.
     */
    public void showUnavailableToast(Context context) {
        try {
            if (!getSong().hasAudioRecord()) {
                Resources r = context.getResources();
                Toast toast = Toast.makeText(context, r.getString(StringIds.UNAVAILABLE), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when the state is unchanged, so repeated calls with the same value neither
     * re-solo the channel nor show the dialog again.
     */
    public void setPseqEditing(boolean pEnabled, Context context) {
        if (pEnabled != active2) {
            active2 = pEnabled;

            if (controlPanel2 != null) {
                controlPanel2.setEditing(active2);
            }

            // Entering the mode solos MIDI on the current channel, and leaving it trims MIDI on
            // that channel.
            if (active2) {
                currentVoice.soloMidi(currentChannelIndex);
            } else {
                currentVoice.trimMidi(currentChannelIndex);
            }

            updateLabels();
            sendCurrentValue2();

            // The preference defaults to true. Its key is also passed to the dialog, which lets
            // the dialog store the user's choice to hide it.
            boolean showPseqEditConfirm = Preferences.get(context).getBoolean("showPseqEditConfirm", true);
            if (active2 && showPseqEditConfirm) {
                Resources r = context.getResources();
                Dialogs.showConfirm(context, r.getString(StringIds.PSEQ_CONFIRM_TITLE),
                        r.getString(StringIds.PSEQ_CONFIRM_MESSAGE), "showPseqEditConfirm");
            }
        }
    }

    /**
     * Returns the page after currentMode2 without changing it. For example 2 gives 3, and 5 gives
     * 6, which passes the last entry, so the result wraps to 0.
     */
    public int nextPageIndex2() {
        int nextPage = currentMode2 + 1;
        int lastPage = PAGE_CYCLE[PAGE_CYCLE.length - 1];
        if (nextPage > lastPage) {
            return PAGE_CYCLE[0];
        }
        return nextPage;
    }

    /**
     * Same wrap rule applied to mode: 1 gives 2, and 3 wraps to 0.
     */
    public int nextSubPageIndex() {
        int nextPage = mode + 1;
        int lastPage = SUB_PAGE_CYCLE[SUB_PAGE_CYCLE.length - 1];
        if (nextPage > lastPage) {
            return SUB_PAGE_CYCLE[0];
        }
        return nextPage;
    }

    /**
     * Shows two levels on one progress bar: level 0 shifted by +100 and level 1 doubled.
     * displayMode 2 puts level 0 on the primary track, and any other mode swaps the two. For
     * example, with levels -20 and 30 in mode 2 the primary is 80 and the secondary is 60.
     */
    public void updateProgressBars() {
        if (dataTarget != null) {
            try {
                final int pos1;
                final int pos2;

                Step step = getCurrentTrack();
                BaseSequencer sequence = step.sequencer;
                final CustomProgressBar progressBar;

                // In extended mode each value comes from the current step's byte when one is set
                // and from the sequencer level otherwise, with the same scaling; a step byte of 10
                // at index 0 shows as 110.
                if (extendedMode) {
                    // -128 means no step value is set; the sequencer's own level is shown instead
                    int rawPos2 = readByteValue(1, step);
                    int rawPos1 = readByteValue(0, step);
                    progressBar = dataTarget.progressBar;
                    if (AppSettings3.displayMode == 2) {
                        if (rawPos1 == -128) {
                            rawPos1 = sequence.levelAt(0);
                        }
                        pos1 = rawPos1 + 100;
                        pos2 = (rawPos2 == -128 ? sequence.levelAt(1) : rawPos2) * 2;
                    } else {
                        pos1 = (rawPos2 == -128 ? sequence.levelAt(1) : rawPos2) * 2;
                        if (rawPos1 == -128) {
                            rawPos1 = sequence.levelAt(0);
                        }
                        pos2 = rawPos1 + 100;
                    }
                } else {
                    progressBar = dataTarget.progressBar;
                    // Without extended mode the step's bytes are ignored and only the sequencer
                    // levels are shown.
                    if (AppSettings3.displayMode == 2) {
                        pos1 = sequence.levelAt(0) + 100;
                        pos2 = sequence.levelAt(1) * 2;
                    } else {
                        pos1 = sequence.levelAt(1) * 2;
                        pos2 = sequence.levelAt(0) + 100;
                    }
                }

                // Both positions are final and each branch assigns both, so these calls always get
                // a value from the chosen branch.
                progressBar.setProgress(pos1);
                progressBar.setSecondaryProgress(pos2);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Always walks twelve rows and skips any row whose track index is at or above the configured
     * count, so such rows keep their previous state. The third flag passed to setState is true
     * only when bankIndex is 4.
     */
    public void refreshStepRows() {
        if (keyRows != null) {
            try {
                int activeRow = bankIndex;
                MixerChannels mixer = currentVoice;
                int mode = layoutMode;
                boolean muteFlag = bypassFlag;

                KeyRow row;

                // Layout 2 covers MIDI tracks limited by trackCount; the other layouts cover audio
                // tracks limited by channelCount.
                if (mode == 2) {
                    int maxTracks = AppSettings.trackCount;
                    if (muteFlag) {
                        // In mute view, record-armed and the third flag are always false, and the
                        // solo flag is shown in the middle slot.
                        for (int i = 0; i < 12; i++) {
                            if (i < maxTracks) {
                                row = keyRows[i];
                                row.setState(false, mixer.midiSolo[i], false);
                                row.setOpen(mixer.isTrackOpen2(mixer.midiTracks[i]));
                            }
                        }
                    } else {
                        for (int i = 0; i < 12; i++) {
                            if (i < maxTracks) {
                                row = keyRows[i];
                                MidiTrack track = mixer.midiTracks[i];
                                row.setState(track.recordArmed, track.monitor, activeRow == 4);
                                row.setOpen(mixer.isTrackOpen2(track));
                            }
                        }
                    }
                } else {
                    int maxTracks = AppSettings.channelCount;

                    if (muteFlag) {
                        for (int i = 0; i < 12; i++) {
                            int realIndex;
                            // Layout 1 shifts to the second bank of audio tracks. For example, row
                            // 3 shows track 15, and only when channelCount exceeds 15.
                            if (mode == 1) {
                                realIndex = i + 12;
                            } else {
                                realIndex = i;
                            }
                            if (realIndex < maxTracks) {
                                row = keyRows[i];
                                row.setState(false, mixer.audioSolo[realIndex], false);
                                row.setOpen(mixer.isTrackOpen2(mixer.audioTracks[realIndex]));
                            }
                        }
                    } else {
                        for (int i = 0; i < 12; i++) {
                            int realIndex;
                            if (mode == 1) {
                                realIndex = i + 12;
                            } else {
                                realIndex = i;
                            }

                            if (realIndex < maxTracks) {
                                row = keyRows[i];
                                Track track = mixer.audioTracks[realIndex];
                                row.setState(track.recordArmed, track.monitor, activeRow == 4);
                                row.setOpen(mixer.isTrackOpen2(track));
                            }
                        }
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Shows each of the first twelve MIDI tracks' counts on its strip. The loop stops at
     * trackCount, and if the strip array is shorter, the exception ends the loop silently.
     */
    public void refreshStepSlots() {
        if (buttonHolders != null) {
            try {
                int maxTracks = AppSettings.trackCount;
                ChannelStrip row;

                for (int i = 0; i < 12; i++) {
                    if (i < maxTracks) {
                        Step track = currentVoice.midiTracks[i];
                        row = buttonHolders[i];
                        row.setCount(track.getCount());
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * notifySyncState runs only when the timer is first created with the arguments 1560, 1 and
     * pitchModEnvelope; later calls only restart the timer.
     */
    public void togglePageTimer() {
        if (controlSource != null) {
            controlSource.restart();
        } else {
            controlSource = new AnimationTimer(1560, 1, pitchModEnvelope);
            notifySyncState();
        }
    }

    /**
     * Each strip gets its own slot number captured per iteration. The long-click handler is the
     * second parameter and the click handler is the third, and the click handler is also passed on
     * long press.
     */
    public void bindStepSlots(ChannelStrip[] rows, Handler longClickHandler, Handler clickHandler) {
        int i = 0;
        for (int len = rows.length; i < len; i++) {
            final ChannelStrip holder = rows[i];
            final int slot = i;

            holder.stepButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cycleIndex is read when the button is clicked, not when it is bound, so
                    // clicks follow the current cycle.
                    onSlotClick(slot, cycleIndex, clickHandler);
                }
            });

            holder.stepButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onSlotLongPress(slot, cycleIndex, longClickHandler, false, clickHandler);
                }
            });

            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.onActionClick();
                }
            });
        }

        // The array is stored after the listeners are attached so the refresh calls below work on
        // the new strips.
        buttonHolders = rows;
        refreshKeyButtons();
        refreshStepSlots();
    }

    /**
     * Updates the static setting and persists it before touching any view, so a view failure
     * afterwards does not undo the stored value.
     */
    public void setTrigAccentChained(boolean pEnabled, Context context) {
        AppSettings3.trigAccentChained = pEnabled;
        final Preferences.Store.PreferencesEditor editor = Preferences.get(context).edit();
        editor.putBoolean("trigAccentChained", AppSettings3.trigAccentChained);
        editor.apply();

        try {
            if (lfoPanel != null) {
                lfoPanel.setTrigAccent(AppSettings3.trigAccentChained);
            }

            if (auxUpdater != null) {
                auxUpdater.setTrigAccent(AppSettings3.trigAccentChained);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Indexes at or above channelCount are ignored. Passing -1 to toggleTrackEnabled is followed
     * by a refresh of every view for that index.
     */
    public void resetStepAt(int index) {
        if (AppSettings.channelCount > index) {
            toggleTrackEnabled(index, -1);
            refreshAllViews(index);
        }
    }

    @Override
    public void setHold(boolean on, boolean exclusive) {
        // The old hold state is captured before the superclass changes it, so views refresh only
        // when the state actually flips.
        boolean prevValue = held;
        super.setHold(on, exclusive);

        if (on != prevValue) {
            if (arpSection != null) {
                arpSection.setHeld(on);
            }

            enableAll();
            // Both channel panels, 0 and 1, are refreshed with the same flag.
            updateChannelPanel(true, 0);
            updateChannelPanel(true, 1);
            refreshPanels(true);
        }
    }

    /**
     * Passes -1 as pageOverride, so no switch event is sent; channel states are refreshed after
     * the write.
     */
    public void setStepValueAt(int stepOnly, byte buttonRow) {
        Lane row = currentVoice.controlTracks[stepOnly];
        setStepValue(row, buttonRow, -1);
        refreshChannelStates();
    }

    /**
     * Same pattern as showUnavailableToast, but it checks for a MIDI record and shows a different
     * message.
     */
    public void showUnsupportedToast(Context context) {
        try {
            if (!getSong().hasMidiRecord()) {
                Resources r = context.getResources();
                Toast toast = Toast.makeText(context, r.getString(StringIds.UNSUPPORTED), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The state is marked dirty only when the song reports an audio point open at that column and
     * row. Labels and step buttons refresh in every case.
     */
    public void onStepTapped(int buttonCol, int buttonRow) {
        if (getSong().isAudioPointOpen(buttonCol, buttonRow)) {
            markDirty();
        }

        updateRowLabels();
        updateStepButtons();
    }

    public void selectNextPage() {
        int index = stepIndex(true);
        selectPage(index);
    }

    /**
     * Passes true as the only argument to updateProgressBars2.
     */
    public void refreshAllSlots() {
        updateProgressBars2(true);
    }

    /**
     * A lighter form of refreshStepRows that updates only each row's open state, using the same
     * layoutMode mapping and count limits.
     */
    public void updateRowValues() {
        if (keyRows != null) {
            try {
                MixerChannels mixer = currentVoice;

                if (layoutMode == 2) {
                    KeyRow row;
                    int maxTracks = AppSettings.trackCount;

                    for (int i = 0; i < 12; i++) {
                        if (i < maxTracks) {
                            row = keyRows[i];
                            row.setOpen(mixer.isTrackOpen2(mixer.midiTracks[i]));
                        }
                    }
                } else {
                    KeyRow row;
                    int maxTracks = AppSettings.channelCount;

                    for (int i = 0; i < 12; i++) {
                        int realIndex;
                        if (layoutMode == 1) {
                            realIndex = i + 12;
                        } else {
                            realIndex = i;
                        }
                        if (realIndex < maxTracks) {
                            row = keyRows[i];
                            row.setOpen(mixer.isTrackOpen2(mixer.audioTracks[realIndex]));
                        }
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Sets each strip's active state from whether its MIDI track is open, for the first twelve
     * tracks up to trackCount.
     */
    public void updateSlotValues() {
        if (buttonHolders != null) {
            try {
                MixerChannels mixer = currentVoice;
                int maxTracks = AppSettings.trackCount;

                ChannelStrip row;

                for (int i = 0; i < 12; i++) {
                    if (i < maxTracks) {
                        row = buttonHolders[i];
                        row.setActive(mixer.isTrackOpen2(mixer.midiTracks[i]));
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Shows the current instrument's value on the active panel and skips the update when no panel
     * is bound.
     */
    public void updateLengthDisplay() {
        if (activePanel != null) {
            try {
                Pattern instrument = getCurrentInstrument();
                activePanel.setPageValue(instrument.getValue());
            } catch (RuntimeException e) {
            }
        }
    }

    public void bindMuteButton(ArpController button) {
        // The long-click result from runMenuAction is returned, so Android treats the press as
        // consumed only when the action reports true.
        button.button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean ret = runMenuAction(cycleIndex);
                // For cycles 0 and 1 the tooltip is rebuilt after the action has run, so it shows
                // the multi-mute state that results from the press. The view is cast to
                // CustomButton, which the listened button must be.
                if (cycleIndex == 0 || cycleIndex == 1) {
                    CustomButton b = (CustomButton) v;
                    boolean isMuted = readFader27(SequencerPanel.this).muted;
                    b.setToolTip("Multi-Mute: " + (isMuted ? "ON" : "OFF"));
                }
                return ret;
            }
        });

        // The button is stored before refreshMuteButton so the refresh acts on it.
        muteButton = button;
        refreshMuteButton();
    }

    /**
     * Maps options 0 to 8 to a pair of playState and playFlags; for example option 4 gives state 1
     * and flags 1. Any other option changes nothing and does not mark the state dirty, so the -99
     * starting values are never written.
     */
    public void setPlayMode(CellParams params, int option) {
        int playState = -99;
        int playFlags = -99;
        boolean updated = true;

        switch (option) {
            case 0:
                playState = 2;
                playFlags = -1;
                break;
            case 1:
                playState = 3;
                playFlags = -1;
                break;
            case 2:
                playState = 0;
                playFlags = -1;
                break;
            case 3:
                playState = 1;
                playFlags = 0;
                break;
            case 4:
                playState = 1;
                playFlags = 1;
                break;
            case 5:
                playState = 5;
                playFlags = 0;
                break;
            case 6:
                playState = 0;
                playFlags = 0;
                break;
            case 7:
                playState = 0;
                playFlags = 1;
                break;
            case 8:
                playState = 4;
                playFlags = 0;
                break;
            default:
                updated = false;
                break;
        }

        if (updated) {
            // In chain editing, the pair goes to every cell of the selected slot and the params
            // argument is ignored.
            if (chainEditing) {
                Pattern grid = getCurrentInstrument();
                // The loop is bounded by the slot's size field, not by the length of the cells
                // array.
                int switchId = grid.trackSlots[selectedIndex].size;

                for (int i = 0; i < switchId; i++) {
                    CellHolder rowId = ((CellHolder[]) grid.trackSlots[selectedIndex].cells)[i];
                    rowId.params.playState = playState;
                    rowId.params.playFlags = playFlags;
                }
            } else {
                params.playState = playState;
                params.playFlags = playFlags;
            }

            markDirty();
        }
    }

    public void toggleStepEnabled(int track, int stepNumber) {
        // Inverts the MIDI track's monitor flag and passes it on with the step number.
        boolean state = !currentVoice.midiTracks[track].monitor;
        setTrackEnabled3(track, state, stepNumber);
    }

    @Override
    public void flushPendingEvent(int page, byte line, boolean instant) {
        // The superclass handles the event first; the pressed key is then highlighted and the
        // active voice is redrawn.
        super.flushPendingEvent(page, line, instant);
        highlightKey(line);
        scheduleRedraw(activeVoiceIndex);
    }

    @Override
    public void setSilenced(boolean state, boolean delayed) {
        // Compares with armed2 as it stood before the superclass call, so the three views are
        // updated only when the silenced state changes.
        boolean prevState = armed2;
        super.setSilenced(state, delayed);

        if (state != prevState) {
            if (chainToggle != null) {
                chainToggle.setEnabled(state);
            }

            if (arpPanel != null) {
                arpPanel.setEnabled(state);
            }

            if (arpSection != null) {
                arpSection.setSilenced(state);
            }
        }
    }

    public void setStepFromBytes(int stepNumber, int value, byte data) {
        Lane row = currentVoice.controlTracks[stepNumber];
        // Passes false and -1 as the last two arguments, and the rows refresh after the write.
        writeNote(row, value, data, false, -1);
        refreshRows();
    }

    public void requestRedraw() {
        stopPlayback(true);
    }

    public void applyLengthChange(int buttonCol, int buttonRow) {
        // Pseq editing is left before the length change is applied.
        if (active2) {
            deactivate();
        }

        // The state is marked dirty only when the song reports MIDI open at that column and row,
        // and labels update in every case.
        if (getSong().isMidiOpen(buttonCol, buttonRow)) {
            markDirty();
        }

        updateLabels();
    }
}
