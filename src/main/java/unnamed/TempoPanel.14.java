/*
 * Connects a grid of note rows, a gate row and a tie row, each 16 steps wide, to the step data of
 * the current track, and keeps many views in step when patterns switch, recording stops, pads are
 * pressed or the position buttons are used. The click handlers share the edit position, the octave
 * offset and the selection fields (cursorRow, dragStartValue, cursorCol, dragCurrent). They write
 * into StepData, refresh the affected columns and, when track linking is on, copy the step to the
 * linked tracks. Timers and ticker threads are created lazily and kept in fields, so each thread
 * is started at most once. Many view updates catch and ignore RuntimeException, so a failing view
 * leaves the caller running.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.view.ReleaseButton;
import com.jalvilix.android.common.xypad.AbsXyPad;

public class TempoPanel extends SequencerPanelBase implements StepGridListener, PositionListener, MidiInputListener {
	/**
	 * Static, so it is shared by every instance; isSplitActive also needs locked to be false.
	 */
	public static boolean splitEnabled = false;
	public ChannelStrip[] stripRows;
	public RangePanel chainToggle;
	public ArrangementPanel arpSection;
	public ToolbarPanel toolbar;
	public ButtonBar buttonBar;
	public boolean changed;
	public LiveToggle arpController;
	public boolean switchPending;
	public LiveToggle channelStrip;
	public KeyPanel controlPanel;
	public boolean extendedMode;
	public StepSequencerView channelView;
	public int editPosition;
	public StepLabel[] keyViews;
	public GateRow[] gateRows;
	public boolean followArrangement;
	public StepLabel[] altStepLabels;
	public GestureHandler gestureHandler;
	public DisplayBridge displayBridge;
	public LiveToggle muteButton;
	public AccentPanel accentPanel;
	public DataModel dataTarget;
	public GainBar gainBar;
	public AuxPanel auxUpdater;
	public ChannelStrip[] channelStrips;
	public RangePanel arpPanel;
	/**
	 * -1 means nothing is selected, and hasPendingChange then returns false without reading any
	 * slot.
	 */
	public int selectedIndex = -1;
	public boolean autoPlay = true;
	public boolean editMode = false;
	public boolean isSlideMode = false;
	public boolean redrawPending = false;
	public int pageMode = 0;
	public boolean bypassFlag;
	/**
	 * Note numbers are computed as row + (octaveOffset + 1) * 12, so octaveOffset 2 and row 4 give
	 * note 40.
	 */
	public int octaveOffset;
	/**
	 * switchPattern resets this to 0 when the new pattern has fewer than bankEnd + 1 banks.
	 */
	public int bankEnd;
	public int lastControl;
	public TickTask pollTask;
	public TickThread blinkThread;
	public TickTask blinkTask;
	public TickThread pollThread;
	public boolean[] voiceFlags;
	public int activeIndex;
	public AnimationTimer holdTimer;
	/**
	 * The step handlers compare this with the clicked column, so it holds the column of the
	 * selected step, with -1 for none.
	 */
	public int cursorRow;
	/**
	 * The note of the selected step, compared with the clicked row note, with -1 for none.
	 */
	public byte dragStartValue;
	/**
	 * Set together with dragCurrent when the already selected note is clicked again in step-select
	 * mode, and reset to -1 when another note is chosen.
	 */
	public int cursorCol;
	public byte dragCurrent;
	public Runnable postClearTask;
	public AnimationTimer pressTimer;
	/**
	 * heldPad, lastValue and contentView are filled by startPressTimer before pressTask runs.
	 */
	public int heldPad;
	public byte lastValue;
	public View contentView;
	public TickTask pressTask;
	public Runnable refreshTask;
	public ChannelStrip[][] channelMatrix;
	public ModulePanel[] moduleViews;
	public ModulationPanel[] lfoPanels;
	public long fadeTime;
	public AnimationTimer fadeTimer;
	public TickTask fadeTask;

	/**
	 * Needs at least 15 rows of 16 steps each: rows 0 to 12 are note keys, row 13 toggles gates
	 * and row 14 toggles ties. Only rows 0 to 12 get a key-button listener.
	 */
	public void bindStepRows(final GateRow[] rows) {
		for (int t = 0; t < 13; t++) {
			final int row = t;
			rows[t].keyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The byte cast wraps high notes: octaveOffset 10 and row 12 give 144, which
					// is stored as -112.
					byte rowNote = (byte) (row + (octaveOffset + 1) * 12);
					applyMixingValue(TempoPanel.keyPreviewTarget(TempoPanel.this), rowNote,
							(byte) 127, true, false);
					// In step-select mode, pressing a key ends the current selection by passing -1
					// as the new column.
					if (EditSettings.stepSelect) {
						onRowSelection(cursorRow, dragStartValue, -1, rowNote);
						clearPendingDrag();
					}
					if (EditSettings.keyAction == 1) {
						updateStepButtons();
					}
					// Every press and release posts postClearTask 20 ms later.
					v.postDelayed(postClearTask, 20L);
				}
			});
			rows[t].keyButton.setOnReleaseListener(new ReleaseButton.OnReleaseListener() {
				@Override
				public void onRelease(View v) {
					v.postDelayed(postClearTask, 20L);
				}
			});
			StepButton[] stepButtons = rows[t].steps;
			for (int v = 0; v < 16; v++) {
				final int col = v;
				stepButtons[v].view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View btn) {
						byte rowNote = (byte) (row + (octaveOffset + 1) * 12);
						BitReader track = getCurrentTrack();
						StepData stepData = track.steps[editPosition][col];
						// In edit mode the step goes through the pattern's readAudioValue rather
						// than StepData. A result of 1 plays a preview, and -1 skips all follow-up
						// work.
						if (editMode) {
							MixerChannels be = TempoPanel.editPattern(TempoPanel.this);
							int key = be.readAudioValue(rowNote, editPosition,
									col, TempoPanel.editToggleMode(TempoPanel.this));
							if (key == 1 && EditSettings.previewNotes) {
								setControl(TempoPanel.editPreviewTarget(TempoPanel.this), rowNote,
										(byte) 127, true, false);
							}
							// repeat the edit on the other linked tracks
							if (key != -1 && AppSettings.linkTracks) {
								final boolean[] selected = AppSettings.linkedTracks;
								final int trackCount = be.trackCount;
								for (int e = 0; e < trackCount; e++) {
									if (selected[e]) {
										int f = be.readAudioValue(
												rowNote, e, col,
												TempoPanel.linkedProbeMode(TempoPanel.this));
										// Linked tracks are rewritten only when the probe returns
										// something other than -1 and other than the main result,
										// so tracks that already match are left alone.
										if (f != -1 && f != key) {
											be.readAudioValue(
													rowNote, e, col,
													TempoPanel.linkedApplyMode(TempoPanel.this));
										}
									}
								}
							}
							if (key != -1) {
								updateStepGates(col);
								updateLength();
							}
						} else {
							// slot 14 holds the step's note, -128 when empty
							byte[] dataRow = stepData.values;
							byte oldNote = dataRow[14];
							int selectedCol = cursorRow;
							byte selectedNote = dragStartValue;
							// True only when a step is already selected and the click lands in a
							// different column; newRow is the same test for the note.
							boolean newCol = col != selectedCol && selectedCol != -1;
							boolean newRow = rowNote != selectedNote && selectedNote != -1;
							boolean stepSelect = EditSettings.stepSelect;
							// Clicking the note a step already holds toggles it off when
							// step-select is off. For example, slot 14 = 40 and a click giving 40
							// set it to -128 and, with autoPlay, also clear gate and tie. With
							// step-select on and no selection, the click instead marks the step as
							// the current drag target.
							if (oldNote == rowNote && !(stepSelect && (selectedCol != -1 || selectedNote != -1))) {
								if (stepSelect) {
									dragCurrent = rowNote;
									cursorCol = col;
								} else {
									dataRow[14] = -128;
									if (autoPlay) {
										stepData.gate = false;
										stepData.tie = false;
										stepData.update();
									}
								}
							} else {
								if (stepSelect) {
									dragCurrent = (byte) -1;
									cursorCol = -1;
									if (newCol) {
										// Moving to a new column first clears the clicked step
										// and, with autoPlay, resets its values.
										stepData.clear();
										if (autoPlay) {
											stepData.resetValues();
										}
									}
									// In the same column, a different row or an existing different
									// note only rewrites the note, so gate, tie and the other
									// fields stay.
									if (!newCol && (newRow || (oldNote != rowNote && oldNote != -128))) {
										stepData.values[14] = rowNote;
									} else {
										boolean mirrorChecked = false;
										if (newCol) {
											// The previously selected step passes its tie,
											// velocity, length and offset to the new step, but
											// only if that step holds a note.
											StepData linkedStepData = track.steps[editPosition][selectedCol];
											// take over the settings of the previously selected step
											if (linkedStepData.values[14] != -128) {
												mirrorChecked = true;
												stepData.values[14] = rowNote;
												if (autoPlay) {
													stepData.gate = true;
													stepData.tie = linkedStepData.tie;
													stepData.velocity = linkedStepData.velocity;
													stepData.length = linkedStepData.length;
													stepData.offset = linkedStepData.offset;
												}
											}
										}
										// Without a source step to copy from, the note is written
										// as a fresh gated, untied step.
										if (!mirrorChecked) {
											stepData.values[14] = rowNote;
											if (autoPlay) {
												stepData.gate = true;
												stepData.tie = false;
												stepData.update();
											}
										}
									}
								} else {
									// Outside step-select mode, any click on a different note
									// replaces the note and, with autoPlay, gates it and clears
									// the tie.
									dataRow[14] = rowNote;
									if (autoPlay) {
										stepData.gate = true;
										stepData.tie = false;
										stepData.update();
									}
								}
								if (EditSettings.previewNotes) {
									setControl(TempoPanel.stepPreviewTarget(TempoPanel.this), rowNote, (byte) 127, true, false);
								}
							}
							// The column's gates are always refreshed here, but the value, filter,
							// velocity and redraw refreshes run only with autoPlay.
							updateStepGates(col);
							if (autoPlay) {
								showValue(col);
								refreshFilterRow(col);
								updateStepButtons();
								refreshVelocityRow(TempoPanel.velocityRowTarget(TempoPanel.this));
								scheduleRedraw(TempoPanel.stepRedrawTarget(TempoPanel.this));
							}
							if (AppSettings.linkTracks) {
								final MixerChannels linkedPattern = TempoPanel.stepCopyPattern(TempoPanel.this);
								linkedPattern.applyAudioLevel(editPosition,
										TempoPanel.stepCopyMode(TempoPanel.this), col,
										AppSettings.linkedTracks);
							}
							if (EditSettings.stepSelect) {
								// Receives the selection as it stood before this click, captured
								// in selectedCol and selectedNote, together with the new column
								// and note.
								onRowSelection(selectedCol, selectedNote, col, rowNote);
								startPendingAction(col, rowNote, btn);
							}
							markDirty();
						}
						btn.postDelayed(postClearTask, 20L);
					}
				});
				((ReleaseButton) stepButtons[v].view).setOnReleaseListener(new ReleaseButton.OnReleaseListener() {
					@Override
					public void onRelease(View btn) {
						if (EditSettings.stepSelect) {
							int rowCurrent = cursorRow;
							byte rowInitial = dragStartValue;
							byte rowNow = (byte) (row + (octaveOffset + 1) * 12);
							// A release starts the pending action only on the step that is still
							// selected and only while no hold timer exists, so a running hold is
							// not restarted.
							if (col == rowCurrent && rowNow == rowInitial && holdTimer == null) {
								startPendingAction(col, rowNow, btn);
							}
						}
						btn.postDelayed(postClearTask, 20L);
					}
				});
			}
		}
		// row 13 toggles the gate of each step
		for (int i = 0; i < 16; i++) {
			final StepButton button = rows[13].steps[i];
			final int col = i;
			button.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In edit mode the gate and tie rows only show a message and change nothing.
					if (editMode) {
						showMessage(v.getContext());
						return;
					}
					StepData stepData = getCurrentTrack().steps[editPosition][col];
					stepData.gate = !stepData.gate;
					stepData.update();
					// The gate button's label shows the step's velocity.
					button.setState(stepData.gate, String.valueOf(stepData.velocity), false);
					updateBarViews(col);
					playCellNote(TempoPanel.gatePlayTarget(TempoPanel.this), col);
					scheduleRedraw(TempoPanel.gateRedrawTarget(TempoPanel.this));
					// With autoPlay, slot 14 follows the gate. Turning the gate on in an empty
					// step takes the track default for slot 14, and turning it off erases the
					// note.
					if (autoPlay) {
						if (stepData.gate) {
							if (stepData.values[14] == -128) {
								stepData.values[14] = getCurrentTrack().defaults.get(14);
							}
						} else {
							stepData.values[14] = -128;
						}
						updateStepGates(col);
					}
					if (AppSettings.linkTracks) {
						final MixerChannels linkedPattern = TempoPanel.gateCopyPattern(TempoPanel.this);
						linkedPattern.applyAudioLevel(editPosition, TempoPanel.gateCopyMode(TempoPanel.this), col,
								AppSettings.linkedTracks);
					}
					markDirty();
				}
			});
		}
		// row 14 toggles the tie of each step
		for (int i = 0; i < 16; i++) {
			final StepButton button = rows[14].steps[i];
			final int col = i;
			button.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (editMode) {
						showMessage(v.getContext());
						return;
					}
					if (EditSettings.stepSelect) {
						// Toggling a tie ends any step selection, using -1 for both the column and
						// the note.
						onRowSelection(cursorRow, dragStartValue, -1, (byte) -1);
						clearPendingDrag();
					}
					StepData stepData = getCurrentTrack().steps[editPosition][col];
					// Unlike the gate toggle, this neither calls update nor touches the note slot.
					stepData.tie = !stepData.tie;
					button.setState(stepData.tie, null, false);
					updateBarViews(col);
					playCellNote(TempoPanel.tiePlayTarget(TempoPanel.this), col);
					if (AppSettings.linkTracks) {
						final MixerChannels linkedPattern = TempoPanel.tieCopyPattern(TempoPanel.this);
						linkedPattern.applyAudioLevel(editPosition, TempoPanel.tieCopyMode(TempoPanel.this), col,
								AppSettings.linkedTracks);
					}
					markDirty();
				}
			});
		}

		// The row array is stored only after every listener is attached and before the refresh
		// calls that follow.
		gateRows = rows;

		selectOctaveAtCursor(true);
		updateStepToggles();
		updateActiveVoices();
		updateStepGrid();
		refreshSliderRows();
	}

	/**
	 * Hides the modulation panel for the row; row 2 is never hidden here, and a null entry is
	 * skipped.
	 */
	public void releasePanel(int row) {
		final ModulationPanel modulationPanel = lfoPanels[row];
		if (modulationPanel != null && row != 2) {
			try {
				modulationPanel.setShown(false);
			} catch (RuntimeException re) {
			}
		}
	}

	/**
	 * The null check inside the synchronized method means repeated calls start only one thread. It
	 * is built from blinkTask and 500L and runs at minimum priority.
	 */
	public synchronized void startPollThread() {
		if (pollThread == null) {
			TickThread thread = new TickThread(blinkTask, 500L);
			thread.setPriority(Thread.MIN_PRIORITY);
			pollThread = thread;
			thread.start();
		}
	}

	/**
	 * Copies both flags onto all ten bars and the XY pad of dataTarget; a null target does
	 * nothing.
	 */
	public void applyFaderState(
			final boolean clearLinks, final boolean clearOnZero) {
		final DataModel ct = dataTarget;
		if (ct != null) {
			try {
				ct.levelBar.clearLinks = clearLinks;
				ct.depthBar.clearLinks = clearLinks;
				ct.rateBar.clearLinks = clearLinks;
				ct.toneBar.clearLinks = clearLinks;
				ct.attackBar.clearLinks = clearLinks;
				ct.releaseBar.clearLinks = clearLinks;
				ct.mixBar.clearLinks = clearLinks;
				ct.feedbackBar.clearLinks = clearLinks;
				ct.outputBar.clearLinks = clearLinks;
				ct.panBar.clearLinks = clearLinks;
				ct.xyPad.clearLinks = clearLinks;
				ct.levelBar.clearOnZero = clearOnZero;
				ct.depthBar.clearOnZero = clearOnZero;
				ct.rateBar.clearOnZero = clearOnZero;
				ct.toneBar.clearOnZero = clearOnZero;
				ct.attackBar.clearOnZero = clearOnZero;
				ct.releaseBar.clearOnZero = clearOnZero;
				ct.mixBar.clearOnZero = clearOnZero;
				ct.feedbackBar.clearOnZero = clearOnZero;
				ct.outputBar.clearOnZero = clearOnZero;
				ct.panBar.clearOnZero = clearOnZero;
				ct.xyPad.clearOnZero = clearOnZero;
			} catch (RuntimeException re) {
			}
		}
	}

	@Override
	public void setTrackParams(int track, int settings, boolean feelMustChange, boolean refreshAll, boolean doSendAlt) {
		super.setTrackParams(track, settings, feelMustChange, refreshAll, doSendAlt);
		// Track flags are applied after the base class has set the track parameters.
		applyTrackFlags(track);
	}

	@Override
	public void setRecording(boolean recording, boolean showDialog) {
		// The recording state is compared before and after the base call, so the button bar and
		// views react only to a real change.
		final boolean oldRecord = this.recording;
		super.setRecording(recording, showDialog);
		final boolean newRecord = this.recording;
		if (newRecord != oldRecord) {
			if (buttonBar != null) {
				buttonBar.setRecording(newRecord);
			}
			if (!recording) {
				updateStepLabels();
				updateChannelStates();
			}
		}
	}

	/**
	 * Always stores the note; it is shown only when noteIndex is the current track and dataTarget
	 * exists.
	 */
	public void setLastNote(final int noteIndex, final byte note) {
		setChannelValue(noteIndex, note, false, -1);
		final ControlOutput output = dataTarget;
		if (noteIndex == currentTrackIndex && output != null) {
			output.showNote(note);
		}
	}

	/**
	 * In extended mode the value is spread from the edit position to bankEnd, and it is stored and
	 * sent only when sync is off. Otherwise a sample is written while sync is on and armed, and
	 * the value is always stored. A position of -1 suppresses sending, and parameters 1 and 2 also
	 * send a switch event.
	 */
	public void applyParameterValue(int channelIndex, int paramIndex, byte value,
			boolean sendData, int position) {
		final Step track = currentVoice.voices[channelIndex];
		if (extendedMode) {
			setValueAndSpread(track, paramIndex, value, editPosition, bankEnd, EditSettings.spreadEdits);
			if (!syncEnabled) {
				track.params.set(paramIndex, value);
				if (position != -1) {
					sendControlEvent(channelIndex, position, value, -1, -1, false);
					if (paramIndex == 1 || paramIndex == 2) {
						sendSwitchEvent(EffectsInit.controlFor(paramIndex,
								channelIndex), value, -1, -1, false);
					}
				}
			}
		} else {
			if (syncEnabled && armed) {
				writeSampleAt(track, paramIndex,
						value, sendData);
			}
			track.params.set(paramIndex, value);
			if (position != -1) {
				sendControlEvent(channelIndex, position, value, -1, -1, false);
				if (paramIndex == 1 || paramIndex == 2) {
					sendSwitchEvent(EffectsInit.controlFor(paramIndex, channelIndex), value, -1, -1, false);
				}
			}
		}
		markDirty();
	}

	/**
	 * When nextPage changes the page, the cached label arrays are dropped, their handlers get
	 * message 0, and handleMenuAction runs with false. An unchanged page runs it with true.
	 */
	public void refreshPage(final Context context) {
		resetLayout();
		resetLayoutExtras();
		int page = this.pageMode;
		final int newPageMode = nextPage(page);
		this.pageMode = newPageMode;
		if (newPageMode != page) {
			if (this.altStepLabels != null && displayBridge != null) {
				this.altStepLabels = null;
				displayBridge.handler.sendEmptyMessage(0);
			}
			if (this.keyViews != null && controlPanel != null) {
				this.keyViews = null;
				controlPanel.handler.sendEmptyMessage(0);
			}
			handleMenuAction(this.pageMode, context, false);
			return;
		}
		handleMenuAction(newPageMode, context, true);
	}

	public boolean hasPendingChange() {
		ControllerState channel = getCurrentInstrument();
		if (selectedIndex == -1) {
			return false;
		}
		// A change is pending when activeIndex differs from the value of the selected slot of the
		// current instrument.
		return activeIndex != channel.slots[selectedIndex].value;
	}

	/**
	 * Pushes the song's live flag to each display that exists; any runtime failure is ignored.
	 */
	public void notifyDisplays() {
		try {
			MixerChannels mixer = getSong();
			if (displayBridge != null) displayBridge.setLive(mixer.live);
			if (gainBar != null) gainBar.setLive(mixer.live);
			if (controlPanel != null) controlPanel.setLive(mixer.live);
			if (muteButton != null) muteButton.setLive(mixer.live);
			if (channelStrip != null) channelStrip.setLive(mixer.live);
			if (arpController != null) arpController.setLive(mixer.live);
			if (auxUpdater != null) {
				auxUpdater.setLive(mixer.live);
			}
		} catch (RuntimeException re) {
		}
	}

	/**
	 * fadeTime is always updated. An existing timer is only restarted, while the first call also
	 * updates the slider states and creates the timer.
	 */
	public void scheduleFade(long timeFade) {
		fadeTime = timeFade;
		if (fadeTimer != null) {
			fadeTimer.restart();
			return;
		}
		updateSliderStates(true);
		fadeTimer = new AnimationTimer(630, 1, fadeTask);
	}

	/**
	 * Cancels any previous press timer before storing the pad, value and view that pressTask
	 * reads, so only one press is ever pending.
	 */
	public void startPressTimer(int rowIndex, byte value, final View btn) {
		AnimationTimer runnable = pressTimer;
		if (runnable != null) {
			runnable.cancel();
			pressTimer = null;
		}
		heldPad = rowIndex;
		lastValue = value;
		contentView = btn;
		pressTimer = new AnimationTimer(100, 1, pressTask);
	}

	/**
	 * Label 0 is never touched. Labels below the visible count show their state flag and are
	 * enabled, and the rest are unchecked and disabled; with count 4 and 8 labels, labels 1 to 3
	 * are live and 4 to 7 are off.
	 */
	public void refreshMixerLevels() {
		if (accentPanel != null) {
			try {
				final boolean[] selectedItems = getStateFlags();
				final VoiceLabel[] labels = this.accentPanel.labels;
				final int voiceCount = labels.length;
				int count = AppSettings.visibleCount(getPageCountValue());
				for (int v = 1; v < voiceCount; v++) {
					if (v < count) {
						labels[v].setChecked(selectedItems[v]);
						labels[v].setAvailable(true);
					} else {
						labels[v].setChecked(false);
						labels[v].setAvailable(false);
					}
				}
			} catch (RuntimeException re) {
			}
		}
	}

	/**
	 * Short presses move the edit position and long presses shift the play position by one.
	 * Positions are shown one-based, so editPosition 0 shows "Edit-Pos: 1".
	 */
	public void bindPositionControls(final StepSequencerView panel) {
		panel.prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				stepToPrevious();
				panel.infoLabel.show("Edit-Pos: " + String.valueOf(editPosition + 1));
			}});
		panel.prevButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				TempoPanel.setPlayPosition(TempoPanel.this,
						TempoPanel.getPlayPosition(TempoPanel.this) - 1);
				panel.infoLabel.show("Play-Pos: " + String.valueOf(TempoPanel.readPlayPosition(TempoPanel.this) + 1));
				return true;
			}});
		panel.nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				stepToNext();
				panel.infoLabel.show("Edit-Pos: " + String.valueOf(editPosition + 1));
			}});
		panel.nextButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				TempoPanel.storePlayPosition(TempoPanel.this,
						TempoPanel.peekPlayPosition(TempoPanel.this) + 1);
				panel.infoLabel.show("Play-Pos: " + String.valueOf(TempoPanel.latestPlayPosition(TempoPanel.this) + 1));
				return true;
			}});

		panel.followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean newValue = ((CompoundButton) v).isChecked();
				panel.follow = newValue;
				setFollowPlayback(newValue);
			}});
		panel.followButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The label reads the setting after the toggle, so it shows the new state.
				setPlayPosLinked(!EditSettings.linkEditPlayPos, v.getContext());
				panel.infoLabel.show("Link Edit/Play-Pos: " + (EditSettings.linkEditPlayPos ? "ON" : "OFF"));
				return true;
			}});

		// The panel is stored first, so the following calls set the mode, link, follow and
		// position on it.
		channelView = panel;
		panel.setMode(viewMode);
		channelView.setLinked(EditSettings.linkEditPlayPos);
		channelView.setFollow(followPlayback);
		channelView.setPosition(editPosition, false, AppSettings.linkedTracks);
	}

	/**
	 * Unlike releasePanel, this has no excluded row, only a null check.
	 */
	public void releasePanelAt(int row) {
		final ModulePanel modulePanel = moduleViews[row];
		if (modulePanel == null) {
			return;
		}
		try {
			modulePanel.setShown(false);
		} catch (RuntimeException re) {
		}
	}

	/**
	 * Same start-once pattern as startPollThread, but built from pollTask and 17L.
	 */
	public synchronized void startBlinkThread() {
		if (blinkThread == null) {
			TickThread thread = new TickThread(pollTask, 17L);
			thread.setPriority(Thread.MIN_PRIORITY);
			blinkThread = thread;
			thread.start();
		}
	}

	/**
	 * Sets only the level bar, pan bar and XY pad of each strip. A null strip throws inside the
	 * loop, and the exception is swallowed, so later strips are left unchanged.
	 */
	public void applySliderFlags(
			final boolean clearLinks, final boolean clearOnZero) {
		final ChannelStrip[] panel = channelStrips;
		if (panel != null) {
			try {
				int voiceCount = panel.length;
				ChannelStrip ct;
				for (int v = 0; v < voiceCount; v++) {
					ct = panel[v];
					ct.levelBar.clearLinks = clearLinks;
					ct.panBar.clearLinks = clearLinks;
					ct.xyPad.clearLinks = clearLinks;
					ct.levelBar.clearOnZero = clearOnZero;
					ct.panBar.clearOnZero = clearOnZero;
					ct.xyPad.clearOnZero = clearOnZero;
				}
			} catch (RuntimeException re) {
			}
		}
	}

	@Override
	public void onMidiData(MidiMessage data, int bytesRead, byte[] buf) {
	}

	@Override
	public void switchPattern(MixerChannels pattern, int oldPageCount, int oldPage) {
		// The voice is captured before the base call, so the long refresh below runs only when the
		// pattern really changed.
		MixerChannels temp = this.currentVoice;
		super.switchPattern(pattern, oldPageCount, oldPage);
		if (currentVoice != temp) {
			if (extendedMode) {
				setExtendedEditing(false);
			}
			if (!EditSettings.linkEditPlayPos) {
				setPattern(0, false);
			}
			if (!externalClock) {
				savePendingState();
			}
			// the new pattern has fewer banks than the current bank needs
			if (currentVoice.bankCount < bankEnd + 1) {
				// For example, 2 banks with bankEnd 3 fail the check (2 < 4), so bankEnd becomes 0
				// and every range panel is set to 0 through editPosition.
				bankEnd = 0;
				if (arpPanel != null) {
					arpPanel.setRange(0, editPosition);
				}
				if (chainToggle != null) {
					chainToggle.setRange(0, editPosition);
				}
				if (arpSection != null) {
					arpSection.setRange(0, editPosition);
				}
			}
			refreshProgressBars();
			setDisplayMode(0, false, false);
			setActive(false, false);
			refreshAllSlots();
			if (selectedIndex != -1) {
				requestRedraw();
			}
			resetDisplayState();
			refreshBothPanels();
			updateValueDisplay();
			refreshPitchSlider();
			updateValueReader();
			updateVelocityDisplay();
			refreshPitchRange();
			sendFrequencyState();
			pushLevel();
			pushValue();
			refreshControllerValue();
			updateGainBar();
			enableAll();
			updateFaderLabels();
			setAllChannelFlags(true);
			refreshPanels(true);
			sendCurrentValue();
			refreshSubViews();
			refreshLayout(false);
			refreshCellStates();
			notifyDisplays();
			releaseRows();
			selectOctaveAtCursor(true);
			selectOctaveAtPlayhead();
			refreshStepButtonStates();
			updateVoices();
			updateStepButtons();
			updateRows();
			refreshRows();
			refreshPlayback();
			refreshChannelStates();
			if (arpSection != null) {
				arpSection.setLive(currentVoice.live);
			}
			refreshFaderValues();
			sendStateToNative();
			if (editMode) {
				stopPlayback();
			}
			updateStepViews();
			updateStepToggles();
			updateActiveVoices();
			updateStepGrid();
			updateStripStates();
			if (this.isSlideMode) {
				clearSlideDrag();
			}
			refreshKeyButtons();
			updateBlinkStates();
			updateStepButtonLabels();
			updateLabels();
			updateRowViews();
			refreshStepLeds();
			refreshVelocityBounds();
			refreshMatrixCells();
			refreshNoteStates();
			updateRowStates();
			refreshSlots();
			applyParams();
			updateMeters();
			updateSequencer();
			refreshStepRows();
			updateInfoDisplay();
			updateLevelSliders();
			startBlink();
			refreshVolumeDisplay(false, true);
			gestureHandler.reset(true);
		}
		// Bar rows refresh on every call unless the view follows an arrangement whose mode is not
		// 0; step labels always refresh.
		if (!followArrangement || arrangement.mode == 0) {
			updateBarRows();
		}
		updateStepLabels();
	}

	public void setChannelValueMute(int cursorIndex, byte value) {
		// Only value 1 enables the track; every other value disables it.
		setTrackEnabled(cursorIndex, value == 1, -1);
		refreshAllViews(cursorIndex);
	}

	/**
	 * A channelIndex of -1 stores the mute without sending; otherwise 1 or 0 is sent.
	 */
	public void setVoiceMuted(int cursorIndex, boolean mute, int channelIndex) {
		currentVoice.voices[cursorIndex].muted = mute;
		if (channelIndex != -1) {
			sendControlEvent(cursorIndex, channelIndex, (byte) (mute ? 1 : 0), -1, -1, false);
		}
		markDirty();
		scheduleRedraw(redrawTarget);
	}

	/**
	 * opt 2 acts on voices and any other opt acts on parts. With bypassFlag the stored mute is
	 * toggled and is applied to the live voice or part only when the mixer is live. Otherwise rows
	 * 2 to 4 pick an action.
	 */
	public void onPadAction(int kbdChannel, int row, int opt) {
		if (opt == 2) {
			if (bypassFlag) {
				MixerChannels mixer = currentVoice;
				mixer.voiceMutes[kbdChannel] = !mixer.voiceMutes[kbdChannel];
				if (mixer.live) {
					mixer.voices[kbdChannel].muted = mixer.voiceMutes[kbdChannel];
					scheduleRedraw(redrawTarget);
				}
				markDirty();
			} else {
				switch (row) {
				case 2:
					toggleStepEnabled(kbdChannel, 92);
					break;
				case 3:
					toggleRowSolo(kbdChannel, 91);
					break;
				case 4:
					sendValue(kbdChannel, (byte) 60,
							(byte) 127, true);
					break;
				}
			}
		} else {
			if (bypassFlag) {
				MixerChannels mixer = currentVoice;
				mixer.partMutes[kbdChannel] = !mixer.partMutes[kbdChannel];
				if (mixer.live) {
					mixer.parts[kbdChannel].muted = mixer.partMutes[kbdChannel];
					scheduleRedraw(redrawTarget);
				}
				markDirty();
			} else {
				switch (row) {
				case 2:
					toggleTrackMute(kbdChannel, 29);
					break;
				case 3:
					toggleTrackEnabled(kbdChannel, 28);
					break;
				case 4:
					applyParamToggle(kbdChannel, (byte) 127, true);
					break;
				}
			}
		}
		// Without bypass, row 4 returns before any refresh; other rows, including ones with no
		// action, still refresh the channel.
		if (!bypassFlag) {
			if (row == 4) {
				return;
			}
		}
		if (opt == 2) {
			refreshAllParams(kbdChannel);
		} else {
			refreshAllViews(kbdChannel);
		}
	}

	public boolean isSplitActive() {
		// Split is active only while not locked.
		return splitEnabled && !locked;
	}

	/**
	 * Runs after a pattern switch and refreshes the keyboard, step, envelope, meter, slider and
	 * row views in this order.
	 */
	public void refreshSubViews() {
		exportSettings();
		refreshKeyboardMeters();
		updateStepStates();
		updateVoiceLevels();
		refreshEnvelopeRows();
		refreshTrackMeters();
		updateSliderValues();
		updateRowValues();
	}
}
