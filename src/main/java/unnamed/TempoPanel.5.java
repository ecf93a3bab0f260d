/*
 * Routes user edits and MIDI events between the sequencer engine, the song model and the on-screen
 * controls. MIDI events go through activeListener to one or two targets, and type codes from 100
 * up go to sendTransport instead. Edits to cells, tempo and toggles are recorded when recording is
 * armed and playback runs, written as automation in automation mode, or otherwise applied
 * directly; then the song is marked dirty. The refresh methods read currentVoice and push values
 * into whichever views are attached, skip views that are null, and drop any RuntimeException. The
 * bind methods attach seek-bar and button listeners, and resetViews and release take things down.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * The view fields are null whenever their panel is not shown, and every refresh method checks for
 * that, so resetViews can clear them without breaking later refresh calls.
 */
public class TempoPanel extends SequencerEngine implements TouchListener, KeyListener, Resettable {
    public static final int[] PAGE_CYCLE = {0, 1, 2, 3, 4, 5};
    public static final int[] SIX_INDEXES = {0, 1, 2, 3, 4, 5};
    public TrackRow[] trackRows;
    public ChannelControl[] channelControls;
    public AccentListener lfoPanel;
    public DataModel controls;
    public ActionCallback auxTarget;
    public boolean activeFlag;
    public HandlerThread workerThread;
    public boolean committed;
    public Handler delayedHandler;
    public boolean touchPending;
    /**
     * Sender for all MIDI output; when it is null, sendMidiEvent and sendTransport do nothing.
     */
    public MidiSender activeListener;
    public ControlBinding activePanel;
    public DataModel bottomPanel;
    public boolean routeEnabled;
    public KeyboardModel keyboardModel;
    public boolean automationMode;
    public StepSequencerView channelView;
    public int editPosition;
    public KeyRow[] rowViews;
    public NoteRowView[] barViews;
    public StepSequencerView levelMeterB;
    public Buffer[] altStepLabels;
    public ModeController displayBridge;
    public ButtonRow dataCache;
    public StatusModel progressView;
    public StepSequencerView editPanel;
    public MixerPanel mixerPanel;
    public MixerToolbar mixerToolbar;
    public ExportTarget dataTarget;
    public Buffer[] stepViews;
    public ExtraRowView[] trackViews;
    public TransportBar transportBar;
    public StepSequencerView editBinding;
    /**
     * When true, onValueChanged only forwards a value if the caller passes force.
     */
    public boolean holdKeys = false;
    /**
     * Starts at -1; resetSlotParam only uses it as an index into slotGroups after hasSelection()
     * passes.
     */
    public int selectedIndex = -1;
    /**
     * Selects which twelve tracks channelControls show: 2 means synth tracks 0..11, 1 means drum
     * tracks 12..23, and any other value means drum tracks 0..11.
     */
    public int padBank;
    /**
     * Value 4 turns off long clicks on the transport play button; see setEditMode.
     */
    public int editMode;
    public int pageOffset;
    /**
     * Base octave for the thirteen keys in refreshOctaveLabels.
     */
    public int octaveOffset;
    /**
     * Passed with editPosition as the range for automation writes in applyCellValue and
     * applyPitchBend.
     */
    public int bankEnd;
    public boolean tempoLocked;
    public boolean[] channelChecked;
    public Runnable pendingRunnable;
    public int selectedSlot;
    /**
     * Page of drum tracks shown by stepViews; view i shows track pageIndex * stepViews.length + i.
     */
    public int pageIndex;
    public GridCell[][] cellMatrix;
    public PatternBank[] patternBanks;
    public boolean[][][] enabledStates;
    public PendingTask[] pendingTasks;
    public AnimationTimer fadeTimer;
    public long lastRefreshNanos;
    public boolean refreshScheduled;
    public RefreshJob refreshJob;
    public AnimationTimer refreshTimer;

