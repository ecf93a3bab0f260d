/*
 * Pushes the state of the current track, voice and page into the attached views: progress bars,
 * key rows, note rows, meter panels and labels. Most refresh methods return early when their view
 * reference is null and swallow RuntimeException, so a view that is not attached, or only partly
 * built, just skips the update. Page, step-count and length changes go through setPattern,
 * setPageCount and setPageLength, which compare the old and new values and refresh only when they
 * differ. In extendedMode a value read by readByteValue takes precedence, and -128 falls back to
 * the sequencer's own value. Step and cell edits change StepData or CellParams, then mark the data
 * dirty and schedule a redraw.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

public class SequencerPanel extends SequencerEngine implements TouchListener, EditListener, Resettable {

    public static final int[] SIX_INDEXES = {0,1,2,3,4,5};
    /**
     * nextVelocityIndex wraps to the first entry once it passes the last one, so the index cycles
     * 0, 1, 2, 3, 0.
     */
    public static final int[] CYCLE_VALUES = {0,1,2,3};

    public SampleLoader[] slots;
    public KeyRow[] keyRows;
    public ParameterDisplay primaryDisplay;
    public ParameterDisplay secondaryDisplay;
    public boolean committed;
    public boolean pendingSync;
    public boolean dirty;
    public Handler uiHandler;
    public EditorPanel activePanel;
    public boolean autoAdvance;
    public ControlPanel controlPanel;
    public boolean extendedMode;
    public StepSequencerView channelView;
    public int editPosition;
    public SliderRow[] sliderRows;
    public StepBar[] barViews;
    public StepSequencerView levelMeterB;
    public Buffer[] altStepLabels;
    public ModeController displayBridge;
    public SliderHolder panSliderHolder;
    public StepSequencerView stepView;
    public ChordPanel[] chordViews;
    public MeterPanel meterPanel;
    public ExportTarget dataTarget;
    public ControllerHost controllerHost;
    public PlayRowView playRowView;
    public TrackOptionsView optionsView;
    public ScrollControl scrollControl;
    public boolean hasPendingUpdate;
    public ChainListener auxUpdater;
    public boolean useRangeSlider;
    public NoteRow[] pairs;
    public StepSequencerView editBinding;
    /**
     * -1 means no pattern is selected; stopPlayback resets it to -1, and applyCellEdit uses it to
     * index the current instrument's patterns.
     */
    public int activeIndex = -1;
    public int velocityIndex = 0;
    public boolean active3 = false;
    public int activeTab = 0;
    public boolean flagActive = false;
    /**
     * A value of 1 makes refreshCellStates paint tracks 12 to 23 instead of 0 to 11.
     */
    public int cellPage = 0;
    /**
     * In updateRowValues2, 2 selects the MIDI tracks, 1 selects audio tracks 12 to 23, and any
     * other value selects audio tracks 0 to 11.
     */
    public int layoutMode;
    public int octaveOffset;
    /**
     * Passed to loadPatternPage and writeNoteWithBank; setPageCount resets it to 0 when the new
     * step count can no longer hold it.
     */
    public int bankEnd;
    /**
     * Chooses which parameter set updateProgressBars2 shows, 0 or 1; any other value leaves those
     * controls as they were.
     */
    public int layoutVariant;
    public int selectedIndex;
    /**
     * -1 means no slot is focused; applyCellEdit acts on slots 4, 5 and 6 and always resets this
     * to -1 afterwards.
     */
    public int focusedSlot;
    public byte lastValue;
    public AnimationTimer animator;
    public Action animatorTicks;

    /**
     * Copies the current track's parameters into dataTarget, adding offsets that fit each bar's
     * range: +100 or +120 move a signed value onto a bar that starts at zero, and *2 doubles the
     * scale. The first group of bars is skipped while hasPendingUpdate is set. The update flag
     * also refreshes the on/off flags, and it calls refreshTrackControls even when reading failed.
     */
    public void updateProgressBars2(boolean update) {
        if (dataTarget == null) return;
        try {
            final Track track = getCurrentTrack();
            final DeviceState sequencer = track.sequencer;
            if (extendedMode) {
                // -128 means no value is set here, so the track's own value is shown instead
                if (!hasPendingUpdate) {
                    byte volume = readByteValue(1, track);
                    final int swing = readByteValue(0, track);
                    final CustomProgressBar m = dataTarget.volumeBar;
                    // Display mode 2 swaps which of the two values goes to the primary and which
                    // to the secondary progress of volumeBar.
                    if (AppSettings3.displayMode == 2) {
                        // For example, an override of -30 gives progress 70; with no override
                        // (-128) and a sequencer value of 10, it gives 110.
                        m.setProgress(swing == -128 ? sequencer.readValue(0) + 100 : swing + 100);
                        m.setSecondaryProgress((volume == -128 ? sequencer.readValue(1) : volume) * 2);
                    } else {
                        m.setProgress((volume == -128 ? sequencer.readValue(1) : volume) * 2);
                        m.setSecondaryProgress(swing == -128 ? sequencer.readValue(0) + 100 : swing + 100);
                    }
                    volume = readByteValue(31, track);
                    dataTarget.tempoBar.setProgress(volume == -128 ? sequencer.readValue(31) + 100 : volume + 100);
                    volume = readByteValue(5, track);
                    dataTarget.swingBar.setProgress(volume == -128 ? sequencer.readValue(5) + 120 : volume + 120);
                    // Parameter 32 is shown only while flag 12 is set; otherwise the bar sits at
                    // 120, the position of value 0.
                    if (sequencer.readFlag(12) == 1) {
                        volume = readByteValue(32, track);
                        dataTarget.gateBar.setProgress(volume == -128 ? sequencer.readValue(32) + 120 : volume + 120);
                    } else {
                        dataTarget.gateBar.setProgress(120);
                    }
                    volume = readByteValue(3, track);
                    dataTarget.ratioBar.setProgress(volume == -128 ? sequencer.readValue(3) : volume);
                    volume = readByteValue(4, track);
                    dataTarget.offsetBar.setProgress(volume == -128 ? sequencer.readValue(4) : volume);
                }
                // The volume variable is reused to hold each parameter in turn from here on.
                byte volume = readByteValue(10, track);
                dataTarget.setTempo(volume == -128 ? sequencer.readValue(10) : volume);
                // With the range slider, parameters 12 and 11 share one two-ended control; without
                // it they drive two separate sliders.
                if (useRangeSlider) {
                    volume = readByteValue(11, track);
                    final int wheel = readByteValue(12, track);
                    dataTarget.pairSlider.setRange(wheel == -128 ? sequencer.readValue(12) : wheel, volume == -128 ? sequencer.readValue(11) : volume);
                } else {
                    volume = readByteValue(11, track);
                    dataTarget.panSlider.setProgress(volume == -128 ? sequencer.readValue(11) : volume);
                    volume = readByteValue(12, track);
                    dataTarget.pitchSlider.setProgress(volume == -128 ? sequencer.readValue(12) : volume);
                }
                volume = readByteValue(6, track);
                dataTarget.setLinked((volume == -128 ? sequencer.readValue(6) : volume) == 1);
                switch (layoutVariant) {
                    case 0:
                        volume = readByteValue(7, track);
                        dataTarget.setGate(volume == -128 ? sequencer.readValue(7) : volume);
                        volume = readByteValue(8, track);
                        dataTarget.setFilter(volume == -128 ? sequencer.readValue(8) : volume);
                        volume = readByteValue(13, track);
                        dataTarget.setSoloed((volume == -128 ? sequencer.readValue(13) : volume) == 1);
                        volume = readByteValue(16, track);
                        dataTarget.velocitySlider.setProgress(volume == -128 ? sequencer.readValue(16) : volume);
                        // Layout variant 0 has no accent parameter, so the slider is forced to
                        // zero.
                        dataTarget.accentSlider.setProgress(0);
                        break;
                    case 1:
                        volume = readByteValue(28, track);
                        dataTarget.setGate(volume == -128 ? sequencer.readValue(28) : volume);
                        volume = readByteValue(30, track);
                        dataTarget.velocitySlider.setProgress(volume == -128 ? sequencer.readValue(30) : volume);
                        volume = readByteValue(29, track);
                        dataTarget.accentSlider.setProgress(volume == -128 ? sequencer.readValue(29) : volume);
                        break;
                }
                volume = readByteValue(15, track);
                // Parameter 15 falls back to the track's baseValue rather than to a sequencer
                // value.
                dataTarget.setDelay(volume == -128 ? (int) track.baseValue : volume);
                volume = readByteValue(9, track);
                panSliderHolder.setValue(volume == -128 ? sequencer.readValue(9) : volume);
            } else {
                if (!hasPendingUpdate) {
                    final CustomProgressBar m = dataTarget.volumeBar;
                    if (AppSettings3.displayMode == 2) {
                        m.setProgress(sequencer.readValue(0) + 100);
                        m.setSecondaryProgress(sequencer.readValue(1) * 2);
                    } else {
                        m.setProgress(sequencer.readValue(1) * 2);
                        m.setSecondaryProgress(sequencer.readValue(0) + 100);
                    }
                    dataTarget.tempoBar.setProgress(sequencer.readValue(31) + 100);
                    dataTarget.swingBar.setProgress(sequencer.readValue(5) + 120);
                    if (sequencer.readFlag(12) == 1) dataTarget.gateBar.setProgress(sequencer.readValue(32) + 120);
                    else dataTarget.gateBar.setProgress(120);
                    dataTarget.ratioBar.setProgress(sequencer.readValue(3));
                    dataTarget.offsetBar.setProgress(sequencer.readValue(4));
                }
                dataTarget.setTempo(sequencer.readValue(10));
                if (useRangeSlider) dataTarget.pairSlider.setRange(sequencer.readValue(12), sequencer.readValue(11));
                else {
                    dataTarget.panSlider.setProgress(sequencer.readValue(11));
                    dataTarget.pitchSlider.setProgress(sequencer.readValue(12));
                }
                dataTarget.setLinked(sequencer.readValue(6) == 1);
                switch (layoutVariant) {
                    case 0:
                        dataTarget.setFilter(sequencer.readValue(8));
                        dataTarget.setSoloed(sequencer.readValue(13) == 1);
                        dataTarget.setGate(sequencer.readValue(7));
                        dataTarget.velocitySlider.setProgress(sequencer.readValue(16));
                        dataTarget.accentSlider.setProgress(0);
                        break;
                    case 1:
                        dataTarget.setGate(sequencer.readValue(28));
                        dataTarget.velocitySlider.setProgress(sequencer.readValue(30));
                        dataTarget.accentSlider.setProgress(sequencer.readValue(29));
                        break;
                }
                dataTarget.setDelay(track.baseValue);
                panSliderHolder.setValue(track.sequencer.readValue(9));
            }
            // The flag block has its own try, so a failure inside it stops only the remaining flag
            // setters.
            try {
                if (update) {
                    if (layoutVariant == 1) {
                        dataTarget.setVolume(sequencer.readFlag(9));
                        dataTarget.setEnabled(sequencer.readFlag(8) == 1);
                        dataTarget.setBypass(sequencer.readFlag(10) == 1);
                        dataTarget.setFreeze(sequencer.readFlag(11) == 1);
                    }
                    dataTarget.setMuted(track.muted);
                    dataTarget.setArmed(sequencer.readFlag(0) == 1);
                    panSliderHolder.setActive(track.sequencer.readFlag(1) == 1);
                    dataTarget.setRecord(sequencer.readFlag(7) == 1);
                    dataTarget.setLatch(sequencer.readFlag(12) == 1);
                    // Patch data is sent only in the pending-update state. The cast to PatchParams
                    // throws ClassCastException, a RuntimeException, for other sequencer types,
                    // and that exception is swallowed here.
                    if (hasPendingUpdate) dataTarget.setPatchData(track.detail.detailName, ((PatchParams) track.sequencer).getValue());
                }
            } catch (RuntimeException inner) {
            }
        } catch (final RuntimeException ignored) {
        }
        // This sits outside both try blocks, so track controls are refreshed even when a read
        // above threw.
        if (update) {
            refreshTrackControls();
        }
    }

    /**
     * Copies each track's open count into the 12 key rows and skips rows past the configured track
     * count. For example, with trackCount 16 and layoutMode 1, rows 0 to 3 show tracks 12 to 15
     * and rows 4 to 11 are left unchanged.
     */
    public void updateRowValues2() {
        final KeyRow[] rows = keyRows;
        if (rows == null) return;
        try {
            if (layoutMode == 2) {
                final int count = AppSettings.midiTrackCount;
                for (int i = 0; i < 12; i++) {
                    if (i >= count) continue;
                    rows[i].setOpenCount(currentVoice.midiTracks[i].getOpenCount());
                }
            } else {
                final int count = AppSettings.trackCount;
                for (int i = 0; i < 12; i++) {
                    int t = layoutMode == 1 ? i + 12 : i;
                    if (t >= count) continue;
                    rows[i].setOpenCount(currentVoice.audioTracks[t].getOpenCount());
                }
            }
        } catch (final RuntimeException ignored) {}
    }

    /**
     * Sends the voice's playback position to the meter panel, when one is attached.
     */
    public void pushSequenceToMixer() {
        final MeterPanel panel = meterPanel;
        if (panel == null) return;
        try {
            panel.setPosition(PlaybackStateHelper.getPosition(currentVoice, true));
        } catch (final RuntimeException ignored) {
        }
    }

    /**
     * Shows the enabled and accent state of every step of the current page in the note rows.
     */
    public void refreshNoteStates() {
        final NoteRow[] rows = pairs;
        if (rows == null) return;
        try {
            final int count = AppSettings.trackCount;
            for (int i = 0; i < count; i++) {
                // stepGrid is indexed by page, then by step. Each row shows the steps of page
                // editPosition, and the page must hold at least as many steps as the row has
                // cells; an index error ends the refresh silently.
                final StepData[] book = currentVoice.audioTracks[i].stepGrid[editPosition];
                final NoteCell[] panel = rows[i].ranges;
                for (int n = 0, no = panel.length; n < no; n++) {
					final StepData step = book[n];
					panel[n].setValueAt(step.enabled, step.accent, active3);
                }
            }
        } catch (final RuntimeException ignored) {
        }
    }

    // The seek bar is centred at 100; a long press on the label resets it to the centre.
    public void bindScrollControls(final ScrollControl su) {
        final VerticalSeekBar slider = su.slider;
        // A maximum of 200 maps progress 0..200 onto offsets -100..100.
        slider.setMax(200);
        slider.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(final VerticalSeekBar seekBar, final int progress, final boolean fromUser) {
                if (fromUser) {
                    // For example, progress 130 gives offset 30, which is stored and then shown in
                    // converted form.
                    final int offset = progress - 100;
                    PartContainer.parts.setOffset(offset);
                    slider.showValue(PartContainer.parts.toValue(offset));
                }
            }

        });
        // A click only shows the current value again, without changing it.
        su.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int progress = slider.getProgress();
                slider.showValue(PartContainer.parts.toValue(progress - 100));
            }

        });
        su.label.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                final int center = slider.getMax() / 2;
                // The listener is called directly with fromUser true because it ignores changes
                // that are not from the user, and that flag is what makes it store offset 0.
                slider.getOnSeekBarChangeListener().onProgressChanged(slider, center, true);
                slider.setProgress(center);
                slider.showValue(PartContainer.parts.toValue(center - 100));
                return true;
            }

        });
        // The start position comes from getCenter() shifted by the same 100 that the listener
        // removes.
        slider.setProgress(PartContainer.parts.getCenter() + 100);
        scrollControl = su;
    }

    /**
     * Switches to the given page, wrapping around at both ends of the sequence.
     */
    public void setPattern(final int page, final boolean setPlayhead) {
        // Wrapping moves only to the opposite end. With a length of 4 (max 3), page -1 becomes 3
        // and page 4 becomes 0, and page 9 also becomes 0.
        final int oldStart = editPosition;
        final int max = getSequenceLength() - 1;
        int seek = page;
        if (seek < 0) seek = max;
        else if (seek > max) seek = 0;
        // Nothing is refreshed or stored when the target equals the current page.
        if (oldStart != seek) {
            if (setPlayhead && AppSettings3.followPlayhead) {
            	// When columnIndex differs from eventIndex, the play row is set one page before
            	// the target.
            	if (columnIndex != eventIndex) setPlayRow(seek - 1);
            	else setPlayRow(seek);
            }
            editPosition = seek;
            AppSettings.setStoredIndex(seek);
            // Display mode 1 skips the active view and the step buttons.
            if (AppSettings3.displayMode != 1) {
	            refreshActiveView();
	            updateStepButtons();
            }
            if (channelView != null) {
                channelView.setStepState(editPosition, false, AppSettings.highlight);
                updateSliderRows();
            }
            if (levelMeterB != null) {
                levelMeterB.setStepState(editPosition, false, AppSettings.highlight);
                updateLabels();
            }
            if (editBinding != null) {
                editBinding.setStepState(editPosition, false, AppSettings.highlight);
                refreshNoteStates();
            }
            // Extended mode loads the bank page and returns, so flushEditors runs only in normal
            // mode.
            if (extendedMode) {
                loadPatternPage(bankEnd, true);
                return;
            }
            flushEditors();
        }
    }

    /** Toggles mute for track s. */
    public void toggleRowMute(final int s, final int fileIndex) {
        // The current mute state is read from the MIDI track array, and fileIndex is passed
        // through unchanged.
        setTrackMute(s, !currentVoice.midiTracks[s].muted, fileIndex);
    }
    
    /** Toggles solo for track s. */
    public void toggleRowSolo(final int s, final int fileIndex) {
        setTrackSolo(s, !currentVoice.midiTracks[s].solo, fileIndex);
    }
    
    @Override
	public void queueNoteEvent(final int subVoiceIndex, final byte pitch, final byte vel, final boolean isActive) {
        super.queueNoteEvent(subVoiceIndex, pitch, vel, isActive);
		// After the engine queues the note, it is echoed to onNoteEvent only in the non-compact
		// layout and only for the current channel.
		if (!isCompact() && subVoiceIndex == currentChannelIndex) {
			onNoteEvent(subVoiceIndex, pitch, true, true);
		}
    }
    
    @Override
    public void setPageCount(final int newValue) {
        // Views are rebuilt only when the step count really changes.
        final int old = getStepCount();
        super.setPageCount(newValue);
        final int current = getStepCount();
        if (old != current) {
            // For example, with bankEnd 5 and a new count of 4, 4 < 6, so bankEnd resets to 0.
            if (current < bankEnd + 1) bankEnd = 0;
            if (barViews != null) {
                refreshStepButtons2();
                updateStepButtons();
            }
            if (sliderRows != null) {
                rebuildSliderRows();
                updateSliderRows();
            }
            if (chordViews != null) {
                updateActiveVoices();
                updateLabels();
            }
            if (pairs != null) {
	            refreshVelocityBounds();
	            refreshNoteStates();
            }
            startBlink();
            startBlink2();
        }
    }

	public void applyNoteToTrack(final int trackIndex, final int step, final byte pitch) {
		// The note edit goes to the lane of trackIndex with -1 as its last argument, and channel
		// states are repainted afterwards.
		applyNoteEdit(currentVoice.lanes[trackIndex], step, pitch, -1);
        refreshChannelStates();
	}

	public void stopPlayback(final boolean reset) {
		// The active pattern is cleared even when no panel is attached; the remaining steps run
		// only while an editor panel is present.
		activeIndex = -1;
        final EditorPanel panel = activePanel;
        if (panel != null) try {
			final Handler handler = uiHandler;
			if (handler != null) handler.sendEmptyMessage(0);
        	panel.control.reset();
    		cancelPendingNote(false);
    		// Only a reset also moves the selection back to 0.
    		if (reset) selectedIndex = 0;
    		setBypassOn();
        } catch (final RuntimeException ignored) {
        
        }
	}

	public void toggleCell(final StepData book2, final boolean alternateEdit) {
		if (alternateEdit) {
	        if (AppSettings3.multiSelect) { // off -> enabled with accent -> off
				if (!book2.enabled && !book2.accent) { book2.enabled = true; book2.accent = true; book2.commit(); }
				else { book2.enabled = false; book2.accent = false; book2.commit(); }
	        } else book2.accent ^= true;
		} else {
	        if (AppSettings3.multiSelect) { // off -> enabled -> enabled with accent -> off
				if (book2.accent && book2.enabled) { book2.enabled = false; book2.accent = false; book2.commit(); }
				else if (book2.enabled) { book2.accent = true; }
				else { book2.enabled = true; book2.accent = false; book2.commit(); }
			} else {
				// The plain edit flips enabled and commits it.
				book2.enabled ^= true;
				book2.commit();
			}
		}
		// The active voice is redrawn after every toggle path.
		scheduleRedraw(activeVoiceIndex);
	}
	
	public int nextVelocityIndex() {
		// Returns the next index without storing it. With CYCLE_VALUES 0..3, index 3 gives 0 and
		// index 1 gives 2.
		if (velocityIndex + 1 > CYCLE_VALUES[CYCLE_VALUES.length - 1]) return CYCLE_VALUES[0];
		else return velocityIndex + 1;
	}

    /**
     * Paints the armed, soloed and selected state of each track and whether it has parameters.
     */
    public void refreshCellStates() {
        if (altStepLabels == null) return;
        try {
            final MixerChannels voice = currentVoice;
			final int count = AppSettings.trackCount;
            for (int z = 0; z < 12; z++) {
                // Each of the 12 labels shows one track, offset by 12 on page 1, and tracks past
                // the configured count are skipped.
                final int t = cellPage == 1 ? z + 12 : z;
                if (t >= count) continue;
                final Buffer m = altStepLabels[z];
                final Track track = voice.audioTracks[t];
                // The fourth state is true only while tab 4 or 5 is active.
                m.setStates(track.armed, track.soloed, t == currentTrackIndex, activeTab == 4 || activeTab == 5);
                m.setParams(voice.isTrackOpen2(track));
            }
        } catch (final RuntimeException ignored) {}
    }

    public void updatePageDisplay() {
        final MeterPanelBase panel = meterPanel;
        if (panel == null) return;
        try {
            final int length = currentVoice.pageLength;
            panel.setLevel(length);
            // The meter is zero-based, so a page length of 16 gives progress 15.
            meterPanel.meter.setProgress(length - 1);
        } catch (final RuntimeException ignored) {}
    }
    
    /**
     * Restarts the existing animator, or creates it on first use; nothing happens without a meter
     * panel.
     */
    public void startBlink2() {
        if (meterPanel == null) return;
	    if (animator != null) animator.restart();
	    else animator = new AnimationTimer(300, 1, animatorTicks);
    }
    
    public void updateNoteStatus() {
        final ChainListener updater = auxUpdater;
        if (updater == null) return;
        try {
        	if (extendedMode) {
	            final SequencedLane t = getCurrentTrack();
	            final byte s = readByteValue(9, t);
	            // In extended mode, an override of parameter 9 wins over the sequencer's value;
	            // flag 1 is always read from the sequencer.
	            updater.update((s != -128) ? s : t.sequencer.readValue(9), t.sequencer.readFlag(1) == 1);
	            return;
        	}
            final SequencedLane t = getCurrentTrack();
            updater.update(t.sequencer.readValue(9), t.sequencer.readFlag(1) == 1);
        } catch (final RuntimeException ignored) {}
    }

	public void setGridModel(final ControllerHost cont) {
		controllerHost = cont;
		// The host is stored before it is attached, and the keyboard LEDs and meter levels are
		// then refreshed for it.
		cont.attach(blocked);
        updateKeyboardLeds();
        updateMeterLevels();
	}

    /**
     * Sets the octave offset, limited to 0-7.
     */
	public void setOctave(final int octave, final boolean synth) {
        final int oldOctave = octaveOffset;
        int xw = octave;
        if (xw < 0) xw = 0;
        else if (xw > 7) xw = 7;
        // For example, octave 9 clamps to 7; when the result equals the current offset, nothing is
        // refreshed.
        if (oldOctave != xw) {
        	octaveOffset = xw;
	        if (AppSettings3.displayMode == 1) refreshActiveView();
	        if (controlPanel != null) {
		        controlPanel.setOctave(octaveOffset);
		        refreshSliderRows();
	        }
	        // The synth flag also refreshes the step buttons and the slider highlight.
	        if (synth) {
		        updateStepButtons();
		        updateSliderHighlight();
	        }
        }
	}
	
    @Override
	public void setPageLength(final int value) {
    	final int oldStart = getSequenceLength();
    	super.setPageLength(value);
    	if (oldStart != getSequenceLength()) {
            // When the length changes and the playhead is not followed, the view jumps back to
            // page 0 through setPattern; labels are refreshed directly only when the view is
            // already on page 0 or the playhead is followed.
            if (!AppSettings3.followPlayhead) {
                if (editPosition != 0) setPattern(0, false);
                else if (chordViews != null) updateLabels();
            } else {
                if (chordViews != null) updateLabels();
            }
            startBlink();
            startBlink2();
    	}
	}
	
	public void writeNote(final Lane lane, final int secs, final byte pitch, final boolean fromFade, final int velocity) {
		if (extendedMode) {
			// Extended mode writes through the bank at the current page and bankEnd, and writes to
			// the sequencer directly only while not recording.
			writeNoteWithBank(lane, secs, pitch, editPosition, bankEnd, AppSettings3.lockMode);
			if (!recording) {
				lane.sequencer.writeValue(secs, pitch);
				if (velocity != -1) sendSwitchEvent(velocity, pitch, -1, -1, false);
			}
		} else {
			// Otherwise the note is also recorded at its position while recording with edit
			// capture on, and the sequencer value is always written.
			if (recording && captureEdits) {
				writeNoteAt(lane, secs, pitch, fromFade);
			}
			lane.sequencer.writeValue(secs, pitch);
			// A velocity of -1 writes the value without sending the switch event.
			if (velocity != -1) sendSwitchEvent(velocity, pitch, -1, -1, false);
		}
		markDirty();
	}

    /**
     * Writes the value into the parameter selected by focusedSlot of the selected cell.
     */
    public void applyCellEdit(final byte value) {
        // Does nothing unless a slot is focused and a change is pending.
        if (focusedSlot == -1 || !hasPendingChange2()) return;
        // The cell array of the active pattern is cast to CellA[] and read at selectedIndex; an
        // empty cell ends the edit.
        final CellA hS = ((CellA[]) getCurrentInstrument().patterns[activeIndex].cells)[selectedIndex];
        if (hS == null) return;
        final CellParams p = hS.params;
        switch (focusedSlot) {
            // Only slot 4 writes the value itself; any other focused slot only clears the focus
            // and refreshes.
            case 4:
                p.setValue(value);
            break;
            case 5: // lower bound, raising the upper bound if needed
                p.low = value;
                if (value > p.high) p.high = value;
            break;
            case 6: // upper bound, lowering the lower bound if needed
                p.high = value;
                if (value < p.low) p.low = value;
            break;
        }
        // The focus is cleared after every edit, so each new value needs a fresh slot selection,
        // and the editor control is disabled.
        focusedSlot = -1;
        markDirty();
        refreshPicker();
        final EditorPanel panel = activePanel;
        if (panel != null) panel.control.setEnabled(false);
    }

    public void setEditing(final boolean enabled) {
        setEditActive(enabled);
        // Leaving edit mode applies the track parameters and then redraws the buttons and all
        // views.
        if (!enabled) {
        	applyTrackParams();
            updateStepButtons();
            refreshAll(false);
        }
    }
	
	public int pageForStep(final int tickIndex) {
		// Multi-page mode delegates to nextPage; otherwise the page cycles 0 -> 1 -> 2 -> 0.
		if (SequencerEngine.multiPageMode) return nextPage(tickIndex);
		int a = tickIndex + 1;
			 // Page 1 is skipped when 12 tracks cover them all. With trackCount 8, step 0 gives
			 // 1*12 >= 8, so it becomes 2, and 2 then wraps to 0.
			 if (a == 1 && a*12 >= AppSettings.trackCount) a = 2;
		else if (a > 2) a = 0;
		return a;
	}
    
    public void dispatchTransportCommand2() {
        final ModeController bridge = displayBridge;
        if (bridge == null) return;
        try {
            // Tabs 0 and 1 pass the song tempo to the bridge; other tab values send no command,
            // but setAuto below still runs.
            switch (activeTab) {
                case 0:
                	bridge.saveStep(getSong().tempo);
                break;
                case 1:
                	bridge.loadStep(getSong().tempo);
                break;
                case 2:
                	bridge.startAll();
                break;
                case 3:
                	bridge.resetAll();
                break;
                case 4:
                	bridge.pauseAll();
                break;
                case 5:
                	bridge.stopAll();
                break;
            }
            displayBridge.setAuto(flagActive);
        } catch (final RuntimeException ignored) {}
    }
    
    public void updateLength() {
        final ControlPanel panel = controlPanel;
        if (panel == null) return;
        try {
        		// Shows the song's track info for the current track in the control panel.
        		panel.showValue(getSong().getTrackInfo(currentTrackIndex));
        } catch (final RuntimeException ignored) {}
    }

    public void setHighlight(final boolean pu) {
        // Catches every Exception, not only RuntimeException, so a failure in the target never
        // reaches the caller.
        try {
            final BasePanel target = dataTarget;
        	if (target != null) target.setHighlighted(pu);
        } catch (final Exception ignored) {
        }
    }
    
    /**
     * Repaints one cell instead of the whole grid. s indexes both the audio track and the note
     * row, and fileIndex is the step on page editPosition.
     */
    public void refreshNoteCell(final int s, final int fileIndex) {
        final NoteRow[] rows = pairs;
        if (rows == null) return;
        try {
            final StepLane t = currentVoice.audioTracks[s];
            final NoteCell[] cells = rows[s].ranges;
            final StepData book2 = t.stepGrid[editPosition][fileIndex];
            cells[fileIndex].setValueAt(book2.enabled, book2.accent, active3);
        } catch (final RuntimeException ignored) {}
    }
    
}
