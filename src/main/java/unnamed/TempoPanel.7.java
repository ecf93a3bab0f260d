/*
 * Wires a panel's controls to the current instrument's effect parameters, and redraws knobs, XY
 * pads and track pads from stored or live values. bindOscillatorPanel attaches listeners that
 * write through setParamValue or applyParameterValue and then update the row's display.
 * bindRowButtons and bindStepButtons route simple clicks to inherited actions. applyChannelStates,
 * updateStepViews and updateStepView read shared fields such as extendedMode, pageMode,
 * currentMode2 and keyViews, so those must be set before the refresh methods draw anything.
 * handleTransportA/B and setActiveState run short fixed sequences of inherited calls whose order
 * decides what the views show afterwards.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;

public class TempoPanel extends SessionState implements TouchListener, KeyListener, Resettable {
    /**
     * enabled3 holds the last flag passed to setEnabledState.
     */
    public boolean enabled3; public boolean dirty3;

    /**
     * When true, applyChannelStates prefers live values read through readByteValue and uses the
     * stored ones only as a fallback.
     */
    public boolean extendedMode;
    /**
     * Modes 4 and 5 put every track pad into its alternate state in updateStepViews and
     * updateStepView.
     */
    public int currentMode2 = 0;
    /**
     * A value of 1 makes the twelve track pads show channels 12 to 23; any other value shows
     * channels 0 to 11.
     */
    public int pageMode = 0;
    public byte lastValue, dragCurrent;
    /**
     * Per-channel rows of knob controls; clearChannel drops a channel's row together with its
     * moduleViews entry.
     */
    public KnobControl[][] channelMatrix;
    public ModulePanel[] moduleViews;
    /**
     * Per-channel control rows, cleared together with the matching lfoPanels entry by clearSlot2.
     */
    public ControlRowHolder[][] cells2;
    public SectionRowHolder[] lfoPanels;
    public ActionCallback appContext;
    /**
     * Holds the button row last passed to bindRowButtons.
     */
    public ButtonRow dataCache;
    /**
     * Twelve track pads indexed by pad position, not by channel; both refresh methods return at
     * once while this is null.
     */
    public PressableButton[] keyViews;
    /**
     * Receives the enabled flag from setEnabledState whenever it is not null.
     */
    public PanelViews controllerHost;
    public Handler uiHandler;

    /**
     * Attaches every listener for cB's two rate rows, two level bars, two offset bars and extra
     * division button. Each listener looks up the current instrument when it fires, so one binding
     * keeps working after the instrument changes without rebinding. The rate, toggle and division
     * buttons write through setParamValue. The four bars write through applyParameterValue, each
     * with its own index and trailing code.
     */
    public final void bindOscillatorPanel(final ControlBinding cB) {
        VerticalSeekBar tempoSeek = cB.firstLevelBar;
        // The range 0..100 always fits a byte, so the byte cast in the listener never wraps.
        tempoSeek.setMax(100);
        tempoSeek.setOnSeekBarChangeListener(new SeekBarListener(){
            @Override
            public void onProgressChanged(final VerticalSeekBar seekBar, int value, boolean changed) {
                // Only calls flagged as changed write anything; the long-click reset below passes
                // true, so it takes the same path as a drag.
                if (changed) {
                    byte index = (byte)value;
                    // The same index value feeds the parameter write, the text readout and
                    // updateProgressBar, so all three agree.
                    applyParameterValue(readMode1(TempoPanel.this), 26, index, false, 20);
                    tempoSeek.showValue(String.valueOf(index));
                    PlaybackCore step = getCurrentInstrument();
                    updateProgressBar(step, 26, index, seekBar);
                }
            }
        });
        // A short tap only shows the bar's current progress; no parameter is written.
        cB.firstRow.levelLabel.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View view) {
                int nCurrent = tempoSeek.getProgress();
                tempoSeek.showValue(String.valueOf(nCurrent));
            }
        });
        cB.firstRow.levelLabel.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View view) {
                byte defaultValue = 0;
                // Feeds 0 through the bar's own listener with changed set to true, so the reset
                // writes the parameter exactly as a drag to 0 would, before restoreState(false)
                // runs and the readout is set to 0.
                tempoSeek.getOnSeekBarChangeListener().onProgressChanged(tempoSeek, (int)defaultValue, true);
                restoreState(false);
                tempoSeek.showValue(String.valueOf(defaultValue));
                return true;
            }
        });
        // Cycles the first rate. A set parameter 63 is cleared back to rate 0 and opens a confirm
        // dialog. Rate 5 switches to the flagged state, shown as rate 10 with the toggle off. Any
        // other rate advances to nextFirstRate. Example: parameter 26 at 5 and 63 at 0 gives 26 =
        // 0, 63 = 1 and display 10; the next click then writes 0 to both and opens dialog 0.
        cB.firstRow.rateButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View view) {
                PlaybackCore step = getCurrentInstrument();
                Effect efxParams = (Effect)step.params;
                byte currentSync = efxParams.getParam(26);
                byte currentPlaying = efxParams.getParam(63);
                byte index;
                // This test comes before the rate test, so while parameter 63 is 1 the stored rate
                // never matters.
                if (currentPlaying == 1) {
                    index = 0;
                    setParamValue(TempoPanel.readMode2(TempoPanel.this), 63, index, -1);
                    setParamValue(TempoPanel.readMode4(TempoPanel.this), 26, index, 18);
                    cB.firstRow.showRate((int)index);
                    // The toggle display is restored from parameter 27 rather than left in the off
                    // state the flagged branch set.
                    cB.firstRow.showToggle(efxParams.getParam(27) == 1);
                    showConfirmDialog(0, step, view.getContext());
                } else if (currentSync == 5) {
                    byte bySync = 0;
                    setParamValue(TempoPanel.readMode6(TempoPanel.this), 26, bySync, -1);
                    setParamValue(TempoPanel.readMode7(TempoPanel.this), 63, (byte)1, -1);
                    cB.firstRow.showRate(10);
                    cB.firstRow.showToggle(false);
                } else {
                    // nextFirstRate decides the successor; the result is narrowed to a byte before
                    // it is stored and shown.
                    byte tempoValue = (byte)efxParams.nextFirstRate();
                    setParamValue(TempoPanel.readMode9(TempoPanel.this), 26, tempoValue, 18);
                    cB.firstRow.showRate((int)tempoValue);
                }
                // Called after every branch, once the parameter writes are done.
                updateHeaderEnabled();
            }
        });
        // Keeps toggleChecked equal to the widget's checked state, including changes made through
        // setChecked from code.
        cB.firstRow.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton compound, boolean on) {
                cB.firstRow.toggleChecked = on;
            }
        });
        cB.firstRow.toggleButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View view) {
                // isChecked already holds the new state here, because a CompoundButton toggles
                // itself before its click listener runs.
                boolean state = ((CompoundButton)view).isChecked();
                PlaybackCore step = getCurrentInstrument();
                Effect efxParams = (Effect)step.params;
                byte currentPlaying = efxParams.getParam(63);
                // While parameter 63 is 1 the click does not store the toggle: selectPatch(0)
                // handles it instead and the header is not refreshed.
                if (currentPlaying == 1) {
                    selectPatch(0);
                } else {
                    byte state_val = state ? (byte)1 : 0;
                    setParamValue(TempoPanel.readMode10(TempoPanel.this), 27, state_val, 19);
                    updateHeaderEnabled();
                }
            }
        });
        cB.firstRow.divisionButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                PlaybackCore step = getCurrentInstrument();
                Effect efxParams = (Effect)step.params;
                // nextFirstDivision supplies the value, which is written as parameter 28 and shown
                // unchanged.
                byte increment = (byte)efxParams.nextFirstDivision();
                setParamValue(TempoPanel.readMode11(TempoPanel.this), 28, increment, 21);
                cB.firstRow.showDivision(increment);
            }
        });
        // The second level bar mirrors the first, using index 27 and code 24.
        VerticalSeekBar noteSeek = cB.secondLevelBar;
        noteSeek.setMax(100);
        noteSeek.setOnSeekBarChangeListener(new SeekBarListener(){
            @Override
            public void onProgressChanged(final VerticalSeekBar seekBar, int value, boolean changed) {
                if (changed) {
                    byte val = (byte)value;
                    applyParameterValue(readMode3(TempoPanel.this), 27, val, false, 24);
                    noteSeek.showValue(String.valueOf(val));
                    PlaybackCore step = getCurrentInstrument();
                    updateProgressBar(step, 27, val, seekBar);
                }
            }
        });
        cB.secondRow.levelLabel.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View view) {
                int nCurrent = noteSeek.getProgress();
                noteSeek.showValue(String.valueOf(nCurrent));
            }
        });
        cB.secondRow.levelLabel.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View view) {
                byte defaultValue = 0;
                noteSeek.getOnSeekBarChangeListener().onProgressChanged(noteSeek, (int)defaultValue, true);
                restoreState(false);
                noteSeek.showValue(String.valueOf(defaultValue));
                return true;
            }
        });
        // Same three-way cycle as the first rate button, but on parameters 29 and 64, with dialog
        // 1 and the footer instead of the header; parameter 30 restores the toggle display on
        // reset.
        cB.secondRow.rateButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View view) {
                PlaybackCore step = getCurrentInstrument();
                Effect efxParams = (Effect)step.params;
                byte currentNoteClock = efxParams.getParam(29);
                byte currentPlaying = efxParams.getParam(64);
                byte index;
                if (currentPlaying == 1) {
                    index = 0;
                    setParamValue(TempoPanel.readMode8(TempoPanel.this), 64, index, -1);
                    setParamValue(TempoPanel.readSecondResetMode(TempoPanel.this), 29, index, 22);
                    cB.secondRow.showRate((int)index);
                    cB.secondRow.showToggle(efxParams.getParam(30) == 1);
                    showConfirmDialog(1, step, view.getContext());
                } else if (currentNoteClock == 5) {
                    byte defaultValue = 0;
                    setParamValue(TempoPanel.readMode13(TempoPanel.this), 29, defaultValue, -1);
                    setParamValue(TempoPanel.readMode17(TempoPanel.this), 64, (byte)1, -1);
                    cB.secondRow.showRate(10);
                    cB.secondRow.showToggle(false);
                } else {
                    byte noteValue = (byte)efxParams.nextSecondRate();
                    setParamValue(TempoPanel.readMode20(TempoPanel.this), 29, noteValue, 22);
                    cB.secondRow.showRate((int)noteValue);
                }
                updateFooterEnabled();
            }
        });
        cB.secondRow.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton compound, boolean on) {
                cB.secondRow.toggleChecked = on;
            }
        });
        cB.secondRow.toggleButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View view) {
                boolean state = ((CompoundButton)view).isChecked();
                PlaybackCore step = getCurrentInstrument();
                Effect efxParams = (Effect)step.params;
                byte currentPlaying = efxParams.getParam(64);
                // As in the first row, a set parameter 64 hands the click to selectPatch(1);
                // otherwise the row also gets applyToggle(state) before the footer refresh.
                if (currentPlaying == 1) {
                    selectPatch(1);
                } else {
                    byte state_val = state ? (byte)1 : (byte)0;
                    setParamValue(TempoPanel.readMode26(TempoPanel.this), 30, state_val, 23);
                    cB.secondRow.applyToggle(state);
                    updateFooterEnabled();
                }
            }
        });
        cB.secondRow.divisionButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                PlaybackCore step = getCurrentInstrument();
                Effect efxParams = (Effect)step.params;
                // nextSecondDivision picks the value written as parameter 31.
                byte increment = (byte)efxParams.nextSecondDivision();
                setParamValue(TempoPanel.readMode30(TempoPanel.this), 31, increment, 25);
                cB.secondRow.showDivision(increment);
            }
        });
        HorizontalSeekBar levelSeek = cB.firstOffsetBar;
        // Offset bars use a range of 0..126 centred on 63, so progress maps to a signed offset of
        // -63..63.
        levelSeek.setMax(126);
        levelSeek.setOnSeekBarChangeListener(new SeekListener(){
            @Override
            public void onProgressChanged(final HorizontalSeekBar seekBar, int value, boolean changed) {
                if (changed) {
                    // Example: progress 0 gives -63, 63 gives 0 and 126 gives 63, all within a
                    // byte.
                    byte val = (byte)(value - 63);
                    PlaybackCore step = getCurrentInstrument();
                    applyParameterValue(readMode33(TempoPanel.this), 28, val, false, 26);
                    // The readout text comes from formatFirstOffset on the signed value, not on
                    // the raw progress.
                    levelSeek.showValue(((Effect)step.params).formatFirstOffset((int)val));
                    // The 63 passed along is the same centre used in the subtraction above.
                    updateProgressBarOffset(step, 28, val, seekBar, 63);
                }
            }
        });
        // A tap recomputes the signed offset from the current progress, so progress 80 shows
        // formatFirstOffset(17).
        cB.secondRow.firstOffsetLabel.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View view) {
                Step step = getCurrentInstrument();
                int origin = levelSeek.getProgress();
                levelSeek.showValue(((Effect)step.params).formatFirstOffset((int)(origin - 63)));
            }
        });
        cB.secondRow.firstOffsetLabel.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View view) {
                // getMax()/2 is 126/2 = 63, the centre, so the long-click reset always lands on
                // offset 0.
                int origin = levelSeek.getMax() / 2;
                // Driven through the bar's listener with changed = true, so the reset writes the
                // parameter exactly as a drag to the centre would.
                levelSeek.getOnSeekBarChangeListener().onProgressChanged(levelSeek, origin, true);
                restoreState(false);
                Step step = getCurrentInstrument();
                levelSeek.showValue(((Effect)step.params).formatFirstOffset((int)(origin - 63)));
                return true;
            }
        });
        // The second offset bar repeats the first, with index 29, code 27 and formatSecondOffset.
        HorizontalSeekBar pan1Seek = cB.secondOffsetBar;
        pan1Seek.setMax(126);
        pan1Seek.setOnSeekBarChangeListener(new SeekListener(){
            @Override
            public void onProgressChanged(final HorizontalSeekBar seekBar, int value, boolean changed) {
                if (changed) {
                    byte val = (byte)(value - 63);
                    PlaybackCore step = getCurrentInstrument();
                    applyParameterValue(readMode37(TempoPanel.this), 29, val, false, 27);
                    pan1Seek.showValue(((Effect)step.params).formatSecondOffset((int)val));
                    updateProgressBarOffset(step, 29, val, seekBar, 63);
                }
            }
        });
        cB.secondRow.secondOffsetLabel.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View view) {
                Step step = getCurrentInstrument();
                int origin = pan1Seek.getProgress();
                pan1Seek.showValue(((Effect)step.params).formatSecondOffset((int)(origin - 63)));
            }
        });
        cB.secondRow.secondOffsetLabel.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View view) {
                int origin = pan1Seek.getMax() / 2;
                pan1Seek.getOnSeekBarChangeListener().onProgressChanged(pan1Seek, origin, true);
                restoreState(false);
                Step step = getCurrentInstrument();
                pan1Seek.showValue(((Effect)step.params).formatSecondOffset((int)(origin - 63)));
                return true;
            }
        });
        // nextThirdDivision supplies the value stored as parameter 32 and shown through
        // showExtraDivision.
        cB.secondRow.extraDivisionButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                PlaybackCore step = getCurrentInstrument();
                Effect efxParams = (Effect)step.params;
                byte increment = (byte)efxParams.nextThirdDivision();
                setParamValue(TempoPanel.readMode39(TempoPanel.this), 32, increment, 28);
                cB.secondRow.showExtraDivision(increment);
            }
        });
    }

    public void setHandler2(Handler handler) {
        uiHandler = handler;
    }

    /**
     * Drops the channel's entries in cells2 and lfoPanels; channel must be a valid index of both
     * arrays, or an ArrayIndexOutOfBoundsException escapes.
     */
    public void clearSlot2(int channel) {
        cells2[channel] = null;
        lfoPanels[channel] = null;
    }

    /**
     * The level sliders are refreshed only after the byte is sent, with -1 as the second argument.
     */
    public void setCoarseValue(byte noteIndex) {
        sendByteChange(noteIndex, -1);
        updateLevelSliders();
    }

    /**
     * Type 0 takes owner's slot from primarySlots and type 1 from secondarySlots. Type 2 returns
     * the single globalSlot and ignores owner. Any other type returns null, which callers must
     * handle.
     */
    public BitReader getSlotByKind(int owner, int type) {
        switch (type) {
            case 0:
                return getSong().primarySlots[owner];
            case 1:
                return getSong().secondarySlots[owner];
            case 2:
                return getSong().globalSlot;
            default:
                return null;
        }
    }

    /**
     * Position 3 applies the first setting to all channels; if the song refuses, it shows the
     * unsupported toast and skips the callback and markDirty. Any other position applies the
     * setting to the current channel when value is true and canApplyTo allows it, and otherwise
     * clears it, so a refused apply ends as a clear. value is ignored for position 3.
     */
    public void handleTransportA(int position, boolean value, ActionCallback callback, Context context) {
        boolean sel = true;
        if (position == 3) {
            if (getSong().applyFirstToAll()) {
                updateLabels();
            } else {
                showUnsupportedToast(context);
                sel = false;
            }
        } else {
            if (value && (getSong().canApplyTo(currentChannelIndex))) {
                getSong().applyFirst(currentChannelIndex, true);
            } else {
                getSong().clearFirst(currentChannelIndex);
            }
            updateLabels();
        }
        // Only a change that went through notifies the callback and marks the state dirty.
        if (sel) {
            callback.onFirstApplied();
            markDirty();
        }
    }

    public void reloadDisplay() {
        selectPage(stepIndex(false));
    }

    /**
     * Copies each module's five values into its KnobControl; workA and workB choose the layout,
     * and slot 2 sets the toggle. With both flags, the XY pad gets (4,3) then (1,0). With only
     * workA, the bars get 3 and 4, with 0 and 1 as secondary progress. With only workB, the pad
     * gets (1,0) then (4,3). With neither, the bars get 0 and 1, with 3 and 4 as secondary. in,
     * workA and workB must be at least as long as out.
     */
    public void applyChannelStates(KnobControl[] out, ParamHolder[] in, boolean[] workA, boolean[] workB) {
        // A null out array means there are no views to fill, so nothing is read.
        if (out == null) return;
        try {
            int numModules = out.length;
            if (extendedMode) {
                // a live value of -128 means "not set": the stored value is shown instead
                for (int n = 0; n < numModules; n++) {
                    ParamHolder params = in[n];
                    EfxParamSource step = params.params;
                    KnobControl panel = out[n];
                    boolean tempoSync = workA[n];
                    if (tempoSync) {
                        boolean noteSync = workB[n];
                        if (noteSync) {
                            byte maxBMW = readByteValue(0, params);
                            byte maxCO = readByteValue(1, params);
                            byte rateSync = readByteValue(3, params);
                            byte levelSync = readByteValue(4, params);

                            // The byte is widened to int before the comparison, so a value of -128
                            // equals 0xffffff80 and falls back to step.valueAt. For example, a
                            // live 40 is shown as 40, while a live -128 shows the stored slot 4
                            // value.
                            byte level = levelSync == 0xffffff80 ? step.valueAt(4) : levelSync;
                            byte rate = rateSync == 0xffffff80 ? step.valueAt(3) : rateSync;
                            panel.xyPad.setPrimaryPoint((int)level, (int)rate);

                            byte maxCO2 = maxCO == 0xffffff80 ? step.valueAt(1) : maxCO;
                            byte maxBMW2 = maxBMW == 0xffffff80 ? step.valueAt(0) : maxBMW;
                            panel.xyPad.setSecondaryPoint((int)maxCO2, (int)maxBMW2);
                        } else {
                            byte rateSync2 = readByteValue(3, params);
                            byte levelSync2 = readByteValue(4, params);
                            byte maxBMW3 = readByteValue(0, params);
                            byte maxCO3 = readByteValue(1, params);

                            byte level2 = levelSync2 == 0xffffff80 ? step.valueAt(4) : levelSync2;
                            panel.secondBar.setProgress((int)level2);

                            byte rate2 = rateSync2 == 0xffffff80 ? step.valueAt(3) : rateSync2;
                            panel.firstBar.setProgress((int)rate2);

                            byte maxBMW4 = maxBMW3 == 0xffffff80 ? step.valueAt(0) : maxBMW3;
                            panel.firstBar.setSecondaryProgress((int)maxBMW4);

                            byte maxCO4 = maxCO3 == 0xffffff80 ? step.valueAt(1) : maxCO3;
                            panel.secondBar.setSecondaryProgress((int)maxCO4);
                        }
                    } else {
                        boolean noteSync2 = workB[n];
                        if (noteSync2) {
                            byte maxBMW5 = readByteValue(0, params);
                            byte maxCO5 = readByteValue(1, params);
                            byte rateSync3 = readByteValue(3, params);
                            byte levelSync3 = readByteValue(4, params);

                            byte noteClock = maxCO5 == 0xffffff80 ? step.valueAt(1) : maxCO5;
                            byte noteRatio = maxBMW5 == 0xffffff80 ? step.valueAt(0) : maxBMW5;
                            panel.xyPad.setPrimaryPoint((int)noteClock, (int)noteRatio);

                            byte levelSync4 = levelSync3 == 0xffffff80 ? step.valueAt(4) : levelSync3;
                            byte rateSync4 = rateSync3 == 0xffffff80 ? step.valueAt(3) : rateSync3;
                            panel.xyPad.setSecondaryPoint((int)levelSync4, (int)rateSync4);
                        } else {
                            byte maxBMW6 = readByteValue(0, params);
                            byte maxCO6 = readByteValue(1, params);
                            byte rateSync5 = readByteValue(3, params);
                            byte levelSync5 = readByteValue(4, params);

                            byte maxBMW7 = maxBMW6 == 0xffffff80 ? step.valueAt(0) : maxBMW6;
                            panel.firstBar.setProgress((int)maxBMW7);

                            byte maxCO7 = maxCO6 == 0xffffff80 ? step.valueAt(1) : maxCO6;
                            panel.secondBar.setProgress((int)maxCO7);

                            byte levelSync6 = levelSync5 == 0xffffff80 ? step.valueAt(4) : levelSync5;
                            panel.secondBar.setSecondaryProgress((int)levelSync6);

                            byte rateSync6 = rateSync5 == 0xffffff80 ? step.valueAt(3) : rateSync5;
                            panel.firstBar.setSecondaryProgress((int)rateSync6);
                        }
                    }

                    // The toggle uses the same fallback and is on only when the chosen slot 2
                    // value is exactly 1.
                    byte playmode = readByteValue(2, params);
                    byte defaultMode = playmode == 0xffffff80 ? step.valueAt(2) : playmode;
                    panel.setToggled(defaultMode == 1);
                }
            } else {
                // Without extendedMode, only stored values are used, with the same slot-to-view
                // layout as the extended branch.
                for (int mm = 0; mm < numModules; mm++) {
                    EfxParamSource memory = in[mm].params;
                    KnobControl targetSet = out[mm];
                    boolean key1 = workA[mm];
                    if (key1) {
                        boolean isFree = workB[mm];
                        if (isFree) {
                            targetSet.xyPad.setPrimaryPoint((int)memory.valueAt(4), (int)memory.valueAt(3));
                            targetSet.xyPad.setSecondaryPoint((int)memory.valueAt(1), (int)memory.valueAt(0));
                        } else {
                            targetSet.firstBar.setProgress((int)memory.valueAt(3));
                            targetSet.secondBar.setProgress((int)memory.valueAt(4));
                            targetSet.firstBar.setSecondaryProgress((int)memory.valueAt(0));
                            targetSet.secondBar.setSecondaryProgress((int)memory.valueAt(1));
                        }
                    } else {
                        boolean key2 = workB[mm];
                        if (key2) {
                            targetSet.xyPad.setPrimaryPoint((int)memory.valueAt(1), (int)memory.valueAt(0));
                            targetSet.xyPad.setSecondaryPoint((int)memory.valueAt(4), (int)memory.valueAt(3));
                        } else {
                            targetSet.firstBar.setProgress((int)memory.valueAt(0));
                            targetSet.secondBar.setProgress((int)memory.valueAt(1));
                            targetSet.firstBar.setSecondaryProgress((int)memory.valueAt(3));
                            targetSet.secondBar.setSecondaryProgress((int)memory.valueAt(4));
                        }
                    }
                    // Any stored slot 2 value other than 1 leaves the control untoggled.
                    targetSet.setToggled(memory.valueAt(2) == 1);
                }
            }
        } catch (RuntimeException ex) {
            // A RuntimeException ends the update here without propagating, leaving earlier modules
            // updated and later ones untouched.
            return;
        }
    }

    /**
     * Refreshes all twelve track pads from the current session: mute, solo, whether the pad's
     * channel is the current track, the alternate flag for modes 4 and 5, and the description
     * text.
     */
    public void updateStepViews() {
        if (keyViews == null) return;
        try {
            Session activeSong = currentVoice;
            // Channels at or beyond trackCount are skipped. With 16 tracks on page 1, pads 0-3
            // show channels 12-15 and pads 4-11 keep whatever they showed before.
            int actualChannelA = AppSettings.trackCount;
            for (int padIdx = 0; padIdx < 12; padIdx++) {
                // page 1 shows channels 12 to 23
                int chanIdx = pageMode == 1 ? (padIdx + 12) : padIdx;
                if (chanIdx < actualChannelA) {
                    PressableButton btn = keyViews[padIdx];
                    Track channel = activeSong.tracks[chanIdx];
                    boolean focus = chanIdx == currentTrackIndex;
                    // Computed identically for every pad, so all pads switch to the alternate
                    // state together.
                    boolean hotEdit = currentMode2 == 4 || currentMode2 == 5;
                    btn.setStates(channel.muted, channel.soloed, focus, hotEdit);
                    btn.setDescription(activeSong.describeTrack(channel));
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Refreshes only the pad showing channelVal. On page 1, channel 14 maps to pad 2. On page 0,
     * it maps to index 14, which is past the twelve pads, so nothing is drawn.
     */
    public void updateStepView(int channelVal) {
        if (keyViews == null) return;
        try {
            Session currentSong = currentVoice;
            int idx;
            if (pageMode == 1) {
                idx = channelVal - 12;
            } else {
                idx = channelVal;
            }
            // Both the pad index and the channel are range-checked before any array access.
            if (idx < 0 || idx >= 12) return;
            if (channelVal < 0 || channelVal >= AppSettings.trackCount) return;
            PressableButton key = keyViews[idx];
            Track chan = currentSong.tracks[channelVal];
            boolean current = channelVal == currentTrackIndex;
            boolean alt = currentMode2 == 4 || currentMode2 == 5;
            key.setStates(chan.muted, chan.soloed, current, alt);
            key.setDescription(currentSong.describeTrack(chan));
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Connects panel's input and cycle buttons and keeps the row in dataCache; sendCurrentValue
     * runs once at bind time as well as after every cycle.
     */
    public void bindRowButtons(final ButtonRow panel) {
        panel.inputButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View view) {
                onStepChanged(readLevel15(TempoPanel.this));
            }
        });
        panel.inputButton.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View view) {
                boolean state = toggleStepEnabled(readLevel33(TempoPanel.this));
                // The caption shows 2 when toggleStepEnabled returns true and 1 otherwise.
                String stateStr = state ? "2" : "1";
                ((CustomButton)view).setCaption("Input: " + stateStr);
                return true;
            }
        });
        panel.cycleButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                // The cycled mode is narrowed to a byte and sent as a note event before the
                // current value and the native state are pushed, in that order.
                byte machine = (byte)cycleMode();
                sendNoteEvent(0, machine, true, 0);
                sendCurrentValue();
                sendStateToNative();
            }
        });
        dataCache = panel;
        sendCurrentValue();
    }

    /**
     * Maps the twelve mode buttons in order to setMode(0) through setMode(11), plus stop and four
     * step buttons. stepValue's first argument is true for the up buttons, and its second is true
     * only for the buttons named Fine.
     */
    public final void bindStepButtons(ControlBinding binding) {
        binding.stepRow.stopButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                stopPlayback(false);
            }
        });
        binding.stepRow.modeButton0.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                setMode(0);
            }
        });
        binding.stepRow.modeButton1.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                setMode(1);
            }
        });
        binding.stepRow.modeButton2.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                setMode(2);
            }
        });
        binding.stepRow.modeButton3.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                setMode(3);
            }
        });
        binding.stepRow.modeButton4.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                setMode(4);
            }
        });
        binding.stepRow.modeButton5.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                setMode(5);
            }
        });
        binding.stepRow.modeButton6.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                setMode(6);
            }
        });
        binding.stepRow.modeButton7.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                setMode(7);
            }
        });
        binding.stepRow.modeButton8.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                setMode(8);
            }
        });
        binding.stepRow.modeButton9.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                setMode(9);
            }
        });
        binding.stepRow.modeButton10.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                setMode(10);
            }
        });
        binding.stepRow.modeButton11.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                setMode(11);
            }
        });
        binding.stepRow.stepDownButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                stepValue(false, false);
            }
        });
        binding.stepRow.stepDownFineButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                stepValue(false, true);
            }
        });
        binding.stepRow.stepUpFineButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                stepValue(true, true);
            }
        });
        binding.stepRow.stepUpButton.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                stepValue(true, false);
            }
        });
    }

    public void setEnabledState(boolean enabled) {
        // The flag is stored first and forwarded only when controllerHost is not null.
        enabled3 = enabled;
        PanelViews pcb = controllerHost;
        if (pcb != null) pcb.setActive(enabled);
    }

    /**
     * Drops a channel's rows in channelMatrix and moduleViews; channel must be a valid index of
     * both arrays.
     */
    public void clearChannel(int channel) {
        channelMatrix[channel] = null;
        moduleViews[channel] = null;
    }

    @Override
    public void resetLevels() {
        // The inherited reset runs first, and refreshMainPanel follows it.
        super.resetLevels();
        refreshMainPanel();
    }

    /**
     * Same pattern as setCoarseValue, but sends through sendAuxByte.
     */
    public void setFineValue(byte modeIndex) {
        sendAuxByte(modeIndex, -1);
        updateLevelSliders();
    }

    /**
     * Like getSlotByKind without the global case: only kinds 0 and 1 give a slot, and every other
     * kind returns null.
     */
    public Step getSlotByType(int value, int extKind) {
        switch (extKind) {
            case 0:
                return getSong().primarySlots[value];
            case 1:
                return getSong().secondarySlots[value];
            default:
                return null;
        }
    }

    /**
     * Mirror of handleTransportA for the second setting. Action 3 applies it to all channels, or
     * shows the toast and skips the notification. Any other action applies or clears it for the
     * current channel. rawMode is ignored for action 3.
     */
    public void handleTransportB(int action, boolean rawMode, ActionCallback callback, Context context) {
        boolean sync = true;
        if (action == 3) {
            if (getSong().applySecondToAll()) {
                updateLabels();
            } else {
                showUnsupportedToast(context);
                sync = false;
            }
        } else {
            if (rawMode && (getSong().canApplyTo(currentChannelIndex))) {
                getSong().applySecond(currentChannelIndex, true);
            } else {
                getSong().clearSecond(currentChannelIndex);
            }
            updateLabels();
        }
        if (sync) {
            callback.onSecondApplied();
            markDirty();
        }
    }

    /**
     * When restore is true, this sets hold, refreshes mute state and resets levels only when
     * panValue or pending is nonzero. When it is false, this releases hold, clears muteAll with a
     * meter update only if it was set, flushes the event queues and the pending step, then
     * refreshes mute state. Both paths end with refreshView, after all state changes.
     */
    public void setActiveState(boolean restore) {
        if (restore) {
            setHold(true);
            refreshMuteState();
            if (panValue != 0 || pending != 0) {
                resetLevels();
            }
        } else {
            setHold(false);
            // The meter update runs only when muteAll actually changes from true to false.
            if (muteAll) {
                muteAll = false;
                updateMeters();
            }
            // Mute state is refreshed last in this branch, after the queues and the pending step
            // are cleared.
            flushEventQueues();
            clearPendingStep();
            refreshMuteState();
        }
        refreshView();
    }

}
