/*
 * Extends the sequencer engine into an interactive panel: parameter and flag callbacks write
 * values into the current voice's channels and then refresh the matching widgets, such as the
 * octave controller, filter labels, key views, pad highlights and track slots. Lock and sticky
 * state lives in lockedMode and stickyMode, and setControlsLocked pushes it to every strip, group
 * and control. Key listeners read currentMode2 when the event fires, not when they are bound, so a
 * mode change takes effect without rebinding. Most widget updates swallow RuntimeException, so a
 * missing or mismatched view leaves the widget unchanged instead of crashing.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.view.ReleasableView;
import com.jalvilix.android.common.xypad.AbsXyPad;

public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {

	/**
	 * nextRowIndex reads only the first and last entries, so these values act as a wrap range
	 * rather than a lookup table.
	 */
	public static final int[] ROW_INDICES = { 0, 1, 2, 3, 4, 5 };
	public static final int[] BANK_INDICES = { 0, 1, 2, 3, 4, 5 };

	public LockableControl secondaryLock;
	public LockablePanel lockablePanel;
	public LockableGroup lockableGroup;
	public boolean storedOption;
	public boolean optionApplied;
	public boolean refreshPending;
	public StatusIndicator statusIndicator;
	public LockableStrip lockableStrip;
	public boolean extendedMode;
	public Buffer[] keyViews;
	public OctaveController controlPanel2;
	public PadGroup[] padGroups;
	public SlotHost slotHost;
	public TrackSlot[] trackSlots;
	public LockableControl primaryLock;

	// UI State
	public int currentMode2 = 0;
	/**
	 * Starting at 4, the first nextBankIndex call returns 5 and the second returns 0, as long as
	 * the caller stores each result.
	 */
	public int bankIndexB = 4;
	public int rowIndex = 0;
	public int keyPage = 0;
	public boolean activeFlag2;
	public boolean lockedMode;
	public boolean stickyMode;
	public int octaveOffset2;

	// Threading
	public Action workerHandlerA;
	public Action workerHandlerB;
	public PendingTask optionsController;

	public XyPadStrip[][] xyPadStrips;
	public SeekBarStrip[][] seekBarStrips;
	public LevelControl[] levelControls;
	public FilterPanel[] filterRows;
	public RepeatTimer downRepeatTimer;
	public Action downRepeatAction;
	public RepeatTimer upRepeatTimer;
	public Action upRepeatAction;
	public int tickDivision;
	public int lastTick;
	public double startTime;

	/**
	 * Only the call that finds no timer does an immediate stepUp(true) and creates the timer with
	 * upRepeatAction; later calls just restart that timer, and nothing here sets it back to null.
	 */
	public void startUpRepeat() {
		RepeatTimer timer = upRepeatTimer;
		if (timer != null) {
			timer.restart();
			return;
		}
		stepUp(true);
		upRepeatTimer = new RepeatTimer(120, 1, upRepeatAction);
	}

	/**
	 * Shows the song's label for currentChannelIndex; any RuntimeException from the song lookup
	 * leaves the label as it was.
	 */
	public void sendCurrentValue2() {
        if (controlPanel2 == null) return;
        try {
            controlPanel2.setLabel(getSong().getTrackLabel(currentChannelIndex));
        } catch (RuntimeException e) {}
    }

	/**
	 * In extended mode, a per-step byte of 0x80 (-128) for parameter 61 means the step has no
	 * value of its own, so the channel value is used instead; outside extended mode the channel
	 * value is always used.
	 */
	public void dispatchPitch(final DataModel progressPanel) {
        if (progressPanel == null) return;
		try
		{
			Step currentVoice2 = getCurrentStep();
	    	ByteSource currentChannel2 = (ByteSource)currentVoice2.data;
			if (extendedMode)
			{
		    	byte paramXMod = readByteValue(61, currentVoice2);
		    	if (paramXMod == (byte)0x80) paramXMod = currentChannel2.getValue(61);
		    	applyProgress(paramXMod, AppSettings3.pitchTarget, progressPanel, currentChannel2);
			}
			else applyProgress(currentChannel2.getValue(61), AppSettings3.pitchTarget, progressPanel, currentChannel2);
			
		}
		catch (RuntimeException e) {}
	}

	/**
	 * The slots are bound and refreshed before the host is touched; a null host keeps the previous
	 * slotHost and skips registration.
	 */
	public void attachTrackSlots(TrackSlot[] slots, SlotHost host) {
		trackSlots = slots;
		bindTrackSlots(slots);
		refreshTrackSlots();
		if (host != null) {
			slotHost = host;
			host.register(owner);
		}
	}

	/**
	 * statusIndicator must already be set, because this method does not check it for null.
	 */
	public void applyStoredOption() {
		((ByteSource) getCurrentStep().data).setOption(storedOption);
		optionApplied = true;
		statusIndicator.setActive(true);
	}

	/**
	 * group indexes both seekBarStrips and levelControls; if one strip throws, the earlier strips
	 * keep their new flags and the level bar is skipped.
	 */
	public void applySeekBarStripFlags(boolean locked, boolean sticky, int group) {
		SeekBarStrip[] strips = seekBarStrips[group];
		if (strips != null) {
			try {
				for (SeekBarStrip strip : strips) {
					AbsVerticalSeekBar upper = strip.upperBar;
					upper.locked = locked;
					AbsVerticalSeekBar middle = strip.middleBar;
					middle.locked = locked;
					AbsVerticalSeekBar lower = strip.lowerBar;
					lower.locked = locked;
					upper.sticky = sticky;
					middle.sticky = sticky;
					lower.sticky = sticky;
				}
				AbsVerticalSeekBar level = levelControls[group].levelBar;
				level.locked = locked;
				level.sticky = sticky;
			} catch (RuntimeException e) {}
		}
	}

	@Override
	public void onDragStart(Message3 data, int type, int channel, int param) {}

	@Override
	public void onResetCounters() {
        super.onResetCounters();
        refreshCurrentPage();
	}

	/**
	 * The value is stored first, and then the refresh depends on the parameter number: 2, 3, 4 and
	 * 13 refresh the grid and channel panel, 5 and 6 refresh only the channel panel, and 1 also
	 * refreshes keyboard, gain and note widgets when the channel is the current track.
	 */
	public void onParamChanged(int channel, int param, byte value) {
        setNoteValue(channel, param, value, -1);
		switch (param)
    	{
    	case 1:
    		if (channel==currentTrackIndex)
		 	{
		 		refreshKeyboardState();
		 		updateGainBar();
		 	    updateNoteStatus();
		 	    updateProgressBars2(true);
		 	}
    		refreshPanelValues(channel);
    		break;
    	case 5:
    	case 6:
    		updateChannelPanel(true,0);
    		break;
    	case 13:
    		refreshGridValues(channel);
    		updateChannelPanel(true,0);
    		break;
    	case 2:
    	case 3:
    	case 4:
    		refreshGridValues(channel);
    		updateChannelPanel(true,0);
    		break;
    	default:
    		if (channel==currentTrackIndex) updateProgressBars2(true);
    		break;
    	}
	}

	/**
	 * A controller of -1 means the value is only stored; any other number also sends a control
	 * event, and the voice is marked dirty in both cases.
	 */
	public void setTrackParam(int channel, int param, byte value, int controller) {
		currentVoice.channels[channel].params.setParam(param, value);
		if (controller != -1) {
			sendControlEvent(channel, controller, value, -1, -1, false);
		}
		markDirty();
	}

	/**
	 * A note 60 is triggered only when activeFlag2 is false, type is 4 and action is 2.
	 */
	public void handleControlEvent(int channel, int type, int action) {
		if (!activeFlag2 && type == 4 && action == 2) {
			triggerNote(channel, (byte) 60, true, true);
		}
	}

	// cycles through ROW_INDICES, wrapping to the first entry
	public int nextRowIndex() {
		int next = rowIndex + 1;
		int[] indices = ROW_INDICES;
		// Example: with rowIndex 5, next is 6, which is greater than the last entry 5, so 0 is
		// returned; rowIndex itself is not changed here.
		return next > indices[indices.length - 1] ? indices[0] : next;
	}

	/**
	 * The number of labels sets how many frequencies are requested, and secondaryLabels must be at
	 * least that long; both arrays get the same text, such as "440", a hair space, then "Hz".
	 */
	public void updateFrequencyLabels(int voiceIndex, int panelIndex) {
		FilterPanel currentPanel;
		Modulator currentChannel2;
		int length;
		int[] frequencies;
		DynamicTextView[] tempFlag;
		DynamicTextView[] tempFlag2;
		DynamicTextView digitNum;
		DynamicTextView digitAlpha;
		if ((currentPanel = filterRows[panelIndex]) == null) return;
		try
		{
	    	currentChannel2 = getParamSource(voiceIndex, panelIndex);
    		tempFlag = currentPanel.labels;
		    tempFlag2 = currentPanel.secondaryLabels;
		    length = tempFlag.length;

		    frequencies = currentChannel2.getFrequencies(length);
		    for (int i = 0; i < length; i++)
		    {
		    	String color2 = String.valueOf(frequencies[i]) + "\u200a" + "Hz";
		    	
		    	digitNum = tempFlag[i];
		    	digitNum.setText(color2);
		    	digitAlpha = tempFlag2[i];
		    	digitAlpha.setText(color2);
			}
		}
		catch (RuntimeException e) {}
	}

	/**
	 * Mirrors startUpRepeat: only a call that finds no timer steps down at once and creates the
	 * timer.
	 */
	public void startDownRepeat() {
		RepeatTimer timer = downRepeatTimer;
		if (timer != null) {
			timer.restart();
			return;
		}
		stepDown(true);
		downRepeatTimer = new RepeatTimer(120, 1, downRepeatAction);
	}

	public void updateOctaveController() {
		OctaveController controller = controlPanel2;
		if (controller != null) {
			try {
				if (extendedMode) {
					Step step = getCurrentStep();
					byte value = readByteValue(3, step);
					// The -128 byte again falls back to the step data's own value, and the second
					// argument is true only when setting 0 equals 1.
					controller.setOctave(value == -128 ? (int) step.data.getValue(3) : (int) value, step.data.getSetting(0) == 1);
					return;
				}
				Step step = getCurrentStep();
				controller.setOctave(step.data.getValue(3), step.data.getSetting(0) == 1);
			} catch (RuntimeException e) {}
		}
	}

	public void enableAll() {
    updateProgressBars(true);
	}

	/**
	 * keyPage is read at bind time, so changing it later does not renumber keys that are already
	 * bound. Example: with 12 keys on page 1, key 3 reports index 15.
	 */
	public void bindKeyViews(Buffer[] keys, Handler longPressHandler, Handler clickHandler) {
		int length = keys.length;
		for (int i = 0; i < length; i++) {
			// the second key page continues numbering after the first
			int keyIndex = keyPage == 1 ? i + length : i;
			Buffer key = keys[i];
			key.button.setOnClickListener(new View.OnClickListener() {
				// Each key's click listener owns its own ClickTracker, so tracking state is never
				// shared between keys.
				public final ClickTracker clickTracker = new ClickTracker();

				@Override
				public void onClick(View view) {
					onKeyClick(keyIndex, currentMode2, clickHandler, this.clickTracker, view);
				}
			});
			((ReleasableView) key.button).setOnReleaseListener(new ReleasableView.OnReleaseListener() {
				@Override
				public void onRelease(View view) {
					onKeyRelease(keyIndex, currentMode2);
				}
			});
			key.button.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					return onKeyLongClick(keyIndex, currentMode2, longPressHandler, clickHandler);
				}
			});
			key.optionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					key.toggleOptions();
				}
			});
		}
		// keyViews is assigned before the two refreshes run, after all listeners are attached.
		keyViews = keys;
		refreshKeyLabels();
		refreshKeyStates();
	}

	public void resetTickCounter() {
		tickDivision = 48;
		// -1 is below every non-negative tick number, so it cannot match any real tick that was
		// already handled.
		lastTick = -1;
		startTime = getCurrentTime();
	}

	/**
	 * The method is synchronized and checks for null, so concurrent calls create and start at most
	 * one PendingTask.
	 */
	public synchronized void startWorker() {
		if (optionsController == null) {
			PendingTask task = new PendingTask(workerHandlerA, workerHandlerB, 55L);
			task.setPriority(1);
			optionsController = task;
			task.start();
		}
	}

	/**
	 * Works like applySeekBarStripFlags, but there is no level bar for the pad groups.
	 */
	public void applyXyPadStripFlags(boolean locked, boolean sticky, int group) {
		XyPadStrip[] strips = xyPadStrips[group];
		if (strips != null) {
			try {
				for (XyPadStrip strip : strips) {
					AbsVerticalSeekBar xBar = strip.xBar;
					xBar.locked = locked;
					AbsVerticalSeekBar yBar = strip.yBar;
					yBar.locked = locked;
					AbsXyPad pad = strip.pad;
					pad.locked = locked;
					xBar.sticky = sticky;
					yBar.sticky = sticky;
					pad.sticky = sticky;
				}
			} catch (RuntimeException e) {}
		}
	}

	@Override
	public void onDragTick(Message3 data, int type, int channel, int param, int value) {}

	public void onFlagParamChanged(int channel, byte value) {
		setFlagValue(channel, value == 1, -1);
		if (channel == currentTrackIndex) {
			updateProgressBars2(true);
		}
	}

	/**
	 * Here param is used as the channel index, and the flag is sent as byte 1 or 0 when midiEffect
	 * is not -1.
	 */
	public void onFlagChanged(int param, boolean value, int midiEffect) {
        currentVoice.channels[param].enabled = value;
        if (midiEffect != -1)
        	sendControlEvent(param, midiEffect, (byte)(value ? 1 : 0), -1, -1, false);
        markDirty();
    }

	/**
	 * The stored stickyMode is reapplied with the new lock state; seek-bar groups 0 to 2 and
	 * xy-pad groups 0 to 1 are updated, and each optional control is skipped when it is null.
	 */
	public void setControlsLocked(boolean locked) {
		lockedMode = locked;
		applyLockToMixer(locked, stickyMode);
		applyLockToEnvelopes(locked, stickyMode);
		applyLockToLfos(locked, stickyMode);
		applyLockToEffects(locked, stickyMode);
		applyLockToSequencer(locked, stickyMode);
		applyLockToFilters(locked, stickyMode);
		applyLockToArpeggiator(locked, stickyMode);
		applyLockToPads(locked, stickyMode);
		applySeekBarStripFlags(locked, stickyMode, 0);
		applySeekBarStripFlags(locked, stickyMode, 1);
		applySeekBarStripFlags(locked, stickyMode, 2);
		applyXyPadStripFlags(locked, stickyMode, 0);
		applyXyPadStripFlags(locked, stickyMode, 1);
		LockableGroup group = lockableGroup;
		if (group != null) {
			group.setLocked(locked);
		}
		LockablePanel panel = lockablePanel;
		if (panel != null) {
			panel.setLocked(locked);
		}
		LockableControl primary = primaryLock;
		if (primary != null) {
			primary.setLocked(locked);
		}
		LockableControl secondary = secondaryLock;
		if (secondary != null) {
			secondary.setLocked(locked);
		}
		LockableStrip strip = lockableStrip;
		if (strip != null) {
			strip.setLocked(locked);
		}
	}

	// cycles through BANK_INDICES, wrapping to the first entry
	public int nextBankIndex() {
		int next = bankIndexB + 1;
		int[] indices = BANK_INDICES;
		// Example: bankIndexB 5 gives 6, which wraps to 0; bankIndexB 4 gives 5.
		return next > indices[indices.length - 1] ? indices[0] : next;
	}

	/**
	 * Panel 2 and panels showing a different voice are left alone; panel 0 expects a Track source
	 * and panel 1 expects a ChannelState2, and a failed cast is swallowed.
	 */
	public void refreshLabel(int voiceIndex, int panelIndex) {
		FilterPanel currentPanel;
		BitReader currentChannel_;
		if ((currentPanel = filterRows[panelIndex]) == null) return;
		if (panelIndex==2) return;
		try
		{
	    	if (currentPanel.voice != voiceIndex) return;
	    	currentChannel_ = getPanelSource(voiceIndex, panelIndex);
	    	switch (panelIndex)
	    	{
	    	case 0:
	    		currentPanel.showSettings(((Track)currentChannel_).filterSettings);
	    		break;
	    	case 1:
	    		currentPanel.showSettings(((ChannelState2)currentChannel_).filterSettings);
	    		break;
	    	}
		}
		catch (RuntimeException e) {}
	}

	public void setBypassOn() {
    restoreState(true);
	}

	/**
	 * A group is highlighted if its header is pressed or any of its first activeCount cells is
	 * pressed; cells beyond activeCount are never checked.
	 */
	public void refreshPadHighlights() {
		if (padGroups != null) {
			try {
				int activeCount = getActivePadCount();
				PadGroup[] groups = padGroups;
				int length = groups.length;
				for (int i = 0; i < length; i++) {
					PadGroup group = groups[i];
					PadCell[] cells = group.cells;
					boolean highlighted = group.headerButton.isPressed();
					if (!highlighted) {
						for (int j = 0; j < activeCount; j++) {
							if (cells[j].button.isPressed()) {
								highlighted = true;
								break;
							}
						}
					}
					groups[i].setHighlighted(highlighted);
				}
			} catch (RuntimeException e) {}
		}
	}

}
