/*
 * Connects one row of sequencer controls to the engine calls inherited from SequencerEngine.
 * bindRow is the main entry point. It lazily allocates the per-row enabled and page state,
 * attaches listeners to the row's module panel and to every channel strip, stores the views, and
 * then refreshes the row. Every strip control looks up its Effect through getSlotByType(track,
 * row). Row 0 sends through sendStepMessage or sendStepImmediate with the primary FxControlIds,
 * and row 1 through applyVoiceValue or applyPendingChange with the secondary ids. invertedStates
 * decides whether a strip edits parameter slots 0 and 1 or slots 3 and 4. releasePressedButtons2
 * and setPage work on the step buttons and the remembered page.
 */
package unnamed;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.PressableView;
import com.jalvilix.android.common.xypad.XyPad;

/**
 * Every send, refresh and notify method called from the listeners below is inherited from
 * SequencerEngine. This class only decides which of them to call and with which slot, value and
 * control id.
 */
public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {
    /**
     * Set to null by clearHost; nothing else in this class reads or writes it.
     */
    public ToggleButtonPanel auxPanel;

    /**
     * Step views whose buttons releasePressedButtons2 releases; the array may be null, and that
     * method then does nothing.
     */
    public Buffer[] stepViews;
    /**
     * Holds one module panel per row, written by bindRow at index row; it must already be
     * allocated before bindRow runs, because it is written without a null check.
     */
    public ModulePanel[] moduleViews;
    /**
     * Holds the channel strips per row, written by bindRow at index row once all strips are wired;
     * like moduleViews it must be allocated beforehand.
     */
    public ChannelStrip2[][] channelMatrix;
    /**
     * Per-strip enabled flags, indexed [row][track][channelIndex]. They are written by a strip's
     * enable toggle and read back when a row is bound again, so a rebuilt strip shows its earlier
     * state.
     */
    public boolean[][][] enabledStates;
    /**
     * Page choice per strip, same indexing as enabledStates. False means page 1 (value slots 0 and
     * 1, page1 formatters), true means page 2 (slots 3 and 4, page2 formatters); it is set by the
     * page buttons.
     */
    public boolean[][][] invertedStates;
    /**
     * Last page given to setPage. It starts at 0, so a first setPage(0) does not trigger a
     * restore.
     */
    public int lastX;

    /**
     * Passed with stickyMode to applyModeFlags at the end of every bindRow, so a newly bound row
     * picks up the current values of both flags.
     */
    public boolean activeFlag2;
    public boolean stickyMode;
    public byte lastValue;

    /**
     * Only drops the auxPanel reference; no other state is touched.
     */
    public void clearHost() {
        auxPanel = null;
    }

    /**
     * row selects the first index of both state arrays, whose length is 2, so it must be 0 or 1.
     * The switches below only act for those two rows. vp.index becomes the track used by every
     * listener, and strips supplies one channel per position, whose index is the third state
     * index.
     */
    public void bindRow(final ModulePanel vp, ChannelStrip2[] strips, final int row) {
        // lazy allocation: one [track][2] matrix per row
        if (enabledStates == null) {
            // Row 0 is sized by the primary track count and row 1 by the secondary count, matching
            // the primary and secondary control id tables used per row.
            boolean[][][] states = new boolean[2][][];
            states[0] = new boolean[AppSettings.primaryTrackCount][2];
            states[1] = new boolean[AppSettings.secondaryTrackCount][2];
            enabledStates = states;
        }
        // Allocated separately from enabledStates with the same shape, so page choices and enabled
        // flags never share arrays. Both are created only when null, so binding again keeps the
        // stored values.
        if (invertedStates == null) {
            boolean[][][] states = new boolean[2][][];
            states[0] = new boolean[AppSettings.primaryTrackCount][2];
            states[1] = new boolean[AppSettings.secondaryTrackCount][2];
            invertedStates = states;
        }

        // Read once here and captured by every listener, so later changes to vp.index do not
        // redirect controls that are already wired.
        final int track = vp.index;

        // --- Click handler (row-specific sends) ---
        vp.triggerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 has a single toggle-style action on press and no release action. Other
                // rows send a fixed pair of values on press and undo it in the release listener
                // below.
                if (row == 0) {
                    applyParamToggle(track, (byte) 127, true);
                    return;
                }
                sendValue(track, (byte) 60, (byte) 127, true);
            }
        });
        // Only rows other than 0 send on release, which pairs with the sendValue in the click
        // handler; row 0's press has no counterpart to undo.
        vp.triggerButton.setOnReleaseListener(new PressableView.OnReleaseListener() {
            @Override
            public void onRelease(View v) {
                if (row != 0) {
                    releaseValue(track, (byte) 60, true, true);
                }
            }
        });

        // Mirrors the checked state into the panel on every change, including programmatic
        // setChecked calls, which do not fire the click listener below.
        vp.enableToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vp.enableChecked = isChecked;
            }
        });

        // The actual action sits in onClick, so only a user tap toggles the engine state, while
        // the checked-change listener above just keeps the mirror in step.
        vp.enableToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 toggles the track's enabled state and refreshes all views; row 1 toggles
                // solo for the row and refreshes all parameters. Any other row value does nothing
                // here.
                switch (row) {
                    case 0:
                        toggleTrackEnabled(track, 28);
                        refreshAllViews(track);
                        break;
                    case 1:
                        toggleRowSolo(track, 91);
                        refreshAllParams(track);
                        break;
                }
            }
        });

        // Stored before the strips are wired; none of the strip listeners read moduleViews.
        moduleViews[row] = vp;

        // Each pass wires one strip. channelIndex is a final copy of the loop counter so the
        // anonymous listeners can capture it; it indexes both slot.effects and the per-channel
        // control id tables.
        for (int channel = 0; channel < strips.length; channel++) {
            final ChannelStrip2 strip = strips[channel];
            final int channelIndex = channel;

            strip.enableToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    strip.enableChecked = isChecked;
                }
            });

            strip.enableToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the state after the toggle has flipped, so isEnabled is the new value.
                    boolean isEnabled = ((CompoundButton)v).isChecked();

                    // Persisted per row, track and channel so the initial UI code at the end of
                    // this loop restores it the next time the row is bound.
                    enabledStates[row][track][channelIndex] = isEnabled;
                    strip.applyEnabled(isEnabled);

                    refreshChannel(row);
                }
            });

            // A range of 100 keeps x and y values up to 100, which fit the byte casts below
            // without wrapping.
            final XyPad xy = strip.xyPad;
            xy.setRange(100, 100);
            xy.setOnXyPadChangeListener(new XyPadChangeListener() {
                @Override
                public void onPositionChanged(XyPad xypad, int x, int y, boolean fromUser) {
                    // Only user moves are sent. Programmatic position updates pass through without
                    // touching the engine or the labels.
                    if (fromUser) {
                        boolean b = invertedStates[row][track][channelIndex];
                        // The slot is looked up on every move rather than captured, so a change of
                        // effect in the chain is picked up without rebinding.
                        EffectChain slot = getSlotByType(track, row);

                        Effect channel = slot.effects[channelIndex];
                        EfxParamSource params = channel.params;
                        // Captured before the sends so the rate check below can tell whether these
                        // sends changed the rate.
                        final float rate0 = params.state.rate;

                        byte yValue = (byte)y;
                        // Y drives slot 0 on page 1 or slot 3 on page 2. For example, on page 2 of
                        // row 1 with y = 40, applyVoiceValue gets index 3, value 40 and
                        // secondaryValue3[channelIndex].
                        int index = b ? 3 : 0;

                        // The false flag here, and in the level and pan sends, separates
                        // continuous value moves from the latch toggle, which passes true for slot
                        // 2.
                        switch (row) {
                            case 0:
                                sendStepMessage(track, channel, index, yValue, false, b ? FxControlIds.primaryValue3[channelIndex] : FxControlIds.primaryValue0[channelIndex]);
                                break;
                            case 1:
                                applyVoiceValue(track, channel, index, yValue, false, b ? FxControlIds.secondaryValue3[channelIndex] : FxControlIds.secondaryValue0[channelIndex]);
                                break;
                        }

                        // X is sent as a second message after Y, using slot 1 on page 1 or slot 4
                        // on page 2. One pad move therefore always produces two sends.
                        byte xValue = (byte)x;
                        index = b ? 4 : 1;

                        switch (row) {
                            case 0:
                                sendStepMessage(track, channel, index, xValue, false, b ? FxControlIds.primaryValue4[channelIndex] : FxControlIds.primaryValue1[channelIndex]);
                                break;
                            case 1:
                                applyVoiceValue(track, channel, index, xValue, false, b ? FxControlIds.secondaryValue4[channelIndex] : FxControlIds.secondaryValue1[channelIndex]);
                                break;
                        }

                        // notify when the rate changed
                        if (params.getParam(2) == 1) {
                            // Both parameter 2 and parameter 0 must read 1 before the rate is
                            // compared. rate1 is read after both sends, and the exact float
                            // comparison fires onXyRateChanged only on a real change.
                            if (params.getParam(0) == 1) {
                                final float rate1 = params.state.rate;

                                if (rate0 != rate1) {
                                    onXyRateChanged(SequencerPanel.this, channel);
                                }
                            }
                        }

                        com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();

                        if (efxParam != null) {
                            // On page 2 a missing label leaves that axis text null. Page 1 always
                            // concatenates the label, a colon and the formatted value, using the
                            // page1 formatter for the same byte that was sent.
                            final String y_extent = b ? (efxParam.page2YLabel != null ? (efxParam.page2YLabel + ":" + efxParam.formatPage2Y(yValue)) : null) : efxParam.page1YLabel + ":" + efxParam.formatPage1Y(yValue),
                                x_extent = b ? (efxParam.page2XLabel != null ? (efxParam.page2XLabel + ":" + efxParam.formatPage2X(xValue)) : null) : efxParam.page1XLabel + ":" + efxParam.formatPage1X(xValue);
                            // setLabels takes x first and y second, the reverse of the order in
                            // which they are built above.
                            xy.setLabels(x_extent, y_extent);
                        }
                    }
                }
            });

            // The level bar writes the same slot as the pad's Y axis (0 or 3) with the same
            // control ids, so both controls edit one value.
            final VerticalSeekBar level = strip.levelBar;
            level.setMax(100);
            level.setOnSeekBarChangeListener(new SeekBarChangeListener() {
                @Override
                public void onProgressChanged(VerticalSeekBar seekbar, int progress, boolean fromUser) {
                    if (fromUser) {
                        boolean b = invertedStates[row][track][channelIndex];
                        // With a maximum of 100, progress fits a byte unchanged.
                        byte value = (byte)progress;
                        int index = b ? 3 : 0;

                        EffectChain slot = getSlotByType(track, row);

                        Effect channel = slot.effects[channelIndex];
                        EfxParamSource params = channel.params;
                        final float rate0 = params.state.rate;

                        switch (row) {
                            case 0:
                                sendStepMessage(track, channel, index, value, false, b ? FxControlIds.primaryValue3[channelIndex] : FxControlIds.primaryValue0[channelIndex]);
                                break;
                            case 1:
                                applyVoiceValue(track, channel, index, value, false, b ? FxControlIds.secondaryValue3[channelIndex] : FxControlIds.secondaryValue0[channelIndex]);
                                break;
                        }

                        // notify when the rate changed
                        if (params.getParam(2) == 1) {
                            if (params.getParam(0) == 1) {
                                final float rate1 = params.state.rate;

                                if (rate0 != rate1) {
                                    // Uses the level-specific rate notifier; the pad and pan bar
                                    // each call their own notifier under the same conditions.
                                    onLevelRateChanged(SequencerPanel.this, channel);
                                }
                            }
                        }

                        com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();

                        if (efxParam != null) {
                            // Since the level bar edits the Y slot, its text uses the Y formatter
                            // of the active page.
                            final String x_extent = b ? efxParam.formatPage2Y(value) : efxParam.formatPage1Y(value);
                            level.showValueText(x_extent);
                        }
                    }
                }
            });
            // A tap only shows the formatted current value; it sends nothing to the engine.
            strip.levelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int progress = level.getProgress();
                    boolean b = invertedStates[row][track][channelIndex];

                    EffectChain slot = getSlotByType(track, row);
                    Effect channel = slot.effects[channelIndex];
                    EfxParamSource params = channel.params;
                    com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();

                    if (efxParam != null) {
                        final String x_extent = b ? efxParam.formatPage2Y(progress) : efxParam.formatPage1Y(progress);
                        level.showValueText(x_extent);
                    }
                }
            });
            // A long press resets the value to the midpoint and refreshes the row, then shows the
            // new value text.
            strip.levelButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int progress = level.getMax();
                    // Integer division floors the midpoint: a maximum of 100 gives 50, and a
                    // maximum of 101 would also give 50.
                    progress = (int)(progress / 2);

                    // Calls the listener attached above directly with fromUser true, so the reset
                    // goes through the same send and rate-check path as a drag. The bar's own
                    // progress is not set here.
                    level.getOnSeekBarChangeListener().onProgressChanged(level, progress, true);

                    refreshChannel(row);

                    // Page and effect are read after refreshChannel so the text matches the state
                    // that follows the refresh.
                    boolean b = invertedStates[row][track][channelIndex];

                    EffectChain slot = getSlotByType(track, row);
                    Effect channel = slot.effects[channelIndex];
                    EfxParamSource params = channel.params;
                    com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();

                    if (efxParam != null) {
                        final String x_extent = b ? efxParam.formatPage2Y(progress) : efxParam.formatPage1Y(progress);
                        level.showValueText(x_extent);
                    }

                    // Returning true consumes the long press, so Android does not also deliver the
                    // tap handler afterwards.
                    return true;
                }
            });

            // The pan bar edits the X slot (1 on page 1, 4 on page 2) with the same control ids as
            // the pad's X axis.
            final VerticalSeekBar panning = strip.panBar;
            panning.setMax(100);
            panning.setOnSeekBarChangeListener(new SeekBarChangeListener() {
                @Override
                public void onProgressChanged(VerticalSeekBar seekbar, int progress, boolean fromUser) {
                    if (fromUser) {
                        boolean b = invertedStates[row][track][channelIndex];
                        byte value = (byte)progress;
                        int index = b ? 4 : 1;

                        EffectChain slot = getSlotByType(track, row);

                        Effect channel = slot.effects[channelIndex];

                        EfxParamSource params = channel.params;
                        final float rate0 = params.state.rate;

                        switch (row) {
                            case 0:
                                sendStepMessage(track, channel, index, value, false, b ? FxControlIds.primaryValue4[channelIndex] : FxControlIds.primaryValue1[channelIndex]);
                                break;
                            case 1:
                                applyVoiceValue(track, channel, index, value, false, b ? FxControlIds.secondaryValue4[channelIndex] : FxControlIds.secondaryValue1[channelIndex]);
                                break;
                        }

                        // notify when the rate changed
                        if (params.getParam(2) == 1) {
                            if (params.getParam(0) == 1) {
                                final float rate1 = params.state.rate;

                                if (rate0 != rate1) {
                                    onPanRateChanged(SequencerPanel.this, channel);
                                }
                            }
                        }

                        com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();

                        if (efxParam != null) {
                            // The X formatter is used because this bar edits the X slot.
                            final String x_extent = b ? efxParam.formatPage2X(value) : efxParam.formatPage1X(value);
                            panning.showValueText(x_extent);
                        }
                    }
                }
            });
            // Like the level tap, it only displays the formatted current pan value.
            strip.panButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int progress = panning.getProgress();
                    final boolean b = invertedStates[row][track][channelIndex];

                    EffectChain slot = getSlotByType(track, row);
                    Effect channel = slot.effects[channelIndex];
                    EfxParamSource params = channel.params;
                    com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();

                    if (efxParam != null) {
                        final String x_extent = b ? efxParam.formatPage2X(progress) : efxParam.formatPage1X(progress);
                        panning.showValueText(x_extent);
                    }
                }
            });
            // Resets pan to the midpoint, 50 with the maximum of 100, through the pan listener,
            // then refreshes the row and shows the text.
            strip.panButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int progress = panning.getMax();
                    progress = (int)(progress / 2);

                    panning.getOnSeekBarChangeListener().onProgressChanged(panning, progress, true);

                    refreshChannel(row);

                    boolean b = invertedStates[row][track][channelIndex];

                    EffectChain slot = getSlotByType(track, row);
                    Effect channel = slot.effects[channelIndex];
                    EfxParamSource params = channel.params;
                    com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();

                    if (efxParam != null) {
                        final String x_extent = b ? efxParam.formatPage2X(progress) : efxParam.formatPage1X(progress);
                        panning.showValueText(x_extent);
                    }

                    return true;
                }
            });

            // The checked mirrors for toggle1 to toggle3 and the latch all follow the same
            // pattern: record every change, and act only in onClick.
            strip.toggle1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    strip.toggle1Checked = isChecked;
                }
            });

            // Sends switch 0 as 1 or 0, and only when the effect has both info and a first toggle.
            // Without them the tap changes the button but sends nothing.
            strip.toggle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CompoundButton)v).isChecked();

                    byte value = (byte)(isChecked ? 1 : 0);

                    EffectChain slot = getSlotByType(track, row);
                    Effect channel = slot.effects[channelIndex];
                    EfxParamSource params = channel.params;
                    com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();

                    if (efxParam != null) {
                        if (efxParam.hasToggle1) {
                            switch (row) {
                                case 0:
                                    sendStepImmediate(track, channel, 0, value, FxControlIds.primarySwitch0[channelIndex]);
                                    break;
                                case 1:
                                    applyPendingChange(track, channel, 0, value, FxControlIds.secondarySwitch0[channelIndex]);
                                    break;
                            }

                            // onToggle1Enabled is only called when the switch turns on, and only
                            // after the send for that row.
                            if (isChecked) {
                                onToggle1Enabled(SequencerPanel.this, channel);
                            }
                        }
                    }
                }
            });

            strip.toggle2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    strip.toggle2Checked = isChecked;
                }
            });

            // Same pattern as toggle1 for switch 1, guarded by hasToggle2, with no extra
            // notification.
            strip.toggle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CompoundButton)v).isChecked();

                    byte value = (byte)(isChecked ? 1 : 0);

                    EffectChain slot = getSlotByType(track, row);

                    Effect channel = slot.effects[channelIndex];
                    EfxParamSource params = channel.params;
                    com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();
                    if (efxParam != null) {
                        if (efxParam.hasToggle2) {
                            switch (row) {
                                case 0:
                                    sendStepImmediate(track, channel, 1, value, FxControlIds.primarySwitch1[channelIndex]);
                                    break;
                                case 1:
                                    applyPendingChange(track, channel, 1, value, FxControlIds.secondarySwitch1[channelIndex]);
                                    break;
                            }
                        }
                    }
                }
            });

            strip.toggle3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    strip.toggle3Checked = isChecked;
                }
            });

            // Switch 2 is sent only when the effect's modeType is exactly 2.
            strip.toggle3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CompoundButton)v).isChecked();

                    byte value = (byte)(isChecked ? 1 : 0);

                    EffectChain slot = getSlotByType(track, row);
                    Effect channel = slot.effects[channelIndex];
                    EfxParamSource params = channel.params;
                    com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();

                    if (efxParam != null) {
                        if (efxParam.modeType == 2) {
                            switch (row) {
                                case 0:
                                    sendStepImmediate(track, channel, 2, value, FxControlIds.primarySwitch2[channelIndex]);
                                    break;
                                case 1:
                                    applyPendingChange(track, channel, 2, value, FxControlIds.secondarySwitch2[channelIndex]);
                                    break;
                            }
                        }
                    }
                }
            });

            // For any nonzero modeType, the next mode value comes from the parameter source. It is
            // sent as switch 3 and then shown on the strip, so the display follows the value that
            // was sent.
            strip.modeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EffectChain slot = getSlotByType(track, row);

                    Effect channel = slot.effects[channelIndex];
                    EfxParamSource params = channel.params;
                    com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();

                    if (efxParam != null) {
                        if (efxParam.modeType != 0) {
                            byte value = (byte)params.nextModeValue();
                                    switch (row) {
                                        case 0:
                                            sendStepImmediate(track, channel, 3, value, FxControlIds.primarySwitch3[channelIndex]);
                                            break;
                                        case 1:
                                            applyPendingChange(track, channel, 3, value, FxControlIds.secondarySwitch3[channelIndex]);
                                            break;
                                    }

                                    strip.showMode(value);
                        }
                    }
                }
            });

            strip.modeButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The starting value of b only matters when nothing is sent; otherwise it is
                    // replaced by the flipped state below.
                    boolean b = true;
                    EffectChain slot = getSlotByType(track, row);
                    Effect channel = slot.effects[channelIndex];
                    EfxParamSource params = channel.params;
                    com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();

                    if (efxParam != null) {
                        if (efxParam.modeType != 0) {
                            // Flips switch 4: if parameter 4 currently reads 1, value 0 is sent
                            // and the tooltip shows OFF; any other reading sends 1 and shows ON.
                            b = channel.params.getParam(4) != 1;
                            byte value = (byte)(b ? 1 : 0);

                            switch (row) {
                                case 0:
                                    sendStepImmediate(track, channel, 4, value, FxControlIds.primarySwitch4[channelIndex]);
                                    break;
                                case 1:
                                    applyPendingChange(track, channel, 4, value, FxControlIds.secondarySwitch4[channelIndex]);
                                    break;
                            }

                            strip.showInverted(b);

                            ((CustomButton)v).setToolTip("Invert: " + (b ? "ON" : "OFF"));
                        }
                    }

                    return true;
                }
            });

            // Switches the strip to page 1. It then refreshes the row, labels the controls with
            // page 1 names first and page 2 names second, and clears stale value texts and pad
            // labels.
            strip.page1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Written before the refresh so that refreshChannel and every later control
                    // event see page 1.
                    invertedStates[row][track][channelIndex] = false;
                    strip.showPage(0);

                    EffectChain slot = getSlotByType(track, row);
                    Effect channel = slot.effects[channelIndex];
                    EfxParamSource params = channel.params;
                    com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();

                    refreshChannel(row);

                    if (efxParam == null) {
                        strip.setParamNames(null, null, null, null);
                    } else {
                        strip.setParamNames(efxParam.page1YName, efxParam.page1XName, efxParam.page2YName, efxParam.page2XName);
                    }

                    level.clearValueText();
                    panning.clearValueText();
                    xy.clearLabels();
                }
            });

            // Mirror of the page 1 button. The page choice is set to true and the name order is
            // swapped, so page 2 names come first.
            strip.page2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invertedStates[row][track][channelIndex] = true;
                    strip.showPage(1);

                    EffectChain slot = getSlotByType(track, row);
                    Effect channel = slot.effects[channelIndex];
                    EfxParamSource params = channel.params;
                    com.jalvilix.audio.efx.EffectInfo efxParam = params.getEffectInfo();

                    refreshChannel(row);

                    if (efxParam == null) {
                        strip.setParamNames(null, null, null, null);
                    } else {
                        strip.setParamNames(efxParam.page2YName, efxParam.page2XName, efxParam.page1YName, efxParam.page1XName);
                    }

                    level.clearValueText();
                    panning.clearValueText();
                    xy.clearLabels();
                }
            });

            strip.latchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    strip.latchChecked = isChecked;
                }
            });

            // The latch writes value slot 2 as 1 or 0. It is the only value send here that passes
            // true as the flag.
            strip.latchToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CompoundButton)v).isChecked();

                    byte value = (byte)(isChecked ? 1 : 0);

                    EffectChain slot = getSlotByType(track, row);
                    Effect channel = slot.effects[channelIndex];

                    switch (row) {
                        case 0:
                            sendStepMessage(track, channel, 2, value, true, FxControlIds.primaryValue2[channelIndex]);
                            break;
                        case 1:
                            applyVoiceValue(track, channel, 2, value, true, FxControlIds.secondaryValue2[channelIndex]);
                            break;
                    }
                }
            });

            // initial UI state
            strip.initPage(invertedStates[row][track][channelIndex] ? 1 : 0);
            // The page, checked state and enabled look are restored from the stored arrays. On the
            // first bind everything is false, so a strip starts on page 1 and disabled.
            strip.setEnableChecked(enabledStates[row][track][channelIndex]);
            strip.applyEnabled(enabledStates[row][track][channelIndex]);
        }

        // Stored only after every strip has its listeners, so anything reading channelMatrix[row]
        // afterwards gets a fully wired row.
        channelMatrix[row] = strips;
        refreshTrackParams(row);
        refreshChannel(row);

        // The final pushes run after all views are stored. applyModeFlags receives the current
        // activeFlag2 and stickyMode values.
        pushParamValue(track, row);
        applyModeFlags(activeFlag2, stickyMode, row);
    }

    public void releasePressedButtons2() {
        // A local copy keeps the loop on one array even if stepViews is replaced meanwhile.
        final Buffer[] view_list = stepViews;

        if(view_list != null) {
            // Any RuntimeException, including one from the cast when a button is not a
            // PressableView, ends the loop. Buttons after that point are left pressed.
            try {
                for(Buffer v : view_list) {
                    if(v.button.isPressed()) {
                        ((PressableView) v.button).release();
                    }
                }
            } catch(RuntimeException e) {
                // best effort: failures while releasing are ignored
            }
        }
    }

    /**
     * Remembers the page and calls restoreState(true) only on a change. With lastX 0, setPage(1)
     * restores, and a second setPage(1) does nothing.
     */
    public void setPage(int x) {
        // The old value is read before lastX is overwritten, because the comparison needs it.
        int x0 = lastX;
        lastX = x;

        if (x0 != x) {
            restoreState(true);
        }
    }

}
