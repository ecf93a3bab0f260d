/*
 * Connects the sequencer's on-screen controls to session state and keeps them in step with it.
 * Each bind method attaches click and long-click listeners to a view holder, stores that holder in
 * a field, and then pushes the current state into it. Fields such as activeRow, activeTab,
 * bankIndexB, isSlideMode and pageOffset are read when a click happens, so changing them changes
 * what later clicks do. Bound views stay null until their bind method runs, and refreshViews
 * updates only the views that are present. countPendingEvents walks the pending queue and the
 * event list to count one track's events and passes the result to a callback.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SequencerPanel extends SessionState implements ParamChangeListener, PageListener, Resettable
{
	/**
	 * Slot index that updateSlot skips; refreshViews updates cells2 at this index only when
	 * masterPanel is bound.
	 */
	private final static int INDEX_MASTER = 2;
	
	public InfoDisplay masterPanel;
	public ExtraRowView[] trackViews;
	public SetItemView buttonBar;
	public DataModel auxBuffer;
	public boolean holdActive;
	public boolean inputLocked;
	public ChannelStrip[] channelStrips;
	public boolean committed;
	public InputRow inputRow;
	public ControlBinding activePanel;
	public boolean layoutDirty;
	public DataModel bottomPanel;
	public ControlPanel controlPanel;
	public int editPosition;
	public OctaveController controlPanel2;
	public ModeController displayBridge;
	public ButtonRow dataCache;
	public SideEditor progressView;
	public StepSequencerView editPanel;
	public MainPanel accentPanel;
	public AuxPlayerCompactLayout pnlLayout;
	public ExportTarget dataTarget;
	public TrackRowPanel trackRowPanel;
	public TrackRowView[] trackRows;
	public SideBarBinding sideBar;
	public ActionCallback actionsTarget;
	public AuxVolume auxVolume;
	public ChainListener chainListener;
	public MixerStrip[] mixerStrips;
	public AutomationLane arpPanel;
	public StepSequencerView editBinding;
	/**
	 * -1 means nothing is selected, and resetSecondaryLayout then skips refreshSelectedItem.
	 */
	public int selectedIndex = -1;
	public int rowMode = 0;
	public int padMode = 0;
	/**
	 * When this equals isSlideMode, user moves of the side-bar seek bar are copied to
	 * progressView's seek bar.
	 */
	public boolean editorSlideMode = false;
	/**
	 * Chooses whether the side-bar seek bar edits the slide value or the level value; the side-bar
	 * toggle button flips it.
	 */
	public boolean isSlideMode = false;
	/**
	 * Index that the side-bar mute long-click passes to runMenuAction; with the default 4 that
	 * call does nothing and returns false.
	 */
	public int bankIndexB = 4;
	public int activeRow = 0;
	public boolean chainFlag = false;
	public int activeTab = 0;
	public boolean flagActive = false;
	/**
	 * Set elsewhere; refreshViews clears it once it has pushed state into the bound views.
	 */
	public boolean dirty3;
	public ChainState chainState;
	public boolean[] trackFlags;
	public int heldPad;
	/**
	 * Bank offset of the track pads; the zoom button rescales it so the same region stays in view.
	 */
	public int pageOffset;
	/**
	 * Read at indices 0 and 1 by refreshViews whenever trackViews is bound, so the outer array
	 * must exist by then.
	 */
	public MixerStrip[][] channelMatrix;
	/**
	 * refreshViews reads indices 0 and 1 when trackViews is bound, and INDEX_MASTER when
	 * masterPanel is bound.
	 */
	public Cell[][] cells2;
	/**
	 * Indexed directly by updateSlot's posOffset before its try block, so the index must be in
	 * range.
	 */
	public ModulationPanel[] lfoPanels;
	
	// Reports how many queued or listed events belong to the given track.
	public void countPendingEvents(CountCallback callback, int track)
	{
		// Copies activeTrack into current, but the list scans below compare against the
		// activeTrack field itself.
		int current = activeTrack;
		// Defaults to 1; any exit through "break result" that does not assign count reports 1.
		int count = 1;
		// Set to 1 when the queue holds events of other tracks; the list scan is then skipped.
		int mixed = 0;
		// "break result" reports count as it stands, while "break none" falls through to count =
		// 0.
		result:
		{
			none:
			{
				// The detailed count runs only for the active track, and only while enabled2 or
				// isPaused is set.
				if (track == current && (enabled2 || isPaused))
				{
					EventQueue queue = pendingQueue;
					boolean queued = queueMode;
					// Starts at 2 and goes up by one for each matching event; it drops to 1 when
					// the current event is not on the active track.
					int run = 2;
					if (queued && queue.size() > 0)
					{
						if (queue.size() > 0)
						{
							try
							{
								// The head event sets the track to compare against; a
								// NoSuchElementException from the queue leaves mixed unchanged.
								SeqEvent first = (SeqEvent)queue.peekFirst();
								if (first.track == track)
								{
									Iterator iterator = queue.iterator();
									if (iterator.hasNext())
									{
										// Skips the head, which was checked already.
										iterator.next();
									}
									while (iterator.hasNext())
									{
										if (((SeqEvent)iterator.next()).track != first.track)
										{
											mixed = 1;
											break;
										}
									}
									// currentEvent is read here even if hasCurrentEvent is false.
									if (currentEvent.track != track)
									{
										mixed = 1;
									}
								}
								else
								{
									mixed = 1;
								}
							}
							catch (NoSuchElementException e)
							{
							}
						}
						if (hasCurrentEvent && currentEvent.track == current)
						{
							try
							{
								// Counts matching events from the tail. For example, with tail
								// tracks [5,3,3] and current 3, run goes from 2 to 4 and stops at
								// the 5.
								Iterator iterator = queue.descendingIterator();
								while (iterator.hasNext() && ((SeqEvent)iterator.next()).track == current)
								{
									run++;
								}
							}
							catch (NoSuchElementException e)
							{
							}
						}
						else
						{
							run = 1;
						}
						// Only a queue made of one track may be extended by the list events that
						// follow listPosition on the active track.
						if (mixed == 0)
						{
							EventList list = eventList;
							int size = list.count;
							if (listActive && size > 0)
							{
								int position = listPosition;
								SeqEvent[] events = list.events;
								for (int index = position + 1; index < size && events[index].track == activeTrack; index++)
								{
									run++;
								}
							}
						}
						if (run <= 0)
						{
							break result;
						}
					}
					else if (!queueMode || !hasCurrentEvent || currentEvent.track != current)
					{
						if (hasCurrentEvent)
						{
							int eventTrack = currentEvent.track;
							// A current event on a different non-negative track ends the count
							// with the default of 1.
							if (eventTrack >= 0 && eventTrack != current)
							{
								break result;
							}
						}
						// With the list inactive or bypassed, the answer is 1 plus skipCount.
						if (!listActive || listBypassed)
						{
							count = 1 + skipCount;
							break result;
						}
						EventList list = eventList;
						int size = list.count;
						if (size <= 0)
						{
							count = 1 + skipCount;
							break result;
						}
						int position = listPosition;
						// A position of -1 means no list entry is current, so the count is 0.
						if (position == -1)
						{
							break none;
						}
						SeqEvent[] events = list.events;
						int positionTrack = events[position].track;
						// If the event at the position belongs to another track, count starts at 1
						// and adds the following entries of the active track.
						if (positionTrack < 0 || positionTrack >= AppSettings.patternTrackCount || positionTrack != current)
						{
							for (int index = position + 1; index < size && events[index].track == activeTrack; index++)
							{
								count++;
							}
							break result;
						}
						// span measures the block of same-track entries around the position. For
						// example, tracks [2,2,2,4] with listStart 0 and position 1 give span 3,
						// and then run = 3 + extraBefore + extraAfter - skipCount.
						int span = 1;
						for (int index = position - 1; index >= listStart && events[index].track == positionTrack; index--)
						{
							span++;
						}
						for (int index = position + 1; index < size && events[index].track == positionTrack; index++)
						{
							span++;
						}
						run = span + extraBefore + extraAfter - skipCount;
						// If the adjustments make run non-positive, the default count of 1 is
						// reported.
						if (run <= 0)
						{
							break result;
						}
					}
					else
					{
						// Queue mode with the current event on this track but an empty queue: run
						// keeps its initial 2 plus any following list entries.
						int position = listPosition;
						EventList list = eventList;
						SeqEvent[] events = list.events;
						int size = list.count;
						if (listActive && size > 0)
						{
							for (int index = position + 1; index < size && events[index].track == activeTrack; index++)
							{
								run++;
							}
						}
					}
					count = run;
					break result;
				}
				// For other tracks, or when neither enabled2 nor isPaused is set, events are
				// counted only in queue mode.
				if (queueMode)
				{
					EventQueue queue = pendingQueue;
					if (queue.size() > 0)
					{
						SeqEvent first;
						Iterator iterator;
						try
						{
							first = (SeqEvent)queue.peekFirst();
							// A queue headed by another track gives 0.
							if (first.track != track)
							{
								break none;
							}
							iterator = queue.iterator();
							if (iterator.hasNext())
							{
								iterator.next();
							}
							else
							{
								count = 0;
							}
						}
						catch (NoSuchElementException e)
						{
							break none;
						}
						try
						{
							// Counts the head plus the block of same-track events after it, then
							// adds one if currentEvent is on the track. For example, queue tracks
							// [7,7,2,7] with currentEvent on 7 give 1+1+1 = 3.
							while (iterator.hasNext() && ((SeqEvent)iterator.next()).track == first.track)
							{
								count++;
							}
							if (currentEvent.track == track)
							{
								count++;
							}
							break result;
						}
						catch (NoSuchElementException e)
						{
							break result;
						}
					}
					// An empty queue with the current event on this track reports the default of
					// 1.
					if (queueMode && hasCurrentEvent && currentEvent.track == track)
					{
						break result;
					}
				}
			}
			// All remaining cases, including exits through "break none", report 0.
			count = 0;
		}
		// Every labeled exit arrives here, so the callback gets the single final value.
		callback.onCount(count);
	}
	
	/**
	 * Click refreshes the page. Long-click flips flagActive, passes it to the controller and posts
	 * message 0. Mute long-click runs the menu action chosen by activeTab.
	 */
	public void bindTrackPadButtons(final ModeController modes)
	{
		modes.natureButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				refreshPage(v.getContext());
			}
		});
		
		modes.natureButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				toggleEditFlag();
				// The controller gets the new flag before its handler is sent message 0.
				modes.setInstant(flagActive);
				modes.handler.sendEmptyMessage(0);
				((CustomButton)v).setToolTip("Track-Pads Nature: ".concat(flagActive ? "Instant" : "Normal"));
				return true;
			}
		});

		modes.muteButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				boolean handled = runMenuAction(activeTab);
				// Only indices 0 and 1 toggle multi-mute in runMenuAction, so only they update the
				// tooltip.
				if (activeTab == 0 || activeTab == 1)
				{
					((CustomButton)v).setToolTip("Multi-Mute: ".concat(SequencerPanel.mixerForTrackPads(SequencerPanel.this).multiMute ? "ON" : "OFF"));
				}
				return handled;
			}
		});
		
		// The holder is stored after its listeners are attached, so dispatchTransportCommand2 sees
		// it bound.
		displayBridge = modes;
		dispatchTransportCommand2();
	}
	
	/**
	 * init runs before the left and right buttons are read. Every handler reads activeRow at click
	 * time, so it follows the current row.
	 */
	public void bindChannelControls(ChainListener chainView, final ActionCallback actions)
	{
		actions.init();
		
		actions.leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleTransportAlt(activeRow, false, actions, v.getContext());
			}
		});
		
		actions.leftButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				handleMenuAction2(activeRow, false, actions, v.getContext());
				return true;
			}
		});
		
		actions.rightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onTransportTap(activeRow, false, actions, v.getContext());
			}
		});
		
		actions.rightButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				handleTransport(activeRow, false, actions, v.getContext());
				return true;
			}
		});
		
		chainView.muteButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				boolean handled = runMenuAction(activeRow);
				if (activeRow == 0 || activeRow == 1)
				{
					((CustomButton)v).setToolTip("Multi-Mute: ".concat(SequencerPanel.mixerForChain(SequencerPanel.this).multiMute ? "ON" : "OFF"));
				}
				return handled;
			}
		});
		
		chainView.chainToggle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The toggle's checked state after the click becomes the new active state.
				boolean enabled = ((CompoundButton)v).isChecked();
				setActive(enabled, true);
			}
		});
		
		chainView.chainToggle.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// Flips the global chain trig-accent setting; the tooltip reads the setting after
				// the call returns.
				setTrigAccentChained(!AppSettings3.chainTrigAccent, v.getContext());
				((CustomToggleButton)v).setToolTip("Chain Trig~Acc: ".concat(AppSettings3.chainTrigAccent ? "ON" : "OFF"));
				return true;
			}
		});
		
		chainView.clearButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Context context = v.getContext();
				Resources resources = context.getResources();
				// Asks for confirmation first; the title shows the current voice index in base 16.
				// Cancel only dismisses the dialog.
				new AlertDialogBuilder(context)
				.setTitle(resources.getString(StringIds.clearTitle, MathUtils.toRadix(getCurrentVoiceIndex(), 16)))
				.setMessage(resources.getString(StringIds.clearMessage))
				.setPositiveButton(resources.getString(StringIds.ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dlg, int which) 
					{
						// The pattern is cleared to the default length at editPosition, and only
						// then is it marked dirty and the displays refreshed.
						getSong().clearPattern(SequencerPanel.patternToClear(SequencerPanel.this)
								, AppSettings.defaultLength
								, editPosition
								, AppSettings.positionCount);
						markDirty();
						refreshPatternDisplay();
						refreshKeyboardState();
						updateStepButtons();
						refreshVelocityRow(SequencerPanel.velocityRowAfterClear(SequencerPanel.this));
					}
				})
				.setNegativeButton(resources.getString(StringIds.cancel), Dialogs.dismissListener)
				.show();
			}
		});
		
		chainView.resetButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unlike clear, reset runs at once with no confirmation dialog.
				getSong().resetPattern(SequencerPanel.patternToReset(SequencerPanel.this), true);
				markDirty();
				updateSliderRows();
				updateStepButtons();
				refreshVelocityRow(SequencerPanel.velocityRowAfterReset(SequencerPanel.this));
			}
		});
		
		chainView.inputButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onStepChanged(SequencerPanel.chainInput(SequencerPanel.this));
			}
		});
		
		chainView.inputButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// The tooltip shows "2" when the toggle returns true and "1" otherwise.
				final boolean stepEdit = toggleStepEnabled(SequencerPanel.chainInputToggle(SequencerPanel.this));
				((CustomButton)v).setToolTip("Input: ".concat(stepEdit ? "2" : "1"));
				return true;
			}
		});
		
		// Brings a newly bound chain view up to date with the chain flag and the trig-accent
		// setting.
		chainView.setChainFlag(chainFlag);
		chainView.setChainTrigAccent(AppSettings3.chainTrigAccent);
		
		// Both holders are stored before updateGainKnob and updateNoteStatus run, so those calls
		// can reach them.
		actionsTarget = actions;
		chainListener = chainView;
		
		updateGainKnob();
		updateNoteStatus();
	}
	
	/**
	 * Returns early when the mode is unchanged, so the level meter updates only on a real change.
	 */
	public void setRowMode(int mode)
	{
		if (mode == rowMode)
		{
			return;
		}
		rowMode = mode;
		updateLevelMeter();
	}
	
	public void clearTrackViews()
	{
		trackRows = null;
		trackRowPanel = null;
	}
	
	@Override
	public void onPortData(Message3 source, int param1, byte[] data)
	{
	}
	
	/**
	 * A stepValue of -1 suppresses the switch event; the state is marked dirty either way.
	 */
	public void sendByteChange(byte spanValue, int stepValue)
	{
		setPageCount(spanValue);
		if (stepValue != -1)
		{
			sendSwitchEvent(stepValue, (byte)getStepCount(), -1, -1, false);
		}
		
		markDirty();
	}
	
	/**
	 * The value is narrowed to a byte for the sub-mode. The accent panel's voice is updated only
	 * when enabled is true, and a flag of -1 sends no switch event.
	 */
	public void applyMidiValue(int value, boolean enabled, int flag)
	{
		setSubModeAndNotify((byte)value, enabled);
		
		ValuePanel panel = accentPanel;
		if (panel != null)
		{
			panel.setSubMode(value);
			
			if (enabled)
			{
				accentPanel.setVoice(currentVoice.activeVoice);
			}
		}
		
		updatePageDisplay();
		refreshMixerState();
		if (flag != -1)
		{
			sendSwitchEvent(flag, (byte)getPageCount(), -1, -1, false);
		}
	}
	
	/**
	 * Indices 0 and 1 toggle multi-mute, 2 resets mutes, 3 resets mutes and solos and refreshes
	 * both banks, and 4 and 5 return false. Any other index does nothing but still returns true.
	 */
	public boolean runMenuAction(int index)
	{
		if (index != 0 && index != 1)
		{
			if (index != 2)
			{
				if (index != 3)
				{
					if (index == 4 || index == 5)
					{
						return false;
					}
				}
				else
				{
					currentVoice.resetMutesAndSolos();
					markDirty();
					refreshMuteButtons();
					refreshSoloState(0);
					refreshSoloState(1);
					refreshMuteState(0);
					refreshMuteState(1);
					refreshOutputState(0);
					refreshOutputState(1);
				}
			}
			else
			{
				currentVoice.resetMutes();
				markDirty();
				refreshMuteButtons();
			}
		}
		else
		{
			setMultiMute(!currentVoice.multiMute, 99);
		}
		return true;
	}
	
	/**
	 * Refreshes the controls tied to bank 1; resetLayout does the same for bank 0.
	 */
	public final void resetSecondaryLayout(int refreshMode)
	{
		refreshPitchSlider();
		refreshSelectionRow();
		pushLevel();
		refreshLevelRow();
		if (selectedIndex != -1)
		{
			refreshSelectedItem();
		}
		refreshToneControls();
		refreshHeader();
		refreshVoiceSelector();
		updateGainBar();
		updateChannelPanel(true, 1);
		refreshTrackParams(1);
		refreshChannel(1);
		refreshLoopControls();
		refreshKeyLabels();
		refreshInfoRow();
		refreshOverlay();
		scheduleRedraw(activeTrack);
	}
	
	/**
	 * Retitles a panel only when it still shows the given index. Offset 1 treats the lookup as
	 * ChannelState2 and offset 0 as Track, and a RuntimeException such as a failed cast is
	 * swallowed.
	 */
	public void updateSlot(int value, int posOffset)
	{
		ModulationPanel panel = lfoPanels[posOffset];
		if (panel != null && posOffset != INDEX_MASTER)
		{
			try
			{
				if (panel.index == value)
				{
					BitReader opt = this.getChannelOrTrack(value, posOffset);
					switch (posOffset)
					{
					case 1:
						panel.setTitle(((ChannelState2)opt).displayName);
						break;
					case 0:
						panel.setTitle(((Track)opt).displayName);
						break;
					}
				}
			}
			catch (RuntimeException e)
			{
			
			}
		}
	}
	
	/**
	 * Runs when forced by clear, or when enabled2 is on and dirty3 is set. dirty3 is cleared
	 * before any view is touched.
	 */
	public void refreshViews(boolean clear)
	{
		if (clear || (enabled2 && dirty3))
		{
			dirty3 = false;
			if (dataTarget != null)
			{
				refreshDataTarget(false);
			}
			if (controlPanel != null)
			{
				updateValueDisplay();
			}
			if (chainListener != null)
			{
				updateValueReader();
			}
			if (sideBar != null)
			{
				refreshControllerValue();
			}
			if (activePanel != null)
			{
				restoreState(false);
			}
			if (controlPanel2 != null)
			{
				refreshPitchSlider();
			}
			if (inputRow != null)
			{
				pushLevel();
			}
			if (bottomPanel != null)
			{
				updateMeters(bottomPanel);
			}
			if (auxBuffer != null)
			{
				updateMeters(auxBuffer);
			}
			if (trackViews != null)
			{
				updateProgressBars(false);
				if (channelMatrix[0] != null)
					refreshChannel(0);
				if (channelMatrix[1] != null)
					refreshChannel(1);
				if (cells2[0] != null)
					updateChannelPanel(false, 0);
				if (cells2[1] != null)
					updateChannelPanel(false, 1);
			}
			if (mixerStrips != null)
			{
				refreshRows();
			}
			if (dataCache != null)
			{
				sendCurrentValue();
			}
			if (arpPanel != null)
			{
				sendStateToNative();
			}
			if (masterPanel != null)
			{
				refreshSlots();
				updateMeters2();
				if (cells2[INDEX_MASTER] != null)
					updateChannelPanel(false, INDEX_MASTER);
			}
			// With aux enabled, refreshView runs if either aux view is bound; otherwise
			// syncDisplay runs.
			if (AppSettings.auxEnabled)
			{
				if (accentPanel != null || auxVolume != null)
				{
					refreshView();
				}
				else
				{
					syncDisplay();
				}
			}
		}
	}
	
	/**
	 * The offset must be below 12 and below midiTrackCount. The strip is highlighted when the
	 * offset equals selectedTrack, and failures are swallowed.
	 */
	public void refreshKeyPad(int posOffset)
	{
		final ChannelStrip[] kt = channelStrips;
		if (kt != null)
		{
			try
			{
				MixerChannels v = currentVoice;
				if (posOffset >= 0 && posOffset < 12 && posOffset >= 0 && posOffset < AppSettings.midiTrackCount)
				{
					ChannelStrip k = kt[posOffset];
					ChannelState2 channel = v.midiTracks[posOffset];
					k.setTrack(channel.displayName, channel.colorIndex, posOffset == selectedTrack);
					k.setOpen(v.isTrackOpen2(channel));
				}
			}
			catch (RuntimeException e)
			{
				
			}
		}
	}
	
	/**
	 * The seek bar runs from 0 to 100 and edits either the slide value or the level value,
	 * depending on isSlideMode.
	 */
	public void bindSeekBarPanel(final SideBarBinding bar)
	{
		final VerticalSeekBar seekBar = bar.seekBar;
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener()
		{
			@Override
			public void onStartTrackingTouch(VerticalSeekBar view)
			{
				// In slide mode a touch starts a slide; otherwise all pads are released first.
				if (isSlideMode)
				{
					SequencerPanel.beginSlide(SequencerPanel.this);
				}
				else
				{
					onPadReleasedAll();
				}
			}

			@Override
			public void onStopTrackingTouch(VerticalSeekBar view)
			{
				// Ending a slide presses all pads and then commits. A toast warns when enabled2 is
				// off.
				if (isSlideMode)
				{
					pressAll();
					SequencerPanel.commitSlide(SequencerPanel.this);
					if (!enabled2)
					{
						Toast.makeText(view.getContext(), view.getResources().getString(StringIds.slideInactive), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					releaseAll();
					if (!enabled2)
					{
						Toast.makeText(view.getContext(), view.getResources().getString(StringIds.levelInactive), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onProgressChanged(VerticalSeekBar view, int value, boolean fromUser)
			{
				// Only user drags are applied, so setProgress calls made in code do not feed back
				// into the values.
				if (fromUser)
				{
					if (isSlideMode)
					{
						SequencerPanel.setSlideValue(SequencerPanel.this, value);
						seekBar.setLabel(SequencerPanel.slideValueLabel(SequencerPanel.this));
					}
					else
					{
						SequencerPanel.setLevelValue(SequencerPanel.this, value);
						seekBar.setLabel(SequencerPanel.levelValueLabel(SequencerPanel.this));
					}
					if (isSlideMode == editorSlideMode)
					{
						if (progressView != null)
						{
							progressView.seekBar.setProgress(value);
						}
					}
				}
			}
		});
		
		bar.toggleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The mode flips before the leave or release step, so both handlers see the new
				// mode.
				boolean wasSlideMode = isSlideMode;
				isSlideMode = !wasSlideMode;
				if (wasSlideMode)
				{
					SequencerPanel.leaveSlideMode(SequencerPanel.this);
				}
				else
				{
					onPadReleasedAll();
				}
				updateProgressBar();
			}
		});
		
		bar.muteButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				boolean handled = runMenuAction(bankIndexB);
				if (bankIndexB == 0 || bankIndexB == 1)
				{
					((CustomButton)v).setToolTip("Multi-Mute: ".concat(SequencerPanel.mixerForSideBar(SequencerPanel.this).multiMute ? "ON" : "OFF"));
				}
				return handled;
			}
		});
		
		bar.prevButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				releaseTrackPads();
				// Moves pageOffset back one bank, then posts message 1 to the bar's handler.
				pageOffset = selectPreviousBank(pageOffset);
				bar.handler.sendEmptyMessage(1);
			}
		});
		
		bar.zoomButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				releaseTrackPads();
				
				// Rescales pageOffset by the zoom ratio. For example, going from 4 to 8 turns
				// offset 10 into (int)(10/2.0) = 5, and going from 8 to 2 turns 5 into 20.
				final int j = AppSettings3.trackPadZoom;
				final int k = AppSettings3.nextTrackPadZoom();
				AppSettings3.trackPadZoom = k;
				
				if (k > j)
				{
					pageOffset = (int)(pageOffset / ((float)k / j));
				}
				else if (k < j)
				{
					pageOffset = (int)(pageOffset * ((float)j / k));
				}
				bar.setZoom(k);
				
				bar.handler.sendEmptyMessage(1);
				
				// Saves the new zoom so it is still set the next time preferences are read.
				Preferences.PrefsReader.Editor editor = Preferences.of(v.getContext()).edit();
				editor.putInt("dpadTrackPadZoom", AppSettings3.trackPadZoom);
				editor.apply();
			}
		});
		
		bar.inputButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onStepChanged(SequencerPanel.sideBarInput(SequencerPanel.this));
			}
		});
		
		bar.inputButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				final boolean stepEdit = toggleStepEnabled(SequencerPanel.sideBarInputToggle(SequencerPanel.this));
				((CustomButton)v).setToolTip("Input: ".concat(stepEdit ? "2" : "1"));
				return true;
			}
		});
		
		sideBar = bar;
		// Zoom and the indicators are applied after sideBar is stored, so the refresh calls find
		// the bar.
		bar.setZoom(AppSettings3.trackPadZoom);
		
		refreshProgressBars();
		refreshControllerValue();
		updateVelocityDisplay();
		updateProgressBar();
	}
	
	/**
	 * Prev and next move the edit position; long-clicks move the play position by one. Both
	 * messages show positions counting from 1.
	 */
	public void bindEditPanel(final StepSequencerView a)
	{
		a.prevButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				stepToPrevious();
				a.layout.showMessage("Edit-Pos: " + String.valueOf(editPosition + 1));
			}
		});
		
		a.prevButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				SequencerPanel.setPlayPositionFromPrev(SequencerPanel.this, SequencerPanel.playPositionBeforePrev(SequencerPanel.this) - 1);
				a.layout.showMessage("Play-Pos: " + String.valueOf(SequencerPanel.playPositionAfterPrev(SequencerPanel.this) + 1));
				return true;
			}
		});
		
		a.nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				stepForward3();
				a.layout.showMessage("Edit-Pos: " + String.valueOf(editPosition + 1));
			}
		});
		
		a.nextButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				SequencerPanel.setPlayPositionFromNext(SequencerPanel.this, SequencerPanel.playPositionBeforeNext(SequencerPanel.this) + 1);
				a.layout.showMessage("Play-Pos: " + String.valueOf(SequencerPanel.playPositionAfterNext(SequencerPanel.this) + 1));
				return true;
			}
		});
		
		a.toggleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boolean checked = ((CompoundButton)v).isChecked();
				// The view keeps its own copy of the checked state before setChecked2 applies it.
				a.checked = checked;
				setChecked2(checked);
			}
		});
		
		a.toggleButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// Flips the link between edit and play position; the message reads the setting
				// after the call.
				setPlayPosLinked(!AppSettings3.linkEditPlayPos, v.getContext());
				a.layout.showMessage("Link Edit/Play-Pos: ".concat(AppSettings3.linkEditPlayPos ? "ON" : "OFF"));
				return true;
			}
		});
		
		editBinding = a;
		
		// Brings a newly bound edit panel up to date with auto-advance, link, checked state and
		// position.
		a.setAutoAdvance(autoAdvance);
		editBinding.setLinked(AppSettings3.linkEditPlayPos);
		editBinding.setChecked(stepChecked);
		editBinding.setPosition(editPosition, false, AppSettings.positionCount);
	}
	
	/**
	 * Returns early when unchanged, so updateArpeggiator runs only on a real change.
	 */
	public void setPadMode(int mode)
	{
		if (mode == padMode)
		{
			return;
		}
		padMode = mode;
		updateArpeggiator();
	}
	
	public void clearEditViews()
	{
		accentPanel = null;
		pnlLayout = null;
	}
	
	@Override
	public void onPortEvent(Message3 source, int param1, int param2, int param3, int whichPortEvent)
	{
	}
	
	/**
	 * Same pattern as sendByteChange, but the switch event carries the sequence length.
	 */
	public void sendAuxByte(byte value, int position)
	{
		setPageValue(value);
		if (position != -1)
		{
			sendSwitchEvent(position, (byte)getSequenceLength(), -1, -1, false);
		}
		markDirty();
	}
	
	/**
	 * Both prompts are on by default. Disabling never shows a dialog. Declining the pre-select
	 * confirm unchecks buttonBar, if bound, and does not start the chain.
	 */
	public void confirmChainStart(final boolean enable, final Context context)
	{
		Preferences.PrefsReader prefs = Preferences.of(context);
		final boolean showPreSel = prefs.getBoolean("showChainPreSelPtrnConfirm", true);
		final boolean showEnhanced = prefs.getBoolean("showChainEnhancedConfirm", true);
		
		if (showPreSel && enable)
		{
			final Resources resources = context.getResources();
			Dialogs.showConfirm(context
					, resources.getString(StringIds.chainPreSelTitle)
					, resources.getString(StringIds.chainPreSelMessage)
					, "showChainPreSelPtrnConfirm"
					, new Action2()
					{
						@Override
						public void run()
						{
							setAutoOn(enable, true);

							if (showEnhanced && enable)
							{
								Dialogs.showInfo(context
										, resources.getString(StringIds.chainEnhancedTitle)
										, resources.getString(StringIds.chainEnhancedMessage)
										, "showChainEnhancedConfirm");
							}
						}
					}
					, new Action2()
					{
						@Override
						public void run()
						{
							if (buttonBar != null)
							{
								buttonBar.setChecked(false);
							}
						}
					});
		}
		else
		{
			setAutoOn(enable, true);
			Resources resources = context.getResources();
			if (showEnhanced && enable)
			{
				Dialogs.showInfo(context
						, resources.getString(StringIds.chainEnhancedTitle)
						, resources.getString(StringIds.chainEnhancedMessage)
						, "showChainEnhancedConfirm");
			}
		}
	}
	
	/**
	 * Acts only on command 5 with an index inside patternCount.
	 */
	public void onKeyAction(int index, int commandId)
	{
		if (index >= 0 && index < AppSettings.patternCount && commandId == 5)
		{
			wrapNextIndex(index);
		}
	}
	
	/**
	 * Releases any hold and deactivates first, then refreshes the controls tied to bank 0.
	 */
	public final void resetLayout(int refreshMode)
	{
		releaseHold(0, false, false);
		setActive(false, true);
		refreshMixerLevels();
		updateValueDisplay();
		updateMeterBars();
		updateValueReader();
		updateNoteStatus();
		refreshControllerValue();
		updateVelocityDisplay();
		updateGainBar();
		updateChannelPanel(true, 0);
		refreshTrackParams(0);
		refreshChannel(0);
		releasePanelAll();
		setActiveSelection(true);
		updateVoices();
		updateStepButtons();
		updateSliderRows();
		refreshVelocityRow(refreshMode);
		refreshAllViews();
		scheduleRedraw(activeTrack);
	}
	
	/**
	 * Pattern modes 0, 1 and 2 choose plain, scaled or offset display; other modes show nothing,
	 * and a RuntimeException is swallowed.
	 */
	public void applyPlaybackMode()
	{
		if (dataTarget != null)
		{
			try
			{
				final Pattern ms = getPattern();
				switch (ms.mode)
				{
				case 0:
					dataTarget.showPlainValue(ms.value);
					break;
				case 1:
					dataTarget.showScaledValue(ms.value);
					break;
				case 2:
					dataTarget.showOffsetValue(ms.value);
					break;
				}
			}
			catch (RuntimeException e)
			{
				
			}
		}
	}
}