    /**
     * Types 0 to 5 map to note on, note off, controller, poly pressure, program change and channel
     * pressure, and each one goes to the device and channel of its target. Note off is always sent
     * with velocity 0, whatever data2 holds. flushMidi runs at most once per call, and only after
     * at least one target took the event, so sends to both targets go out together.
     */
    @Override
    public void sendMidiEvent(MidiTarget first, MidiTarget second, int type, int data1, int data2) {
        MidiSender sender = activeListener;
        if (sender != null && isMidiOutEnabled()) {
            // Transport codes skip target routing completely; sendTransport uses the shared clock
            // device.
            if (type >= 100) {
                sendTransport(type);
                return;
            }
            boolean sent = false;
            // Both targets sit under this check, so when the first target is null the second one
            // receives nothing.
            if (first != null) {
                if (first.isActive()) {
                    switch (type) {
                        case 0:
                            sender.sendNoteOn(first.getDevice(), first.channel, data1, data2);
                            break;
                        case 1:
                            sender.sendNoteOff(first.getDevice(), first.channel, data1, 0);
                            break;
                        case 2:
                            sender.sendController(first.getDevice(), first.channel, data1, data2, controllerMode);
                            break;
                        case 3:
                            sender.sendPolyPressure(first.getDevice(), first.channel, data1, data2);
                            break;
                        case 4:
                            sender.sendProgramChange(first.getDevice(), first.channel, data1);
                            break;
                        case 5:
                            sender.sendChannelPressure(first.getDevice(), first.channel, data1);
                            break;
                        default:
                            break;
                    }
                    // This is set for any active target, even for a type from 6 to 99 that matches
                    // no case, so flushMidi still runs for those types.
                    sent = true;
                }
                // The second target only gets the event when it is a different device.
                if (second != null && second.isActive() && !second.sameDevice(first)) {
                    switch (type) {
                        case 0:
                            sender.sendNoteOn(second.getDevice(), second.channel, data1, data2);
                            break;
                        case 1:
                            sender.sendNoteOff(second.getDevice(), second.channel, data1, 0);
                            break;
                        case 2:
                            sender.sendController(second.getDevice(), second.channel, data1, data2, controllerMode);
                            break;
                        case 3:
                            sender.sendPolyPressure(second.getDevice(), second.channel, data1, data2);
                            break;
                        case 4:
                            sender.sendProgramChange(second.getDevice(), second.channel, data1);
                            break;
                        case 5:
                            sender.sendChannelPressure(second.getDevice(), second.channel, data1);
                            break;
                        default:
                            break;
                    }
                    sent = true;
                }
            }
            if (sent) {
                flushMidi();
            }
        }
    }

    /**
     * handle indexes currentVoice.tempoTracks without a bounds check, so a handle out of range
     * throws ArrayIndexOutOfBoundsException before refreshSlots runs.
     */
    public void applyParamByte(int handle, int index, byte value) {
        writeNote(currentVoice.tempoTracks[handle], index, value, false, -1);
        refreshSlots();
    }

    /**
     * Forwards the value as a page event unless holdKeys blocks it (force overrides). It also
     * raises a note event when the channel is the one being edited. The second half runs only when
     * committed is true and a pendingRunnable is set. With activeFlag set and no mono lock, it
     * collapses activePanel and calls syncMonoLock. Without activeFlag, it posts the runnable.
     * With activeFlag set and a mono lock, it does nothing.
     */
    public void onValueChanged(int channel, byte value, boolean force, boolean store) {
        if (force || !holdKeys) {
            super.sendPageEvent(channel, value, store);
            if (channel == currentChannelIndex) {
                onNoteEvent(channel, value, false, true);
            }
        }
        if (committed) {
            Runnable runnable = pendingRunnable;
            if (runnable != null) {
                try {
                    if (activeFlag) {
                        // The cast throws ClassCastException if the instrument's params are not a
                        // ByteSource; the catch below absorbs it and nothing happens.
                        if (!((ByteSource) getCurrentInstrument().params).hasMonoLock()) {
                            ControlBinding panel = activePanel;
                            if (panel != null) {
                                panel.setExpanded(false);
                                syncMonoLock();
                                return;
                            }
                        }
                    } else {
                        // The runnable runs on bottomPanel's handler about 100 ms later; if
                        // bottomPanel is null, the NullPointerException is caught and nothing is
                        // posted.
                        bottomPanel.handler.postDelayed(runnable, 100L);
                    }
                } catch (RuntimeException e) {
                }
            }
        }
    }

