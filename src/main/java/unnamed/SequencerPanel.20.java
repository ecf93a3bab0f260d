/*
 * Connects a sequencer engine to its Android screen. It overrides the engine's state, refresh,
 * index and mode callbacks so that each engine change is pushed into the views. bindControls
 * attaches listeners that turn taps and seek-bar drags into engine setters, then stores the panel
 * and meter. Parameter edits follow one of two paths, chosen by paramLockMode: a per-step locked
 * value, or the pattern's default value. The public fields are shared state, read by those
 * listeners, and the view arrays are each checked for null before use.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable
{
	public PadButton[]			padButtons;
	public LockToggle			masterLockToggle;
	public KeyView[]			keyViews;
	public EditorPanel			editorPanel;
	public ActionCallback		auxTimer;
	public boolean				refreshPending;
	public boolean				multiTrackMode;
	public boolean				paramLockMode;
	public int					lockStep;
	public RowView[]			stepViewRows;
	public RowView[]			cellRows;
	public ActionCallback		primaryTimer;
	public ActionCallback		secondaryTimer;
	public StatusModel			statusModel;
	public MainPanel			mainPanel;
	public VolumeMeter			volumeMeter;
	public ExportTarget			exportTarget;
	public RangeView[]			extraRangeViews;
	public RangeView[]			trackRangeViews;
	public RangeView[]			stepRangeViews;
	public RowView[]			stepViewCells;
	public TransportView		transportView;
	public boolean				resumePending;
	public RangeView[]			noteRangeViews;
	public StepRow[]			stepRows;
	/**
	 * When true, every page change also stops playback.
	 */
	public boolean				stopOnPageChange	= false;
	public int					keyboardPage;
	public int					lockSubStep;
	/**
	 * The one highlight state that updateKeyHighlights applies to every key view within the
	 * current key count.
	 */
	public boolean				keysHighlighted;
	public PendingTask			pendingTask;
	public boolean				pitchHoldActive;
	/**
	 * The last mode passed to setMode3; it is compared against so that repeated calls with the
	 * same mode do nothing.
	 */
	public int					activeMode;
	public Runnable				deferredTask;

	@Override
	public void onStateChanged(int flags)
	{
		// The base engine handles the flags first, and views are updated only when no edit is in
		// progress.
		super.onStateChanged(flags);
		if (!isEditing()) dispatchState();
	}

	@Override
	public void onRefresh()
	{
		super.onRefresh();
		updateMeters();
		if (visible)
		{
			updateStepLabels();
			// While recording, the offset is left as it is; otherwise it follows playback, so a
			// play position of 37 with viewStart 32 gives an offset of 5.
			if (!recording) viewOffset = playPosition - viewStart;
			refreshCurrentPage();
		}
	}

	@Override
	public void onIndexChanged(int newIndex)
	{
		// The page is read before the super call, because that call may move to another page and
		// the comparison below needs the earlier value.
		int old = currentPage;
		super.onIndexChanged(newIndex);
		if (old != currentPage)
		{
			// The page changed, so the whole screen is redrawn, and each row type is refreshed for
			// both the old and the new index so the old position's display is updated as well.
			setDisplayMode(0, false, false);
			refreshAllSlots();
			updateValueDisplay();
			refreshKeyboardState();
			updateValueReader();
			updateNoteStatus();
			refreshControllerValue();
			updateGainBar();
			if (exportTarget != null) exportTarget.refresh();
			if (stopOnPageChange) stopPlayback();
			releaseRows();
			selectOctaveAtCursor(true);
			updateVoices();
			updateStepButtons();
			updateSliderRows();
			if (cellRows != null)
			{
				updateCellState(old);
				updateCellState(newIndex);
			}
			if (stepViewRows != null)
			{
				updateStepView(old);
				updateStepView(newIndex);
			}
			if (stepRows != null)
			{
				refreshStepRow(old);
				refreshStepRow(newIndex);
			}
			if (stepViewCells != null)
			{
				refreshStepView(old);
				refreshStepView(newIndex);
			}
		}
		else
		{
			// Still on the same page, so only the rows for the new index are refreshed.
			if (cellRows != null) updateCellState(newIndex);
			if (stepViewRows != null) updateStepView(newIndex);
			if (stepRows != null) refreshStepRow(newIndex);
			if (stepViewCells != null) refreshStepView(newIndex);
		}
	}

	@Override
	public void onModeChange(int mode)
	{
		// The mode is stored before applyForStep so that applying lockStep's values uses the new
		// mode.
		SessionState.currentMode = mode;
		SessionState.applyForStep(lockStep);
		notifySinks();
	}

	public void setMode3(int mode)
	{
		int old = activeMode;
		if (mode != old)
		{
			activeMode = mode;
			// Range views are told of the change only when range highlighting is enabled, and each
			// array gets both the new and the old mode.
			if (AppSettings.rangeHighlight)
			{
				if (trackRangeViews != null) dispatchRange(trackRangeViews, mode, old);
				if (stepRangeViews != null) dispatchRange(stepRangeViews, mode, old);
				if (noteRangeViews != null) dispatchRange(noteRangeViews, mode, old);
				if (extraRangeViews != null) dispatchRange(extraRangeViews, mode, old);
			}
		}
	}

	public void writeSampleDispatch(int track, int step, byte value, boolean keyboard, int sound)
	{
		TrackState pat = currentPattern.tracks[track];
		// In lock mode the value is spread across lockStep/lockSubStep, and the pattern's default
		// byte is written only while the engine is stopped.
		if (paramLockMode)
		{
			setValueAndSpread(pat, step, value, lockStep, lockSubStep, AppSettings.spreadMode);
			if (!running)
			{
				pat.params.setByte(step, value);
				// A sound of -1 means no preview note; steps 2 and 27 also send a switch event
				// built by ParamIds.switchIdFor.
				if (sound != -1)
				{
					triggerNoteSimple(track, sound, value, -1, -1, false);
					if (step == 2 || step == 27) sendSwitchEvent(ParamIds.switchIdFor(step, track), value, -1, -1, false);
				}
			}
		}
		else
		{
			// Outside lock mode the value is recorded at the play position only while running and
			// recording, and the default byte is always written.
			if (running && recording) writeSampleAt(pat, step, value, keyboard);
			pat.params.setByte(step, value);
			if (sound != -1)
			{
				triggerNoteSimple(track, sound, value, -1, -1, false);
				if (step == 2 || step == 27) sendSwitchEvent(ParamIds.switchIdFor(step, track), value, -1, -1, false);
			}
		}
		// Both paths mark the pattern as changed.
		markDirty();
	}

	public void cancelTimers()
	{
		// Runtime exceptions from either cancel are swallowed, so callers never see a failure.
		try
		{
			if (primaryTimer != null) primaryTimer.cancel();
			if (secondaryTimer != null) secondaryTimer.cancel();
		}
		catch (RuntimeException ignored) {}
	}

	/**
	 * Synchronized, so cancelling the task and clearing the field happen as one step with respect
	 * to other synchronized methods on this instance.
	 */
	public synchronized void releasePendingTask()
	{
		if (pendingTask != null)
		{
			pendingTask.cancel();
			pendingTask = null;
		}
	}

	public void adjustBpm(float delta)
	{
		// Results below 20 stay at this starting value and results above 999 are capped, so 998.0
		// + 5 gives 999 and 21.0 - 5 gives 20.
		float val = 20.0F;
		if (paramLockMode && SessionState.tempoLocksEnabled)
		{
			// In lock mode the step starts from its own stored tempo, taken from short parameter 1
			// of the global params.
			short raw = readShortValue(1, currentPattern.globalParams);
			// -32640 marks a step without its own tempo
			float rounded = MathUtil.round((raw == -32640 ? getTempo() : VolumeMath.fromRaw(raw)) + delta, 1);
			if (rounded > 999.0F) val = 999.0F;
			else if (!(rounded < 20.0F)) val = rounded;
			applyPitchBend(val, true);
		}
		else
		{
			// Outside lock mode the step starts from the engine's current tempo after
			// normalization.
			float rounded = MathUtil.round(VolumeMath.normalize(getTempo()) + delta, 1);
			if (rounded > 999.0F) val = 999.0F;
			else if (!(rounded < 20.0F)) val = rounded;
			applyPitchBend(val, true);
		}
		refreshVolumeDisplay(true, true);
	}

	public void bindControls(MainPanel panel, VolumeMeter meter)
	{
		panel.tempoStepButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// cycle the tempo step through 1, 5 and 10
				int current = AppSettings.tempoStep;
				int step = 5;
				// Any current value other than 1 or 5 falls back to 1.
				if (current != 1)
				{
					if (current != 5)
					{
						AppSettings.tempoStep = 1;
						step = 1;
					}
					else
					{
						step = 10;
						AppSettings.tempoStep = 10;
					}
				}
				else AppSettings.tempoStep = 5;
				panel.showTempoStep(step);
			}
		});
		panel.tempoBar.setMax(9790);
		panel.tempoBar.setOnSeekBarChangeListener(new SeekBarListener()
		{
			public void onProgressChanged(VerticalSeekBar v, int progress, boolean fromUser)
			{
				// The raw bar progress is passed to setTempoFromBar only for user drags, so
				// setting the bar from code does not feed back into the tempo.
				if (fromUser) setTempoFromBar(progress, false, true);
			}
		});
		// A short press moves by the configured tempo step and a long press by 0.1; returning true
		// from a long click consumes it, so the short click does not also fire.
		panel.tempoDownButton.setOnClickListener((View v) -> adjustBpm(-AppSettings.tempoStep));
		panel.tempoDownButton.setOnLongClickListener(v ->
		{
			adjustBpm(-0.1F);
			return true;
		});
		panel.tempoUpButton.setOnClickListener(v -> adjustBpm(AppSettings.tempoStep));
		panel.tempoUpButton.setOnLongClickListener(v ->
		{
			adjustBpm(0.1F);
			return true;
		});
		panel.swingBar.setMax(25);
		panel.swingBar.setOnSeekBarChangeListener(new SeekBarListener()
		{
			public void onProgressChanged(VerticalSeekBar v, int progress, boolean fromUser)
			{
				if (fromUser)
				{
					// The bar's range of 0 to 25 maps to a swing of 50 to 75, so progress 10 gives
					// 60, and the status bar, when present, is kept in step.
					int value = 50 + progress;
					applySwingValue((byte) value, 102);
					panel.showSwing(value);
					if (statusModel != null)
					{
						statusModel.swingBar.setProgress(progress);
						statusModel.swingBar.refreshLabel();
					}
				}
			}
		});
		panel.swingDownButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int value = getSwingValue() - 1;
				applySwingValue((byte) value, 102);
				// The value is read back after it is applied, so the label and both bars show what
				// was stored rather than what was requested.
				value = getSwingValue();
				panel.showSwing(value);
				panel.swingBar.setProgress(value - 50);
				if (statusModel != null)
				{
					statusModel.swingBar.setProgress(value - 50);
					statusModel.swingBar.refreshLabel();
				}
			}
		});
		panel.swingUpButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int value = getSwingValue() + 1;
				applySwingValue((byte) value, 102);
				value = getSwingValue();
				panel.showSwing(value);
				panel.swingBar.setProgress(value - 50);
				if (statusModel != null)
				{
					statusModel.swingBar.setProgress(value - 50);
					statusModel.swingBar.refreshLabel();
				}
			}
		});
		for (int i = 0, n = panel.trackToggles.length; i < n; i++)
		{
			final ToggleRow row = panel.trackToggles[i];
			final int track = i;
			// The checked-change listener mirrors the button state into row.checked, and the click
			// listener passes the captured track index on to the engine.
			row.button.setOnCheckedChangeListener((b, chk) -> row.checked = chk);
			row.button.setOnClickListener(v -> onTrackToggleClicked(SequencerPanel.this, ((CompoundButton) v).isChecked(), track));
		}
		panel.lengthDownButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int value = getLengthValue() - 1;
				applyLengthValue((byte) value, 104);
				// The text is re-read from the engine instead of using the requested value.
				panel.lengthText.setText(String.valueOf(getLengthValue()));
			}
		});
		panel.lengthUpButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int value = getLengthValue() + 1;
				applyLengthValue((byte) value, 104);
				panel.lengthText.setText(String.valueOf(getLengthValue()));
			}
		});
		// Each preset button passes its number to selectPreset, with false for a short press and
		// true for a long press.
		panel.preset4Button.setOnClickListener(v -> selectPreset(4, false, v.getContext()));
		panel.preset4Button.setOnLongClickListener(v ->
		{
			selectPreset(4, true, v.getContext());
			return true;
		});
		panel.preset8Button.setOnClickListener(v -> selectPreset(8, false, v.getContext()));
		panel.preset8Button.setOnLongClickListener(v ->
		{
			selectPreset(8, true, v.getContext());
			return true;
		});
		panel.preset16Button.setOnClickListener(v -> selectPreset(16, false, v.getContext()));
		panel.preset16Button.setOnLongClickListener(v ->
		{
			selectPreset(16, true, v.getContext());
			return true;
		});
		panel.preset3Button.setOnClickListener(v -> selectPreset(3, false, v.getContext()));
		panel.preset3Button.setOnLongClickListener(v ->
		{
			selectPreset(3, true, v.getContext());
			return true;
		});
		panel.preset6Button.setOnClickListener(v -> selectPreset(6, false, v.getContext()));
		panel.preset6Button.setOnLongClickListener(v ->
		{
			selectPreset(6, true, v.getContext());
			return true;
		});
		panel.preset12Button.setOnClickListener(v -> selectPreset(12, false, v.getContext()));
		panel.preset12Button.setOnLongClickListener(v ->
		{
			selectPreset(12, true, v.getContext());
			return true;
		});
		panel.preset2Button.setOnClickListener(v -> selectPreset(2, false, v.getContext()));
		panel.preset2Button.setOnLongClickListener(v ->
		{
			selectPreset(2, true, v.getContext());
			return true;
		});
		panel.preset5Button.setOnClickListener(v -> selectPreset(5, false, v.getContext()));
		panel.preset5Button.setOnLongClickListener(v ->
		{
			selectPreset(5, true, v.getContext());
			return true;
		});
		panel.preset10Button.setOnClickListener(v -> selectPreset(10, false, v.getContext()));
		panel.preset10Button.setOnLongClickListener(v ->
		{
			selectPreset(10, true, v.getContext());
			return true;
		});
		panel.preset7Button.setOnClickListener(v -> selectPreset(7, false, v.getContext()));
		panel.preset7Button.setOnLongClickListener(v ->
		{
			selectPreset(7, true, v.getContext());
			return true;
		});
		panel.preset11Button.setOnClickListener(v -> selectPreset(11, false, v.getContext()));
		panel.preset11Button.setOnLongClickListener(v ->
		{
			selectPreset(11, true, v.getContext());
			return true;
		});
		panel.preset9Button.setOnClickListener(v -> selectPreset(9, false, v.getContext()));
		panel.preset9Button.setOnLongClickListener(v ->
		{
			selectPreset(9, true, v.getContext());
			return true;
		});
		panel.mathNotationButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Flips the setting and saves it under beatDivForceMathNotation before updating
				// the panel.
				AppSettings.mathNotation ^= true;
				Preferences.Store.Editor editor = Preferences.of(v.getContext()).edit();
				editor.putBoolean("beatDivForceMathNotation", AppSettings.mathNotation);
				editor.apply();
				panel.setMathNotation(AppSettings.mathNotation);
			}
		});
		panel.beatDivisionBar.setMax(15);
		panel.beatDivisionBar.setOnSeekBarChangeListener(new SeekBarListener()
		{
			public void onProgressChanged(VerticalSeekBar v, int progress, boolean fromUser)
			{
				if (fromUser)
				{
					// The bar's range of 0 to 15 maps to a beat division of 1 to 16.
					int value = 1 + progress;
					applyBeatDivisionValue((byte) value, 103);
					panel.showBeatDivision(value);
				}
			}
		});
		panel.beatDivisionDownButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				applyBeatDivisionValue((byte) (getBeatDivisionValue() - 1), 103);
				refreshBeatDivision();
			}
		});
		panel.beatDivisionUpButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				applyBeatDivisionValue((byte) (getBeatDivisionValue() + 1), 103);
				refreshBeatDivision();
			}
		});
		HorizontalSeekBar seek = panel.pitchBar;
		final HorizontalSeekBar livePitchBar = seek;
		// The bar runs from 0 to 200 and is centred at 100, so progress 130 is an offset of +30
		// cents and progress 0 is -100.
		seek.setMax(200);
		seek.setOnSeekBarChangeListener(new HorizontalSeekBarListener()
		{
			public void onProgressChanged(HorizontalSeekBar seek, int progress, boolean fromUser)
			{
				if (fromUser)
				{
					int displayCents = progress - 100;
					setPitchOffset(displayCents, true);
					if (!externalSync) refreshTempoDisplay();
					// The info text shows the cents and the effective tempo, joined by a slash
					// with hair spaces around it.
					livePitchBar.showInfoText(CentsFormat.format(displayCents) + "\u200A/\u200A" + String.valueOf(VolumeMath.toDisplay(getEffectiveTempo())));
				}
			}
		});
		panel.pitchButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Shows the current offset and tempo without changing anything.
				livePitchBar.showInfoText(CentsFormat.format(pitchOffset) + "\u200A/\u200A" + String.valueOf(VolumeMath.toDisplay(getEffectiveTempo())));
			}
		});
		panel.pitchButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				// The reset calls the bar's own listener with fromUser true, so it runs the same
				// path as a drag to the midpoint: 200 / 2 = 100, which is 0 cents.
				int center = livePitchBar.getMax() / 2;
				livePitchBar.getOnSeekBarChangeListener().onProgressChanged(livePitchBar, center, true);
				SequencerPanel.this.refreshPitchControls();
				livePitchBar.showInfoText(CentsFormat.format(center - 100) + "\u200A/\u200A" + String.valueOf(VolumeMath.toDisplay(getEffectiveTempo())));
				return true;
			}
		});
		HorizontalSeekBar bpmSeek = panel.pitchRangeBar;
		final HorizontalSeekBar bpmBar = bpmSeek;
		bpmSeek.setMax(100);
		bpmSeek.setOnSeekBarChangeListener(new HorizontalSeekBarListener()
		{
			public void onProgressChanged(HorizontalSeekBar seek, int progress, boolean fromUser)
			{
				if (fromUser)
				{
					// The percentage of 0 to 100 is applied and saved under bpmPitchRangePercent,
					// then the pitch bar is set again from pitchOffset.
					setPitchRangePercent(progress, true);
					Preferences.Store.Editor editor = Preferences.of(seek.getContext()).edit();
					editor.putInt("bpmPitchRangePercent", progress);
					editor.apply();
					if (!externalSync) refreshTempoDisplay();
					panel.pitchBar.setProgress(100 + pitchOffset);
					bpmBar.showInfoText(getPitchRangeText());
				}
			}
		});
		panel.pitchRangeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				bpmBar.showInfoText(getPitchRangeText());
			}
		});
		panel.pitchRangeButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				// A long press resets the range to the bar's midpoint of 50, using the same
				// listener path as a drag.
				int center = bpmBar.getMax() / 2;
				bpmBar.getOnSeekBarChangeListener().onProgressChanged(bpmBar, center, true);
				SequencerPanel.this.refreshPitchControls();
				bpmBar.showInfoText(getPitchRangeText());
				return true;
			}
		});
		HorizontalSeekBar masterSeek = panel.masterBar;
		final HorizontalSeekBar masterBar = masterSeek;
		masterSeek.setMax(200);
		// Dragging the master bar is handled by SeekBarHoldListener, which is given this engine,
		// the bar and the panel.
		masterSeek.setOnSeekBarChangeListener(new SeekBarHoldListener(this, masterBar, panel));
		panel.masterButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onMasterButtonClicked();
			}
		});
		// The meter is reset before its buttons are wired.
		meter.reset();
		meter.nextButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Stepping works only while running, and the meter is moved by one step to match
				// the engine.
				if (running)
				{
					SequencerPanel.stepForward(SequencerPanel.this);
					meter.moveForward(1);
				}
			}
		});
		meter.prevButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (running)
				{
					SequencerPanel.stepBack(SequencerPanel.this);
					meter.moveBack(1);
				}
			}
		});
		meter.nextBarButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (running)
				{
					SequencerPanel.barForward(SequencerPanel.this);
					// A bar jump moves the meter by barLength / stepLength steps using integer
					// division, for example 16 when a bar is sixteen steps long.
					meter.moveForward(SequencerPanel.timingForward(SequencerPanel.this).barLength / SequencerPanel.timingBaseForward(SequencerPanel.this).stepLength);
				}
			}
		});
		meter.prevBarButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (running)
				{
					SequencerPanel.barBack(SequencerPanel.this);
					meter.moveBack(SequencerPanel.timingBack(SequencerPanel.this).barLength / SequencerPanel.timingBaseBack(SequencerPanel.this).stepLength);
				}
			}
		});
		panel.showTempoStep(AppSettings.tempoStep);
		// The panel and the meter are stored in their fields before the refresh calls at the end
		// of this method run.
		mainPanel = panel;
		// The first track toggle always starts inactive.
		panel.trackToggles[0].setActive(false);
		mainPanel.setMathNotation(AppSettings.mathNotation);
		volumeMeter = meter;
		updateLevelSliders();
		refreshPitchControls();
		refreshMasterControls();
		refreshTrackToggles();
		refreshNavigation();
	}

	public void confirmMasterLock(boolean locked, Context context)
	{
		// Confirmation is asked only when locking and when the preference is set, which it is by
		// default; unlocking is applied at once.
		if (Preferences.of(context).getBoolean("showMasterLockConfirm", true) && locked)
		{
			Resources resources = context.getResources();
			// Confirming applies the lock, and declining unchecks the toggle if there is one, so
			// the control keeps matching the unlocked state.
			Dialogs.confirmWithOptOut(context, resources.getString(StringIds.masterLockConfirmTitle), resources.getString(StringIds.masterLockConfirmMessage), "showMasterLockConfirm", new DialogAction()
			{
				@Override
				public void perform()
				{
					setMasterLock(locked, true);
				}
			}, new DialogAction()
			{
				@Override
				public void perform()
				{
					LockToggle toggle = masterLockToggle;
					if (toggle != null) toggle.setChecked(false);
				}
			});
			// The early return stops the lock from being applied before the dialog is answered.
			return;
		}
		setMasterLock(locked, true);
	}

	// Returns the next value of byte parameter 8, cycling between 0 and 1.
	public byte toggledValue(ChannelData channel)
	{
		byte current;
		if (paramLockMode)
		{
			current = readByteValue(8, channel);
			// -128 means the step has no locked value
			if (current == -128) current = channel.params.getByte(8);
		}
		else current = channel.params.getByte(8);
		// A value of 0 becomes 1 and any value of 1 or more becomes 0, while a negative value such
		// as -5 is only incremented, to -4.
		byte next = (byte) (current + 1);
		return next > 1 ? (byte) 0 : next;
	}

	public void refreshVolumeDisplayNow()
	{
		// Refreshes the volume display with both of its flags set.
		refreshVolumeDisplay(true, true);
	}

	public void updateKeyHighlights()
	{
		if (keyViews != null)
		{
			try
			{
				int i = 0;
				// Page 2 compares the first twelve views against alternateKeyCount, and every
				// other page uses keyCount.
				if (keyboardPage == 2)
				{
					int count = SessionState.alternateKeyCount;
					for (; i < 12; i++)
					{
						if (i < count) keyViews[i].setHighlighted(keysHighlighted);
					}
				}
				else
				{
					int count = SessionState.keyCount;
					for (; i < 12; i++)
					{
						// page 1 shows the upper twelve keys
						if ((keyboardPage == 1 ? i + 12 : i) < count) keyViews[i].setHighlighted(keysHighlighted);
					}
				}
			}
			catch (RuntimeException ignored) {}
		}
	}
}
