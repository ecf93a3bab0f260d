/*
 * Wires every control of a bound ExportTarget to the sequencer engine this panel extends, all in
 * one call to bindControls. Each vertical seek bar turns its progress into a signed or unsigned
 * byte and sends it through sendMidiEvent. A tap on a bar's button shows the current value again
 * without sending anything, and a long press replays the bar's listener with a default value.
 * Toggles copy their checked state into fields on the target but act only on user clicks, while
 * the LFO, KB sync and roll controls write track parameters through setNoteValue. The panel's own
 * fields, such as layoutVariant, hasPendingUpdate and accentOn, are read by the handlers and
 * pushed back into the target when binding ends.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.xypad.XyPad;

/**
 * Holds the panel-level state that outlives any single set of bound controls, so a newly bound
 * ExportTarget can be restored from these fields at the end of bindControls.
 */
public class SequencerPanel extends SequencerEngine implements ParamChangeListener,
        PageListener, Resettable {
    public LedView[] buttonArray;
    public NavPanel ruleView;
    public MainPanel accentPanel;
    public StepSequencerView editPanel;
    public PanelViews controllerHost;
    public LedViews controlPanel3;
    public LedViews barViews2;
    /**
     * Passed as the first argument to applyFaderState as the last step of bindControls.
     */
    public boolean activeFlag2;
    /**
     * Read inside the LFO depth listener to choose which pair of target numbers a depth change is
     * sent with, and handed to c.setPage when controls are bound.
     */
    public int layoutVariant;
    public int heldPad;
    /**
     * Set by the mode toggle's click handler and pushed back into the target's mode toggle on the
     * next bind, so the toggle keeps its state when controls are rebuilt.
     */
    public boolean hasPendingUpdate;
    /**
     * Set by the accent toggle's click handler and restored into the target on the next bind, the
     * same way as hasPendingUpdate.
     */
    public boolean accentOn;
    /**
     * Set to the most recently bound target, only after all of its listeners are attached.
     */
    public ExportTarget dataTarget;
    public ModeController displayBridge;
    /**
     * Passed as the second argument to applyFaderState at the end of bindControls.
     */
    public boolean stickyMode;

    public static final int[] SIX_INDEXES = new int[]{0, 1, 2, 3, 4, 5};

    /**
     * Attaches listeners to every control of c, then restores page, mode and accent state from
     * this panel's fields. The handlers hold on to c and to the local seek bar references, so one
     * call is enough per target. Calling it again with a new target replaces dataTarget, and the
     * old target's listeners stay bound to the old views.
     */
    public void bindControls(ExportTarget c) {
        /* first controls */

        c.modeToggle.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton cBtn,
                                                 boolean isChecked) {
                        c.modeChecked = isChecked;
                    }
                });
        c.modeToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v)
                        .isChecked();
                // Stored on the panel as well as shown on the target, so a later bindControls can
                // put the toggle back into this state.
                hasPendingUpdate = isChecked;
                c.showModeState(isChecked);
                // Every slot is refreshed after the mode changes, because the slot display depends
                // on this state.
                refreshAllSlots();
            }
        });

        final VerticalSeekBar vSeekTempo = c.tempoBar;
        // With a range of 0 to 200, the two readings below both fit in a byte: progress minus 100
        // gives -100 to 100, and progress divided by 2 gives 0 to 100.
        vSeekTempo.setMax(200);
        vSeekTempo
                .setOnSeekBarChangeListener(new SeekBarListener() {

                    @Override
                    public void onProgressChanged(
                            VerticalSeekBar seekBar, int progress,
                            boolean fromUser) {
                        // Only user drags, or the long-press path that passes true on purpose,
                        // send values. Programmatic progress changes are ignored.
                        if (fromUser) {
                            byte value;
                            String title;
                            // ControlMap.displayMode is read on every event, so the same thumb
                            // position is sent in a different form after the mode changes. For
                            // progress 150, mode 2 sends +50 through readLevel0, and any other
                            // mode sends 75 through readLevel3.
                            if (ControlMap.displayMode == 2) {
                                value = (byte) (progress - 100);
                                sendMidiEvent(readLevel0(SequencerPanel.this), 0,
                                        value, false, 7);
                                title = ValueFormatter.formatSigned(value);
                            } else {
                                // Integer division drops the odd step, so progress 151 and 150
                                // both send 75.
                                value = (byte) ((progress / 2));
                                sendMidiEvent(readLevel3(SequencerPanel.this), 1,
                                        value, false, 4);
                                title = String.valueOf(value);
                            }
                            vSeekTempo.showValue(title);
                        }
                    }

                });
        c.tempoButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Recomputes the label from the bar's current progress with the same
                        // formula the drag uses, without sending anything.
                        int progress = vSeekTempo.getProgress();
                        if (ControlMap.displayMode == 2) {
                            vSeekTempo.showValue(ValueFormatter.formatSigned(progress - 100));
                        } else {
                            vSeekTempo.showValue(String.valueOf(progress / 2));
                        }
                    }

                });

        c.tempoButton
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The default thumb position depends on the display mode. In mode 2, 110
                        // reads as +10. In any other mode, 170 reads as 85.
                        int def = (ControlMap.displayMode == 2) ? 110 : 170;
                        // The bar's own listener is invoked directly with fromUser set to true, so
                        // the default passes the guard and goes through the same send path as a
                        // drag. The seek bar's progress is not set here.
                        vSeekTempo.getOnSeekBarChangeListener()
                                .onProgressChanged(vSeekTempo, def, true);
                        refreshAllSlots();

                        String title;
                        if (ControlMap.displayMode == 2) {
                            title = ValueFormatter.formatSigned(def - 100);
                        } else {
                            title = String.valueOf(def / 2);
                        }
                        vSeekTempo.showValue(title);
                        return true;
                    }

                });

        final VerticalSeekBar vSeekMetro = c.metroBar;
        // Range 0 to 200 centred on 100, so the value sent runs from -100 to 100 and fits in a
        // signed byte.
        vSeekMetro.setMax(200);
        vSeekMetro
                .setOnSeekBarChangeListener(new SeekBarListener() {

                    @Override
                    public void onProgressChanged(
                            VerticalSeekBar seekBar, int progress,
                            boolean fromUser) {
                        if (fromUser) {
                            byte value = (byte) (progress - 100);
                            sendMidiEvent(readLevel7(SequencerPanel.this), 31, value,
                                    false, 31);
                            vSeekMetro.showValue(ValueFormatter.formatSigned(value));
                        }
                    }

                });
        c.metroButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int progress = vSeekMetro.getProgress();
                        vSeekMetro.showValue(ValueFormatter.formatSigned(progress - 100));
                    }

                });

        c.metroButton
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Half of the maximum, 100, is the centre position, which the listener
                        // sends as 0 and the label shows as the signed zero.
                        int def = vSeekMetro.getMax() / 2;
                        vSeekMetro.getOnSeekBarChangeListener()
                                .onProgressChanged(vSeekMetro, def, true);
                        refreshAllSlots();

                        vSeekMetro.showValue(ValueFormatter.formatSigned(def - 100));
                        return true;
                    }

                });

        final VerticalSeekBar vSeekDrive = c.driveBar;
        // Range 0 to 240 centred on 120, so progress minus 120 spans -120 to 120, still within a
        // signed byte.
        vSeekDrive.setMax(240);
        vSeekDrive
                .setOnSeekBarChangeListener(new SeekBarListener() {

                    @Override
                    public void onProgressChanged(
                            VerticalSeekBar seekBar, int progress,
                            boolean fromUser) {
                        if (fromUser) {
                            byte value = (byte) (progress - 120);
                            sendMidiEvent(readLevel10(SequencerPanel.this), 5, value,
                                    false, 8);
                            vSeekDrive.showValue(ValueFormatter.formatSigned(value));
                        }
                    }

                });
        c.driveButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int progress = vSeekDrive.getProgress();
                        vSeekDrive.showValue(ValueFormatter.formatSigned(progress - 120));
                    }

                });

        c.driveButton
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // getMax() / 2 is 120, which the listener turns into a sent value of 0.
                        int def = vSeekDrive.getMax() / 2;
                        vSeekDrive.getOnSeekBarChangeListener()
                                .onProgressChanged(vSeekDrive, def, true);
                        refreshAllSlots();

                        vSeekDrive.showValue(ValueFormatter.formatSigned(def - 120));
                        return true;
                    }

                });

        final VerticalSeekBar vSeekGain = c.gainBar;
        // Same 0 to 240 range and centre 120 as the drive bar. Only the label formatting differs.
        vSeekGain.setMax(240);
        vSeekGain
                .setOnSeekBarChangeListener(new SeekBarListener() {

                    @Override
                    public void onProgressChanged(
                            VerticalSeekBar seekBar, int progress,
                            boolean fromUser) {
                        if (fromUser) {
                            byte value = (byte) (progress - 120);
                            // The current track is fetched on each change because the label comes
                            // from that track's formatGain. The same bar position can read
                            // differently for different tracks.
                            Track t = getCurrentTrack();
                            sendMidiEvent(readLevel12(SequencerPanel.this), 32, value,
                                    false, 32);
                            // The cast assumes the current track's params are a ParamReader. Every
                            // gain, param and LFO speed label in this method relies on that.
                            vSeekGain.showValue(((ParamReader) t.params)
                                    .formatGain(value));
                        }
                    }

                });
        c.gainButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int progress = vSeekGain.getProgress();
                        Track t = getCurrentTrack();
                        vSeekGain.showValue(((ParamReader) t.params)
                                .formatGain((byte) (progress - 120)));
                    }

                });

        c.gainButton
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Centre position 120 again, so the long press sends 0 and the track
                        // formats a gain of 0.
                        int def = vSeekGain.getMax() / 2;
                        vSeekGain.getOnSeekBarChangeListener()
                                .onProgressChanged(vSeekGain, def, true);
                        refreshAllSlots();

                        Track t = getCurrentTrack();
                        vSeekGain.showValue(((ParamReader) t.params).formatGain((byte) (def - 120)));
                        return true;
                    }

                });

        c.pitchSpeedIndToggle
                .setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton cBtn,
                                                         boolean isChecked) {
                                // Mirrors the checked state into c on every change, so the cancel
                                // action below can clear it through c.setPitchSpeedIndChecked.
                                c.pitchSpeedIndChecked = isChecked;
                            }
                        });
        c.pitchSpeedIndToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final boolean isChecked = ((CompoundButton) v)
                        .isChecked();
                // Resources are taken from the clicked view so the dialog strings come from the
                // view's own context.
                final Resources res = v.getResources();
                // optionally ask for confirmation before enabling
                if (Preferences.reader(v.getContext()).getBoolean(
                        "showPitchSpeedIndConfirm", true)
                        && isChecked) {
                    // The label is formatted into both the dialog title and the message.
                    final String label = MathUtils.textOf(readLabel(SequencerPanel.this));
                    final Context context = v.getContext();
                    // The same preference key is passed to the dialog. Of the two actions that
                    // follow, the first applies the change and the second unchecks the toggle.
                    Dialogs.show(context,
                            res.getString(StringIds.pitchSpeedIndTitle, label),
                            res.getString(StringIds.pitchSpeedIndMessage, label),
                            "showPitchSpeedIndConfirm", new Action2() {

                                @Override
                                public void run() {
                                    // Runs only when the dialog's first action fires. It applies
                                    // the checked state using the value read by readFlag2.
                                    setTrackRecording(isChecked, readFlag2(SequencerPanel.this));
                                }
                            }, new Action2() {

                                @Override
                                public void run() {
                                    // The second action undoes the tap by unchecking through c, so
                                    // the toggle does not stay on without the change being
                                    // applied.
                                    c.setPitchSpeedIndChecked(false);
                                }
                            });
                } else {
                    // Without a confirmation, the change is applied at once using the value read
                    // by readLevel1.
                    setTrackRecording(isChecked, readLevel1(SequencerPanel.this));
                }
            }
        });

        final VerticalSeekBar vSeekHitOffset = c.hitOffsetBar;
        // Range 0 to 100, sent unchanged as a byte with no offset, so the label shows the raw
        // progress.
        vSeekHitOffset.setMax(100);
        vSeekHitOffset
                .setOnSeekBarChangeListener(new SeekBarListener() {

                    @Override
                    public void onProgressChanged(
                            VerticalSeekBar seekBar, int progress,
                            boolean fromUser) {
                        if (fromUser) {
                            byte value = (byte) progress;
                            sendMidiEvent(readLevel2(SequencerPanel.this), 3, value, false,
                                    5);
                            vSeekHitOffset.showValue(String
                                    .valueOf(value));
                        }
                    }

                });
        c.hitOffsetButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int progress = vSeekHitOffset.getProgress();
                        vSeekHitOffset.showValue(String.valueOf(progress));
                    }

                });
        c.hitOffsetButton
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // A long press resets the hit offset to 0, the bottom of its range.
                        vSeekHitOffset.getOnSeekBarChangeListener()
                                .onProgressChanged(vSeekHitOffset, 0, true);
                        refreshAllSlots();

                        vSeekHitOffset.showValue(String.valueOf(0));
                        return true;
                    }

                });

        final VerticalSeekBar vSeekNoteOffset = c.noteOffsetBar;
        // Same 0 to 100 raw range as the hit offset bar, but with its own reader and target
        // numbers.
        vSeekNoteOffset.setMax(100);
        vSeekNoteOffset
                .setOnSeekBarChangeListener(new SeekBarListener() {

                    @Override
                    public void onProgressChanged(
                            VerticalSeekBar seekBar, int progress,
                            boolean fromUser) {
                        if (fromUser) {
                            byte value = (byte) progress;
                            sendMidiEvent(readLevel5(SequencerPanel.this), 4, value, false,
                                    6);
                            vSeekNoteOffset
                                    .showValue(String.valueOf(value));
                        }
                    }

                });
        c.noteOffsetButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int progress = vSeekNoteOffset.getProgress();
                        vSeekNoteOffset.showValue(String.valueOf(progress));
                    }

                });
        c.noteOffsetButton
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Unlike the other bars, a long press here goes to the top of the range:
                        // getMax() gives 100, which is sent and shown as 100.
                        int def = vSeekNoteOffset.getMax();
                        vSeekNoteOffset.getOnSeekBarChangeListener()
                                .onProgressChanged(vSeekNoteOffset, def, true);
                        refreshAllSlots();

                        vSeekNoteOffset.showValue(String.valueOf(def));
                        return true;
                    }

                });

        c.accentToggle
                .setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton cBtn,
                                                         boolean isChecked) {
                                c.accentChecked = isChecked;
                            }
                        });
        // Works like the mode toggle. The state is kept on the panel in accentOn, shown on c, and
        // then all slots are refreshed.
        c.accentToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v)
                        .isChecked();
                accentOn = isChecked;
                c.showAccentState(isChecked);
                refreshAllSlots();
            }
        });

        // xy
        final XyPad xyPad = c.xyPad;
        // Both axes run from 0 to 100, so each coordinate can be cast to a byte unchanged.
        xyPad.setRange(100, 100);
        xyPad.setOnXyPadChangeListener(new XyPadChangeListener() {

            // Handles both axes together: y is sent as param 1 and x as param 2. These are the
            // same pairs of numbers (11 and 1, 12 and 2) used by the param 1 and param 2 bars
            // below, but the values come from different readers.
            public void onXyPadChanged(XyPad source, int x, int y, boolean fromUser) {
                if (fromUser) {
                    ParamReader t = (ParamReader) getCurrentTrack().params;

                    byte param1Val = (byte) y;
                    sendMidiEvent(readLevel8(SequencerPanel.this), 11, param1Val, false,
                            1);

                    byte param2Val = (byte) x;
                    sendMidiEvent(readLevel9(SequencerPanel.this), 12, param2Val, false,
                            2);

                    // Each label starts with the axis prefix stored on c and adds the current
                    // track's formatted value, so the pad shows the same text as the matching bar.
                    String xUi = c.xyPadXLabel + t.formatParam2(param2Val);
                    String yUi = c.xyPadYLabel + t.formatParam1(param1Val);

                    xyPad.showValues(xUi, yUi);
                }
            }

        });

        // xy param 1
        final VerticalSeekBar vSeekParam1 = c.param1Bar;
        // Sends the same parameter as the pad's y axis, so dragging this bar and moving the pad in
        // y change the same target.
        vSeekParam1.setMax(100);
        vSeekParam1
                .setOnSeekBarChangeListener(new SeekBarListener() {

                    @Override
                    public void onProgressChanged(
                            VerticalSeekBar seekBar, int progress,
                            boolean fromUser) {
                        if (fromUser) {
                            byte value = (byte) progress;
                            Track t1 = getCurrentTrack();
                            sendMidiEvent(readLevel4(SequencerPanel.this), 11, value,
                                    false, 1);
                            vSeekParam1.showValue(((ParamReader) t1.params)
                                    .formatParam1(value));
                        }
                    }

                });
        c.param1Button
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int progress = vSeekParam1.getProgress();
                        Track t1 = getCurrentTrack();
                        vSeekParam1.showValue(((ParamReader) t1.params).formatParam1(progress));
                    }

                });
        c.param1Button
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The long-press default for param 1 is 50, the middle of the 0 to 100
                        // range.
                        int def = 50;
                        vSeekParam1.getOnSeekBarChangeListener()
                                .onProgressChanged(vSeekParam1, def, true);
                        refreshAllSlots();

                        Track t1 = getCurrentTrack();
                        vSeekParam1.showValue(((ParamReader) t1.params).formatParam1(def));
                        return true;
                    }

                });

        // xy param 2
        final VerticalSeekBar vSeekParam2 = c.param2Bar;
        // Sends the same parameter as the pad's x axis.
        vSeekParam2.setMax(100);
        vSeekParam2
                .setOnSeekBarChangeListener(new SeekBarListener() {

                    @Override
                    public void onProgressChanged(
                            VerticalSeekBar seekBar, int progress,
                            boolean fromUser) {
                        if (fromUser) {
                            byte value = (byte) progress;
                            Track t1 = getCurrentTrack();
                            sendMidiEvent(readLevel11(SequencerPanel.this), 12, value,
                                    false, 2);
                            vSeekParam2.showValue(((ParamReader) t1.params)
                                    .formatParam2(value));
                        }
                    }

                });
        c.param2Button
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int progress = vSeekParam2.getProgress();
                        Track t1 = getCurrentTrack();
                        vSeekParam2.showValue(((ParamReader) t1.params).formatParam2(progress));
                    }

                });
        c.param2Button
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The long-press default for param 2 is 25, a quarter of the range, not
                        // the centre used for param 1.
                        int def = 25;
                        vSeekParam2.getOnSeekBarChangeListener()
                                .onProgressChanged(vSeekParam2, def, true);
                        refreshAllSlots();

                        Track t1 = getCurrentTrack();
                        vSeekParam2.showValue(((ParamReader) t1.params).formatParam2(def));
                        return true;
                    }

                });

        // Each value button passes its own fixed byte to toggleValue. The buttons are wired in no
        // particular numeric order.
        c.value6Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toggleValue((byte) 6);
            }

        });

        c.value2Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toggleValue((byte) 2);
            }

        });

        c.value5Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toggleValue((byte) 5);
            }

        });

        c.value1Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toggleValue((byte) 1);
            }

        });

        c.value3Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toggleValue((byte) 3);
            }

        });

        c.value4Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toggleValue((byte) 4);
            }

        });

        c.value8Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toggleValue((byte) 8);
            }

        });

        c.value7Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toggleValue((byte) 7);
            }

        });

        c.param6Toggle
                .setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton cBtn,
                                                         boolean isChecked) {
                                c.param6Checked = isChecked;
                            }
                        });
        // The checked state becomes 1 or 0 and is sent with the third flag set to true, which
        // every on/off control here passes, while the seek bars pass false.
        c.param6Toggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                byte value = (byte) (((CompoundButton) v).isChecked() ? 1
                        : 0);
                sendMidiEvent(readLevel13(SequencerPanel.this), 6, value, true,
                        12);
            }
        });

        /* mode 2 controls */

        c.flag1Toggle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v)
                        .isChecked();
                // Each of the three flag toggles passes its new state together with the other two
                // flags as stored on c, so applyModeFlags always gets the full set of three.
                applyModeFlags(isChecked, c.flag2, c.flag3);
            }

        });

        c.flag2Toggle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v)
                        .isChecked();
                applyModeFlags(c.flag1, isChecked,
                        c.flag3);
            }

        });

        c.flag3Toggle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v)
                        .isChecked();
                applyModeFlags(c.flag1, c.flag2,
                        isChecked);
            }

        });

        c.trackFlagButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is read from the current track and sent as it is. This button does not
                // change it locally; it only pushes the stored value and shows it on c.
                TrackState t = getCurrentTrack();
                byte current = readFlag(t);
                sendMidiEvent(readLevel16(SequencerPanel.this), 8, current, true,
                        24);
                c.showTrackFlag(current);
            }
        });

        c.param13Toggle
                .setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton cBtn,
                                                         boolean isChecked) {
                                c.param13Checked = isChecked;
                            }
                        });
        // Same 1 or 0 pattern as param6Toggle, with its own reader and target numbers.
        c.param13Toggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                byte value = (byte) (((CompoundButton) v).isChecked() ? 1
                        : 0);
                sendMidiEvent(readLevel21(SequencerPanel.this), 13, value, true,
                        23);
            }
        });

        final VerticalSeekBar vSeekIntLfoDepth = c.lfoDepthBar;
        vSeekIntLfoDepth.setMax(100);
        vSeekIntLfoDepth
                .setOnSeekBarChangeListener(new SeekBarListener() {

                    @Override
                    public void onProgressChanged(
                            VerticalSeekBar seekBar, int progress,
                            boolean fromUser) {
                        if (fromUser) {
                            // The cast is exact because the bar's range is 0 to 100.
                            byte value = (byte) progress;
                            // the target parameter depends on the selected page
                            sendMidiEvent(readLevel24(SequencerPanel.this),
                                    (layoutVariant == 0) ? 16 : 30, value, false,
                                    (layoutVariant == 0) ? 22 : 18);
                            vSeekIntLfoDepth.showValue(String.valueOf(value));
                        }
                    }
                });
        c.lfoDepthButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int progress = vSeekIntLfoDepth.getProgress();
                        vSeekIntLfoDepth.showValue(String.valueOf(progress));
                    }

                });
        c.lfoDepthButton
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int def = 50;
                        vSeekIntLfoDepth.getOnSeekBarChangeListener()
                                .onProgressChanged(vSeekIntLfoDepth, def, true);
                        refreshAllSlots();

                        vSeekIntLfoDepth.showValue(String.valueOf(def));
                        return true;
                    }

                });

        final VerticalSeekBar vSeekIntLfoSpeed = c.lfoSpeedBar;
        vSeekIntLfoSpeed.setMax(100);
        vSeekIntLfoSpeed
                .setOnSeekBarChangeListener(new SeekBarListener() {

                    @Override
                    public void onProgressChanged(
                            VerticalSeekBar seekBar, int progress,
                            boolean fromUser) {
                        if (fromUser) {
                            byte value = (byte) progress;
                            // The track is fetched before sending so its parameters can be checked
                            // right after the send.
                            TrackState t1 = getCurrentTrack();
                            sendMidiEvent(readLevel25(SequencerPanel.this), 29, value,
                                    false, 15);

                            // applyEvent1 runs only when param 8 is 1 and param 10 is 0. The param
                            // 8 toggle and the KB sync long press below test the same pair, so a
                            // speed change acts the same way as switching that combination on.
                            if (t1.params.getParam(8) == 1
                                    && t1.params.getParam(10) == 0) {
                                applyEvent1(SequencerPanel.this, t1);
                            }
                            vSeekIntLfoSpeed.showValue(((ParamReader) t1.params)
                                    .formatLfoSpeed(value));
                        }
                    }

                });
        c.lfoSpeedButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Track t1 = getCurrentTrack();
                        int progress = vSeekIntLfoSpeed.getProgress();
                        vSeekIntLfoSpeed.showValue(((ParamReader) t1.params)
                                .formatLfoSpeed(progress));
                    }

                });
        c.lfoSpeedButton
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The long-press default for LFO speed is 30, not the centre.
                        int def = 30;
                        vSeekIntLfoSpeed.getOnSeekBarChangeListener()
                                .onProgressChanged(vSeekIntLfoSpeed, def, true);
                        refreshAllSlots();

                        Track t1 = getCurrentTrack();
                        vSeekIntLfoSpeed.showValue(((ParamReader) t1.params)
                                .formatLfoSpeed(def));
                        return true;
                    }

                });

        c.param8Toggle
                .setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton cBtn,
                                                         boolean isChecked) {
                                c.param8Checked = isChecked;
                            }
                        });
        c.param8Toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked state becomes 1 or 0 and is written as parameter 8 through
                // setNoteValue, not sendMidiEvent.
                int value = (((CompoundButton) v).isChecked() ? 1 : 0);
                TrackState t1 = getCurrentTrack();
                setNoteValue(readLevel27(SequencerPanel.this), 8,
                        (byte) value, 19);
                // applyEvent2 runs only when param 8 is switched on while param 10 is 0. Switching
                // it off does nothing more here.
                if (value != 0) {
                    if (t1.params.getParam(10) == 0) {
                        applyEvent2(SequencerPanel.this, t1);
                    }
                }
            }
        });

        // KB sync
        c.param8Toggle
                .setOnLongClickListener(new View.OnLongClickListener() {

                    // Flips parameter 10: any value other than 1 becomes 1, and 1 becomes 0. For
                    // example, a stored 0 becomes 1 and shows ON.
                    public boolean onLongClick(View v) {
                        TrackState t1 = getCurrentTrack();
                        byte value = (byte) ((t1.params.getParam(10) != 1) ? 1
                                : 0);
                        setNoteValue(readLevel30(SequencerPanel.this), 10,
                                value, 20);
                        c.showKbSync(value != 0);
                        // Only when KB sync is being switched off while param 8 is 1 does
                        // applyEvent3 run, bringing the track back into the state where param 8 is
                        // on and param 10 is off.
                        if (value == 0) {
                            if (t1.params.getParam(8) == 1) {
                                applyEvent3(SequencerPanel.this, t1);
                            }
                        }
                        // The hint is built from the new value just written, not read back from
                        // the track.
                        c.param8Toggle.showHint("KB Sync: "
                                + ((value != 0) ? "ON" : "OFF"));
                        return true;
                    }

                });

        c.lfoShapeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The next shape comes from the current track's ParamReader. The button keeps no
                // index of its own, so pressing it cycles from whatever the track holds.
                byte value = (byte) ((ParamReader) getCurrentTrack().params).nextLfoShape();
                setNoteValue(readLevel32(SequencerPanel.this), 9,
                        value, 16);
                c.showLfoShape(value);
            }

        });

        // invert
        c.lfoShapeButton
                .setOnLongClickListener(new View.OnLongClickListener() {

                    public boolean onLongClick(View v) {
                        Track t = getCurrentTrack();
                        // Toggles parameter 11 the same way KB sync toggles parameter 10: anything
                        // other than 1 becomes 1, and 1 becomes 0.
                        byte value = (byte) ((t.params.getParam(11) != 1) ? 1
                                : 0);
                        setNoteValue(readLevel34(SequencerPanel.this),
                                11, value, 30);
                        c.showLfoInvert((value != 0));
                        ((CustomButton) v).setToolTip("Invert: "
                                + ((value != 0) ? "ON" : "OFF"));
                        return true;
                    }

                });

        /* page controls */

        c.pageOneButton.setOnClickListener(new View.OnClickListener() {

            // Shows page 0 on the target and sets the page index, then asks both LFO bars to show
            // their values again, because the depth bar's target depends on the page.
            public void onClick(View v) {
                c.showPage(0);
                setPageIndex(0);
                vSeekIntLfoDepth.refreshValue();
                vSeekIntLfoSpeed.refreshValue();
            }

        });

        // Same as page one but for page 1. The two LFO bars are refreshed after setPageIndex, so
        // their labels match the newly selected page.
        c.pageTwoButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                c.showPage(1);
                setPageIndex(1);
                vSeekIntLfoDepth.refreshValue();
                vSeekIntLfoSpeed.refreshValue();
            }

        });

        c.rollAccentButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        TrackState t = getCurrentTrack();
                        // mapMode derives the byte from the current track. It is sent through
                        // setChannelValue and then shown on c as the roll accent mode.
                        byte value = mapMode(t);
                        setChannelValue(readLevel37(SequencerPanel.this), value, true,
                                9);
                        c.showRollAccentMode(value);
                    }
                }
        );

        c.rollAccentButton.setOnLongClickListener(
                new View.OnLongClickListener() {

                    public boolean onLongClick(View v) {
                        Track t = getCurrentTrack();
                        // Inverts the stored parameter 7: a 1 becomes 0, and anything else becomes
                        // 1.
                        byte value = (byte) ((t.params.getParam(7) == 1) ? 0
                                : 1);
                        setNoteValue(readLevel39(SequencerPanel.this), 7,
                                (byte) value, 10);
                        c.showRollInternalAccent((value != 0));
                        ((CustomButton) v).setToolTip("Roll-Internal Accent: "
                                + ((value != 0) ? "ON" : "OFF"));
                        return true;
                    }

                });

        c.param0Toggle
                .setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton cBtn,
                                                         boolean isChecked) {
                                c.param0Checked = isChecked;
                            }
                        });
        c.param0Toggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                byte value = (byte) (((CompoundButton) v).isChecked() ? 1
                        : 0);
                // Writes parameter 0 as 1 or 0 through setNoteValue, with no other side effect.
                setNoteValue(readLevel41(SequencerPanel.this), 0,
                        value, 11);
            }
        });

        c.switchToggle
                .setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton cBtn,
                                                         boolean isChecked) {
                                c.switchChecked = isChecked;
                            }
                        });
        c.switchToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isChecked = ((CompoundButton) v)
                        .isChecked();
                // Writes straight to the current track's switchedOn field. Nothing is sent, and no
                // refresh is triggered here.
                getCurrentTrack().switchedOn = isChecked;
            }
        });

        c.fillInButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Cycles the track mode and then re-applies the playback mode, so playback
                        // follows the new mode right away.
                        cycleTrackMode(readLevel44(SequencerPanel.this));
                        applyPlaybackMode();
                    }
                }
        );
        // fill-in hold toggle
        c.fillInButton
                .setOnLongClickListener(new View.OnLongClickListener() {

                    public boolean onLongClick(View v) {
                        Pattern t = getCurrentTrack();
                        // Passes the negation of the track's current fillInHold, so each long
                        // press flips it. applyPlaybackMode runs afterwards, as it does for a tap.
                        setTrackMuted(readLevel45(SequencerPanel.this), !t.fillInHold,
                                14);
                        applyPlaybackMode();
                        ((CustomButton) v).setToolTip("Fill-in Hold: "
                                + (t.fillInHold ? "ON" : "OFF"));
                        return true;
                    }

                });

        // Restores the page, mode and accent state kept on this panel into the new controls.
        // Setting checked state here fires only the checked-change listeners, which mirror the
        // state into c without sending anything.
        c.setPage(layoutVariant);
        c.setModeChecked(hasPendingUpdate);
        c.showModeState(hasPendingUpdate);
        c.setAccentChecked(accentOn);
        c.showAccentState(accentOn);

        // The target is recorded only after every listener above is attached, and before the slot
        // refresh and fader update run.
        dataTarget = c;
        refreshAllSlots();

        // Fader state is applied last, from activeFlag2 and stickyMode, after the slots have been
        // refreshed.
        applyFaderState(activeFlag2, stickyMode);
    }

}