    /**
     * Button 3 without MIDI raises the song slot through tryRaiseSlot(12) and shows a toast when
     * the song refuses. Every other case goes through tryRaiseMidiAlt for the current channel and
     * fails silently. Only a success updates the labels, notifies callback.onSlotRaised(12) and
     * marks the song dirty.
     */
    public void handleStepButton(int button, boolean useMidi, ActionCallback callback, Context context) {
        boolean ok;
        if (button == 3 && !useMidi) {
            ok = getSong().tryRaiseSlot(12);
            if (ok)
                updateLabels();
            else
                showUnsupportedToast(context);
        } else {
            // The MIDI flag is narrowed: useMidi true with no MIDI open at the current channel
            // passes false, so the raise behaves as in non-MIDI mode.
            ok = getSong().tryRaiseMidiAlt(currentChannelIndex, useMidi && getSong().isMidiOpenAt(currentChannelIndex), 12);
            if (ok)
                updateLabels();
        }
        if (ok) {
            callback.onSlotRaised(12);
            markDirty();
        }
    }

    /**
     * Automation mode writes the value into lane 14 of the drum channel over editPosition..bankEnd
     * and also applies it live unless recording is armed. Outside automation mode, a cell is
     * recorded only while armed and playing; otherwise the value is applied directly. Every path
     * marks the song dirty.
     */
    public void applyCellValue(int index, byte value, byte extra, boolean flagA, boolean flagB) {
        if (automationMode) {
            writeAutomationByte(getSong().drumChannels[index], 14, value, editPosition, bankEnd, AppSettings3.editScope);
            if (!recordArmed) {
                applyCellDirect(index, value, extra, flagA, flagB);
            }
        } else if (recordArmed && playing) {
            writeCell(index, value, extra, flagA, flagB);
        } else {
            applyCellDirect(index, value, extra, flagA, flagB);
        }
        markDirty();
    }

