/*
 * Wires a control strip's sliders, buttons and check boxes to instrument parameters, steps the
 * fields of a selected sample cell, and pushes levels and markers into row views. The field lastX
 * picks one of three pages (0, 1 or 2), and each handler maps that page to its own parameter id
 * and MIDI number before writing the value. stepValue reads currentMode, selectedIndex and
 * activeIndex to choose what to edit. refreshSlot reads layoutMode2 and bypassFlag to choose which
 * channels and which level source to show. bindAllControls runs every binder first and only then
 * records the binding and restores the saved selection and state.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

public class SequencerPanel extends SequencerEngine implements TransportListener, RateListener, PanelHost {

    public ActionCallback appContext;
    public ControlBinding activePanel;
    public boolean chainEditing;
    public AutomationLane arpPanel;

    public boolean stickyMode;
    public boolean dirty3;
    /**
     * Holds the position given to postPosition, so that refreshRunnable can read it later when it
     * runs on the view's thread.
     */
    public int gridCount;

    public Buffer[] stepViews;
    public Handler eventHandler;
    public boolean bypassFlag;
    public boolean buttonZeroBound;
    public boolean buttonOneBound;
    public boolean buttonTwoBound;
    public boolean activeFlag2;
    public boolean extendedMode;
    public boolean layoutDirty;
    public EventItem[] buttonArray;

    public SendPanelViews gainBar;

    /**
     * Row views filled by refreshSlot. Only rows 0 to 11 are ever addressed, whatever the layout
     * mode.
     */
    public ExtraRowView[] trackViews;

    /**
     * Edit mode used by stepValue: 0 browses cells, 1 to 11 each edit one field of the selected
     * cell, and 9 also enables chain editing in bindAllControls.
     */
    public int currentMode;
    public int focusedSlot;
    /**
     * A value of -1 means no entry is selected, and bindAllControls then skips restoring the
     * selection. stepValue uses it as an index into entries with no check.
     */
    public int selectedIndex = -1;
    public Runnable pendingAction;
    public int detailIndex;
    /**
     * Index of the cell being edited inside the selected entry. In mode 0 it wraps between 0 and
     * the entry's lastIndex.
     */
    public int activeIndex;

    public AuxVolume auxVolume;

    public Runnable refreshRunnable;

    /**
     * Bound panels, stored by bindButton at their row number (0, 1 or 2).
     */
    public FilterPanel[] filterRows;

    /**
     * Layout for refreshSlot: 2 shows instruments, 1 shows tracks from index 12 on, and any other
     * value shows tracks from index 0.
     */
    public int layoutMode2;

    public boolean touchActive;

    public DataModel auxBuffer;
    public Action pendingHandler;
    /**
     * Current page, 0, 1 or 2. Any other value leaves every parameter id and MIDI number at -1 in
     * the strip handlers.
     */
    public int lastX;
    public View dragTarget;

    /**
     * Each slider and check box uses a listener that only fires on user input. A long press calls
     * that listener directly with fromUser true, so a reset goes through the same parameter path
     * as a drag.
     */
    public final void bindStrip(ControlBinding binding) {
        final VerticalSeekBar mainSlider = binding.mainSlider;
        mainSlider.setMax(100);
        mainSlider.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, final int progress, boolean fromUser) {
                // Only user drags send values, so setting progress in code does not echo a
                // parameter write.
                if (fromUser) {
                    // The slider's maximum is 100, so progress always fits in a signed byte
                    // without wrapping.
                    final byte value = (byte) progress;
                    int paramId = -1;
                    int midiParam = -1;
                    // Worked case: on page 1 a drag writes parameter 6 with MIDI number 53, and on
                    // page 2 it writes parameter 8 with MIDI number 60.
                    switch (lastX) {
                        case 0:
                            paramId = 4;
                            midiParam = 46;
                            break;
                        case 1:
                            paramId = 6;
                            midiParam = 53;
                            break;
                        case 2:
                            paramId = 8;
                            midiParam = 60;
                            break;
                    }

                    final ChannelState2 channel = getCurrentInstrument();
                    // The value is written before the lock bytes are read. If a lock check reads
                    // the same channel data, it sees the new value.
                    applyParameterValue(readModeFlag(SequencerPanel.this), paramId, value, false, midiParam);

                    // These are offsets into the channel's data bytes. For page 0 the check reads
                    // bytes 3 and 5, and for page 2 it reads bytes 13 and 15.
                    int lockSrc = -1;
                    int lockOther = -1;
                    switch (lastX) {
                        case 0:
                            lockSrc = 3;
                            lockOther = 5;
                            break;
                        case 1:
                            lockSrc = 8;
                            lockOther = 10;
                            break;
                        case 2:
                            lockSrc = 13;
                            lockOther = 15;
                            break;
                    }

                    // applyMeter1 runs only when the other byte is 1 and the source byte is 0. Any
                    // other pair leaves the channel untouched.
                    if (channel.data.valueAt(lockOther) == 1 && channel.data.valueAt(lockSrc) == 0) {
                        applyMeter1(SequencerPanel.this, channel);
                    }

                    // The label shows the channel's scaled form of the raw 0 to 100 value for the
                    // current page, not the raw number.
                    mainSlider.setValueText(((ByteSource) channel.data).scaledValue(lastX, value));
                    updateProgressBar(channel, paramId, value, seekBar);
                }
            }
        });
        binding.panel.valueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only redraws the label from the slider's current progress and writes no
                // parameter.
                ChannelState channel = getCurrentInstrument();
                int progress = mainSlider.getProgress();
                mainSlider.setValueText(((ByteSource) channel.data).scaledValue(lastX, progress));
            }
        });
        binding.panel.valueButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press sends 51 through the drag listener, so the parameter, lock check
                // and label update all run. This call alone does not move the slider's own
                // progress.
                mainSlider.getOnSeekBarChangeListener().onProgressChanged(mainSlider, 51, true);
                restoreState(false);
                ChannelState channel = getCurrentInstrument();
                String text = ((ByteSource) channel.data).scaledValue(lastX, 51);
                mainSlider.setValueText(text);
                return true;
            }
        });
        // Second slider of the strip. Its label shows the raw value, while the main slider shows a
        // scaled one.
        final VerticalSeekBar resetSlider = binding.valueSlider;
        resetSlider.setMax(100);
        resetSlider.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    byte value = (byte) progress;
                    int paramId = -1;
                    int midiParam = -1;
                    // Worked case: page 0 writes parameter 5 with MIDI number 49, and page 1
                    // writes parameter 7 with MIDI number 56.
                    switch (lastX) {
                        case 0:
                            paramId = 5;
                            midiParam = 49;
                            break;
                        case 1:
                            paramId = 7;
                            midiParam = 56;
                            break;
                        case 2:
                            paramId = 9;
                            midiParam = 63;
                            break;
                    }

                    applyParameterValue(readSecondaryModeFlag(SequencerPanel.this), paramId, value, false, midiParam);
                    resetSlider.setValueText(String.valueOf(value));
                    ChannelState2 channel = getCurrentInstrument();
                    updateProgressBar(channel, paramId, value, seekBar);
                }
            }
        });
        binding.panel.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap redraws the label from the current progress and sends nothing.
                int progress = resetSlider.getProgress();
                resetSlider.setValueText(String.valueOf(progress));
            }
        });
        binding.panel.resetButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press resets to 0 through the same listener path as a drag.
                resetSlider.getOnSeekBarChangeListener().onProgressChanged(resetSlider, 0, true);
                restoreState(false);
                resetSlider.setValueText(String.valueOf(0));
                return true;
            }
        });
        binding.panel.slot0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is told the slot first and the page is set next. Only then are both
                // labels redrawn, so they are refreshed after the page change.
                binding.panel.selectSlot(0);
                setPage(0);
                mainSlider.refreshValueText();
                resetSlider.refreshValueText();
            }
        });
        binding.panel.slot1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.panel.selectSlot(1);
                setPage(1);
                mainSlider.refreshValueText();
                resetSlider.refreshValueText();
            }
        });
        binding.panel.slot2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.panel.selectSlot(2);
                setPage(2);
                mainSlider.refreshValueText();
                resetSlider.refreshValueText();
            }
        });
        binding.panel.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the channel's stored value for the current page and writes it back under
                // that page's toggle parameter id. The panel index is then set to the same value.
                byte value = (byte) ((ByteSource) getCurrentInstrument().data).valueOf(lastX);
                int paramId = -1;
                int midiParam = -1;
                switch (lastX) {
                    case 0:
                        paramId = 1;
                        midiParam = 47;
                        break;
                    case 1:
                        paramId = 6;
                        midiParam = 54;
                        break;
                    case 2:
                        paramId = 11;
                        midiParam = 61;
                        break;
                }
                setParamValue(applyMeter2Flag(SequencerPanel.this), paramId, value, midiParam);
                binding.panel.setIndex(value);
            }
        });
        // The changed-listener mirrors the checked state into the panel, including when it is set
        // in code. The click listener below sends the parameter only on a real user click.
        binding.panel.enableCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                binding.panel.enableState = isChecked;
            }
        });
        binding.panel.enableCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CompoundButton) v).isChecked();
                int paramId = -1;
                int midiParam = -1;
                int lockDep = -1;
                switch (lastX) {
                    case 0:
                        paramId = 5;
                        midiParam = 50;
                        lockDep = 3;
                        break;
                    case 1:
                        paramId = 10;
                        midiParam = 57;
                        lockDep = 8;
                        break;
                    case 2:
                        paramId = 15;
                        midiParam = 64;
                        lockDep = 13;
                        break;
                }

                // Checked is sent as 1 and unchecked as 0.
                byte value = (byte) (checked ? 1 : 0);
                ChannelState2 channel = getCurrentInstrument();
                setParamValue(readEnableFlag(SequencerPanel.this), paramId, value, midiParam);
                // applyMeter2 runs only when the box becomes checked while the dependent byte (3,
                // 8 or 13) is 0.
                if (checked && channel.data.valueAt(lockDep) == 0) {
                    applyMeter2(SequencerPanel.this, channel);
                }
            }
        });
        binding.panel.bypassCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                binding.panel.bypassState = isChecked;
            }
        });
        binding.panel.bypassCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int paramId = -1;
                int midiParam = -1;
                // This box encodes checked as 2 and unchecked as 1, not as 1 and 0.
                byte value = (byte) (((CompoundButton) v).isChecked() ? 2 : 1);
                // These are the same parameter ids and MIDI numbers (3/51, 8/58, 13/65) that the
                // solo check writes, but with a different value encoding.
                switch (lastX) {
                    case 0:
                        paramId = 3;
                        midiParam = 51;
                        break;
                    case 1:
                        paramId = 8;
                        midiParam = 58;
                        break;
                    case 2:
                        paramId = 13;
                        midiParam = 65;
                        break;
                }
                setParamValue(applyMeter3Flag(SequencerPanel.this), paramId, value, midiParam);
                binding.panel.setToneValue(value);
            }
        });
        binding.panel.soloCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                binding.panel.soloState = isChecked;
            }
        });
        binding.panel.soloCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CompoundButton) v).isChecked();
                int paramId = -1;
                int lockDep = -1;
                int midiParam = -1;
                switch (lastX) {
                    case 0:
                        paramId = 3;
                        lockDep = 5;
                        midiParam = 51;
                        break;
                    case 1:
                        paramId = 8;
                        lockDep = 10;
                        midiParam = 58;
                        break;
                    case 2:
                        paramId = 13;
                        lockDep = 15;
                        midiParam = 65;
                        break;
                }

                // Solo writes 1 or 0 to the same parameter id that bypass writes 2 or 1 to.
                byte value = (byte) (checked ? 1 : 0);
                final ChannelState2 channel = getCurrentInstrument();
                setParamValue(applyMeter4Flag(SequencerPanel.this), paramId, value, midiParam);
                // applyTrack1 runs only when solo is cleared while the dependent byte (5, 10 or
                // 15) is 1.
                if (!checked && channel.data.valueAt(lockDep) == 1) {
                    applyTrack1(SequencerPanel.this, channel);
                }
                binding.panel.setToneValue(value);
            }
        });
        binding.panel.armCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                binding.panel.armState = isChecked;
            }
        });
        binding.panel.armCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int paramId = -1;
                int midiParam = -1;
                // Worked case: arming on page 1 writes 1 to parameter 7 with MIDI number 59.
                byte value = (byte) (((CompoundButton) v).isChecked() ? 1 : 0);
                switch (lastX) {
                    case 0:
                        paramId = 2;
                        midiParam = 52;
                        break;
                    case 1:
                        paramId = 7;
                        midiParam = 59;
                        break;
                    case 2:
                        paramId = 12;
                        midiParam = 66;
                        break;
                }
                setParamValue(readArmFlag(SequencerPanel.this), paramId, value, midiParam);
            }
        });
    }

    public void setHandler(Handler handler) {
        eventHandler = handler;
    }

    public void clearSelection() {
        auxVolume = null;
    }

    @Override
    public void setPaused(boolean paused) {
        // The parent's pause state is set first, so updateMeters sees the new state. The view is
        // refreshed only when resuming.
        super.setPaused(paused);
        updateMeters();
        if (!paused) {
            refreshView();
        }
    }

    public void setValueAndRefresh(int channel, byte value) {
        // The note event is sent first, then the current value, then the lane update from
        // sendStateToNative.
        sendNoteEvent(channel, value, false, -1);
        sendCurrentValue();
        sendStateToNative();
    }

    /** Maps the cell's mode and variant to a play-mode index from 0 to 8. */
    public int stepIndexOf(CellParams patchParams) {
        // Worked cases: mode 1 with variant 1 gives 4, and mode 1 with any other variant gives 3.
        // Modes outside 1 to 5 fall back to the variant: 0 gives 6, 1 gives 7, and anything else
        // gives 2.
        int value = patchParams.mode;
        int value2 = patchParams.variant;

        if (value == 1) {
            if (value2 == 1) {
                return 4;
            }
            return 3;
        } else if (value == 2) {
            return 0;
        } else if (value == 3) {
            return 1;
        } else if (value == 4) {
            return 8;
        } else if (value == 5) {
            return 5;
        } else if (value2 == 0) {
            return 6;
        } else if (value2 != 1) {
            return 2;
        } else {
            return 7;
        }
    }

    public void stepValue(final boolean forward, final boolean shift) {
        // Outside browse mode, a step with no pending change cancels the pending note with true
        // and edits nothing.
        if (!hasPendingChange2() && currentMode != 0) {
            cancelPendingNote(true);
            return;
        }
        cancelPendingNote(false);
        ControllerState library2 = getCurrentInstrument();
        int mode = currentMode;
        // Mode 0 only moves the cursor. With shift it steps by one and wraps; without shift it
        // jumps to the end going forward or to 0 going back. Worked case: with lastIndex 5, a
        // shifted forward step from 5 wraps to 0, and a shifted back step from 0 wraps to 5.
        if (mode == 0) {
            int lastItem = library2.entries[selectedIndex].lastIndex;
            if (forward) {
                int next;
                if (shift) {
                    next = activeIndex + 1;
                } else {
                    next = lastItem;
                }
                activeIndex = next;
                if (next > lastItem) {
                    activeIndex = 0;
                }
            } else {
                int previous;
                if (shift) {
                    previous = activeIndex - 1;
                } else {
                    previous = 0;
                }
                activeIndex = previous;
                if (previous < 0) {
                    activeIndex = lastItem;
                }
            }
            refreshPicker();
            updateMonoLock();
            return;
        }
        // Edit modes work on the cell under activeIndex. An empty slot returns early, without
        // marking dirty or refreshing.
        final CellHolder cell = ((CellHolder[]) library2.entries[selectedIndex].cells)[activeIndex];
        if (cell == null) {
            return;
        }
        final CellParams p0 = cell.params;
        switch (mode) {
            case 1:
                if (forward) {
                    byte level = p0.level;
                    // A fine step moves by 1, or by 2 when going forward from below zero. A coarse
                    // step moves by 10, and the result is clamped to -100 to 100. Worked case: -1
                    // forward fine becomes 1, -2 becomes 0, and 95 forward coarse clamps to 100.
                    int value = level + (shift ? (level < 0 ? 2 : 1) : 10);
                    if (value > 100) {
                        value = 100;
                    }
                    p0.setLevel((byte) value);
                } else {
                    byte level = p0.level;
                    // Going back, a fine step moves by 2 from zero or below, so 1 becomes 0 and 0
                    // becomes -2.
                    int value = level - (shift ? (level <= 0 ? 2 : 1) : 10);
                    if (value < -100) {
                        value = -100;
                    }
                    p0.setLevel((byte) value);
                }
                break;
            case 2:
                if (forward) {
                    // Tune moves by 1 or 10 and is clamped to -50 to 50.
                    int value = p0.tune + (shift ? 1 : 10);
                    if (value > 50) {
                        value = 50;
                    }
                    p0.setTune((byte) value);
                } else {
                    int value = p0.tune - (shift ? 1 : 10);
                    if (value < -50) {
                        value = -50;
                    }
                    p0.setTune((byte) value);
                }
                break;
            case 3:
                if (forward) {
                    int value = p0.depth + (shift ? 1 : 10);
                    if (value > 100) {
                        value = 100;
                    }
                    p0.setDepth((byte) value);
                } else {
                    int value = p0.depth - (shift ? 1 : 10);
                    if (value < -100) {
                        value = -100;
                    }
                    p0.setDepth((byte) value);
                }
                break;
            case 4:
                if (forward) {
                    // Root note moves by 1 or by an octave of 12 and stays within the MIDI range 0
                    // to 127.
                    int value = p0.rootNote + (shift ? 1 : 12);
                    if (value > 127) {
                        value = 127;
                    }
                    p0.setRootNote((byte) value);
                } else {
                    int value = p0.rootNote - (shift ? 1 : 12);
                    if (value < 0) {
                        value = 0;
                    }
                    p0.setRootNote((byte) value);
                }
                break;
            case 5:
                if (forward) {
                    int value = p0.lowNote + (shift ? 1 : 12);
                    // The low note may not rise above the high note, and the high note may not
                    // drop below the low note, so low never exceeds high. Worked case: low 60,
                    // high 65, forward coarse gives 72, which clamps to 65.
                    if (value > p0.highNote) {
                        value = p0.highNote;
                    }
                    p0.lowNote = (byte) value;
                } else {
                    int value = p0.lowNote - (shift ? 1 : 12);
                    if (value < 0) {
                        value = 0;
                    }
                    p0.lowNote = (byte) value;
                }
                break;
            case 6:
                if (forward) {
                    int value = p0.highNote + (shift ? 1 : 12);
                    if (value > 127) {
                        value = 127;
                    }
                    p0.highNote = (byte) value;
                } else {
                    int value = p0.highNote - (shift ? 1 : 12);
                    if (value < p0.lowNote) {
                        value = p0.lowNote;
                    }
                    p0.highNote = (byte) value;
                }
                break;
            case 7:
                if (forward) {
                    int value = p0.lowVelocity + (shift ? 1 : 12);
                    if (value > p0.highVelocity) {
                        value = p0.highVelocity;
                    }
                    p0.lowVelocity = (byte) value;
                } else {
                    int value = p0.lowVelocity - (shift ? 1 : 12);
                    // Low velocity has a floor of 1, not 0, and the ceiling is the high velocity.
                    if (value < 1) {
                        value = 1;
                    }
                    p0.lowVelocity = (byte) value;
                }
                break;
            case 8:
                if (forward) {
                    int value = p0.highVelocity + (shift ? 1 : 12);
                    if (value > 127) {
                        value = 127;
                    }
                    p0.highVelocity = (byte) value;
                } else {
                    int value = p0.highVelocity - (shift ? 1 : 12);
                    if (value < p0.lowVelocity) {
                        value = p0.lowVelocity;
                    }
                    p0.highVelocity = (byte) value;
                }
                break;
            case 9: {
                int current = stepIndexOf(p0);
                // Forward from 8 leaves playMode at its initial 0, so it wraps to the start. Back
                // from 0 wraps to 8.
                int playMode = 0;
                if (forward) {
                    int next = current + 1;
                    if (next <= 8) {
                        playMode = next;
                    }
                } else {
                    playMode = current - 1;
                    if (playMode < 0) {
                        playMode = 8;
                    }
                }
                setPlayMode(p0, playMode);
                break;
            }
            case 10: {
                // Start moves by one step size, or ten going coarse, and must stay at least ten
                // step sizes before the end, even on a fine step. Worked case: step size 2 and end
                // 100 give a maximum start of 80.
                float distance = p0.stepSize();
                float deltaSpeed = 10.0F * distance;
                if (forward) {
                    float startTime = p0.start + (shift ? distance : deltaSpeed);
                    float maxStart = p0.end - deltaSpeed;
                    if (startTime > maxStart) {
                        startTime = maxStart;
                    }
                    p0.start = startTime;
                } else {
                    float startTime = p0.start - (shift ? distance : deltaSpeed);
                    if (startTime < 0.0F) {
                        startTime = 0.0F;
                    }
                    p0.start = startTime;
                }
                break;
            }
            case 11: {
                float distance = p0.stepSize();
                float deltaSpeed = 10.0F * distance;
                if (forward) {
                    float endTime = p0.end + (shift ? distance : deltaSpeed);
                    // The end is capped at the last sample index and kept at least ten step sizes
                    // after the start.
                    float maxEnd = p0.sample.length - 1;
                    if (endTime > maxEnd) {
                        endTime = maxEnd;
                    }
                    p0.end = endTime;
                } else {
                    float endTime = p0.end - (shift ? distance : deltaSpeed);
                    float minEnd = p0.start + deltaSpeed;
                    if (endTime < minEnd) {
                        endTime = minEnd;
                    }
                    p0.end = endTime;
                }
                break;
            }
            default:
                break;
        }
        // Only cell edits reach this point. Browse mode has already refreshed and returned.
        markDirty();
        refreshPicker();
    }

    /** Refreshes the channel only when its index is below the instrument count. */
    public void sendIfPresent(int channel, byte value) {
        if (ChannelLimits.instrumentCount > channel) {
            refreshChannel(channel, value, false, false);
        }
    }

    public void sendStateToNative() {
        // Extended mode reads byte 0 of the voice's control message, where -128 means the value
        // comes from defaults[0]. Otherwise the lane gets the voice level. Any RuntimeException
        // here is dropped, so a failed read leaves the lane unchanged.
        AutomationLane lane = this.arpPanel;
        if (lane != null) {
            try {
                if (extendedMode) {
                    MessageData msg = currentVoice.controlMessage;
                    byte status = readByteValue(0, msg);
                    int value = status == -128 ? (int) msg.defaults.get(0) : (int) status;
                    this.arpPanel.setValue(value);
                    return;
                }
                lane.setValue(currentVoice.readLevel(0));
            } catch (RuntimeException e) {
            }
        }
    }

    public void postPosition(int position, View view) {
        // The position is stored before posting, so the runnable reads the new value when it runs.
        gridCount = position;
        view.post(refreshRunnable);
    }

    public void refreshSlot(int index) {
        // Nothing happens until trackViews is set. Any RuntimeException in the lookup is dropped,
        // so an index mismatch skips the refresh.
        ExtraRowView[] views = trackViews;
        if (views == null) {
            return;
        }

        try {
            MixerChannels channels = currentVoice;
            int mode = layoutMode2;
            // Instrument layout maps index straight to row 0 to 11. bypassFlag picks the
            // per-channel level array over the instrument's own level.
            if (mode == 2) {
                if (index >= 0 && index < 12 && index >= 0 && index < ChannelLimits.instrumentCount) {
                    ExtraRowView item = views[index];
                    ChannelState2 slot = channels.instruments[index];
                    if (bypassFlag) {
                        item.setLevel(channels.instrumentLevels[index]);
                    } else {
                        item.setLevel(slot.level);
                    }
                    item.setMarker(slot.marker);
                }
            } else {
                // In track layout 1, index 12 maps to row 0 and index 23 to row 11. Other layouts
                // use the index itself as the row. In both cases the index must also be below
                // trackCount.
                int row;
                if (mode == 1) {
                    row = index - 12;
                } else {
                    row = index;
                }
                if (row >= 0 && row < 12 && index >= 0 && index < ChannelLimits.trackCount) {
                    ExtraRowView item = views[row];
                    Track track = channels.tracks[index];
                    if (bypassFlag) {
                        item.setLevel(channels.trackLevels[index]);
                    } else {
                        item.setLevel(track.level);
                    }
                    item.setMarker(track.marker);
                }
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Row 0 buttons send a parameter toggle of 127 and nothing on release. Row 1 buttons play note
     * 60 at velocity 127 and refresh on release. Row 2 gets no listeners, but it is still stored
     * and labelled.
     */
    public void bindButton(FilterPanel panel, int row) {
        if (row == 0) {
            buttonZeroBound = true;
        } else if (row == 1) {
            buttonOneBound = true;
        } else if (row == 2) {
            buttonTwoBound = true;
        }
        final int slot = panel.index;
        if (row != 2) {
            panel.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (row == 0) {
                        applyParamToggle(slot, (byte) 127, true);
                    } else {
                        sendValue(slot, (byte) 60, (byte) 127, true);
                    }
                }
            });
            panel.button.setOnReleaseListener(new com.jalvilix.android.common.view.ReleaseButton.OnReleaseListener() {
                @Override
                public void onRelease(View v) {
                    if (row == 0) {
                        return;
                    }
                    refreshChannel(slot, (byte) 60, true, true);
                }
            });
            panel.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    panel.toggled = isChecked;
                }
            });
            panel.toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row 0's toggle switches track enable with code 28 and refreshes views. Row 1
                    // uses solo with code 91 and refreshes parameters.
                    if (row == 0) {
                        toggleTrackEnabled(slot, 28);
                        refreshAllViews(slot);
                    } else {
                        toggleRowSolo(slot, 91);
                        refreshAllParams(slot);
                    }
                }
            });
        }

        // The row is used as the array index, so it must be 0 to 2 and filterRows must already be
        // allocated.
        filterRows[row] = panel;
        refreshLabel(slot, row);
        updateFrequencyLabels(slot, row);
    }

    public void bindAllControls(final ControlBinding binding) {
        // All listeners are attached before activePanel is set, so anything that reads activePanel
        // only sees a fully bound strip.
        bindStrip(binding);
        bindControls(binding);
        bindControlsA(binding);
        bindControls2(binding);
        bindStepButtons(binding);
        bindPadControls(binding);
        bindPanelListeners(binding);
        bindPanelControls2(binding);
        bindLevelControls(binding);
        bindControlSliders(binding);
        bindSecondarySliders(binding);
        bindPrimarySliders(binding);
        bindEnvelopePanelListeners(binding);
        bindToggleControls(binding);
        bindChannelControls(binding);
        activePanel = binding;

        binding.panel.setMode(this.lastX);
        binding.controls.setDetail(detailIndex);
        binding.layout.applyLayout(layoutDirty);
        binding.layout.applyLayoutState(layoutDirty);
        binding.cells.applyCells(dirty3);
        binding.cells.applyCellsState(dirty3);

        // The selection is restored only when one exists. The active flag follows chainEditing
        // only in mode 9 and is cleared in every other mode.
        if (selectedIndex != -1) {
            binding.buttons.selectIndex(selectedIndex);
            updateMonoLock();
            if (currentMode != 9) {
                binding.buttons.setActiveFlag(false);
            } else {
                binding.buttons.setActiveFlag(chainEditing);
            }
            refreshPicker();
        }

        restoreState(true);
        applyControlState(activeFlag2, stickyMode);
    }

    public void setVisibleState2(boolean visible) {
        // A repeat of the current state returns early, so the mute refresh and level reset run
        // only on a real change.
        if (visible == this.touchActive) {
            return;
        }
        setVisible(visible);
        this.touchActive = visible;
        refreshMuteState();
        // Levels are reset only when a pan value or pending count is nonzero.
        if (panValue != 0 || pending != 0) {
            resetLevels();
        }
    }

    public void clearSlots() {
        gainBar = null;
        releasePressedButtons2();
        stepViews = null;
    }

    @Override
    public void onRateChanged(double first, double second) {
        // Both rate values are passed straight to the transport.
        transport.setRate(first, second);
    }

    public void applyAmount(byte value) {
        applyMidiValue(value, false, -1);
    }

    public ParamTarget getTargetComponent(int index, int layoutId) {
        // Layout 0 reads a track's target, 1 reads an instrument's, and 2 reads the master's main
        // target. Any other layout gives null.
        if (layoutId == 0) {
            return getSong().tracks[index].config.paramTarget;
        } else if (layoutId == 1) {
            return getSong().instruments[index].config.paramTarget;
        } else {
            return layoutId == 2 ? getSong().master.config.mainTarget : null;
        }
    }

    public void handleAction(int action, boolean flag, ActionCallback callback, Context context) {
        boolean ok;
        // Action 3 tries to apply the song and shows a toast on failure. Other actions remove the
        // current channel when flag is set and it is present, and add it otherwise, even when flag
        // is set but the channel is absent.
        if (action == 3) {
            if (getSong().tryApply()) {
                updateLabels();
                ok = true;
            } else {
                ok = false;
                showUnsupportedToast(context);
            }
        } else if (flag && getSong().contains(currentChannelIndex)) {
            getSong().remove(currentChannelIndex, true);
            ok = true;
            updateLabels();
        } else {
            getSong().add(currentChannelIndex);
            ok = true;
            updateLabels();
        }

        // Only a failed apply skips the callback. The callback passed in, not the appContext
        // field, receives the song state.
        if (ok) {
            callback.update(currentVoice.songState);
            markDirty();
        }
    }

    public void sendValue(int channel, byte note, byte velocity, boolean flag) {
        // While both enabled2 and armed are set, the note is queued and the song marked dirty.
        // Otherwise it is triggered at once.
        if (enabled2 && armed) {
            queueNoteEvent(channel, note, velocity, flag);
            markDirty();
        } else {
            triggerNote(channel, note, velocity, flag);
        }

        // When a slot is focused, the note is also applied as a cell edit, whichever path sent it.
        if (focusedSlot != -1) {
            applyCellEdit(note);
        }
    }
}
