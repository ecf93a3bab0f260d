/*
 * Binds a row of per-slot channel strips, a control bar and a master info display to the sequencer
 * engine, and handles event deletion, mode changes, pointer-driven global FX and playback-reset
 * follow-up. bindChannels attaches listeners that, when fired, read the shared per-slot arrays
 * altModes and enabledFlags. They write values through writeNote, applyNoteEdit, noteOn or
 * noteOff, keyed by the EffectsInit id tables, and then redraw labels and values. Both arrays must
 * be populated before bindChannels runs, because the loop reads them to set each strip's initial
 * state. The remaining methods read and update the current index, step and mode fields inherited
 * from SequencerEngine.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.xypad.XyPad;

public class TempoPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {

	public ChannelStrip2[] slots;
	public Runnable pendingRunnable;

	public ControlPanelView activeRow2;

	public boolean active2 = false;

	public int layoutMode;
	public int bankIndex;
	public AutomationLane chainToggle;
	public boolean extendedMode;
	public boolean bypassFlag;
	public boolean dirty3;
	public boolean autoAdvance;
	/**
	 * Indexed by slot number, so each array must be at least as long as the slot array passed to
	 * bindChannels, or the initial-state reads at the end of its loop throw.
	 */
	public boolean[] enabledFlags,altModes;
	public boolean[] channelSolo;
	public ControlBinding activePanel;
	public KeyRow[] keyRows;

	public SlotButton[] altSlotButtons;
	public ChannelStrip channelStrip;
	public ToggleButtonPanel auxPanel;
	public SetItemView buttonBar;
	public MainPanel accentPanel;
	public DataModel bottomPanel;

	public int editPosition;
	public byte lastValue;
	public int bankEnd;
	public boolean activeFlag3, activeFlag2;
	public boolean stickyMode;
	public boolean chainEditing;
	public int currentMode;
	public int currentIndex;

	public InfoDisplay masterPanel;

	/**
	 * Wires every slot strip in slotPanels, then the control bar c, then the info display f, and
	 * stores c in chainToggle and f in masterPanel. Each slot's listeners capture its index, so
	 * one strip always edits lane index of the current song.
	 */
	public void bindChannels(final ChannelStrip2[] slotPanels, AutomationLane c, InfoDisplay f) {
		int t = slotPanels.length;

		for (int i=0; i<t; i++) {
			// Copied into a final local because the anonymous listeners below capture it; they
			// read altModes[index] on each event, so a mode switch takes effect without rebinding.
			final int index = i;
			final ChannelStrip2 slotPanel = slotPanels[i];
			// The checked-change listener only mirrors button state into the strip's field; model
			// changes happen in the click listener, so a programmatic setChecked updates the
			// mirror without touching enabledFlags.
			slotPanel.enableButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(android.widget.CompoundButton btn, boolean isChecked) {
					slotPanel.enableChecked = isChecked;
				}
			});
			slotPanel.enableButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View btn) {
					boolean isChecked = ((CompoundButton)btn).isChecked();
					enabledFlags[index] = isChecked;
					slotPanel.applyEnabled(isChecked);
					refreshSlots();
				}
			});

			// * PARAM 1/2 *

			final XyPad pad = slotPanel.xyPad;
			// Both axes span 0..100, which fits in a signed byte, so the (byte) casts below never
			// wrap.
			pad.setRange(100, 100);
			pad.setOnXyPadChangeListener(new XyPadListener() {
				@Override
				public void onXyChanged(XyPad padIgnore, int x, int y, boolean b) {
					// All work is skipped unless the listener's boolean argument is true.
					if (b) {
					TrackData pi;
					Lane lane;
					com.jalvilix.audio.efx.EffectInfo fx;
					boolean isAlt = altModes[index];
					String line1,line2;
					// The lane's params.value is sampled before the writes so that the refresh
					// below runs only if the writes actually changed it.
					pi = (lane = getSong().lanes[index]).trackData;
					float current = pi.params.value;
					byte yValue = (byte)y;
					// Y drives parameter 1 (slot 0, or 3 in alt mode) and X drives parameter 2
					// (slot 1, or 4 in alt mode), each with its own id from the matching
					// EffectsInit table.
					int efx = isAlt ? 3 : 0;
					int param3 = isAlt ? EffectsInit.ALT_PARAM1_IDS[ index ] : EffectsInit.PARAM1_IDS[ index ];
					writeNote(lane, efx, yValue, false, param3);

					byte xValue = (byte)x;
					efx = isAlt ? 4 : 1;
					param3 = isAlt ? EffectsInit.ALT_PARAM2_IDS[ index ] : EffectsInit.PARAM2_IDS[ index ];
					writeNote(lane, efx, xValue, false, param3);

					// refresh the lane when both flags are set and the value has changed
					if (pi.getFlag(2) == 1 && pi.getFlag(0) == 1) {
						if (current != pi.params.value)
							applyPattern5(TempoPanel.this, lane);
					}

					if ( (fx = pi.getEffect()) != null) {
						if (isAlt) {
						// In alt mode a missing alt name gives a null line rather than a
						// "name:value" string.
						line1 = fx.altParam1Name == null?null:(fx.altParam1Name + ":" + fx.formatAltParam1(yValue));
						line2 = fx.altParam2Name == null?null:(fx.altParam2Name + ":" + fx.formatAltParam2(xValue));
					} else {
						line1 = fx.param1Name + ":" + fx.formatParam1(yValue);
						line2 = fx.param2Name + ":" + fx.formatParam2(xValue);
					}
					// The X line is passed first and the Y line second.
					pad.showValues(line2, line1);
				}
				}
				}
			});
			
			// * PARAM 1 *

			final VerticalSeekBar mb = slotPanel.param1Bar;
			mb.setMax(100);
			mb.setOnSeekBarChangeListener(new SeekBarListener() {
				@Override
				public void onProgressChanged(VerticalSeekBar seekBarIgnore, int value, boolean fromUser) {
					if (fromUser) {
					TrackData pi;
					Lane lane;
					com.jalvilix.audio.efx.EffectInfo fx;
					boolean isAlt = altModes[index];
					String text;
					byte value2 = (byte)value;
					int efx = isAlt?3:0;
					// Same write path as the pad's Y axis, limited to parameter 1; the bar's
					// maximum of 100 keeps value inside byte range.
					pi = (lane = getSong().lanes[index]).trackData;

					float current = pi.params.value;
						int param3 = isAlt ? EffectsInit.ALT_PARAM1_IDS[index] : EffectsInit.PARAM1_IDS[index];
						writeNote(lane, efx, value2, false, param3);

					// refresh the lane when both flags are set and the value has changed
					if (pi.getFlag(2) == 1 && pi.getFlag(0) == 1) {
						if (current != pi.params.value)
							applySliderPattern1(TempoPanel.this, lane);
					}

					if ( (fx = pi.getEffect()) != null) {
						text = isAlt ? fx.formatAltParam1(value2) : fx.formatParam1(value2);
						mb.showValue(text);
					}
					}
				}
			});

			slotPanel.param1Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View ignore) {
					// A click only redisplays the formatted value for the bar's current progress
					// and writes nothing.
					int i = mb.getProgress();
					boolean isAlt = altModes[index];
					com.jalvilix.audio.efx.EffectInfo fx = getSong().lanes[index].trackData.getEffect();
					if (fx != null) {
						String text = isAlt ? fx.formatAltParam1(i) : fx.formatParam1(i);
						mb.showValue(text);
					}
				}
			});
			slotPanel.param1Button.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View ignore) {
					VerticalSeekBar mb = slotPanel.param1Bar;
					// With a maximum of 100, middle is 50; the listener is called directly with
					// fromUser true, so the full write and refresh path runs as if the user had
					// dragged to 50.
					int middle = mb.getMax()/2;
					mb.getOnSeekBarChangeListener().onProgressChanged(mb, middle, true);
					refreshSlots();
					boolean isAlt = altModes[index];
					com.jalvilix.audio.efx.EffectInfo fx = getSong().lanes[index].trackData.getEffect();
					if (fx!=null) {
						String text = isAlt?fx.formatAltParam1(middle):fx.formatParam1(middle);
						mb.showValue(text);
					}
					return true;
				}
			});

			// * PARAM 2 *

			final VerticalSeekBar mb2 = slotPanel.param2Bar;
			mb2.setMax(100);
			mb2.setOnSeekBarChangeListener(new SeekBarListener() {
				@Override
				public void onProgressChanged(VerticalSeekBar seekBarIgnore, int value, boolean fromUser) {
					if (fromUser) {
					TrackData pi;
					Lane lane;
					com.jalvilix.audio.efx.EffectInfo fx;
					byte value2 = (byte)value;
					boolean isAlt = altModes[index];
					String text;
					// Parameter 2 uses effect slot 1, or 4 in alt mode, matching the pad's X axis.
					int efx = isAlt?4:1;
					pi = (lane = getSong().lanes[index]).trackData;
					float current = pi.params.value;
					int param3 = isAlt ? EffectsInit.ALT_PARAM2_IDS[index] : EffectsInit.PARAM2_IDS[index];
					writeNote(lane, efx, value2, false, param3);

					// refresh the lane when both flags are set and the value has changed
					if (pi.getFlag(2) == 1 && pi.getFlag(0) == 1) {
						if (current != pi.params.value)
							applySliderPattern2(TempoPanel.this, lane);
					}
					if ( (fx = pi.getEffect()) != null) {
						text = isAlt ? fx.formatAltParam2(value2) : fx.formatParam2(value2);
						mb2.showValue(text);
					}
					}
				}
			});
			slotPanel.param2Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View ignore) {
					int i = mb2.getProgress();
					boolean isAlt = altModes[index];
					com.jalvilix.audio.efx.EffectInfo fx = getSong().lanes[index].trackData.getEffect();
					if (fx!=null) {
						String text = isAlt ? fx.formatAltParam2(i) : fx.formatParam2(i);
						mb2.showValue(text);
					}
				}
			});

			// Resets parameter 2 to the midpoint (50) through the same listener path as the param
			// 1 long press.
			slotPanel.param2Button.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View ignore) {
					VerticalSeekBar mb2 = slotPanel.param2Bar;
					int middle = mb2.getMax()/2;
					mb2.getOnSeekBarChangeListener().onProgressChanged(mb2, middle, true);
					refreshSlots();
					boolean isAlt = altModes[index];
					com.jalvilix.audio.efx.EffectInfo fx = getSong().lanes[index].trackData.getEffect();
					if (fx!=null) {
						String text = isAlt?fx.formatAltParam2(middle):fx.formatParam2(middle);
						mb2.showValue(text);
					}
					return true;
				}
			});

			slotPanel.toggle1Button.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(android.widget.CompoundButton btn, boolean isChecked) {
					slotPanel.toggle1Checked = isChecked;
				}
			});
			slotPanel.toggle1Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View btn) {
					// The checked state becomes a byte flag of 1 or 0.
					final byte value2 = (byte)(((CompoundButton)btn).isChecked()?1:0);
					final Lane lane;
					final com.jalvilix.audio.efx.EffectInfo fx;
					// Nothing is written when the lane has no effect or the effect has no first
					// toggle; the button's checked state still changed.
					if ( (fx = (lane=getSong().lanes[index]).trackData.getEffect()) == null || !fx.hasToggle1)
						return;

					applyNoteEdit(lane, 0, value2, EffectsInit.TOGGLE1_IDS[index]);
					
					// Only turning the toggle on triggers applyLockPattern; turning it off just
					// writes 0.
					if (value2 != 0) {
						applyLockPattern(TempoPanel.this, lane);
					}
				}
			});

			slotPanel.toggle2Button.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(android.widget.CompoundButton btn, boolean isChecked) {
					slotPanel.toggle2Checked = isChecked;
				}
			});
			slotPanel.toggle2Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View btn) {
					byte value2 = (byte)(((CompoundButton)btn).isChecked()?1:0);
					Lane lane;
					com.jalvilix.audio.efx.EffectInfo fx;
					if ( (fx = (lane = getSong().lanes[index]).trackData.getEffect()) == null || !fx.hasToggle2)
						return;
					applyNoteEdit(lane, 1, value2, EffectsInit.TOGGLE2_IDS[index]);
				}
			});

			slotPanel.toggle3Button.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(android.widget.CompoundButton btn, boolean isChecked) {
					slotPanel.toggle3Checked = isChecked;
				}
			});
			slotPanel.toggle3Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View btn) {
					byte value2 = (byte)(((CompoundButton)btn).isChecked()?1:0);
					Lane lane;
					com.jalvilix.audio.efx.EffectInfo fx;
					// The third toggle needs featureLevel exactly 2, unlike toggles 1 and 2, which
					// check hasToggle1 and hasToggle2.
					if ( (fx = (lane = getSong().lanes[index]).trackData.getEffect()) == null || fx.featureLevel != 2)
						return;
					applyNoteEdit(lane, 2, value2, EffectsInit.TOGGLE3_IDS[index]);
				}
			});

			slotPanel.valueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View ignore) {
					final Lane lane;
					TrackData pi = (lane=getSong().lanes[index]).trackData;
					final com.jalvilix.audio.efx.EffectInfo fx;
					// Effects with featureLevel 0 ignore the value button.
					if ( (fx=pi.getEffect())==null || fx.featureLevel==0)
						return;
					// The value comes from the lane's own nextValue, is written to edit slot 3 and
					// is shown on the strip.
					int value = pi.nextValue();
					byte value2 = (byte)value;
					applyNoteEdit(lane, 3, value2, EffectsInit.VALUE_IDS[index]);
					slotPanel.showLastValue(value2);
				}
			});
			// toggle invert
			slotPanel.valueButton.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View btn) {
					Lane lane;
					com.jalvilix.audio.efx.EffectInfo fx;
					if ( (fx=(lane=getSong().lanes[index]).trackData.getEffect())==null || fx.featureLevel==0)
						return true;
					boolean invert;
					// Flips flag 4: if it is currently 1, invert becomes false and 0 is written;
					// any other value writes 1. The tooltip is updated to match.
					byte value2 = (byte)((invert=(lane.trackData.getFlag(4)!=1))?1:0);
					applyNoteEdit(lane, 4, value2, EffectsInit.INVERT_IDS[index]);
					slotPanel.setInverted(invert);
					((CustomButton)btn).setToolTip("Invert: ".concat(invert?"ON":"OFF"));
					return true;
				}});

			slotPanel.mainModeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View ignore) {
					// Main mode puts the main labels first and the alt labels second; the alt-mode
					// button below reverses this order.
					altModes[index] = false;
					slotPanel.selectMode(0);
					com.jalvilix.audio.efx.EffectInfo fx = getSong().lanes[index].trackData.getEffect();
					refreshSlots();
					if (fx==null) {
						slotPanel.setLabels(null, null, null, null);
					} else {
						slotPanel.setLabels(fx.param1Label, fx.param2Label, fx.altParam1Label, fx.altParam2Label);
					}
					// The displayed values belong to the previous mode's parameters, so both bars
					// and the pad are cleared.
					slotPanel.param1Bar.clearValue();
					slotPanel.param2Bar.clearValue();
					pad.clearValues();
				}
			});

			slotPanel.altModeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View ignore) {
					altModes[index] = true;
					slotPanel.selectMode(1);
					com.jalvilix.audio.efx.EffectInfo fx = getSong().lanes[index].trackData.getEffect();
					refreshSlots();
					if (fx==null) {
						slotPanel.setLabels(null, null, null, null);
					} else {
						slotPanel.setLabels(fx.altParam1Label, fx.altParam2Label, fx.param1Label, fx.param2Label);
					}
					slotPanel.param1Bar.clearValue();
					slotPanel.param2Bar.clearValue();
					pad.clearValues();
				}
			});

			slotPanel.extraButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(android.widget.CompoundButton btn, boolean isChecked) {
				slotPanel.extraChecked = isChecked;
			}
		});
		slotPanel.extraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				byte value2 = (byte)(((CompoundButton)btn).isChecked()?1:0);
				// Unlike the three toggles, the extra button writes through writeNote to slot 2
				// with the boolean argument true, and it does no effect check.
				writeNote(getSong().lanes[index], 2, value2, true, EffectsInit.EXTRA_IDS[index]);
				}
			});

			// The strip's initial mode and enabled state come from the shared arrays, so a strip
			// created later shows the stored state.
			slotPanel.initMode(altModes[i]?1:0);
			slotPanel.setEnableChecked(enabledFlags[i]);
			slotPanel.applyEnabled(enabledFlags[i]);
		}
		// Stored after the loop, before refreshSlots and applyParams run.
		this.slots = slotPanels;
		refreshSlots();

		applyParams();
		
		c.enableAllButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.CompoundButton btn, boolean isChecked) {
				c.enableAllChecked = isChecked;
			}
		});
		c.enableAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				final boolean value = ((CompoundButton)btn).isChecked();
				setEnabledAll(value);
			}
		});
		c.enableAllButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View btn) {
				// The long press passes the negation of stickyMode, then reads stickyMode back for
				// the tooltip.
				setAllEnabled(!stickyMode);
				((CustomToggleButton)btn).setToolTip("Sticky Mode: ".concat(stickyMode?"ON":"OFF"));
				return true;
			}
		});

		c.editButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.CompoundButton btn, boolean isChecked) {
				c.editChecked = isChecked;
				// The edit state is applied on every checked change, including programmatic ones,
				// while the editor logic runs only on click.
				c.applyEditState(isChecked);
			}
		});
		c.editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				final boolean value = ((CompoundButton)btn).isChecked();
				setEditing(value);
			}
		});
		c.editButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View btn) {
				persistAutoInit(!AppSettings3.autoInitSteps, btn.getContext());
				((CustomToggleButton)btn).setToolTip("Auto-Init Steps: ".concat(AppSettings3.autoInitSteps?"ON":"OFF"));
				return true;
			}
		});
		
		c.forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				moveCursorForward();
			}});
		c.forwardButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View btn) {
				stepForward3();
				return true;
			}
		});
		c.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				moveCursorBackward();
			}
		});
		c.backButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View btn) {
				stepToPrevious();
				return true;
			}
		});
		
		c.bankButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				// Advances to the next bank, then applies that bank index as the edit mode.
				int bi = nextBank();
				setEditMode(bi);
			}});
		c.bankButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View btn) {
				// The long press returns whatever runMenuAction reports, so the click may fall
				// through when it returns false.
				return runMenuAction(bankIndex);
			}
		});
		c.muteButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.CompoundButton btn, boolean isChecked) {
				c.muteChecked = isChecked;
			}
		});
		c.muteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				boolean checked = ((CompoundButton)btn).isChecked();
				// The mute button's state goes through setFlagAndNotify with id 99.
				setFlagAndNotify(checked, 99);
			}
		});
		c.muteButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View btn) {
				toggleRunning();
				((CustomToggleButton)btn).setToolTip("Multi-Mute Cfg: ".concat(bypassFlag?"ON":"OFF"));
				return true;
			}
		});
		c.pageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When pageForStep returns a different layout, cached keyRows are dropped and
				// handler message 0 is sent, but only if a cache existed; the menu action then
				// runs for the new layout with false. An unchanged layout reruns the same one with
				// true.
				int lm = layoutMode;
				layoutMode = pageForStep(lm);
				if (layoutMode != lm) {
					if (keyRows != null) {
						keyRows = null;
						c.handler.sendEmptyMessage(0);
					}
					handleMenuAction(layoutMode, v.getContext(), false);
				} else {
					handleMenuAction(lm, v.getContext(), true);
				}
			}
		});
		c.monoLockButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.CompoundButton btn, boolean isChecked) {
				c.monoLockChecked = isChecked;
			}
		});
		c.monoLockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				boolean checked = ((CompoundButton)btn).isChecked();
				confirmMonoLock(checked, btn.getContext());
			}
		});

		// Pushes the panel's current flags, range and option into the freshly bound control bar
		// before it is kept as chainToggle.
		c.setMultiMuteConfig(bypassFlag);
		c.setEditChecked(extendedMode);
		c.setAutoInit(AppSettings3.autoInitSteps);
		c.setActiveFlag(activeFlag2);
		c.setStickyMode(stickyMode);
		c.applyEditState(extendedMode);
		c.setRange(bankEnd, editPosition);
		c.setOption(panelOption);
		chainToggle = c;

		updateSequencer();

		VerticalSeekBar gainBar = f.gainBar;
		// Gain bar spans 0..200 and is centred on 100.
		gainBar.setMax(200);
		gainBar.setOnSeekBarChangeListener(new SeekBarListener() {
			@Override
			public void onProgressChanged(VerticalSeekBar barIgnore, int value, boolean fromUser) {
				if (fromUser) {
					// Progress maps to -100..100 by subtracting 100; for example 150 becomes +50
					// and 0 becomes -100, all within byte range.
					byte cc = (byte)(value-100);
					noteOn(0, cc, false, 53);
					gainBar.showValue(ValueFormatter.formatSigned(cc));
				}
			}
		});
		f.gainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				int i = gainBar.getProgress();
				gainBar.showValue(ValueFormatter.formatSigned(i-100));
			}
		});
		f.gainButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View btn) {
				// Middle is 100, so the long press sends a gain of 0 and shows it.
				int middle = gainBar.getMax()/2;
				gainBar.getOnSeekBarChangeListener().onProgressChanged(gainBar, middle, true);
				updateMeters2();
				gainBar.showValue(ValueFormatter.formatSigned(middle-100));
				return true;
			}
		});
		VerticalSeekBar rateBar = f.rateBar;
		rateBar.setMax(100);
		rateBar.setOnSeekBarChangeListener(new SeekBarListener() {
			@Override
			public void onProgressChanged(VerticalSeekBar barIgnore, int value, boolean fromUser) {
				if (fromUser) {
					byte cc = (byte)value;
					// Rate is sent unshifted on slot 1 with id 52, while gain uses slot 0 with id
					// 53.
					noteOn(1, cc, false, 52);
					rateBar.showValue(String.valueOf(cc));
				}
			}
		});
		f.rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				int i = rateBar.getProgress();
				rateBar.showValue(String.valueOf(i));
			}
		});
		f.rateButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View btn) {
				// Unlike the gain long press, this resets rate to its maximum of 100, not the
				// midpoint.
				int max = rateBar.getMax();
				rateBar.getOnSeekBarChangeListener().onProgressChanged(rateBar, max, true);
				updateMeters2();
				rateBar.showValue(String.valueOf(max));
				return true;
			}
		});
		f.option1Button.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.CompoundButton btn, boolean isChecked) {
				f.option1Checked = isChecked;
			}
		});
		f.option1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				byte value2 = (byte)(((CompoundButton)btn).isChecked()?1:0);
				
				// The option toggle is sent as noteOff on slot 0 with id 54 and a value of 1 or 0.
				noteOff(0, value2, 54);
			}
		});
		f.offButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				// Off and on share slot 1 and id 55 and differ only in the value, 0 or 1; the
				// display's on-state is set to match.
				noteOff(1, (byte)0, 55);
				f.setOnState(false);
			}
		});

		f.onButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				noteOff(1, (byte)1, 55);
				f.setOnState(true);
			}
		});
		f.lockButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.CompoundButton btn, boolean isChecked) {
				f.lockChecked = isChecked;
			}
		});
		f.lockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				boolean lockState = ((CompoundButton)btn).isChecked();
				confirmMasterLock(lockState, btn.getContext());
			}
		});

		masterPanel =f;

		// The slider flags are applied after both panels are bound; the info display and meters
		// are refreshed last.
		setSliderFlags(activeFlag2, stickyMode);

		updateInfoDisplay();
		updateMeters2();
	}

	/**
	 * Deletes the event at currentIndex and reselects a neighbour. It returns false, changing
	 * nothing, when the deletion fails. Example: with 5 events, deleting index 4 leaves 4 events
	 * (lim 3), so selection moves to index 3; deleting index 2 keeps index 2, which now holds the
	 * event that followed.
	 */
	public boolean advanceStep() {
		if (!arrangement.deleteEvent(currentIndex)) {
			return false;
		}
		int eventCount = arrangement.eventCount;
		int lim = eventCount-1;

		// With no events left, the first-event selection is cleared and the current track becomes
		// -1.
		if (eventCount == 0 ) {
			selectFirstEvent(false);
			setCurrentTrack(-1, true, false);
		} else {
			if (currentIndex > lim) {
				setCurrentTrack(currentIndex-1, false, true);
			} else {
				setCurrentTrack(currentIndex, true, true);
			}

			// Unless autoAdvance is set, the edit row and loop start are pulled back to the last
			// valid index so they never point past the shortened list.
			if (!autoAdvance) {
				if (editRow > lim) { setEditRow(lim); }
				if (currentStep > lim) { setLoopStart(lim); }
			}
		}

		// The button bar and playback position are updated only while a button bar is attached;
		// the dirty mark is set either way.
		if (buttonBar != null) {
			buttonBar.setPosition(currentStep, eventCount);
			pushPlaybackPosition();
		}
		markDirty();

		return true;
	}

	/**
	 * Cancels any pending note and unlocks before storing the new mode. Chain editing is enabled
	 * in the active panel's editor only for mode 9 and is switched off for every other mode.
	 */
	public void setMode(int mode) {
		cancelPendingNote(true);
		currentMode =mode;
		setLocked2(false);
		if (activePanel != null) {
			updateMonoLock();
			if (currentMode == 9) {
				activePanel.editor.setChainMode(chainEditing);
			} else {
				activePanel.editor.setChainMode(false);
			}
		}
	}

	/**
	 * Cancels any pending note with false and drops references to views and panels; the panels
	 * must be bound again before their listeners can use them.
	 */
	public void releaseResources2() {
		cancelPendingNote(false);
		pendingRunnable=null;
		bottomPanel = null;
		activePanel = null;
		activeRow2 = null;
		altSlotButtons = null;
		channelStrip = null;
	}

	@Override
	public void onPointerMove(final SysexSink engine, int x, int y, int z) {

		// Runs only while split is active and bit 0 of the global FX flags is set.
		if (isSplitActive()&&(AppSettings.globalFxFlags&1)==1) {
			int gl = AppSettings.globalFxCount;
			int track = selectedTrack;
			for (int i=0; i<gl; i++) {
				// write every global FX that overlaps the touched point
				if (AppSettings.overlaps(i, track, x, y)) {
					// z is clamped to -100..100 before the byte cast, so it cannot wrap; every
					// global FX overlapping the point receives it as parameter 41.
					applyParameterValue(i, 41, (byte)EffectsInit.clamp(z,-100,100), false, -1);
					// Send buffers are flushed when the FX index equals selectedTrack.
					if (i == selectedTrack) flushSendBuffers();
				}
			}
			startEnvelopeA();
		}
	}

	@Override
	public void resetPlayback(boolean abort, boolean sync, boolean fromMenu, boolean fromTap) {
		// Sampled before the super call so the branch below reflects what was pending before the
		// reset.
		boolean loadPending = eventBuffer.pendingCount() > 0;
		super.resetPlayback(abort, sync, fromMenu, fromTap);
		
		// After a reset that is not an abort, with playback running and activeFlag3 clear, page
		// and step labels are refreshed; otherwise step labels and, when armed3 is set, channel
		// states are refreshed only if events were pending.
		if ( !abort && playbackActive && !activeFlag3) {
			updatePageIndicator();
			updateStepLabels();
		} else if (loadPending) {
			updateStepLabels();
			if (armed3)
				updateChannelStates();
		}
		updateMeters();

		// For a reset that is not synced, an AnimationTimer built with 50 runs the full refresh,
		// and updates step buttons only when extendedMode is off.
		if (!sync)
			new AnimationTimer(50, new Action() {
				@Override
				public void perform() {
					refreshAll(true);
					if (!extendedMode)
						updateStepButtons();
				}
			});
	}

}
