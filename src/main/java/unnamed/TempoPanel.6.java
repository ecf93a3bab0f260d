/*
 * Drives a sequencer screen: it binds the mixer sliders, the transport buttons and the
 * accent-panel toggles to song parameters, and refreshes meters, labels and row states from the
 * current song. View references such as the step rows, knob rows, meter rows and panels are held
 * in fields that start null. Each refresh method returns early while its view is unset, and most
 * swallow RuntimeException, so a refresh called before the views exist, or after clearReferences,
 * does nothing. bindControls and bindPanelControls install listeners once. Those listeners read
 * detailIndex, activeTab and ControlMap when they fire, not when they are bound.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * Fields are public and filled in from outside. The refresh methods below read them without
 * locking, so they assume calls come from one thread.
 */
public class TempoPanel extends SessionState implements TouchListener, KeyListener, ScreenController {
    public StepRow[] rowViews;
    public ExtraRowView[] trackViews;
    public boolean soloMode;
    /**
     * Rows updated by updateRowStates, indexed as worked out there from layoutMode.
     */
    public StepRow[] keyRows;
    public AccentListener lfoPanel;
    public PlaybackController auxTarget;
    public boolean pendingRefresh;
    public TransportControl controlPanel;
    public boolean extendedMode;
    /**
     * Page index into the current track's paramLabels, used by updateKnobLabel.
     */
    public int gridCount;
    public int labelPage;
    public KnobRow[] knobRows;
    public SessionView sessionView;
    public PanelViews controllerHost;
    public OnStateListener stateListener;
    /**
     * Only checked for null by refreshPlayback and refreshRows, so clearing it turns both of those
     * refreshes off.
     */
    public KnobControl[] channelStrips2;
    public KeyboardView arpPanel;
    /**
     * Passed as the first argument to every transport handler bound in bindPanelControls, read at
     * click time.
     */
    public int activeTab = 0;
    /**
     * Chooses how updateRowStates maps a channel to a row: 2 means MIDI tracks, 1 means audio with
     * a row offset of 12, and any other value means audio with no offset.
     */
    public int layoutMode;
    /**
     * Same mapping as layoutMode, but used by updateProgressBars for trackViews.
     */
    public int layoutMode2;
    public int channel;
    public int bankIndex;
    public boolean bypassFlag;
    public boolean activeFlag2;
    public boolean stickyMode;
    public boolean allOn;
    /**
     * These two arrays are handed to applyChannelStates together with the song's channel states in
     * refreshRows.
     */
    public boolean[] channelChecked;
    public boolean[] channelSolo;
    /**
     * Selects the mixer page (3, 4 or 5) whose parameter ids the slider, toggle, mute and solo
     * listeners write to.
     */
    public int detailIndex;