    /**
     * Labels follow the current page: with 8 views and pageIndex 2, view 0 shows drum track 16 and
     * view 7 shows track 23.
     */
    public void refreshStepLabels() {
        Buffer[] views = stepViews;
        if (views != null) {
            try {
                int length = views.length;
                for (int i = 0; i < length; i++) {
                    int trackIndex = pageIndex * length + i;
                    // A page that runs past the end of drumTracks throws here; the catch stops the
                    // loop, and views already labelled keep their new text.
                    Track track = currentVoice.drumTracks[trackIndex];
                    views[i].setLabel(track.getLabel());
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Writes an octave number to the first thirteen key rows; rowViews must hold at least 13
     * entries or the loop stops at the missing one.
     */
    public void refreshOctaveLabels() {
        KeyRow[] rows = rowViews;
        if (rows != null) {
            try {
                int octave = octaveOffset;
                // Octave of each of the 13 shown keys, counted from the base octave.
                for (int i = 0; i < 13; i++) {
                    // For octave 3, key 0 is note 48 and shows octave 3, while key 12 is note 60
                    // and shows octave 4. Notes stay within byte range while octaveOffset is at
                    // most 8 (9 * 12 + 12 = 120).
                    byte note = (byte) ((octave + 1) * 12 + i);
                    int noteOctave = (note - note % 12) / 12 - 1;
                    rows[i].setOctave(noteOctave);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Synth bank shows parameter 3 and flag 0 of synthTracks[index], with control slot equal to
     * index. Drum banks show parameter 9 and flag 1 of drumTracks[index], with the control slot
     * shifted by 12 for bank 1. Indices that fall outside the twelve controls or the configured
     * track count are ignored.
     */
    public void refreshChannelLevel(int index) {
        ChannelControl[] controlsArray = channelControls;
        if (controlsArray != null) {
            try {
                int mode = padBank;
                if (mode == 2) {
                    if (index >= 0 && index < 12 && index < AppSettings.synthTrackCount) {
                        ChannelControl control = controlsArray[index];
                        Track track = currentVoice.synthTracks[index];
                        if (automationMode) {
                            byte value = automationValue(3, track);
                            // automationValue returns -128 when it has no value to give, so the
                            // stored parameter is shown in its place.
                            control.setLevel(value == -128 ? (int) track.params.getValue(3) : (int) value, track.params.getFlag(0) == 1);
                            return;
                        }
                        control.setLevel(track.params.getValue(3), track.params.getFlag(0) == 1);
                    }
                    return;
                }
                int slot;
                if (mode == 1) {
                    slot = index - 12;
                } else {
                    slot = index;
                }
                // In bank 1, index 15 maps to slot 3; index 5 maps to slot -7 and is rejected. In
                // bank 0, index 15 is rejected because the slot is 15.
                if (slot < 0 || slot >= 12 || index < 0 || index >= AppSettings.drumTrackCount) {
                    return;
                }
                ChannelControl control = controlsArray[slot];
                Track track = currentVoice.drumTracks[index];
                if (automationMode) {
                    byte value = automationValue(9, track);
                    control.setLevel(value == -128 ? (int) track.params.getValue(9) : (int) value, track.params.getFlag(1) == 1);
                    return;
                }
                control.setLevel(track.params.getValue(9), track.params.getFlag(1) == 1);
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshMixerBars() {
        MixerPanel panel = mixerPanel;
        if (panel != null) {
            try {
                // Offset and shift are moved up by 100 to suit the bar's progress range, so an
                // offsetValue of -30 shows as progress 70; amount is shown unshifted.
                panel.offsetBar.setProgress(offsetValue + 100);
                mixerPanel.amountBar.setProgress(amountValue);
                mixerPanel.shiftBar.setProgress(shiftValue + 100);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Each of the five bars runs from 0 to 100. A drag by the user sends the value through
     * sendParamChange, relabels the bar and updates the progress display. A tap on a label redraws
     * its text from the bar's current progress. A long press resets to a fixed default: attack 0,
     * decay 55, sustain 100, release 20, depth 0.
     */
    public final void bindEnvelopeControls(ControlBinding binding) {
        VerticalSeekBar attackBar = binding.attackBar;
        attackBar.setMax(100);
        attackBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress never exceeds the bar maximum of 100, so the cast to byte keeps the
                    // value unchanged.
                    byte value = (byte) progress;
                    Instrument instrument = TempoPanel.this.getCurrentInstrument();
                    TempoPanel panel = TempoPanel.this;
                    panel.sendParamChange(TempoPanel.attackChannel(panel), 21, value, false, 6);
                    // The label is formatted from the instrument read before the send, so it
                    // reflects the params that were current when the drag event arrived.
                    attackBar.setLabelText(((ByteSource) instrument.params).formatAttack(value));
                    TempoPanel.this.updateProgressBar(instrument, 21, value, seekBar);
                }
            }
        });
        binding.envelope.attackLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Track track = TempoPanel.this.getCurrentInstrument();
                int progress = attackBar.getProgress();
                attackBar.setLabelText(((ByteSource) track.params).formatAttack(progress));
            }
        });
        binding.envelope.attackLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The reset is driven through the bar's own listener with fromUser true, so it
                // sends and relabels by the same path as a drag; setEditing(false) follows.
                attackBar.getOnSeekBarChangeListener().onProgressChanged(attackBar, 0, true);
                TempoPanel.this.setEditing(false);
                Track track = TempoPanel.this.getCurrentInstrument();
                attackBar.setLabelText(((ByteSource) track.params).formatAttack(0));
                return true;
            }
        });
        VerticalSeekBar decayBar = binding.decayBar;
        decayBar.setMax(100);
        decayBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte value = (byte) progress;
                    Instrument instrument = TempoPanel.this.getCurrentInstrument();
                    TempoPanel panel = TempoPanel.this;
                    panel.sendParamChange(TempoPanel.decayChannel(panel), 22, value, false, 7);
                    decayBar.setLabelText(((ByteSource) instrument.params).formatDecay(value));
                    TempoPanel.this.updateProgressBar(instrument, 22, value, seekBar);
                }
            }
        });
        binding.envelope.decayLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Track track = TempoPanel.this.getCurrentInstrument();
                int progress = decayBar.getProgress();
                decayBar.setLabelText(((ByteSource) track.params).formatDecay(progress));
            }
        });
        binding.envelope.decayLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Decay resets to 55 rather than 0, and the label is formatted for that same
                // value.
                decayBar.getOnSeekBarChangeListener().onProgressChanged(decayBar, 55, true);
                TempoPanel.this.setEditing(false);
                Track track = TempoPanel.this.getCurrentInstrument();
                decayBar.setLabelText(((ByteSource) track.params).formatDecay(55));
                return true;
            }
        });
        VerticalSeekBar sustainBar = binding.sustainBar;
        sustainBar.setMax(100);
        sustainBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte value = (byte) progress;
                    TempoPanel panel = TempoPanel.this;
                    panel.sendParamChange(TempoPanel.sustainChannel(panel), 23, value, false, 8);
                    // Sustain and depth labels are raw numbers; only attack, decay and release go
                    // through a formatter on the params.
                    sustainBar.setLabelText(String.valueOf(value));
                    Instrument instrument = TempoPanel.this.getCurrentInstrument();
                    TempoPanel.this.updateProgressBar(instrument, 23, value, seekBar);
                }
            }
        });
        binding.envelope.sustainLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int progress = sustainBar.getProgress();
                sustainBar.setLabelText(String.valueOf(progress));
            }
        });
        binding.envelope.sustainLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Sustain resets to the top of its range, 100.
                sustainBar.getOnSeekBarChangeListener().onProgressChanged(sustainBar, 100, true);
                TempoPanel.this.setEditing(false);
                sustainBar.setLabelText(String.valueOf(100));
                return true;
            }
        });
        VerticalSeekBar releaseBar = binding.releaseBar;
        releaseBar.setMax(100);
        releaseBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte value = (byte) progress;
                    Instrument instrument = TempoPanel.this.getCurrentInstrument();
                    TempoPanel panel = TempoPanel.this;
                    panel.sendParamChange(TempoPanel.releaseChannel(panel), 24, value, false, 9);
                    releaseBar.setLabelText(((ByteSource) instrument.params).formatRelease(value));
                    TempoPanel.this.updateProgressBar(instrument, 24, value, seekBar);
                }
            }
        });
        binding.envelope.releaseLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Track track = TempoPanel.this.getCurrentInstrument();
                int progress = releaseBar.getProgress();
                releaseBar.setLabelText(((ByteSource) track.params).formatRelease(progress));
            }
        });
        binding.envelope.releaseLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                releaseBar.getOnSeekBarChangeListener().onProgressChanged(releaseBar, 20, true);
                TempoPanel.this.setEditing(false);
                Track track = TempoPanel.this.getCurrentInstrument();
                releaseBar.setLabelText(((ByteSource) track.params).formatRelease(20));
                return true;
            }
        });
        VerticalSeekBar depthBar = binding.depthBar;
        depthBar.setMax(100);
        depthBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte value = (byte) progress;
                    TempoPanel panel = TempoPanel.this;
                    // Depth passes 25 to sendParamChange, while the mode button passes 25 to
                    // sendToggleChange; they also use different channel selectors.
                    panel.sendParamChange(TempoPanel.depthChannel(panel), 25, value, false, 5);
                    depthBar.setLabelText(String.valueOf(value));
                    Instrument instrument = TempoPanel.this.getCurrentInstrument();
                    TempoPanel.this.updateProgressBar(instrument, 25, value, seekBar);
                }
            }
        });
        binding.envelope.depthLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int progress = depthBar.getProgress();
                depthBar.setLabelText(String.valueOf(progress));
            }
        });
        binding.envelope.depthLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                depthBar.getOnSeekBarChangeListener().onProgressChanged(depthBar, 0, true);
                TempoPanel.this.setEditing(false);
                depthBar.setLabelText(String.valueOf(0));
                return true;
            }
        });
        binding.envelope.modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The params object supplies the next mode, and the result is both sent and shown
                // on the envelope view, so the stored value and the view move together.
                byte mode = (byte) ((ByteSource) TempoPanel.this.getCurrentInstrument().params).nextMode();
                TempoPanel panel = TempoPanel.this;
                panel.sendToggleChange(TempoPanel.shapeChannel(panel), 25, mode, 11);
                binding.envelope.setMode(mode);
            }
        });
        // This listener only mirrors the checked state into loopEnabled. Android calls it for
        // programmatic setChecked too, while the click listener below fires only on a user tap, so
        // refreshing the view does not send a change.
        binding.envelope.loopToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                binding.envelope.loopEnabled = checked;
            }
        });
        binding.envelope.loopToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle state is sent as 1 when checked and 0 when unchecked.
                byte value = (byte) (((CompoundButton) view).isChecked() ? 1 : 0);
                TempoPanel panel = TempoPanel.this;
                panel.sendToggleChange(TempoPanel.loopChannel(panel), 45, value, 10);
            }
        });
    }

    /**
     * Stores the choice in the static AppSettings3.playPosLinked and persists it under
     * "editPlayPosLinked" with apply(), which writes in the background. Turning the link on calls
     * setPattern on the current pattern so the editor jumps back to it. The new state is then
     * copied onto each of the four views that is attached.
     */
    public void setPlayPosLinked(boolean checked, Context context) {
        AppSettings3.playPosLinked = checked;
        Preferences.Store.Editor editor = Preferences.getInstance(context).edit();
        editor.putBoolean("editPlayPosLinked", checked);
        editor.apply();
        if (checked) {
            setPattern(currentPattern, false);
        }
        try {
            StepSequencerView view = editPanel;
            if (view != null) {
                view.setToggleState(checked);
            }
            StepSequencerView channel = channelView;
            if (channel != null) {
                channel.setToggleState(checked);
            }
            StepSequencerView meter = levelMeterB;
            if (meter != null) {
                meter.setToggleState(checked);
            }
            StepSequencerView binding = editBinding;
            if (binding != null) {
                binding.setToggleState(checked);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Drops references to the shown views so later refreshes skip them, closes any dialog, resets
     * rows and pressed buttons, and sets AppSettings3.openPanel to 0. channelControls, stepViews,
     * rowViews and mixerPanel are left as they are.
     */
    public void resetViews() {
        dataCache = null;
        progressView = null;
        editPanel = null;
        dismissDialog();
        barViews = null;
        resetRows();
        dataTarget = null;
        displayBridge = null;
        releasePressedButtons();
        altStepLabels = null;
        lfoPanel = null;
        auxTarget = null;
        AppSettings3.openPanel = 0;
    }

    public void applyVelocityByte(int stepIdx, int rowIdx, byte value) {
        // stepIdx indexes tempoTracks without a bounds check; -1 is passed through as the last
        // argument, as in applyParamByte.
        applyNoteEdit(currentVoice.tempoTracks[stepIdx], rowIdx, value, -1);
        applyParams();
    }

    /**
     * kind 0 returns a drum channel's layout, 1 a synth channel's and 2 the master layout, where
     * index is ignored; any other kind returns null. Each branch casts params to the class of that
     * kind, so a mismatch throws ClassCastException.
     */
    public ParamLayout getParamLayout(int index, int kind) {
        switch (kind) {
            case 0:
                return ((DrumParams) getSong().drumChannels[index].params).layout;
            case 1:
                return ((ByteSource) getSong().synthChannels[index].params).layout;
            case 2:
                return ((MasterParams) getSong().masterChannel.params).layout;
            default:
                return null;
        }
    }

    /**
     * Counterpart of handleStepButton that lowers the slot by 12: step 3 without MIDI uses
     * tryLowerSlot and shows a toast on refusal, while other cases use tryLowerMidiAlt. Only a
     * success notifies the callback and marks the song dirty.
     */
    public void handleRecordButton(int stepIndex, boolean midiMode, ActionCallback callback, Context context) {
        boolean changed;
        if (stepIndex == 3 && !midiMode) {
            changed = getSong().tryLowerSlot(12);
            if (changed)
                updateLabels();
            else
                showUnsupportedToast(context);
        } else {
            // As when raising, midiMode counts only if the song reports MIDI open at the current
            // channel.
            changed = getSong().tryLowerMidiAlt(currentChannelIndex, midiMode && getSong().isMidiOpenAt(currentChannelIndex), 12);
            if (changed)
                updateLabels();
        }

        if (changed) {
            callback.onSlotLowered(12);
            markDirty();
        }
    }

    /**
     * While recording is armed and playback runs, the toggle is stored as a cell with value byte
     * -128, with param in the extra slot and on as the first flag, and the song is marked dirty.
     * Otherwise it is sent live as a voice event, and the song is not marked dirty.
     */
    public void applyParamToggle(int handle, byte param, boolean on) {
        if (recordArmed && playing) {
            writeCell(handle, (byte) -128, param, on, false);
            markDirty();
            return;
        }
        sendVoiceEvent(handle, param, on);
    }

    public void refreshStepStates() {
        Buffer[] views = stepViews;
        if (views != null) {
            try {
                Voice voice = currentVoice;
                int count = AppSettings.drumTrackCount;
                // Unlike refreshStepLabels this ignores pageIndex, so view i gets the state of
                // drum track i; if there are fewer views than drumTrackCount, the catch ends the
                // loop at the first missing view.
                for (int i = 0; i < count; i++) {
                    TrackBase track = voice.drumTracks[i];
                    views[i].setState(voice.getTrackState(track));
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshRowCell(int index) {
        if (rowViews != null) {
            try {
                // Reads the cell at editPosition and shows it on key index of row 14, outside the
                // thirteen rows that refreshOctaveLabels updates.
                AutomationCell cell = getAutomationGrid().cells[editPosition][index];
                rowViews[14].keys[index].setValue(cell.value, null, false);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Uses the same bank-to-slot mapping as refreshChannelLevel, for example bank 1 with index 20
     * titles control 8, and shows the track's stored name.
     */
    public void refreshChannelName(int index) {
        ChannelControl[] controlsArray = channelControls;
        if (controlsArray != null) {
            try {
                int mode = padBank;
                if (mode == 2) {
                    if (index >= 0 && index < 12 && index < AppSettings.synthTrackCount) {
                        controlsArray[index].setTitle(currentVoice.synthTracks[index].params.info.name);
                        return;
                    }
                } else {
                    int slot;
                    if (mode == 1) {
                        slot = index - 12;
                    } else {
                        slot = index;
                    }
                    if (slot >= 0 && slot < 12 && index >= 0 && index < AppSettings.drumTrackCount) {
                        controlsArray[slot].setTitle(currentVoice.drumTracks[index].params.info.name);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshMixerEnabled() {
        MixerPanel panel = mixerPanel;
        if (panel != null) {
            try {
                // The mixer is enabled only when the engine is neither under external sync nor
                // locked; mixerToolbar has no null check, so if it is missing the catch leaves the
                // toolbar unchanged.
                boolean enabled = !externalSync && !locked;
                panel.setEnabledState(enabled);
                mixerToolbar.setActive(enabled);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Same drag, tap and long-press pattern as the envelope bars; the cutoff long press resets to
     * 40. The filter toggle uses the same split as the loop toggle: the checked listener only sets
     * filterEnabled, and the click listener sends the 0 or 1 value.
     */
    public final void bindFilterControls(ControlBinding binding) {
        VerticalSeekBar cutoffBar = binding.cutoffBar;
        cutoffBar.setMax(100);
        cutoffBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte value = (byte) progress;
                    Instrument instrument = TempoPanel.this.getCurrentInstrument();
                    TempoPanel panel = TempoPanel.this;
                    panel.sendParamChange(TempoPanel.cutoffChannel(panel), 36, value, false, 43);
                    cutoffBar.setLabelText(((ByteSource) instrument.params).formatCutoff(value));
                    TempoPanel.this.updateProgressBar(instrument, 36, value, seekBar);
                }
            }
        });
        binding.cutoffLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Track track = TempoPanel.this.getCurrentInstrument();
                int progress = cutoffBar.getProgress();
                cutoffBar.setLabelText(((ByteSource) track.params).formatCutoff(progress));
            }
        });
        binding.cutoffLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                cutoffBar.getOnSeekBarChangeListener().onProgressChanged(cutoffBar, 40, true);
                TempoPanel.this.setEditing(false);
                Track track = TempoPanel.this.getCurrentInstrument();
                cutoffBar.setLabelText(((ByteSource) track.params).formatCutoff(40));
                return true;
            }
        });
        binding.filterToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                binding.filterEnabled = checked;
            }
        });
        binding.filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte value = (byte) (((CompoundButton) view).isChecked() ? 1 : 0);
                TempoPanel panel = TempoPanel.this;
                panel.sendToggleChange(TempoPanel.filterToggleChannel(panel), 50, value, 44);
            }
        });
        binding.filterModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next filter mode comes from the instrument params and is both sent and shown
                // through binding.setFilterMode.
                byte mode = (byte) ((ByteSource) TempoPanel.this.getCurrentInstrument().params).nextFilterMode();
                TempoPanel panel = TempoPanel.this;
                panel.sendToggleChange(TempoPanel.filterModeChannel(panel), 38, mode, 42);
                binding.setFilterMode(mode);
            }
        });
    }

    /**
     * Does nothing when the mode does not change. editMode is updated even without a transport
     * bar, but the bar is only refreshed when present. Long-click state changes only when entering
     * or leaving mode 4, so switching between other modes leaves it alone.
     */
    public void setEditMode(int mode) {
        int previous = editMode;
        if (mode != previous) {
            editMode = mode;
            TransportBar bar = this.transportBar;
            if (bar != null) {
                try {
                    // Mode 4 disables long clicks on the play button.
                    if (mode == 4 && previous != 4) {
                        bar.playButton.setLongClickable(false);
                    } else if (mode != 4 && previous == 4) {
                        bar.playButton.setLongClickable(true);
                    }
                    refreshTransportBar();
                    refreshEditButtons();
                } catch (RuntimeException e) {
                }
            }
        }
    }

    public void clearPendingTask(int index) {
        // No bounds check; an index outside pendingTasks throws ArrayIndexOutOfBoundsException.
        pendingTasks[index] = null;
    }

    /**
     * The worker thread, both animation timers and the handlers are stopped before super.release()
     * runs.
     */
    @Override
    public void release() {
        stopWorker();
        stopRefreshTimer();
        stopFadeTimer();
        releaseHandlers();
        super.release();
    }

    /**
     * Runs only with a sender, MIDI output enabled and a clock device available. Following the
     * MIDI realtime bytes: 100 sends one timing clock (248) without flushing; 101 resets the
     * clock, sends stop (252) then start (250) and restarts the clock; 102 sends stop; 103 sends
     * continue (251). Any other code sends nothing.
     */
    @Override
    public void sendTransport(int command) {
        MidiSender sender = activeListener;
        if (sender != null && isMidiOutEnabled() && MidiTarget.clockAvailable()) {
            switch (command) {
                case 100:
                    sender.sendRealtime(MidiTarget.clockDevice, 248);
                    break;
                case 101:
                    resetClock();
                    sender.sendRealtime(MidiTarget.clockDevice, 252);
                    sender.sendRealtime(MidiTarget.clockDevice, 250);
                    startClock();
                    flushMidi();
                    return;
                case 102:
                    sender.sendRealtime(MidiTarget.clockDevice, 252);
                    flushMidi();
                    return;
                case 103:
                    sender.sendRealtime(MidiTarget.clockDevice, 251);
                    flushMidi();
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Converts the value with VolumeMath.toShort and stores the short in lane 1 of the master
     * track. In automation mode with tempo automation enabled, it writes over the edit range and
     * sets the tempo live only when not armed. Otherwise it records a step when armed, playing and
     * tempo automation is on, and always sets the tempo. Automation mode with tempo automation off
     * takes the second path.
     */
    public void applyPitchBend(float value, boolean doStep) {
        MessageData tempoChannel = currentVoice.masterTrack;
        short tempoInt = VolumeMath.toShort(value);
        if (automationMode && AppSettings.tempoAutomationEnabled) {
            writeAutomation(tempoChannel, 1, tempoInt, editPosition, bankEnd, AppSettings3.editScope);
            if (!recordArmed) {
                setTempo(value);
            }
        } else {
            if (recordArmed && playing && AppSettings.tempoAutomationEnabled) {
                writeStep(tempoChannel, 1, tempoInt, doStep);
            }
            setTempo(value);
        }
        markDirty();
    }

    /**
     * Uses the same kind codes as getParamLayout: 0 drum, 1 synth, 2 master (index ignored); other
     * kinds give null.
     */
    public TrackHandle getTrack(int index, int kind) {
        switch (kind) {
            case 0:
                return getSong().drumChannels[index];
            case 1:
                return getSong().synthChannels[index];
            case 2:
                return getSong().masterChannel;
            default:
                return null;
        }
    }

    /**
     * Resets one field of the selected slot entry: 1 transpose, 2 detune and 3 pan go to 0, 7 sets
     * repeat to 1 and 8 sets velocity to 127. Any other param changes nothing but still marks the
     * song dirty and refreshes the slot view. A null entry or no selection skips everything.
     */
    public void resetSlotParam(int param) {
        if (hasSelection()) {
            SlotEntry entry = ((SlotEntry[]) getCurrentInstrument().slotGroups[selectedIndex].entries)[selectedSlot];
            if (entry != null) {
                CellParams params = entry.params;
                switch (param) {
                    case 1:
                        params.setTranspose((byte) 0);
                        break;
                    case 2:
                        params.setDetune((byte) 0);
                        break;
                    case 3:
                        params.setPan((byte) 0);
                        break;
                    case 7:
                        params.repeat = 1;
                        break;
                    case 8:
                        params.velocity = 127;
                        break;
                    default:
                        break;
                }
                markDirty();
                refreshSlotView();
            }
        }
    }
}
