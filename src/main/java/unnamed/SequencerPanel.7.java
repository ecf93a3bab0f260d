/*
 * Keeps the sequencer's on-screen state in step with the engine. It forwards channel value changes
 * to the engine, lights step indicators and draws a 13-row key grid for the edited step. It also
 * shows per-track values and refreshes every level meter, modulation curve and follower display in
 * one pass. pageMode and layoutMode2 choose which window of up to twelve tracks the twelve visual
 * slots stand for, and every panel reference may be null so a layout can leave panels out. All
 * view updates swallow RuntimeException, so a failing update skips the rest of that call instead
 * of reaching the caller.
 */
package unnamed;
import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.audio.efx.Effect;

public class SequencerPanel extends SequencerEngine
        implements ParamChangeListener, PageListener, Resettable {

    public int defaultMode2 = 3;

    public static final int[] SIX_INDEXES = new int[]{0, 1, 2, 3, 4, 5};
    // Maps a level (0..1, scaled by 1000) to a progress bar value.
    public static final float[] PROGRESS_CURVE = CurveTables.levelCurve;

    /**
     * Only read by updateStepGates, where the gate state of a cell can show as on only while this
     * is true.
     */
    public boolean editMode = false;
    public boolean dirty;
    /**
     * When 1, setStepActive maps absolute steps 12..23 onto the twelve altStepLabels; any other
     * value maps steps 0..11 directly.
     */
    public int pageMode = 0;
    /**
     * First index into the current track's steps array in updateStepGates, selecting which row of
     * step data the gate grid shows.
     */
    public int editPosition;
    /**
     * Shifts the 13-row key grid: its lowest row is key 12 * (octaveOffset + 1), so 0 starts at 12
     * and 4 starts at 60.
     */
    public int octaveOffset;
    /**
     * Selects what the twelve trackViews show: 2 means MIDI tracks 0..11, 1 means audio tracks
     * 12..23, anything else means audio tracks 0..11.
     */
    public int layoutMode2;

    /**
     * One-shot requests consumed by refreshProgressBars2: any of the three resets the main
     * modulator, and buttonTwoBound is cleared only there. buttonZeroBound is cleared only when
     * the audio filter row's modulator resets, and buttonOneBound only when the MIDI row's does.
     * While either of those two stays set, the main modulator is reset on every refresh.
     */
    public boolean buttonZeroBound;
    public boolean buttonOneBound;
    public boolean buttonTwoBound;

    public ControllerHost controllerHost;
    public ToggleButtonPanel auxPanel;
    public InfoDisplay masterPanel;
    public ExtraRowView[] trackViews;
    public Buffer[] altStepLabels;
    public Buffer[] stepViews;
    public GateRow[] rowControls;
    public ControlRow[] controlRows;

    /**
     * Strip i shows controlTracks[i] of the current voice, so array order must match track order.
     */
    public ChannelStrip2[] channelStrips2;
    /**
     * Strip i shows tempoTracks[i] of the current voice.
     */
    public ChannelStrip2[] slots;
    public boolean[] channelChecked;
    /**
     * Row 0 holds audio strips and row 1 MIDI strips; each strip's channel picks the track, and
     * its position in the row picks the effect slot of that track.
     */
    public ChannelStrip2[][] channelMatrix;
    /**
     * Index 0 is an audio-track panel, 1 a MIDI-track panel and 2 the main tempo-lane panel; each
     * entry may be null.
     */
    public ModulationPanel[] lfoPanels;
    /**
     * Same index order as lfoPanels: 0 audio, 1 MIDI, 2 main. When all three are null,
     * refreshProgressBars2 stops before any modulator or follower work.
     */
    public FilterPanel[] filterRows;

    /**
     * When both enabled2 and armed are set, the pending event is flushed and the state marked
     * dirty before listeners get onValueChanged. onValueChanged runs in every case, so the
     * notification always happens and only the engine write depends on the flags.
     */
    public void refreshChannel(int index, byte value, boolean isLive, boolean isForced) {
        if (enabled2 && armed) {
            flushPendingEvent(index, value, isForced);
            markDirty();
        }
        onValueChanged(index, value, isLive, isForced);
    }

    /**
     * Steps outside 0..audioTrackCount-1 are ignored. The two view arrays are updated
     * independently, each in its own try, so a failure on the labels still lets the step view
     * update.
     */
    public void setStepActive(int step, boolean active) {
        if (step >= 0 && step < AppSettings.audioTrackCount) {
            if (altStepLabels != null) {
                try {
                    int i = step;
                    // On the second page step 14 becomes label 2, while steps 0..11 give negative
                    // indexes and leave the labels alone.
                    if (pageMode == 1) i = step - 12;
                    if (i >= 0 && i < 12) {
                        Buffer label = altStepLabels[i];
                        if (active) label.activate(); else label.deactivate();
                    }
                } catch (RuntimeException ignored) {}
            }
            if (stepViews != null) {
                try {
                    // stepViews is indexed by the absolute step, unlike the paged labels above.
                    if (active) stepViews[step].activate(); else stepViews[step].deactivate();
                } catch (RuntimeException ignored) {}
            }
        }
    }

    /**
     * Redraws one column of the gate grid. Exactly one of the 13 rows is marked as holding the
     * key, or none when the key lies outside the shown octave. Every cell of the column gets the
     * same gate flag.
     */
    public void updateStepGates(int step) {
        if (rowControls != null) {
            try {
                StepData item = getCurrentTrack().steps[editPosition][step];
                GateRow[] rows = rowControls;
                // Byte 14 of the step's values is read as the key number.
                byte keyIndex = item.values[14];
                boolean gate = editMode && item.gated;
                // With octaveOffset 4 and key 64, keyPos is 64 - 60 = 4, so row 4 is marked. Key
                // 73 gives 13, which matches no row.
                int keyPos = keyIndex - 12 * (octaveOffset + 1);
                for (int i = 0; i < 13; i++) {
                    rows[i].cells[step].setState(keyPos == i, null, gate);
                }
            } catch (RuntimeException ignored) {}
        }
    }

    /**
     * Shows one track's display value in its slot, choosing MIDI or audio tracks by layoutMode2.
     * Steps outside the current twelve-slot window or beyond the configured track count are
     * ignored.
     */
    public void updateStepValues(int step) {
        if (trackViews != null) {
            try {
                int localStep;
                if (layoutMode2 == 2) {
                    if (step >= 0 && step < 12 && step < AppSettings.midiTrackCount) {
                        trackViews[step].showValue(currentVoice.midiTracks[step].params.getDisplayValue());
                    }
                } else {
                    // In layout 1, step 15 maps to view 3, and steps below 12 fall out of range
                    // and are skipped.
                    if (layoutMode2 == 1) localStep = step - 12; else localStep = step;
                    if (localStep >= 0 && localStep < 12 && step >= 0 && step < AppSettings.audioTrackCount) {
                        trackViews[localStep].showValue(currentVoice.audioTracks[step].params.getDisplayValue());
                    }
                }
            } catch (RuntimeException ignored) {}
        }
    }

    /**
     * Pushes the current levels of every present meter through PROGRESS_CURVE. Each value is a
     * level or peak times 1000 cut to an index, then rounded with +0.5f: level 0.25 reads entry
     * 250. Any exception, for instance an index past the table, ends the whole refresh early, so
     * meters later in the sequence keep their old values for that call.
     */
    public void refreshProgressBars2() {
        try {
            MixerChannels controlLane = currentVoice;
            ControllerHost row = controllerHost;
            if (row != null) {
                // The master meter reads the tempo lane's masterLevel, while the main modulation
                // panel below reads its outputLevel.
                EnvelopeParams progress = ((MainPartParams) controlLane.tempoLane.params).masterLevel;
                CustomProgressBar bar = row.masterMeter;
                float[] data = PROGRESS_CURVE;
                bar.setProgress((int) (data[(int) (progress.level * 1000)] + 0.5f));
                row.masterMeter.setSecondaryProgress((int) (data[(int) (progress.peak * 1000)] + 0.5f));
            }
            ToggleButtonPanel row2 = auxPanel;
            if (row2 != null) {
                EnvelopeParams progress = AuxBus.channel.level;
                CustomProgressBar bar = row2.meter;
                float[] data = PROGRESS_CURVE;
                bar.setProgress((int) (data[(int) (progress.level * 1000)] + 0.5f));
                row2.meter.setSecondaryProgress((int) (data[(int) (progress.peak * 1000)] + 0.5f));
            }
            ModulationPanel lfoPanel = lfoPanels[0];
            if (lfoPanel != null) {
                // The panel's channel chooses which audio track's output level it shows.
                EnvelopeParams progress = ((ParamReader) controlLane.audioTracks[lfoPanel.channel].params).outputLevel;
                CustomProgressBar bar = lfoPanel.meter;
                float[] data = PROGRESS_CURVE;
                bar.setProgress((int) (data[(int) (progress.level * 1000)] + 0.5f));
                lfoPanel.meter.setSecondaryProgress((int) (data[(int) (progress.peak * 1000)] + 0.5f));
            }
            ModulationPanel midiLfoPanel = lfoPanels[1];
            if (midiLfoPanel != null) {
                EnvelopeParams progress = (((ByteSource) controlLane.midiTracks[midiLfoPanel.channel].params).outputLevel);
                CustomProgressBar bar = midiLfoPanel.meter;
                float[] data = PROGRESS_CURVE;
                bar.setProgress((int) (data[(int) (progress.level * 1000)] + 0.5f));
                midiLfoPanel.meter.setSecondaryProgress((int) (data[(int) (progress.peak * 1000)] + 0.5f));
            }
            ModulationPanel mainLfoPanel = lfoPanels[2];
            if (mainLfoPanel != null) {
                EnvelopeParams progress = ((MainPartParams) controlLane.tempoLane.params).outputLevel;
                CustomProgressBar bar = mainLfoPanel.meter;
                float[] data = PROGRESS_CURVE;
                bar.setProgress((int) (data[(int) (progress.level * 1000)] + 0.5f));
                mainLfoPanel.meter.setSecondaryProgress((int) (data[(int) (progress.peak * 1000)] + 0.5f));
            }
            ChannelStrip2[] audioStrips = channelMatrix[0];
            if (audioStrips != null) {
                for (int i = 0, len = audioStrips.length; i < len; i++) {
                    ChannelStrip2 strip = audioStrips[i];
                    // The efx slot is picked by i, the strip's position in the row, not by its
                    // channel.
                    EfxParamSource source = controlLane.audioTracks[strip.channel].efxSlots[i].params;
                    CustomProgressBar bar = strip.inputMeter;
                    float[] data = PROGRESS_CURVE;
                    bar.setProgress((int) (data[(int) (source.inputLevel.level * 1000)] + 0.5f));
                    strip.inputMeter.setSecondaryProgress((int) (data[(int) (source.inputLevel.peak * 1000)] + 0.5f));
                    strip.outputMeter.setProgress((int) (data[(int) (source.outputLevel.level * 1000)] + 0.5f));
                    strip.outputMeter.setSecondaryProgress((int) (data[(int) (source.outputLevel.peak * 1000)] + 0.5f));
                }
            }
            ChannelStrip2[] midiStrips = channelMatrix[1];
            if (midiStrips != null) {
                for (int i = 0, len = midiStrips.length; i < len; i++) {
                    ChannelStrip2 strip = midiStrips[i];
                    EfxParamSource source = controlLane.midiTracks[strip.channel].efxSlots[i].params;
                    CustomProgressBar bar = strip.inputMeter;
                    float[] data = PROGRESS_CURVE;
                    bar.setProgress((int) (data[(int) (source.inputLevel.level * 1000)] + 0.5f));
                    strip.inputMeter.setSecondaryProgress((int) (data[(int) (source.inputLevel.peak * 1000)] + 0.5f));
                    strip.outputMeter.setProgress((int) (data[(int) (source.outputLevel.level * 1000)] + 0.5f));
                    strip.outputMeter.setSecondaryProgress((int) (data[(int) (source.outputLevel.peak * 1000)] + 0.5f));
                }
            }
            if (trackViews != null) {
                int maxTracks;
                if (layoutMode2 == 2) {
                    maxTracks = AppSettings.midiTrackCount;
                    for (int i = 0; i < 12; i++) {
                        if (i < maxTracks) {
                            ExtraRowView view = trackViews[i];
                            EnvelopeParams level = ((ByteSource) controlLane.midiTracks[i].params).outputLevel;
                            CustomProgressBar bar = view.meter;
                            float[] data = PROGRESS_CURVE;
                            bar.setProgress((int) (data[(int) (level.level * 1000)] + 0.5f));
                            view.meter.setSecondaryProgress((int) (data[(int) (level.peak * 1000)] + 0.5f));
                        }
                    }
                } else {
                    maxTracks = AppSettings.audioTrackCount;
                    for (int i = 0; i < 12; i++) {
                        int trackIndex = i;
                        if (layoutMode2 == 1) trackIndex = i + 12;
                        if (trackIndex < maxTracks) {
                            ExtraRowView view = trackViews[i];
                            EnvelopeParams level = ((ParamReader) controlLane.audioTracks[trackIndex].params).outputLevel;
                            CustomProgressBar bar = view.meter;
                            float[] data = PROGRESS_CURVE;
                            bar.setProgress((int) (data[(int) (level.level * 1000)] + 0.5f));
                            view.meter.setSecondaryProgress((int) (data[(int) (level.peak * 1000)] + 0.5f));
                        }
                    }
                }
            }
            ChannelStrip2[] channelStrips2 = this.channelStrips2;
            if (channelStrips2 != null) {
                for (int i = 0, len = channelStrips2.length; i < len; i++) {
                    ChannelStrip2 strip = channelStrips2[i];
                    EfxParamSource source = controlLane.controlTracks[i].params;
                    CustomProgressBar bar = strip.inputMeter;
                    float[] data = PROGRESS_CURVE;
                    bar.setProgress((int) (data[(int) (source.inputLevel.level * 1000)] + 0.5f));
                    strip.inputMeter.setSecondaryProgress((int) (data[(int) (source.inputLevel.peak * 1000)] + 0.5f));
                    // The effect meter is forced to zero when the slot has no effect or it is
                    // inactive, so a stale reading is not shown.
                    Effect effect = source.getEffect();
                    if (effect == null || !effect.active) {
                        strip.efxMeter.setProgress(0);
                        strip.efxMeter.setSecondaryProgress(0);
                    } else {
                        strip.efxMeter.setProgress((int) (data[(int) (source.efxLevel.level * 1000)] + 0.5f));
                        strip.efxMeter.setSecondaryProgress((int) (data[(int) (source.efxLevel.peak * 1000)] + 0.5f));
                    }
                    // Output is drawn whether or not the effect is active.
                    strip.outputMeter.setProgress((int) (data[(int) (source.outputLevel.level * 1000)] + 0.5f));
                    strip.outputMeter.setSecondaryProgress((int) (data[(int) (source.outputLevel.peak * 1000)] + 0.5f));
                }
            }
            ChannelStrip2[] tempoStrips = slots;
            if (tempoStrips != null) {
                for (int i = 0, len = tempoStrips.length; i < len; i++) {
                    ChannelStrip2 strip = tempoStrips[i];
                    EfxParamSource source = controlLane.tempoTracks[i].params;
                    CustomProgressBar bar = strip.inputMeter;
                    float[] data = PROGRESS_CURVE;
                    bar.setProgress((int) (data[(int) (source.inputLevel.level * 1000)] + 0.5f));
                    strip.inputMeter.setSecondaryProgress((int) (data[(int) (source.inputLevel.peak * 1000)] + 0.5f));
                    strip.outputMeter.setProgress((int) (data[(int) (source.outputLevel.level * 1000)] + 0.5f));
                    strip.outputMeter.setSecondaryProgress((int) (data[(int) (source.outputLevel.peak * 1000)] + 0.5f));
                }
            }
            InfoDisplay master = masterPanel;
            if (master != null) {
                // Shows the tempo lane's input and output levels, separate from masterLevel.
                MainPartParams mainParams = (MainPartParams) controlLane.tempoLane.params;
                CustomProgressBar bar = master.inputMeter;
                float[] data = PROGRESS_CURVE;
                bar.setProgress((int) (data[(int) (mainParams.inputLevel.level * 1000)] + 0.5f));
                master.inputMeter.setSecondaryProgress((int) (data[(int) (mainParams.inputLevel.peak * 1000)] + 0.5f));
                master.outputMeter.setProgress((int) (data[(int) (mainParams.outputLevel.level * 1000)] + 0.5f));
                master.outputMeter.setSecondaryProgress((int) (data[(int) (mainParams.outputLevel.peak * 1000)] + 0.5f));
            }
            EnvelopeParams masterLevel = (((MainPartParams) controlLane.tempoLane.params).masterLevel);
            // Evaluated once, it decides both the curve displays and the follower display below.
            boolean masterOff = masterLevel.isOff();
            FilterPanel mainRow = filterRows[2];
            FilterPanel audioRow = filterRows[0];
            FilterPanel midiRow = filterRows[1];
            // With no filter rows the method returns here, so no modulator is advanced, no reset
            // flag is consumed and the follower is not updated.
            if (mainRow == null && audioRow == null && midiRow == null) {
                return;
            }
            if (mainRow != null) {
                CustomProgressBar bar = mainRow.meter;
                float[] data = PROGRESS_CURVE;
                // Unlike the other meters, the main filter row shows masterLevel.
                bar.setProgress((int) (data[(int) (masterLevel.level * 1000)] + 0.5f));
                mainRow.meter.setSecondaryProgress((int) (data[(int) (masterLevel.peak * 1000)] + 0.5f));
            }
            if (audioRow != null) {
                EnvelopeParams level = ((ParamReader) controlLane.audioTracks[audioRow.channel].params).outputLevel;
                CustomProgressBar bar = audioRow.meter;
                float[] data = PROGRESS_CURVE;
                bar.setProgress((int) (data[(int) (level.level * 1000)] + 0.5f));
                audioRow.meter.setSecondaryProgress((int) (data[(int) (level.peak * 1000)] + 0.5f));
            }
            if (midiRow != null) {
                EnvelopeParams level = (((ByteSource) controlLane.midiTracks[midiRow.channel].params).outputLevel);
                CustomProgressBar bar = midiRow.meter;
                float[] data = PROGRESS_CURVE;
                bar.setProgress((int) (data[(int) (level.level * 1000)] + 0.5f));
                midiRow.meter.setSecondaryProgress((int) (data[(int) (level.peak * 1000)] + 0.5f));
            }
            MainPartParams main = (MainPartParams) controlLane.tempoLane.params;
            Modulator mainModulator = main.modulator;
            final EnvelopeFollower follower = main.follower;
            if (masterOff) {
                // Master is off: clear all curve displays.
                if (mainRow != null) {
                    mainRow.leftGraph.setCurve(null, false);
                    mainRow.rightGraph.setCurve(null, false);
                }
                if (audioRow != null) {
                    audioRow.leftGraph.setCurves(null, null, false);
                    audioRow.rightGraph.setCurves(null, null, false);
                }
                if (midiRow != null) {
                    midiRow.leftGraph.setCurves(null, null, false);
                    midiRow.rightGraph.setCurves(null, null, false);
                }
            } else {
                // The main modulator is reset and advanced even when mainRow is null, because the
                // audio and MIDI rows overlay its samples. It is filled here only when its own row
                // is shown.
                if (mainModulator.isActive()) {
                    int len = mainModulator.getLength();
                    // buttonTwoBound only triggers this reset, while the other two flags are left
                    // for the audio and MIDI branches to clear.
                    if (buttonTwoBound || buttonZeroBound || buttonOneBound) {
                        mainModulator.reset(len);
                        buttonTwoBound = false;
                    }
                    mainModulator.update();
                    if (mainRow != null) {
                        mainModulator.fill(len);
                        float[] left = mainModulator.getSamples(0, len);
                        float[] right = mainModulator.getSamples(1, len);
                        mainRow.leftGraph.setCurve(left, true);
                        mainRow.rightGraph.setCurve(right, true);
                    }
                }
                if (audioRow != null) {
                    Modulator modulator = ((ParamReader) controlLane.audioTracks[audioRow.channel].params).modulator;
                    // An inactive modulator leaves the previous curves on the graphs.
                    if (modulator.isActive()) {
                        int len = modulator.getLength();
                        if (buttonZeroBound) {
                            modulator.reset(len);
                            buttonZeroBound = false;
                        }
                        modulator.update();
                        modulator.fill(len);
                        float[] left = modulator.getSamples(0, len);
                        float[] right = modulator.getSamples(1, len);
                        // The main curve is refilled with its own length, which may differ from
                        // this modulator's, so that it can be drawn as the second curve on the
                        // same graph.
                        int len2 = mainModulator.getLength();
                        mainModulator.fill(len2);
                        float[] mainLeft = mainModulator.getSamples(0, len2);
                        float[] mainRight = mainModulator.getSamples(1, len2);
                        audioRow.leftGraph.setCurves(left, mainLeft, true);
                        audioRow.rightGraph.setCurves(right, mainRight, true);
                    }
                }
                if (midiRow != null) {
                    Modulator modulator = ((ByteSource) controlLane.midiTracks[midiRow.channel].params).modulator;
                    if (modulator.isActive()) {
                        // Same sequence as the audio row: optional one-shot reset, update, fill,
                        // then read both channels and overlay the main modulator's curve.
                        int srcLen = modulator.getLength();
                        if (buttonOneBound) {
                            modulator.reset(srcLen);
                            buttonOneBound = false;
                        }
                        modulator.update();
                        modulator.fill(srcLen);
                        float[] left = modulator.getSamples(0, srcLen);
                        float[] right = modulator.getSamples(1, srcLen);
                        int len = mainModulator.getLength();
                        mainModulator.fill(len);
                        float[] mainLeft = mainModulator.getSamples(0, len);
                        float[] mainRight = mainModulator.getSamples(1, len);
                        midiRow.leftGraph.setCurves(left, mainLeft, true);
                        midiRow.rightGraph.setCurves(right, mainRight, true);
                    }
                }
            }
            if (masterOff) {
                if (mainRow != null) {
                    // 100 is the resting position, the same point that a gain of 0 gives below.
                    mainRow.followerMeter.setProgress(100);
                    mainRow.followerGraph.setTrace(null, false);
                }
            } else if (follower.hasUpdate()) {
                follower.update();
                if (mainRow != null) {
                    // The gain is mapped around 100: a gain of -0.5 gives 50, and a gain of 0.3
                    // gives 130.
                    mainRow.followerMeter.setProgress((int) (follower.gain * 100) + 100);
                    mainRow.followerGraph.setTrace(follower.values, true);
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

}