    /**
     * Applies the keyboard layout that matches channel and then the song's mute flag. Channel
     * values other than 2, 3 or 4 skip the layout call but still set the mute state.
     */
    public void refreshPlayback() {
        KeyboardView keyboardView;
        // Runs only while both view references are set. The assignment inside the condition copies
        // arpPanel into a local so the rest of the method uses one reference.
        if (this.channelStrips2 != null && (keyboardView = this.arpPanel) != null) {
            try {
                NoteState song = getSong();
                switch (this.channel) {
                    case 2:
                        keyboardView.applyMidiLayout();
                        break;
                    case 3:
                        keyboardView.applyAudioLayout();
                        break;
                    case 4:
                        keyboardView.applyMixLayout();
                        break;
                }
                keyboardView.setMuted(song.muted);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Puts the name and value of the label at [labelPage][index] of the current track into cell
     * index of knob row 13. A bad index or page throws, and the catch below drops the update.
     */
    public void updateKnobLabel(int index) {
        if (this.knobRows != null) {
            try {
                ParamLabel label = getCurrentTrack().paramLabels[this.labelPage][index];
                this.knobRows[13].cells[index].setLabel(label.name, String.valueOf(label.value), false);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Shows two parameters of one track on its meter row: a level-type value scaled by 2 and
     * parameter 2 shifted by 100. allOn swaps which of them goes to the primary and which to the
     * secondary progress.
     */
    public void updateProgressBars(int channel) {
        ExtraRowView[] rows = this.trackViews;
        if (rows != null) {
            try {
                // Layout 2 shows MIDI tracks, using parameter 1 as the level. Any other layout
                // shows audio tracks, using parameter 27.
                if (this.layoutMode2 == 2) {
                    // The channel must fit both the twelve visible rows and the number of MIDI
                    // tracks; otherwise nothing is drawn.
                    if (!(channel >= 0 && channel < 12 && channel >= 0 && channel < AppState.midiTrackCount)) {
                        return;
                    }
                    ExtraRowView dmChannel1 = rows[channel];
                    boolean extended = this.extendedMode;
                    TrackBase trackBase = this.currentVoice.midiTracks[channel];
                    CustomProgressBar meterBar = dmChannel1.meterBar;
                    // -128 marks a missing override value, so the stored parameter is shown instead
                    if (extended) {
                        if (this.allOn) {
                            int panValue = readByteValue(2, trackBase);
                            if (panValue == -128) {
                                panValue = trackBase.control.getParamValue(2);
                            }
                            // Example: a parameter 2 value of -20 gives progress 80, and a level
                            // of 35 gives 70 after the doubling below.
                            meterBar.setProgress(panValue + 100);
                            byte paramValue = readByteValue(1, trackBase);
                            meterBar.setSecondaryProgress((paramValue == -128 ? trackBase.control.getParamValue(1) : paramValue) * 2);
                            return;
                        }
                        byte paramValue = readByteValue(1, trackBase);
                        meterBar.setProgress((paramValue == -128 ? trackBase.control.getParamValue(1) : paramValue) * 2);
                        int panValue = readByteValue(2, trackBase);
                        if (panValue == -128) {
                            panValue = trackBase.control.getParamValue(2);
                        }
                        meterBar.setSecondaryProgress(panValue + 100);
                        return;
                    }
                    // allOn puts parameter 2 first and the level second. Without it the level
                    // comes first, as in the branch that follows.
                    if (this.allOn) {
                        meterBar.setProgress(trackBase.control.getParamValue(2) + 100);
                        meterBar.setSecondaryProgress(trackBase.control.getParamValue(1) * 2);
                        return;
                    }
                    meterBar.setProgress(trackBase.control.getParamValue(1) * 2);
                    meterBar.setSecondaryProgress(trackBase.control.getParamValue(2) + 100);
                    return;
                }
                int trackIdx;
                // In layout 1 channels 12 to 23 land on rows 0 to 11; for example channel 15 uses
                // row 3. In other layouts the channel is the row.
                if (this.layoutMode2 == 1) {
                    trackIdx = channel - 12;
                } else {
                    trackIdx = channel;
                }
                // The row index is limited to the twelve rows, while the channel is limited to the
                // audio track count, because the channel still indexes audioTracks directly.
                if (trackIdx < 0 || trackIdx >= 12 || channel < 0 || channel >= AppState.audioTrackCount) {
                    return;
                }
                ExtraRowView dmChannel1 = rows[trackIdx];
                boolean extended = this.extendedMode;
                TrackBase trackBase = this.currentVoice.audioTracks[channel];
                CustomProgressBar meterBar = dmChannel1.meterBar;
                if (extended) {
                    if (this.allOn) {
                        int panValue = readByteValue(2, trackBase);
                        if (panValue == -128) {
                            panValue = trackBase.control.getParamValue(2);
                        }
                        meterBar.setProgress(panValue + 100);
                        byte paramValue = readByteValue(27, trackBase);
                        meterBar.setSecondaryProgress((paramValue == -128 ? trackBase.control.getParamValue(27) : paramValue) * 2);
                        return;
                    }
                    byte paramValue = readByteValue(27, trackBase);
                    meterBar.setProgress((paramValue == -128 ? trackBase.control.getParamValue(27) : paramValue) * 2);
                    int panValue = readByteValue(2, trackBase);
                    if (panValue == -128) {
                        panValue = trackBase.control.getParamValue(2);
                    }
                    meterBar.setSecondaryProgress(panValue + 100);
                    return;
                }
                if (this.allOn) {
                    meterBar.setProgress(trackBase.control.getParamValue(2) + 100);
                    meterBar.setSecondaryProgress(trackBase.control.getParamValue(27) * 2);
                    return;
                }
                meterBar.setProgress(trackBase.control.getParamValue(27) * 2);
                meterBar.setSecondaryProgress(trackBase.control.getParamValue(2) + 100);
            } catch (RuntimeException ex) {
            }
        }
    }

    /**
     * Stores the listener only. Nothing else in this class reads it.
     */
    public void setStateListener(OnStateListener a) {
        this.stateListener = a;
    }

    /**
     * Wires the three mixer sliders (volume, pan, level), their labels, the page buttons and the
     * LFO, mute and solo buttons. Each write picks a parameter id pair (i, j) from detailIndex at
     * the moment of the event.
     */
    public final void bindControls(final ControlBinding controlBinding) {
        final VerticalSeekBar volumeSlider = controlBinding.volumeBar;
        // All three sliders use a range of 0 to 100, so the byte cast of progress in the listeners
        // never overflows.
        volumeSlider.setMax(100);
        volumeSlider.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onSeekChanged(VerticalSeekBar seekBar, int progress, boolean aFlag) {
                // Writes happen only when the flag is true. Long-click resets pass true explicitly
                // so that they go through this same path.
                if (aFlag) {
                    byte value = (byte) progress;
                    int i = -1;
                    int j = -1;
                    // Pages 3, 4 and 5 each have their own ids. Any other detailIndex leaves both
                    // ids at -1, and these are passed on as they are.
                    switch (TempoPanel.this.detailIndex) {
                        case 3:
                            i = 10;
                            j = 67;
                            break;
                        case 4:
                            i = 13;
                            j = 74;
                            break;
                        case 5:
                            i = 38;
                            j = 81;
                            break;
                    }
                    // The instrument is fetched before the write and reused for the displayed
                    // value and updateMeterBar, so all three refer to the same track.
                    MidiTrack track = TempoPanel.this.getCurrentInstrument();
                    TempoPanel.this.setParamValue(readMode42(TempoPanel.this), i, value, false, j);
                    // The label text is formatted by the instrument's FaderB control for this
                    // page, not taken from raw progress. This cast needs the current instrument's
                    // control to be a FaderB.
                    volumeSlider.setDisplayedValue(((FaderB) track.control).volumeValue(TempoPanel.this.detailIndex, value));
                    TempoPanel.this.updateMeterBar(track, i, value, seekBar);
                }
            }
        });
        controlBinding.buttons.volumeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackBase trackBase = TempoPanel.this.getCurrentInstrument();
                int progress = volumeSlider.getProgress();
                volumeSlider.setDisplayedValue(((FaderB) trackBase.control).volumeValue(TempoPanel.this.detailIndex, progress));
            }
        });
        controlBinding.buttons.volumeLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                volumeSlider.getOnSeekBarChangeListener().onSeekChanged(volumeSlider, 0, true);
                TempoPanel.this.restoreState(false);
                TrackBase trackBase = TempoPanel.this.getCurrentInstrument();
                volumeSlider.setDisplayedValue(((FaderB) trackBase.control).volumeValue(TempoPanel.this.detailIndex, 0));
                return true;
            }
        });
        final VerticalSeekBar panSlider = controlBinding.panBar;
        panSlider.setMax(100);
        panSlider.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onSeekChanged(VerticalSeekBar seekBar, int progress, boolean aFlag) {
                if (aFlag) {
                    byte value = (byte) progress;
                    int i = -1;
                    int j = -1;
                    switch (TempoPanel.this.detailIndex) {
                        case 3:
                            i = 11;
                            j = 68;
                            break;
                        case 4:
                            i = 14;
                            j = 75;
                            break;
                        case 5:
                            i = 39;
                            j = 82;
                            break;
                    }
                    MidiTrack track = TempoPanel.this.getCurrentInstrument();
                    TempoPanel.this.setParamValue(readMode45(TempoPanel.this), i, value, false, j);
                    panSlider.setDisplayedValue(((FaderB) track.control).panValue(TempoPanel.this.detailIndex, value));
                    TempoPanel.this.updateMeterBar(track, i, value, seekBar);
                }
            }
        });
        controlBinding.buttons.panLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackBase trackBase = TempoPanel.this.getCurrentInstrument();
                int progress = panSlider.getProgress();
                panSlider.setDisplayedValue(((FaderB) trackBase.control).panValue(TempoPanel.this.detailIndex, progress));
            }
        });
        controlBinding.buttons.panLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The pan reset value is 55, not 0. The same number is used both for the write and
                // for the label, so they stay in step.
                panSlider.getOnSeekBarChangeListener().onSeekChanged(panSlider, 55, true);
                TempoPanel.this.restoreState(false);
                TrackBase trackBase = TempoPanel.this.getCurrentInstrument();
                panSlider.setDisplayedValue(((FaderB) trackBase.control).panValue(TempoPanel.this.detailIndex, 55));
                return true;
            }
        });
        final VerticalSeekBar levelSlider = controlBinding.levelBar;
        levelSlider.setMax(100);
        levelSlider.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onSeekChanged(VerticalSeekBar seekBar, int progress, boolean aFlag) {
                if (aFlag) {
                    byte value = (byte) progress;
                    int i = -1;
                    int j = -1;
                    switch (TempoPanel.this.detailIndex) {
                        case 3:
                            i = 12;
                            j = 70;
                            break;
                        case 4:
                            i = 15;
                            j = 77;
                            break;
                        case 5:
                            i = 40;
                            j = 84;
                            break;
                    }
                    MidiTrack track = TempoPanel.this.getCurrentInstrument();
                    TempoPanel.this.setParamValue(readMode46(TempoPanel.this), i, value, false, j);
                    levelSlider.setDisplayedValue(String.valueOf(value));
                    TempoPanel.this.updateMeterBar(track, i, value, seekBar);
                }
            }
        });
        controlBinding.buttons.levelLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int progress = levelSlider.getProgress();
                levelSlider.setDisplayedValue(String.valueOf(progress));
            }
        });
        controlBinding.buttons.levelLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                levelSlider.getOnSeekBarChangeListener().onSeekChanged(levelSlider, 0, true);
                TempoPanel.this.restoreState(false);
                levelSlider.setDisplayedValue(String.valueOf(0));
                return true;
            }
        });
        // Switching page updates the button highlight and the selected index, then asks each
        // slider to redraw its text so the labels follow the new page.
        controlBinding.buttons.page3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlBinding.buttons.selectPage(3);
                TempoPanel.this.setSelectedIndex(3);
                volumeSlider.refreshDisplay();
                panSlider.refreshDisplay();
                levelSlider.refreshDisplay();
            }
        });
        controlBinding.buttons.page4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlBinding.buttons.selectPage(4);
                TempoPanel.this.setSelectedIndex(4);
                volumeSlider.refreshDisplay();
                panSlider.refreshDisplay();
                levelSlider.refreshDisplay();
            }
        });
        controlBinding.buttons.page5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlBinding.buttons.selectPage(5);
                TempoPanel.this.setSelectedIndex(5);
                volumeSlider.refreshDisplay();
                panSlider.refreshDisplay();
                levelSlider.refreshDisplay();
            }
        });
        // The checked-change listener only mirrors the state into lfoEnabled. The parameter is
        // written by the click listener below, which covers user taps.
        controlBinding.buttons.lfoToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                controlBinding.buttons.lfoEnabled = isChecked;
            }
        });
        controlBinding.buttons.lfoToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle writes 1 when checked and 0 when unchecked, using applyParamToSong
                // rather than setParamValue.
                byte value = (byte) (((CompoundButton) v).isChecked()
                        ? 1
                        : 0);
                int i = -1;
                int j = -1;
                switch (TempoPanel.this.detailIndex) {
                    case 3:
                        i = 18;
                        j = 71;
                        break;
                    case 4:
                        i = 22;
                        j = 78;
                        break;
                    case 5:
                        i = 48;
                        j = 85;
                        break;
                }
                TempoPanel.this.applyParamToSong(readMode49(TempoPanel.this), i, value, j);
            }
        });
        controlBinding.buttons.muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value written comes from the instrument's FaderB muteValue for this page,
                // not from the button state. The button is then set to match the value that was
                // written.
                byte value = (byte) ((FaderB) TempoPanel.this.getCurrentInstrument().control).muteValue(TempoPanel.this.detailIndex);
                int i = -1;
                int j = -1;
                switch (TempoPanel.this.detailIndex) {
                    case 3:
                        i = 16;
                        j = 73;
                        break;
                    case 4:
                        i = 20;
                        j = 80;
                        break;
                    case 5:
                        i = 46;
                        j = 87;
                        break;
                }
                TempoPanel.this.applyParamToSong(readMode51(TempoPanel.this), i, value, j);
                controlBinding.buttons.setMuteValue(value);
            }
        });
        controlBinding.buttons.soloButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Solo follows the same pattern as mute: FaderB.soloValue gives the value, it is
                // written to the song, and the button shows it.
                byte value = (byte) ((FaderB) TempoPanel.this.getCurrentInstrument().control).soloValue(TempoPanel.this.detailIndex);
                int i = -1;
                int j = -1;
                switch (TempoPanel.this.detailIndex) {
                    case 3:
                        i = 17;
                        j = 72;
                        break;
                    case 4:
                        i = 21;
                        j = 79;
                        break;
                    case 5:
                        i = 47;
                        j = 86;
                        break;
                }
                TempoPanel.this.applyParamToSong(readMode54(TempoPanel.this), i, value, j);
                controlBinding.buttons.setSoloValue(value);
            }
        });
    }

    /**
     * Keeps the flag even when controllerHost is unset, so it is still there after that point.
     * Only a host that is already set is updated right away.
     */
    public void setSoloMode(boolean solo) {
        this.soloMode = solo;
        PanelViews panelViews = this.controllerHost;
        if (panelViews != null) {
            panelViews.setSoloMode(solo);
        }
    }

    /**
     * Drops the strip, keyboard and row references. After this, refreshPlayback and refreshRows
     * return without touching any view.
     */
    public void clearReferences() {
        this.channelStrips2 = null;
        this.arpPanel = null;
        this.rowViews = null;
    }

    /**
     * The parent reset always runs first. The current page is refreshed only while enabled2 is
     * false.
     */
    @Override
    public void resetCounters() {
        super.resetCounters();
        if (!this.enabled2) {
            refreshCurrentPage();
        }
    }

    /**
     * Only byte 1 counts as true; every other value, including 2, clears the flag. The second
     * argument is always -1 here.
     */
    public void setActive(byte aFlag) {
        setFlagAndNotify(aFlag == 1, -1);
    }

    /**
     * Maps a channel kind to its control: 0 for audio tracks, 1 for MIDI tracks, 2 for the tempo
     * lane (row is ignored there). Any other kind returns null, so callers must check for it.
     */
    public ParamHolder getStepState(int row, int channel) {
        switch (channel) {
            case 0:
                return getSong().audioTracks[row].control;
            case 1:
                return getSong().midiTracks[row].control;
            case 2:
                return getSong().tempoLane.control;
            default:
                return null;
        }
    }

    /**
     * Row 3 starts every MIDI track. If the song reports failure, a toast is shown and the beat
     * and dirty state are left alone. Every other row acts on currentChannelIndex, not on row.
     */
    public void handleSelection(int row, boolean longClick, PlaybackController view, Context context) {
        boolean goForward;
        if (row == 3) {
            goForward = getSong().startAllMidi();
            if (goForward) {
                updateLabels();
            } else {
                showUnsupportedToast(context);
            }
        } else {
            goForward = true;
            // A long press on a MIDI track that is already open switches it to the alternate punch
            // mode; otherwise the track is started.
            if (longClick && getSong().isMidiOpenAt(this.currentChannelIndex)) {
                getSong().setMidiPunchAlt(this.currentChannelIndex, true);
            } else {
                getSong().startMidi(this.currentChannelIndex);
            }
            updateLabels();
        }
        // After a successful start the playback view gets the current beat, and the session is
        // marked dirty so the change is kept.
        if (goForward) {
            view.setBeat(this.currentVoice.beat);
            markDirty();
        }
    }

    /**
     * Only tracks below the MIDI track count are triggered. When velocity is disabled, every
     * preview uses full velocity 127 and the given velocity is ignored.
     */
    public void previewMidiTrack(int track, byte value, byte velocity) {
        if (AppState.midiTrackCount > track) {
            triggerMidiTrack(track, value, !AppState.velocityEnabled ? (byte) 127 : velocity, false);
        }
    }

    /**
     * Reapplies the song's channel states, together with the solo and checked arrays, to the
     * strips. It does nothing until the strips are bound.
     */
    public void refreshRows() {
        KnobControl[] strips = this.channelStrips2;
        if (strips == null) {
            return;
        }
        applyChannelStates(strips, getSong().channelStates, this.channelSolo, this.channelChecked);
    }

    /**
     * Shows parameter 9 of the current track. In extended mode an override from readByteValue is
     * used unless it is -128, in which case the stored value is used.
     */
    public void updateValueDisplay() {
        if (this.controlPanel != null) {
            try {
                TrackBase trackBase = getCurrentTrack();
                BaseSequencer baseSequencer = trackBase.control;
                if (this.extendedMode) {
                    byte paramValue = readByteValue(9, trackBase);
                    this.controlPanel.setValue(paramValue == -128
                            ? (int) baseSequencer.getParamValue(9)
                            : (int) paramValue);
                    return;
                }
                this.controlPanel.setValue(baseSequencer.getParamValue(9));
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Updates one row's record, monitor and open state for a channel, with the same index mapping
     * as updateProgressBars but driven by layoutMode.
     */
    public void updateRowStates(int channelIdx) {
        StepRow[] rows = this.keyRows;
        if (rows != null) {
            NoteState song = this.currentVoice;
            if (this.layoutMode == 2) {
                if (channelIdx >= 0 && channelIdx < 12 && channelIdx >= 0 && channelIdx < AppState.midiTrackCount) {
                    StepRow dmChannel2 = rows[channelIdx];
                    MidiTrack midiTrack = song.midiTracks[channelIdx];
                    // In bypass mode the row shows record off, the song's solo flag for this
                    // channel in the second slot, and false for the third argument. Otherwise it
                    // shows record, monitor and whether bankIndex is 4.
                    if (this.bypassFlag) {
                        dmChannel2.setRowState(false, song.midiSolo[channelIdx], false);
                    } else {
                        dmChannel2.setRowState(midiTrack.record, midiTrack.monitor, this.bankIndex == 4);
                    }
                    dmChannel2.setTrackOpen(song.isTrackOpen2(midiTrack));
                }
            } else {
                // Example: with layoutMode 1, channel 14 updates row 2 but still reads
                // audioTracks[14].
                int trackIdx = this.layoutMode == 1 ? channelIdx - 12 : channelIdx;
                if (trackIdx >= 0 && trackIdx < 12 && channelIdx >= 0 && channelIdx < AppState.audioTrackCount) {
                    StepRow dmChannel3 = rows[trackIdx];
                    AudioTrack audioTrack = song.audioTracks[channelIdx];
                    if (this.bypassFlag) {
                        dmChannel3.setRowState(false, song.audioSolo[channelIdx], false);
                    } else {
                        dmChannel3.setRowState(audioTrack.record, audioTrack.monitor, this.bankIndex == 4);
                    }
                    dmChannel3.setTrackOpen(song.isTrackOpen2(audioTrack));
                }
            }
        }
    }

    /**
     * Calls prepare on the playback view before binding anything. It then binds stop and forward
     * taps and long presses, and all accent-panel toggles, pushes the current flags into the
     * panel, and finally keeps both views in lfoPanel and auxTarget.
     */
    public void bindPanelControls(final AccentListener accentPanel, final PlaybackController playback) {
        playback.prepare();
        View.OnClickListener stopListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // transportMode is read on every tap, so changing it later changes which handler
                // runs without binding again.
                if (ControlMap.transportMode == 1) {
                    TempoPanel.this.handleTransportAction(TempoPanel.this.activeTab, false, playback, v.getContext());
                } else {
                    TempoPanel.this.handleTransportAlt(TempoPanel.this.activeTab, false, playback, v.getContext());
                }
            }
        };
        playback.stopButton.setOnClickListener(stopListener);
        View.OnLongClickListener stopLongListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (ControlMap.transportMode == 1) {
                    TempoPanel.this.handleMenuAction(TempoPanel.this.activeTab, false, playback, v.getContext());
                } else {
                    TempoPanel.this.handleMenuAction2(TempoPanel.this.activeTab, false, playback, v.getContext());
                }
                return true;
            }
        };
        playback.stopButton.setOnLongClickListener(stopLongListener);
        View.OnClickListener ffClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ControlMap.transportMode == 1) {
                    TempoPanel.this.handleTransition(TempoPanel.this.activeTab, false, playback, v.getContext());
                } else {
                    TempoPanel.this.onTransportTap(TempoPanel.this.activeTab, false, playback, v.getContext());
                }
            }
        };
        playback.forwardButton.setOnClickListener(ffClickListener);
        View.OnLongClickListener ffLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (ControlMap.transportMode == 1) {
                    TempoPanel.this.handleDialogAction(TempoPanel.this.activeTab, false, playback, v.getContext());
                } else {
                    TempoPanel.this.handleTransport(TempoPanel.this.activeTab, false, playback, v.getContext());
                }
                return true;
            }
        };
        playback.forwardButton.setOnLongClickListener(ffLongClickListener);
        accentPanel.trigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each mode button selects its own display mode (2 to 5) when checked, and mode 0
                // when unchecked.
                boolean isChecked = ((CompoundButton) v).isChecked();
                TempoPanel.this.setDisplayMode(isChecked ? 2 : 0, true, true);
            }
        });
        accentPanel.trigButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The tooltip reads ControlMap.chainTrigAccent after the setter runs, so it shows
                // whatever value the setter left there.
                TempoPanel.this.setTrigAccentChained(!ControlMap.chainTrigAccent, v.getContext());
                ((CustomToggleButton) v).setToolTip("Chain Trig~Acc: " + (ControlMap.chainTrigAccent ? "ON" : "OFF"));
                return true;
            }
        });
        accentPanel.mode3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v).isChecked();
                TempoPanel.this.setDisplayMode(isChecked ? 3 : 0, true, true);
            }
        });
        accentPanel.mode4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v).isChecked();
                TempoPanel.this.setDisplayMode(isChecked ? 4 : 0, true, true);
            }
        });
        accentPanel.mode5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v).isChecked();
                TempoPanel.this.setDisplayMode(isChecked ? 5 : 0, true, true);
            }
        });
        accentPanel.noteEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Note edit uses mode 1 when checked and 0 otherwise, with the same flags as the
                // other mode buttons.
                int mode = ((CompoundButton) v).isChecked() ? 1 : 0;
                TempoPanel.this.setDisplayMode(mode, true, true);
            }
        });
        accentPanel.noteEditButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press flips the silent note-edit setting, and the tooltip is built from
                // the flag as it stands after that call.
                TempoPanel.this.setNoteEditSilent(!ControlMap.noteEditSilent, v.getContext());
                ((CustomToggleButton) v).setToolTip("Note Edit Silent: " + (ControlMap.noteEditSilent ? "ON" : "OFF"));
                return true;
            }
        });
        // The checked-change listener keeps the panel's autoInitState in sync with the button. The
        // separate click listener is what changes the editing state.
        accentPanel.autoInitButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                accentPanel.autoInitState = isChecked;
            }
        });
        accentPanel.autoInitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v).isChecked();
                TempoPanel.this.setEditing(isChecked);
            }
        });
        accentPanel.autoInitButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press flips the global auto-init setting. The tooltip then reads the flag
                // after the call.
                TempoPanel.this.persistAutoInit(!ControlMap.autoInitSteps, v.getContext());
                ((CustomToggleButton) v).setToolTip("Auto-Init Steps: " + (ControlMap.autoInitSteps ? "ON" : "OFF"));
                return true;
            }
        });
        // The panel's stickyState mirrors the button. A tap also calls setAllEnabled with the new
        // checked state.
        accentPanel.stickyButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                accentPanel.stickyState = isChecked;
            }
        });
        accentPanel.stickyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v).isChecked();
                TempoPanel.this.setAllEnabled(isChecked);
            }
        });
        accentPanel.stickyButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press passes the inverse of stickyMode, and the tooltip then reads the
                // field again after the call.
                TempoPanel.this.setEnabledAll(!TempoPanel.this.stickyMode);
                ((CustomToggleButton) v).setToolTip("Sticky Mode: " + (TempoPanel.this.stickyMode ? "ON" : "OFF"));
                return true;
            }
        });
        // The initial panel state comes from this object's fields and from ControlMap, so the
        // buttons match those values before any user input.
        accentPanel.setChainTrigAccent(this.activeFlag2);
        accentPanel.setSticky(this.stickyMode);
        accentPanel.setMode(ControlMap.transportMode);
        accentPanel.setChainTrigAccentState(ControlMap.chainTrigAccent);
        accentPanel.setExtended(this.extendedMode);
        accentPanel.setAutoInitState(ControlMap.autoInitSteps);
        accentPanel.setNoteEditSilentState(ControlMap.noteEditSilent);
        // The panel and playback views are kept only after all the listeners are bound.
        this.lfoPanel = accentPanel;
        this.auxTarget = playback;
    }
}
