/*
 * TempoPanel wires the tempo page's control panel and two data models to sequencer actions, then
 * keeps the page's views and meters in step with song and engine state. bindControlPanel attaches
 * every button listener, and each listener reads the live panelMode, editMode, linkNoteTrig,
 * octaveOffset and pitchIndex fields when it fires. Most edits share one sequence: change the
 * Song, call markDirty, then refresh. When linkNoteTrig is on, notes, triggers and the track are
 * refreshed separately; otherwise whole steps are refreshed. Incoming note events go out to up to
 * three NoteMonitors, and parameter commands are routed to the refresh method for their parameter
 * number.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;

public class TempoPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {
    public InfoDisplay masterPanel;
    public NoteMonitor tertiaryMonitor;
    public DataModel auxModel;
    public NoteMonitor secondaryMonitor;
    public boolean needsRefresh;
    public NoteMonitor primaryMonitor;
    public ControlPanel controlPanel;
    public boolean extendedMode;
    public DataModel upperModel;
    public int pitchIndex;
    public DataModel lowerModel;
    public boolean updatesBlocked;
    public SequencerView sequencerView;
    public FlagDisplay flagDisplay;
    public TrackView trackView;
    /**
     * The four event queues are refreshed by refreshAllItems in the order B, C, D, A, and each one
     * is skipped while it is null.
     */
    public EventItem[] eventQueueA;
    public EventItem[] eventQueueB;
    public EventItem[] eventQueueC;
    public EventItem[] eventQueueD;
    /**
     * setViewState uses the handler and anchorView of this listener to rebuild the view and to
     * switch long clicks on or off.
     */
    public ChainListener auxUpdater;
    /**
     * isSourceMatch uses this as an index into the current instrument's sources array.
     */
    public int selectedIndex = -1;
    public int panelMode = 0;
    /**
     * The link toggle sets this flag. The reset, random and delete actions pass it to the Song and
     * use it to choose between refreshing notes and triggers separately or refreshing whole steps.
     */
    public boolean linkNoteTrig = true;
    public boolean editMode = false;
    public int bankIndexA = 0;
    public int bankIndexB = 4;
    /**
     * This holds the current view mode set by setViewState. Modes 4 and 5 form a group, and
     * entering or leaving that group rebuilds the view.
     */
    public int activeRow = 0;
    /**
     * The octave buttons move this by one through setOctave, and randomize reads it when the
     * dialog is confirmed.
     */
    public int octaveOffset;
    /**
     * sendTriggerFlags reads this. A value of 0 selects parameter 7, and any other value selects
     * parameter 28. Only the value 1 also reselects the current step.
     */
    public int layoutVariant;
    public int localIndex;
    /**
     * There is at most one pending timer at a time, because startPendingAction cancels the
     * previous timer before creating a new one.
     */
    public AnimationTimer holdTimer;
    /**
     * startPendingAction records the row, start value and view here so that holdCallback can read
     * them when the timer fires.
     */
    public int cursorRow;
    public byte dragStartValue;
    public View dragTarget;
    public TimerCallback holdCallback;
    public View overlayView;

    /**
     * Binds the panel and both models in one pass. It prepares the models, attaches all listeners,
     * then stores the references and syncs the panel's visible state. releaseModels can reach the
     * models only after this has run.
     */
    public void bindControlPanel(ControlPanel panel, DataModel upper, DataModel lower) {
        upper.prepare();
        lower.prepare();
        upper.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // panelMode and editMode are read when the click happens, not when binding
                // happens, so later mode changes reach the handler.
                upperFirstClick(panelMode, editMode, upper, view.getContext());
            }
        });
        upper.firstButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                upperFirstLongClick(panelMode, editMode, upper, view.getContext());
                return true;
            }
        });
        upper.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upperSecondClick(panelMode, editMode, upper, view.getContext());
            }
        });
        upper.secondButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                upperSecondLongClick(panelMode, editMode, upper, view.getContext());
                return true;
            }
        });
        lower.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lowerFirstClick(panelMode, editMode, lower, view.getContext());
            }
        });
        lower.firstButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lowerFirstLongClick(panelMode, editMode, lower, view.getContext());
                return true;
            }
        });
        lower.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lowerSecondClick(panelMode, editMode, lower, view.getContext());
            }
        });
        lower.secondButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lowerSecondLongClick(panelMode, editMode, lower, view.getContext());
                return true;
            }
        });
        panel.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshPage(view.getContext());
            }
        });
        panel.multiMuteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long click is reported as consumed exactly when toggleMultiMute says so, in
                // both the hint and no-hint paths.
                boolean handled = toggleMultiMute(panelMode);
                int mode = panelMode;
                // The multi-mute hint is only shown in the first two panel modes
                if (mode != 0 && mode != 1) {
                    return handled;
                }
                ((CustomButton) view).d("Multi-Mute: ".concat(TempoPanel.songForMute(TempoPanel.this).multiMute ? "ON" : "OFF"));
                return handled;
            }
        });
        panel.linkToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CompoundButton) view).isChecked();
                // The field is written only when it differs, but the label is rewritten on every
                // click using the button's checked state.
                if (checked != linkNoteTrig) {
                    linkNoteTrig = checked;
                }
                ((CustomToggleButton) view).c("Link Note~Trig: ".concat(checked ? "ON" : "OFF"));
            }
        });
        panel.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Song song = getSong();
                int track = TempoPanel.resetTrackIndex(TempoPanel.this);
                // Passes true as the second argument only when edit mode is on and the content
                // track already has content.
                song.resetTrack(track, editMode && getSong().hasContent(TempoPanel.contentTrackIndex(TempoPanel.this)));
                markDirty();
                refreshSteps();
            }
        });
        panel.randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any open edit is finished before the track is regenerated with the current link
                // setting.
                if (editMode) {
                    finishEdit();
                }
                getSong().regenerate(TempoPanel.regenerateTrackIndex(TempoPanel.this), linkNoteTrig);
                markDirty();
                // When linked, the early return skips refreshSteps, and the separate note, trigger
                // and track refreshes are used instead.
                if (linkNoteTrig) {
                    refreshNotes();
                    refreshTriggers();
                    refreshTrack(TempoPanel.regenerateRefreshIndex(TempoPanel.this));
                    return;
                }
                refreshSteps();
            }
        });
        panel.randomButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Context context = view.getContext();
                Resources resources = context.getResources();
                // The title placeholder is filled with the current seed, formatted by
                // NumberText.format with 16.
                Object[] titleArgs = {NumberText.format(getSeed(), 16)};
                new DialogBuilder(context).setTitle(resources.getString(StringRes.randomizeTitle, titleArgs)).setMessage(resources.getString(StringRes.randomizeMessage))
                        .setPositiveButton(resources.getString(StringRes.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is randomized until OK is pressed. Edit mode, octaveOffset,
                        // pitchIndex and the AppSettings amount and spread are all read at that
                        // moment, not when the dialog opens.
                        if (editMode) {
                            finishEdit();
                        }
                        Song song = getSong();
                        int track = TempoPanel.randomizeTrackIndex(TempoPanel.this);
                        song.randomize(track, octaveOffset, linkNoteTrig, AppSettings.randomAmount, pitchIndex, AppSettings.randomSpread);
                        markDirty();
                        if (linkNoteTrig) {
                            refreshNotes();
                            refreshTriggers();
                            refreshTrack(TempoPanel.randomizeRefreshIndex(TempoPanel.this));
                        } else {
                            refreshSteps();
                        }
                        ((CustomButton) view).d("Random");
                    }
                }).setNegativeButton(resources.getString(StringRes.cancel), (dialog, which) -> { }).show();
                return true;
            }
        });
        panel.octaveDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both octave buttons go through setOctave with true. Any range limit must come
                // from setOctave, because no bound is checked here.
                setOctave(octaveOffset - 1, true);
            }
        });
        panel.octaveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOctave(octaveOffset + 1, true);
            }
        });
        panel.inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectInput(TempoPanel.inputTrackIndex(TempoPanel.this));
            }
        });
        panel.inputButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The label shows "2" when toggleInput returns true and "1" otherwise.
                boolean secondInput = toggleInput(TempoPanel.inputToggleTrackIndex(TempoPanel.this));
                ((CustomButton) view).d("Input: ".concat(secondInput ? "2" : "1"));
                return true;
            }
        });
        panel.editToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CompoundButton) view).isChecked();
                setEditMode(checked, view.getContext());
            }
        });
        panel.noteSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The steps and status are refreshed whether or not the note set was applied. The
                // short toast appears only on success, and any exception from showing it is
                // ignored.
                boolean applied = getSong().applyNoteSet(TempoPanel.noteSetTrackIndex(TempoPanel.this), pitchIndex);
                refreshSteps();
                updateStatus();
                if (applied) {
                    try {
                        Toast.makeText(view.getContext(), view.getResources().getString(StringRes.notesApplied), 0).show();
                    } catch (Exception e) {}
                }
            }
        });
        panel.noteSetButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Passing -1 instead of pitchIndex is the clearing variant used by the long press.
                // Its refresh and toast follow the same pattern as the click.
                boolean cleared = getSong().applyNoteSet(TempoPanel.noteSetClearTrackIndex(TempoPanel.this), -1);
                refreshSteps();
                updateStatus();
                if (cleared) {
                    try {
                        Toast.makeText(view.getContext(), view.getResources().getString(StringRes.notesCleared), 0).show();
                    } catch (Exception e) {}
                }
                return true;
            }
        });
        panel.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Song song = getSong();
                int track = TempoPanel.deleteTrackIndex(TempoPanel.this);
                // Choosing by count: more than one selected item asks for confirmation, exactly
                // one is deleted at once, and zero does nothing.
                int count = song.countSelected(track);
                // More than one affected item asks for confirmation first
                if (count > 1) {
                    Context context = view.getContext();
                    Resources resources = context.getResources();
                    // The dialog title includes the count, and the message text changes with
                    // linkNoteTrig.
                    new DialogBuilder(context).setTitle(resources.getString(StringRes.deleteTitle, Integer.valueOf(count))).setIcon(DrawableRes.warningIcon)
                            .setMessage(resources.getString(linkNoteTrig ? StringRes.deleteLinkedMessage : StringRes.deleteMessage))
                            .setPositiveButton(resources.getString(StringRes.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The song and track were captured when the button was pressed.
                            // Confirming later deletes on that track, using the link flag as it
                            // stands at confirmation.
                            song.deleteSelected(track, linkNoteTrig);
                            markDirty();
                            if (linkNoteTrig) {
                                refreshNotes();
                                refreshTriggers();
                            } else {
                                refreshSteps();
                            }
                            updateStatus();
                        }
                    }).setNegativeButton(resources.getString(StringRes.cancel), (dialog, which) -> { }).show();
                    return;
                }
                // This path performs the same delete and refresh sequence as the confirmed dialog,
                // without asking first.
                if (count == 1) {
                    song.deleteSelected(track, linkNoteTrig);
                    markDirty();
                    if (linkNoteTrig) {
                        refreshNotes();
                        refreshTriggers();
                    } else {
                        refreshSteps();
                    }
                    updateStatus();
                }
            }
        });
        // Once the listeners are attached, the panel shows the current octave, link and edit
        // state. The edit controls are enabled only while edit mode is on.
        panel.setOctave(octaveOffset);
        panel.setLinkNoteTrig(linkNoteTrig);
        panel.setEditChecked(editMode);
        panel.setEditControlsEnabled(editMode);
        // The references are stored after the listeners are set, and releaseModels depends on
        // them.
        upperModel = upper;
        lowerModel = lower;
        controlPanel = panel;
        // Header, control states and keyboard are refreshed last, so they reflect the stored
        // models and panel.
        updateHeader();
        updateControlStates();
        refreshKeyboardState();
    }

    /**
     * Releases the aux, upper and lower models in that order and skips any that are null. A
     * RuntimeException from one release ends the method silently, so the models after it are not
     * released.
     */
    public void releaseModels() {
        try {
            DataModel aux = auxModel;
            if (aux != null) {
                aux.release();
            }
            DataModel upper = upperModel;
            if (upper != null) {
                upper.release();
            }
            DataModel lower = lowerModel;
            if (lower != null) {
                lower.release();
            }
        } catch (RuntimeException e) {}
    }

    /**
     * Does nothing when the mode is unchanged. activeRow is updated even when auxUpdater is null.
     * Example: 2→4 sends message 0 and disables long clicks; 4→5 stays inside the group and only
     * calls applyEffectMode; 5→1 sends message 0 and re-enables long clicks.
     */
    public void setViewState(int newMode) {
        if (newMode != activeRow) {
            // Sliders are released on every change except one that moves into mode 5.
            if (newMode != 5) {
                releaseSliders();
            }
            int oldMode = activeRow;
            activeRow = newMode;
            ChainListener updater = auxUpdater;
            if (updater != null) {
                try {
                    // Entering or leaving modes 4/5 rebuilds the view and toggles long clicks
                    if ((newMode == 4 || newMode == 5) && oldMode != 4 && oldMode != 5) {
                        updater.handler.sendEmptyMessage(0);
                        auxUpdater.anchorView.setLongClickable(false);
                        return;
                    }
                    if (newMode != 4 && newMode != 5 && (oldMode == 4 || oldMode == 5)) {
                        updater.handler.sendEmptyMessage(0);
                        auxUpdater.anchorView.setLongClickable(true);
                        return;
                    }
                    applyEffectMode();
                } catch (RuntimeException e) {}
            }
        }
    }

    /**
     * The engine's current tempo is pushed to AudioLib unchanged.
     */
    public void applyTempo() {
        AudioLib.setTempo(getTempo());
    }

    @Override
    public void onNoteEvent(int index, byte note, boolean on, boolean immediate) {
        if (immediate || PlaybackState.active) {
            long time;
            if (immediate) {
                time = 0L;
            } else {
                time = getCurrentTime();
            }
            // Each monitor has its own try block, so an exception in one does not stop the others
            // from receiving the note.
            NoteMonitor primary = primaryMonitor;
            if (primary != null) {
                try {
                    if (on) {
                        primary.noteOn(note, time);
                    } else {
                        primary.noteOff(note, time);
                    }
                } catch (Exception e) {}
            }
            NoteMonitor secondary = secondaryMonitor;
            if (secondary != null) {
                try {
                    if (on) {
                        secondary.noteOn(note, time);
                    } else {
                        secondary.noteOff(note, time);
                    }
                } catch (Exception e) {}
            }
            NoteMonitor tertiary = tertiaryMonitor;
            if (tertiary != null) {
                try {
                    if (on) {
                        tertiary.noteOn(note, time);
                    } else {
                        tertiary.noteOff(note, time);
                    }
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public void onLayoutChanged(boolean layoutChanged, boolean sizeChanged, boolean resetPage) {
        // The page index, restored flag and visible flag are captured before super runs so that
        // changes made by it can be detected afterwards.
        int previousPage = pageIndex;
        // When a page reset is requested while running, page 1 is selected before the superclass
        // handles the layout.
        if (resetPage && isRunning()) {
            selectPage(1);
        }
        boolean wasRestored = restored;
        boolean wasVisible = visible;
        super.onLayoutChanged(layoutChanged, sizeChanged, resetPage);
        // On becoming visible, savedValue is copied back to targetValue only when the state was
        // not restored and the panel is attached. The layout variant is then applied.
        if (visible && !wasVisible) {
            if (!wasRestored && attached) {
                targetValue = savedValue;
            }
            if (alternateLayout) {
                showAlternateLayout();
            } else {
                showDefaultLayout();
            }
        }
        updatePageIndicator();
        // If the page did not change, both refreshes run now. If it changed, refreshVisiblePage is
        // posted to the main thread to run later. Nothing is refreshed while detached or while
        // updates are blocked.
        if (attached && !updatesBlocked) {
            if (pageIndex == previousPage) {
                refreshCurrentPage();
                refreshVisiblePage();
                return;
            }
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    refreshVisiblePage();
                }
            });
        }
    }

    @Override
    public void setInstrumentNote(int hitNote, int velocity, boolean holdA, boolean noteHoldA, boolean repeatA, boolean onlyOnPlaying) {
        super.setInstrumentNote(hitNote, velocity, holdA, noteHoldA, repeatA, onlyOnPlaying);
        refreshAll(hitNote);
    }

    /**
     * Commands for tracks at or beyond AppSettings.trackCount are ignored. Every other command is
     * first sent as a MIDI event with false and -1, then dispatched by parameter number.
     */
    public void handleCommand(int track, int param, byte value) {
        if (AppSettings.trackCount > track) {
            sendMidiEvent(track, param, value, false, -1);
            if (param != 2) {
                // Parameter 9 updates the keyboard, gain, note status and bars only for the
                // current track, but refreshPanelValues runs for any track.
                if (param == 9) {
                    if (track == currentTrackIndex) {
                        refreshKeyboardState();
                        updateGainBar();
                        updateNoteStatus();
                        updateProgressBars2(true);
                    }
                    refreshPanelValues(track);
                    return;
                }
                // Example: parameter 20 on any track refreshes the channel panel, while parameters
                // 27 and 2 refresh that track's progress bars. Any other parameter refreshes bars
                // only when it targets the current track.
                switch (param) {
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                        updateChannelPanel(false, 0);
                        return;
                    case 27:
                        updateProgressBars(track);
                        return;
                    default:
                        if (track == currentTrackIndex) {
                            updateProgressBars2(false);
                            return;
                        }
                        break;
                }
            } else {
                updateProgressBars(track);
            }
        }
    }

    /**
     * A value of exactly 1 sets the flag, and any other byte clears it. All parameters for that
     * position are refreshed afterwards.
     */
    public void onValueChanged(int position, byte value) {
        setFlagAndSend(position, value == 1, -1);
        refreshAllParams(position);
    }

    /**
     * The flags value equals 1 for bitOne plus 2 for bitTwo plus 4 for bitFour. For example,
     * bitOne with bitFour gives 5, and all three give 7.
     */
    public void sendTriggerFlags(boolean bitOne, boolean bitFour, boolean bitTwo) {
        int param = 7;
        int flags;
        if (bitOne && bitFour && bitTwo) {
            flags = 7;
        } else if (bitOne && bitFour) {
            flags = 5;
        } else if (bitOne && bitTwo) {
            flags = 3;
        } else if (bitTwo && bitFour) {
            flags = 6;
        } else if (bitOne) {
            flags = 1;
        } else if (bitFour) {
            flags = 4;
        } else if (bitTwo) {
            flags = 2;
        } else {
            flags = 0;
        }
        int refreshParam;
        // Layout 0 sends parameter 7 with refresh parameter 21, and every other layout sends
        // parameter 28 with refresh parameter 17.
        if (layoutVariant == 0) {
            refreshParam = 21;
        } else {
            param = 28;
            refreshParam = 17;
        }
        sendMidiEvent(currentTrackIndex, param, (byte) flags, true, refreshParam);
        FlagDisplay display = flagDisplay;
        if (display != null) {
            display.showFlags((byte) flags);
        }
        // Only layout 1 with at least one flag set reselects the current step.
        if (layoutVariant == 1 && flags != 0) {
            selectStep(getCurrentStep());
        }
    }

    /**
     * selectedIndex must index into the current instrument's sources array when this is called.
     */
    public boolean isSourceMatch() {
        return localIndex == getCurrentInstrument().sources[selectedIndex].trackIndex;
    }

    /**
     * Runs ten row, fader, cell, step, key and strip refreshes in a fixed order.
     */
    public void refreshAll2() {
        refreshStepRows();
        refreshFaderValues();
        refreshCellStates();
        updateFaderLabels();
        updateStepViews();
        updateStepGroups();
        updateRowStates();
        refreshKeyButtons();
        updateStripStates();
        updateRowViews();
    }

    /**
     * Does nothing while masterPanel is null. Any RuntimeException while reading or setting the
     * bars is ignored.
     */
    public void updateMeters() {
        if (masterPanel != null) {
            try {
                Song song = getSong();
                if (extendedMode) {
                    TempoTrack track = song.tempoLane;
                    InfoDisplay display = masterPanel;
                    ParamValues values = track.params;
                    int first = readByteValue(0, track);
                    CustomProgressBar firstBar = display.firstBar;
                    // -128 marks an unset value; the stored one is shown instead
                    if (first == -128) {
                        first = values.get(0);
                    }
                    first += 100;
                    firstBar.setProgress(first);
                    byte second = readByteValue(1, track);
                    // The second bar uses the same -128 fallback but has no offset.
                    display.secondBar.setProgress(second == -128 ? (int) values.get(1) : (int) second);
                    return;
                }
                // Outside extended mode only the stored parameters are shown, with the same +100
                // offset on the first bar.
                TempoTrack track = song.tempoLane;
                InfoDisplay display = masterPanel;
                ParamValues values = track.params;
                display.firstBar.setProgress(values.get(0) + 100);
                display.secondBar.setProgress(values.get(1));
            } catch (RuntimeException e) {}
        }
    }

    /**
     * Cancels and drops any existing timer first, records the row, value and view, then starts a
     * new AnimationTimer with 100 and 1 driving holdCallback.
     */
    public void startPendingAction(int localPos, byte value, View view) {
        AnimationTimer timer = holdTimer;
        if (timer != null) {
            timer.cancel();
            holdTimer = null;
        }
        cursorRow = localPos;
        dragStartValue = value;
        dragTarget = view;
        holdTimer = new AnimationTimer(100, 1, holdCallback);
    }

    /**
     * Each queue is read into a local and skipped when it is null, and the queues are refreshed in
     * the order B, C, D, A.
     */
    public void refreshAllItems() {
        EventItem[] queueB = eventQueueB;
        if (queueB != null) {
            refreshItems(queueB);
        }
        EventItem[] queueC = eventQueueC;
        if (queueC != null) {
            refreshItems(queueC);
        }
        EventItem[] queueD = eventQueueD;
        if (queueD != null) {
            refreshItems(queueD);
        }
        EventItem[] queueA = eventQueueA;
        if (queueA != null) {
            refreshItems(queueA);
        }
    }
}
