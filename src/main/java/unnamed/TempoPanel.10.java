/*
 * Connects the sequencer engine it extends to this screen's rows, meters, sliders and on-screen
 * keyboard. Edits go to the engine through its send/apply/write methods, and then only the
 * affected panels are refreshed. In extendedMode, reads prefer the per-step value from
 * readByteValue and fall back to the model parameter when it returns -128. Many view fields stay
 * null until their views exist, so each updater checks for null first and quietly drops
 * RuntimeExceptions from view work. bindControls must run before the keyboard is used, because it
 * wires the key listeners and stores the container in controls.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import com.jalvilix.android.common.view.TouchButton;

public class TempoPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {

    /**
     * One of four parallel item rows, with eventQueueC, eventQueueD and eventQueueA. clearRows and
     * updateRows treat them the same way and skip any row that is null.
     */
    public EventItem[] buttonArray;
    public BarView barViews[];
    public EventItem[] eventQueueC;
    public EventItem[] eventQueueD;
    public EventItem[] eventQueueA;
    public NoteRowView[] chordViews;
    public VelocityRow pairs[];
    public CursorHandler editControl;
    public DataModel controls;
    public Overlay barHost;
    public SpinnerRow editBinding;
    public boolean keysLocked;
    public ControllerHost controllerHost;
    public GateRow rowControls[];
    public Buffer[] keyViews;
    public InputRow inputRow;
    public SpinnerRow channelView;
    public SpinnerRow levelMeterB;
    public PendingTask optionsController;
    public ChannelStrip[] slots;
    public ToggleButtonPanel auxPanel;
    public ChannelStrip[][] channelMatrix;
    /**
     * setControl posts a delayed message whose what is the MIDI channel, so this must be set
     * before setControl runs.
     */
    public Handler delayedHandler;
    /**
     * When true, meters read per-step values before model parameters, and writeStepValue spreads a
     * value over editPosition..bankEnd instead of writing one parameter.
     */
    public boolean extendedMode;
    /**
     * Selection index that notifySinks pushes to the three spinners; it is also the start of the
     * spread range in writeStepValue.
     */
    public int editPosition;
    /**
     * Keyboard octave, kept in 0..7 by the octave buttons. A key's note is index+(octave+1)*12, so
     * key 0 at the default 3 gives note 48.
     */
    public int defaultMode2 = 3;
    public int bankEnd;
    public int stepOffset;
    public int editColumn;
    public byte pendingValue;

    /**
     * Sends the byte to the note track's effect, then refreshes track params for group 0, channel
     * 0 and the channel's step values, in that order.
     */
    public void sampleBase1(int channel, int param, byte value) {
        sendValue(channel, currentVoice.noteTracks[channel].effects[param], value, -1);
        refreshTrackParams(0);
        refreshChannel(0);
        updateStepValues(channel);
    }

    /**
     * Same path as sampleBase1 but for the parameter track with a slot index. Only the group-1
     * track params are refreshed afterwards.
     */
    public void sampleBase2(int channel, int param, int slot, byte value) {
        applyPendingChange(channel, currentVoice.paramTracks[channel].effects[param], slot, value, -1);
        refreshTrackParams(1);
    }

    /**
     * Applies setting 12 to the bank and, on success, notifies the callback, redraws the step
     * buttons and marks the song dirty.
     */
    public void sampleBase3(int channel, boolean currentState, ActionCallback callback, Context ctx) {
        boolean success;
        // Channel 3 with currentState false applies to the whole bank. This is the only path that
        // shows the unavailable toast when it fails.
        if (channel == 3 && !currentState) {
            success = getActiveBank().applyAll(12);
            if (success) {
                updateKeyboardLeds();
            } else {
                showUnavailableToast(ctx);
            }
        } else {
            // Otherwise only the current track is affected. Linked tracks are included only when
            // currentState is true and the engine reports the track as linked.
            success = getActiveBank().applyTrack(currentTrackIndex, currentState && getActiveBank().isTrackLinked(currentTrackIndex), 12);
            if (success) {
                updateKeyboardLeds();
            }
        }
        if (success) {
            callback.notifyApplied(12);
            updateStepButtons();
            markDirty();
        }
    }

    // Returns the voice index next to the current one, wrapping around at both ends.
    public int stepIndex(boolean x) {
        // The flag is read once so that the queue check and the later choice of index use the same
        // value.
        boolean queued = useEventQueue;
        int j = -1;
        int i = -1;
        int current = -1;
        // Any failure while reading the shared playback state leaves the -1 defaults in place, so
        // j can still be -1 below.
        try {
            if (queued && eventBuffer.size() > 0) {
                NoteEvent trackStep = (NoteEvent)eventBuffer.peek();
                i = trackStep.index;
            }
            if (eventPending) {
                current = currentEvent.index;
            }
            j = activeVoiceIndex;
        } catch (Exception e) {
        }
        // Priority order: the head of the queued events, then the pending event, then
        // activeVoiceIndex.
        if (queued && i>=0) j = i;
        else if (current>=0) j = current;
        int trackThreshold = AppSettings.voiceCount;
        if (x) j++;
        else j--;
        // With voiceCount 8: forward from 7 gives 8, which wraps to 0; backward from 0 gives -1,
        // which wraps to 7. If every read failed (j = -1), forward gives 0 and backward gives -2,
        // which also lands on 7.
        if (j<0) j=trackThreshold-1;
        else if (j>trackThreshold-1) j = 0;
        return j;
    }

    /**
     * Full redraw in a fixed order. flag is passed only to the progress bars, restoreState,
     * channel flags and panels; the other refreshes take no argument.
     */
    public void refreshAll(boolean flag) {
        updateProgressBars2(flag);
        restoreState(flag);
        refreshBothPanels();
        sendCurrentValue();
        updateValueDisplay();
        updateValueReader();
        refreshControllerValue();
        refreshPitchSlider();
        pushLevel();
        updateProgressBars(flag);
        setAllChannelFlags(flag);
        refreshPanels(flag);
        refreshRows();
        sendStateToNative();
        refreshSlots();
        updateMeters2();
        refreshView();
    }

    /**
     * The modulation bar shows a parameter value v at 100+v, so -20 appears as 80. Pan is shown as
     * read. Tuning is scaled against pitchRange. An exception leaves the bars as they were.
     */
    public void updateMeters(DataModel container) {
        if (container==null) return;
        try {
            Step step = getSelectedStep();
            ByteSource model = (ByteSource)step.model;
            if (extendedMode) {
                // -128 is the "no per-step value" marker: the model parameter is used instead.
                int modulation = readByteValue(41, step);
                container.modulationBar.setProgress(100+(modulation==-128?(int)model.getParam(41):modulation));
                byte pan = readByteValue(60, step);
                container.panBar.setProgress(pan==-128?(int)model.getParam(60):(int)pan);
                byte tuning = readByteValue(61, step);
                applyProgress(tuning==-128?model.getParam(61):tuning, AppSettings3.pitchRange, container, model);
            } else {
                container.modulationBar.setProgress(100+model.getParam(41));
                container.panBar.setProgress(model.getParam(60));
                applyProgress(model.getParam(61), AppSettings3.pitchRange, container, model);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Shows parameter 3 as the level and option 0 (on only when it equals 1) on the input row,
     * preferring the per-step level in extendedMode.
     */
    public void pushValue() {
        if (inputRow==null) return;
        try {
            boolean on;
            if (extendedMode) {
                Step step = getSelectedStep();
                int level = readByteValue(3, step);
                if (level==-128) level = (int)step.model.getParam(3);
                on = step.model.getOption(0)==1;
                inputRow.update(level, on);
            } else {
                Step step = getSelectedStep();
                int level = step.model.getParam(3);
                on = step.model.getOption(0)==1;
                inputRow.update(level, on);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Selects only the item at transposeIndex, and only while showTranspose is on; every other
     * item is deselected. An exception stops the loop at the item where it happened.
     */
    public void applyRowState(EventItem[] items) {
        try {
            int i=0;
            for (int l=items.length; i<l; i++) {
                if (AppSettings3.showTranspose && transposeIndex==i) items[i].select();
                else items[i].deselect();
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * The handler is stored first so that notifyLocation works with the new one.
     */
    public void setEditControl(CursorHandler handler) {
        editControl = handler;
        notifyLocation();
    }

    /**
     * Releases every key button still held down. An exception stops the loop, and later keys stay
     * pressed.
     */
    public void releasePressedKeys() {
        if (keyViews!=null) {
            try {
                for (Buffer key : keyViews) {
                    if (key.button.isPressed()) ((TouchButton)key.button).release();
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * The position is converted twice, to an octave-relative note and to a MIDI note. value is
     * narrowed to a byte, so 200 becomes -56. The display is then rebuilt through
     * restoreState(true).
     */
    public void applyMode(int position, int value) {
        int channel = indexToMidiOctaveNote(position);
        byte pitch = (byte)value;
        setParamValue(currentChannelIndex, channel, pitch, indexToMidiNote(position));
        restoreState(true);
    }

    /**
     * The host is hidden before the reference is dropped; a second call does nothing.
     */
    public void dismissDialog() {
        if (controllerHost!=null) {
            controllerHost.setShowing(false);
            controllerHost = null;
        }
    }

    /**
     * Runs only while split is active and bit 0 of inputFlags is set. With levelMode 0 the raw y
     * is used; otherwise y is clamped first.
     */
    @Override
    public void onTouchInput(Message3 e, int id, int x, int y, int time) {
        if (!isSplitActive()) return;
        int mode = AppSettings.inputFlags;
        if ((mode&1)!=1) return;
        int value;
        if (AppSettings.levelMode==0) value = y;
        else value = clampLevel(y);
        int channelThreshold = AppSettings.channelCount;
        int channel = currentChannelIndex;
        // Every channel that matches the id and x gets the value, so one touch can reach several
        // channels.
        for (int i=0; i<channelThreshold; i++) {
            if (AppSettings.matchesChannel(i, channel, id, x)) {
                sendIfPresent(i, (byte)value);
            }
        }
        int trackThreshold = AppSettings.stepCount;
        int track = currentTrackIndex;
        // Matching steps are set inactive, in the same way as the key-mapped codes below.
        for (int i=0; i<trackThreshold; i++) {
            if (AppSettings.matchesStep(i, track, id, x)) {
                setStepActive(i, false);
            }
        }
        if (AppSettings.matchesControl(id, x)) {
            // Code 200 clears the pending start. Codes 0–23 set step n inactive. Codes 24–47 make
            // column n-24 visible, so 30 shows column 6. Any other code does nothing here.
            int button = EffectsInit.keyMap.lookup(value);
            switch (button) {
                case 200: clearPendingStart(); break;
                case 0: setStepActive(0, false); break;
                case 1: setStepActive(1, false); break;
                case 2: setStepActive(2, false); break;
                case 3: setStepActive(3, false); break;
                case 4: setStepActive(4, false); break;
                case 5: setStepActive(5, false); break;
                case 6: setStepActive(6, false); break;
                case 7: setStepActive(7, false); break;
                case 8: setStepActive(8, false); break;
                case 9: setStepActive(9, false); break;
                case 10: setStepActive(10, false); break;
                case 11: setStepActive(11, false); break;
                case 12: setStepActive(12, false); break;
                case 13: setStepActive(13, false); break;
                case 14: setStepActive(14, false); break;
                case 15: setStepActive(15, false); break;
                case 16: setStepActive(16, false); break;
                case 17: setStepActive(17, false); break;
                case 18: setStepActive(18, false); break;
                case 19: setStepActive(19, false); break;
                case 20: setStepActive(20, false); break;
                case 21: setStepActive(21, false); break;
                case 22: setStepActive(22, false); break;
                case 23: setStepActive(23, false); break;
                case 24: ensureColumnVisible(0); break;
                case 25: ensureColumnVisible(1); break;
                case 26: ensureColumnVisible(2); break;
                case 27: ensureColumnVisible(3); break;
                case 28: ensureColumnVisible(4); break;
                case 29: ensureColumnVisible(5); break;
                case 30: ensureColumnVisible(6); break;
                case 31: ensureColumnVisible(7); break;
                case 32: ensureColumnVisible(8); break;
                case 33: ensureColumnVisible(9); break;
                case 34: ensureColumnVisible(10); break;
                case 35: ensureColumnVisible(11); break;
                case 36: ensureColumnVisible(12); break;
                case 37: ensureColumnVisible(13); break;
                case 38: ensureColumnVisible(14); break;
                case 39: ensureColumnVisible(15); break;
                case 40: ensureColumnVisible(16); break;
                case 41: ensureColumnVisible(17); break;
                case 42: ensureColumnVisible(18); break;
                case 43: ensureColumnVisible(19); break;
                case 44: ensureColumnVisible(20); break;
                case 45: ensureColumnVisible(21); break;
                case 46: ensureColumnVisible(22); break;
                case 47: ensureColumnVisible(23); break;
            }
        }
        // Runs after every touch that passed both guards, whether or not anything matched.
        startEnvelopeA();
    }

    @Override
    public void setSampleRate(int value, boolean persist) {
        // The page count is captured before super changes the rate, so a change in page count can
        // be detected. Rows and the groups whose views exist are rebuilt only on a change.
        int pageCount = getPageCount();
        super.setSampleRate(value, persist);
        if (pageCount!=getPageCount()) {
            updateRows();
            if (barViews!=null) {
                updateVoices();
                updateStepButtons();
            }
            if (rowControls!=null) {
                updateStepToggles();
                updateSliderRows();
            }
            if (chordViews!=null) {
                updateBlinkStates();
                updateLabels();
            }
            if (pairs!=null) {
                applyStepPattern();
                refreshNoteStates();
            }
            startBlink();
            startBlink2();
        }
    }

    @Override
    public void setControl(int midiChannel, byte value, byte note, boolean isAftertouch, boolean isVisual) {
        // The engine state is updated first, then the step for this MIDI channel is marked active.
        // In control mode 1 the buttons are redrawn immediately.
        super.setControl(midiChannel, value, note, isAftertouch, isVisual);
        setStepActive(midiChannel, true);
        if (AppSettings3.controlMode==1) updateStepButtons();
        delayedHandler.sendMessageDelayed(delayedHandler.obtainMessage(midiChannel), messageDelay);
    }

    public void setSlotWithMode(int channel, int param, int value, byte alt) {
        // Sends the step message with the alt byte and flag false, then refreshes only channel 0.
        sendStepMessage(channel, currentVoice.noteTracks[channel].effects[param], value, alt, false, -1);
        refreshChannel(0);
    }

    /**
     * In every branch the value ends in the model or spread, and the song is marked dirty.
     */
    public void writeStepValue(int channel, Effect shape, int index, byte mode, boolean flag, int hint) {
        if (extendedMode) {
            setValueAndSpread(shape, index, mode, editPosition, bankEnd, AppSettings3.spreadMode);
            // While enabled2 is off, the spread is followed by a direct write and, when hint is
            // not -1, a control event.
            if (!enabled2) {
                shape.model.setParam(index, mode);
                if (hint!=-1) sendControlEvent(channel, hint, mode, -1, -1, false);
            }
        } else {
            // The sample is recorded only when both enabled2 and armed are set; the parameter
            // write below happens anyway.
            if (enabled2 && armed) {
                writeSampleAt(shape, index, mode, flag);
            }
            shape.model.setParam(index, mode);
            if (hint!=-1) sendControlEvent(channel, hint, mode, -1, -1, false);
        }
        markDirty();
    }

    /**
     * Reset counterpart of sampleBase3. Channel 3 with on false resets the whole bank and shows
     * the toast on failure; otherwise only the current track is reset, linked tracks included when
     * on is set.
     */
    public void handleDialogAction(int channel, boolean on, ActionCallback callback, Context ctx) {
        boolean success;
        if (channel == 3 && !on) {
            success = getActiveBank().resetAll(12);
            if (success) {
                updateKeyboardLeds();
            } else {
                showUnavailableToast(ctx);
            }
        } else {
            success = getActiveBank().resetTrack(currentTrackIndex, on && getActiveBank().isTrackLinked(currentTrackIndex), 12);
            if (success) updateKeyboardLeds();
        }
        if (success) {
            callback.notifyReset(12);
            updateStepButtons();
            markDirty();
        }
    }

    public void advanceSlot() {
        // With no arrangement entries the edit row is left as it is.
        if (arrangement.entryCount==0) return;
        setEditRow(currentStep+1);
    }

    /**
     * The active view is redrawn before the three spinners, which may be unbound, are moved to
     * editPosition.
     */
    public void notifySinks() {
        refreshActiveView();
        if (channelView!=null) channelView.setSelection(editPosition, false, AppSettings.displayMode);
        if (levelMeterB!=null) levelMeterB.setSelection(editPosition, false, AppSettings.displayMode);
        if (editBinding!=null) editBinding.setSelection(editPosition, false, AppSettings.displayMode);
    }

    public void clearRows() {
        if (buttonArray!=null) updateWheelStates(buttonArray);
        if (eventQueueC!=null) updateWheelStates(eventQueueC);
        if (eventQueueD!=null) updateWheelStates(eventQueueD);
        if (eventQueueA!=null) updateWheelStates(eventQueueA);
    }

    /**
     * Shows only the level (parameter 3) on the input row, using the same -128 fallback as
     * pushValue.
     */
    public void pushLevel() {
        if (inputRow==null) return;
        BaseSequencer model;
        Step step;
        try {
            if (extendedMode) {
                step = getSelectedStep();
                model = step.model;
                int value = readByteValue(3, step);
                if (value==-128) value = (int)model.getParam(3);
                inputRow.setLevel(value);
            } else {
                step = getSelectedStep();
                model = step.model;
                int value = model.getParam(3);
                inputRow.setLevel(value);
            }
        } catch (RuntimeException e) {
        }
    }

    public void updateRows() {
        if (buttonArray!=null) updateTargets(buttonArray);
        if (eventQueueC!=null) updateTargets(eventQueueC);
        if (eventQueueD!=null) updateTargets(eventQueueD);
        if (eventQueueA!=null) updateTargets(eventQueueA);
    }

    /**
     * Wires every key, the octave buttons and the octave display. Each listener captures its key
     * index.
     */
    public final void bindControls(DataModel container) {
        KeyCell[] keyCells = container.keys;
        int i=0;
        for (int l=keyCells.length; i<l; i++) {
            KeyCell key = keyCells[i];
            final int index = i;
            key.keyView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The note uses the octave at click time; the velocity is 0x7F (127). The
                    // press is recorded so that the release sends the same note.
                    byte note = (byte)(index+(defaultMode2+1)*12);
                    int channel = keyChannel(TempoPanel.this);
                    boolean ch = key.latched;
                    sendValue(channel, note, (byte)0x7F, true);
                    key.press(channel, note, ch);
                }
            });
            key.keyView.setOnReleaseListener(new TouchButton.OnReleaseListener() {
                public void onRelease(View v) {
                    int channel = key.pressedChannel;
                    byte note = key.pressedNote;
                    boolean ch = key.pressedLatched;
                    // If a press was recorded, the release uses its channel and note. Otherwise
                    // the note is recomputed from the current octave and the channel comes from
                    // releaseChannel.
                    if (channel!=-1 && note!=-1) {
                        key.releasePress();
                    } else {
                        note = (byte)(index+(defaultMode2+1)*12);
                        channel = releaseChannel(TempoPanel.this);
                    }
                    refreshChannel(channel, note, ch, true);
                }
            });
        }
        container.octaveDownButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Lowering is clamped at 0 and raising at 7. The display is updated each time,
                // even when the value is already at its limit.
                int mode = defaultMode2-1;
                if (mode<0) mode=0;
                defaultMode2=mode;
                container.setOctave(mode);
            }
        });
        container.octaveUpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int mode = defaultMode2+1;
                if (mode>7) mode=7;
                defaultMode2=mode;
                container.setOctave(mode);
            }
        });
        // The display is synced to the current octave before the container becomes the live
        // controls.
        container.setOctave(defaultMode2);
        controls = container;
    }

    public void releaseSliders() {
        if (pairs!=null) {
            try {
                for (VelocityRow sl : pairs) {
                    if (sl.slider.isPressed()) sl.slider.release();
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void setSelectedIndex(int index) {
        // restoreState runs only when the column actually changes; selecting the same column again
        // does nothing.
        boolean p = index!=editColumn;
        editColumn = index;
        if (p) restoreState(true);
    }

    /**
     * Drops only eventQueueA and barHost; the other rows keep their references.
     */
    public void resetRows() {
        eventQueueA = null;
        barHost = null;
    }
}
