package unnamed;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.audio.efx.EffectInfo;

public class SequencerPanel extends SequencerEngine implements ParamChangeListener, PageListener, Resettable {
   public Buffer[] altStepLabels;
   public int currentMode2 = 0;
   public int modeIndex = 0;
   public ArpController channelStrip;
   public int displayMode;
   public Overlay barHost;
   public boolean isSlideMode = false;
   public boolean bypassFlag;
   public KeyRow[] rowViews;
   public int channel;
   public AutomationLane arpPanel;
   public AutomationLane chainToggle;
   public boolean invertedFlag = false;
   public int pageMode = 0;
   public SynthSlotView[] slotViews;
   public KeyRow[] keyRows;
   public Buffer[] keyViews;
   public StepSequencerView editPanel;
   public StatusModel progressView;
   public MainPanel accentPanel;
   public SendPanelViews gainBar;
   public ChannelStrip2[] channelStrips2;
   public ExpressionLane arpSection;
   public DataModel controls;
   public ChannelStrip[] altSlotButtons;
   public boolean autoAdvance;
   public ControlPanel controlPanel;
   public int bankEnd;
   public Action drawQueue;
   public Runnable pendingAction;
   public AnimationTimer redrawTimer;
   public IntSet redrawHandler;
   public int pageIndex;
   public int heldPad;
   public int editPosition;
   public boolean[] channelSolo;
   public int displayMode2;
   public boolean[] altModes;
   public int bankIndex;
   public boolean activeFlag2;
   public int octaveOffset;
   public boolean extendedMode;
   public boolean stickyMode;
   public ChannelStrip2[] slots;
   public boolean dirty3;

   public void refreshChannelStates() {
      if (this.channelStrips2 != null) {
         try {
            int index = 0;
            MixerChannels song = this.getSong();

            for(int count = this.channelStrips2.length; index < count; ++index) {
               ChannelStrip2 strip = this.channelStrips2[index];
               EfxParamSource source = song.effectChannels[index].effectSource;
               EffectInfo effect = source.getEffect();
               boolean effectEnabled;
               if (effect != null && effect.enabled) {
                  effectEnabled = true;
               } else {
                  effectEnabled = false;
               }

               this.bindEffectRow(strip, source, this.channelSolo[index], effectEnabled);
            }
         } catch (RuntimeException ignored) {
         }
      }

   }

   public void refreshControlPanel() {
      ControlPanel panel = this.controlPanel;
      if (panel != null) {
         try {
            int mode = this.currentMode2;
            if (mode == 0) {
               panel.refreshMixerPage(this.getSong().multiMute);
            } else if (mode == 1) {
               panel.refreshChannelPage(this.getSong().multiMute);
            } else if (mode == 2) {
               panel.refreshLevelPage();
            } else if (mode == 3) {
               panel.refreshPanPage();
            } else if (mode == 4) {
               panel.refreshSendPage();
            } else if (mode == 5) {
               panel.refreshEffectPage();
            }
         } catch (RuntimeException ignored) {
         }
      }

   }

   public void refreshSlotView(int index) {
      this.updateSlotStates(index, false);
   }

   public void bindVolumeControls(StatusModel model) {
      VerticalSeekBar mainBar = model.mainBar;
      mainBar.setMax(100);
      mainBar.setOnSeekBarChangeListener(new SeekBarListener() {
         @Override
         public void onStartTrackingTouch(VerticalSeekBar bar) {
            if (SequencerPanel.this.isSlideMode) {
               SequencerPanel.applyRefresh3(SequencerPanel.this);
            } else {
               SequencerPanel.this.releaseHold();
            }

         }

         @Override
         public void onStopTrackingTouch(VerticalSeekBar bar) {
            if (SequencerPanel.this.isSlideMode) {
               SequencerPanel.this.markTempoDirty();
               SequencerPanel.applyReset2(SequencerPanel.this);
               if (!SequencerPanel.this.enabled2) {
                  Toast.makeText(bar.getContext(), bar.getResources().getString(StringIds.slideModeHint), Toast.LENGTH_SHORT).show();
               }
            } else {
               SequencerPanel.this.registerStep();
               if (!SequencerPanel.this.enabled2) {
                  Toast.makeText(bar.getContext(), bar.getResources().getString(StringIds.volumeHint), Toast.LENGTH_SHORT).show();
               }
            }

         }

         @Override
         public void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser) {
            if (fromUser) {
               if (SequencerPanel.this.isSlideMode) {
                  SequencerPanel.applyStep2(SequencerPanel.this, progress);
                  mainBar.setValueText(SequencerPanel.readTitle4(SequencerPanel.this));
               } else {
                  SequencerPanel.applyStep1(SequencerPanel.this, progress);
                  mainBar.setValueText(SequencerPanel.readTitle1(SequencerPanel.this));
               }

               // mirror the value on the send panel while it shows the same mode
               if (SequencerPanel.this.isSlideMode == SequencerPanel.this.invertedFlag && SequencerPanel.this.gainBar != null) {
                  SequencerPanel.this.gainBar.mainBar.setProgress(progress);
               }
            }

         }
      });
      model.modeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View button) {
            SequencerPanel panel = SequencerPanel.this;
            boolean slideMode;
            if (!panel.isSlideMode) {
               slideMode = true;
            } else {
               slideMode = false;
            }

            panel.isSlideMode = slideMode;
            if (SequencerPanel.this.isSlideMode) {
               SequencerPanel.this.releaseHold();
            } else {
               SequencerPanel.applyRefresh1(SequencerPanel.this);
            }

            SequencerPanel.this.refreshProgressBars();
         }
      });
      VerticalSeekBar offsetBar = model.offsetBar;
      offsetBar.setMax(25);
      offsetBar.setOnSeekBarChangeListener(new SeekBarListener() {
         @Override
         public void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser) {
            if (fromUser) {
               // the bar covers the values 50..75
               int value = progress + 50;
               SequencerPanel.this.commitEdit((byte)value, 102);
               offsetBar.setValueText(String.valueOf(value));
               if (SequencerPanel.this.accentPanel != null) {
                  SequencerPanel.this.accentPanel.offsetBar.setProgress(progress);
                  SequencerPanel.this.accentPanel.setOffset(value);
               }
            }

         }
      });
      model.offsetButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View button) {
            offsetBar.setValueText(String.valueOf(SequencerPanel.this.getCurrentX()));
         }
      });
      model.offsetButton.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View button) {
            offsetBar.getOnSeekBarChangeListener().onProgressChanged(offsetBar, 0, true);
            SequencerPanel.this.refreshProgressBars();
            offsetBar.setValueText(String.valueOf(SequencerPanel.this.getCurrentX()));
            return true;
         }
      });
      this.progressView = model;
      this.refreshProgressBars();
      this.setSeekBarFlags(this.autoAdvance, this.stickyMode);
   }

   public void bindControls2(final ChannelStrip[] strips, final Handler handler, final Handler longHandler) {
      int index = 0;

      for(int count = strips.length; index < count; ++index) {
         final ChannelStrip strip = strips[index];
         final int pos = index;
         strip.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
               SequencerPanel.this.onSlotClick(pos, SequencerPanel.this.modeIndex, longHandler);
            }
         });
         strip.selectButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View button) {
               return SequencerPanel.this.onSlotLongPress(pos, SequencerPanel.this.modeIndex, handler, true, longHandler);
            }
         });
         strip.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
               strip.toggleMenu();
            }
         });
      }

      this.altSlotButtons = strips;
      this.updateStripStates();
      this.refreshKeyButtons();
   }

   public void setEditMode(int value) {
      if (value != this.displayMode2) {
         int previous = this.displayMode2;
         this.displayMode2 = value;
         if (this.chainToggle != null) {
            try {
               if (value == 4 && previous != 4) {
                  this.chainToggle.editButton.setLongClickable(false);
               } else if (value != 4 && previous == 4) {
                  this.chainToggle.editButton.setLongClickable(true);
               }

               this.updateSequencer();
               this.refreshStepRows();
            } catch (RuntimeException ignored) {
            }
         }
      }

   }

   public void clearSelection2() {
      this.barHost = null;
   }

   @Override
   public void clearTrackActivity(int index) {
      super.clearTrackActivity(index);
      this.refreshStepValues2();
   }

   public void shiftPitch(byte value) {
      this.commitEdit(value, -1);
      this.refreshProgressBars();
      this.updateLevelSliders();
   }

   public short readShortValue(int index, BitReader reader) {
      return reader.readShort(index, this.editPosition, this.bankEnd, this.currentVoice.sequenceIndex, this.currentVoice.sequenceMode);
   }

   public void onSlotClick(int pos, int mode, Handler handler) {
      if (pos >= 0 && pos < AppSettings.channelCount) {
         if (this.hasPendingChange()) {
            boolean mute = this.pendingMute;
            int aux = this.auxIndex;
            if (mute) {
               this.swapClipInTrack(pos);
               this.startBlink();
            } else {
               this.switchInstrument(pos);
               this.scheduleRedraw(this.activeVoiceIndex);
            }

            this.refreshAll();
            Message msg = new Message();
            msg.arg1 = aux;
            msg.arg2 = pos;
            byte what = 0;
            if (mute) {
               what = 2;
            }

            msg.what = what;
            handler.sendMessage(msg);
            this.onPatchLoaded(pos);
            this.refreshSlotButtons();
            this.updateStripStates();
            this.updateRowViews();
            this.enableAll();
            this.updateChannelPanel(true, 1);
            return;
         }

         if (this.isLoopEnabled()) {
            if (!this.dirty2) {
               int trackId = this.activeTrackIndex;
               this.setClipEffect(pos, AppSettings3.clipEffect);
               this.scheduleRedraw(this.activeVoiceIndex);
               Message msg = new Message();
               msg.arg1 = trackId;
               msg.arg2 = pos;
               msg.what = 3;
               handler.sendMessage(msg);
               this.onPatchLoaded(pos);
               this.refreshSlotButtons();
               this.updateStripStates();
               this.updateRowViews();
               this.enableAll();
               this.updateChannelPanel(true, 1);
            }
         } else if (mode == 0) {
            if (this.currentVoice.channelStates[pos].muted) {
               this.setTrackEnabled3(pos, false, 92);
            }

            this.setZoomLevel(pos);
            this.updateRowDisplay(pos);
            this.updateRowStates(pos);
            this.refreshSlot(pos);
         } else if (mode == 1) {
            this.setZoomLevel(pos);
         } else if (mode == 2) {
            this.toggleStepEnabled(pos, 92);
            this.refreshAllParams(pos);
         } else if (mode == 3) {
            this.toggleStepFlag(pos, 91);
            this.refreshAllParams(pos);
         }

      }
   }

   public void setPendingReset(boolean reset) {
      if (reset) {
         this.finish();
         this.finished = true;
      }

   }

   public void refreshFaderValues() {
      if (this.rowViews != null) {
         try {
            KeyRow[] rows = this.rowViews;
            int editState = this.channel;
            MixerChannels voice = this.currentVoice;
            int mode = this.displayMode;
            if (mode == 2) {
               if (this.bypassFlag) {
                  int count = AppSettings.channelCount;

                  for(int index = 0; index < 12; ++index) {
                     if (index < count) {
                        KeyRow row = rows[index];
                        row.setState(false, voice.channelMutes[index], false);
                        row.setLevel(voice.getLevel(voice.channelStates[index]));
                     }
                  }
               } else {
                  int count = AppSettings.channelCount;

                  for(int index = 0; index < 12; ++index) {
                     if (index < count) {
                        KeyRow row = rows[index];
                        ChannelState2 state = voice.channelStates[index];
                        row.setState(state.soloed, state.muted, editState == 4);
                        row.setLevel(voice.getLevel(state));
                     }
                  }
               }
            } else if (this.bypassFlag) {
               int count = AppSettings.trackCount;

               for(int index = 0; index < 12; ++index) {
                  int trackIndex;
                  if (this.displayMode == 1) {
                     trackIndex = index + 12;
                  } else {
                     trackIndex = index;
                  }

                  if (trackIndex < count) {
                     KeyRow row = rows[index];
                     row.setState(false, voice.trackMutes[trackIndex], false);
                     row.setLevel(voice.getLevel(voice.tracks[trackIndex]));
                  }
               }
            } else {
               int count = AppSettings.trackCount;

               for(int index = 0; index < 12; ++index) {
                  int trackIndex;
                  if (this.displayMode == 1) {
                     trackIndex = index + 12;
                  } else {
                     trackIndex = index;
                  }

                  if (trackIndex < count) {
                     KeyRow row = rows[index];
                     Track track = voice.tracks[trackIndex];
                     row.setState(track.soloed, track.muted, editState == 4);
                     row.setLevel(voice.getLevel(track));
                  }
               }
            }
         } catch (RuntimeException ignored) {
         }
      }

   }

   public void refreshStepValues() {
      if (this.keyViews != null) {
         try {
            int count = AppSettings.trackCount;

            for(int index = 0; index < 12; ++index) {
               int trackIndex;
               if (this.pageMode == 1) {
                  trackIndex = index + 12;
               } else {
                  trackIndex = index;
               }

               if (trackIndex < count) {
                  Step step = this.currentVoice.tracks[trackIndex];
                  this.keyViews[index].setLabel(step.getLabel());
               }
            }
         } catch (RuntimeException ignored) {
         }
      }

   }

   public void updateSlotStates(int index, boolean withLabels) {
      SynthSlotView[] views = this.slotViews;
      if (views != null) {
         try {
            int activeIndex = this.activeVoiceIndex;
            int defaultIndex = Constants.defaultIndex;
            if (index == -1) {
               index = defaultIndex;
            }

            // slot views show one page of 16 entries
            int slot = index - this.pageIndex * 16;
            if (slot < 0 || slot > 15) {
               return;
            }

            SynthSlotView view = views[slot];
            MixerChannels voice = this.getVoiceOrMaster(index, true);
            if (withLabels) {
               if (activeIndex == -1 && index == defaultIndex) {
                  MixerChannels current = this.currentVoice;
                  view.updateWithLabels(current.sequenceIndex, this.eventIndex, current.sequenceLength, current.getTitle(), this.currentVoice.getSubtitle());
               } else if (index == activeIndex) {
                  view.updateWithLabels(voice.sequenceIndex, this.eventIndex, voice.sequenceLength, voice.getTitle(), voice.getSubtitle());
               } else {
                  view.updateWithLabels(voice.sequenceIndex, -1, voice.sequenceLength, voice.getTitle(), voice.getSubtitle());
               }
            } else if (activeIndex == -1 && index == defaultIndex) {
               MixerChannels current = this.currentVoice;
               view.updatePosition(current.sequenceIndex, this.eventIndex, current.sequenceLength);
            } else if (index == activeIndex) {
               view.updatePosition(voice.sequenceIndex, this.eventIndex, voice.sequenceLength);
            } else {
               view.updatePosition(voice.sequenceIndex, -1, voice.sequenceLength);
            }

            view.setState(voice.state);
         } catch (RuntimeException ignored) {
         }
      }

   }

   public void setupNavigationButtons(final StepSequencerView view) {
      view.prevButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View button) {
            if (AppSettings3.navMode == 1) {
               SequencerPanel.this.setOctave(SequencerPanel.this.octaveOffset - 1, true);
               view.infoDisplay.showMessage("Octave: " + String.valueOf(SequencerPanel.this.octaveOffset));
            } else {
               SequencerPanel.this.stepToPrevious();
               view.infoDisplay.showMessage("Edit-Pos: " + String.valueOf(SequencerPanel.this.editPosition + 1));
            }

         }
      });
      view.prevButton.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View button) {
            SequencerPanel.applyNote1(SequencerPanel.this, SequencerPanel.readNote1(SequencerPanel.this) - 1);
            view.infoDisplay.showMessage("Play-Pos: " + String.valueOf(SequencerPanel.readTempo1(SequencerPanel.this) + 1));
            return true;
         }
      });
      view.nextButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View button) {
            if (AppSettings3.navMode == 1) {
               SequencerPanel.this.setOctave(SequencerPanel.this.octaveOffset + 1, true);
               view.infoDisplay.showMessage("Octave: " + String.valueOf(SequencerPanel.this.octaveOffset));
            } else {
               SequencerPanel.this.stepForward3();
               view.infoDisplay.showMessage("Edit-Pos: " + String.valueOf(SequencerPanel.this.editPosition + 1));
            }

         }
      });
      view.nextButton.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View button) {
            SequencerPanel.applyNote2(SequencerPanel.this, SequencerPanel.readTempo6(SequencerPanel.this) + 1);
            view.infoDisplay.showMessage("Play-Pos: " + String.valueOf(SequencerPanel.readTempo2(SequencerPanel.this) + 1));
            return true;
         }
      });
      view.linkToggle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View button) {
            boolean checked = ((CompoundButton)button).isChecked();
            view.active = checked;
            SequencerPanel.this.setActive(checked);
         }
      });
      view.linkToggle.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View button) {
            SequencerPanel.this.setPlayPosLinked(AppSettings3.posLinked ^ true, button.getContext());
            Buffer display = view.infoDisplay;
            String state;
            if (AppSettings3.posLinked) {
               state = "ON";
            } else {
               state = "OFF";
            }

            display.showMessage("Link Edit/Play-Pos: " + state);
            return true;
         }
      });
      view.setViewState(this.sequencerViewState);
      view.setPosLinked(AppSettings3.posLinked);
      view.setEventIndex(this.eventIndex);
      this.editPanel = view;
      this.refreshActiveView();
   }

   public void setupMuteButton(final ArpController arpController) {
      arpController.muteButton.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View button) {
            boolean handled = SequencerPanel.this.runMenuAction(SequencerPanel.this.modeIndex);
            int mode = SequencerPanel.this.modeIndex;
            if (mode != 0 && mode != 1) {
               return handled;
            } else {
               ((CustomButton)button).showInfo("Multi-Mute: " + (SequencerPanel.readSong1(SequencerPanel.this).multiMute ? "ON" : "OFF"));
               return handled;
            }
         }
      });
      this.channelStrip = arpController;
      this.updateTransport();
   }

   public void setPlayLinked(boolean linked) {
      MixerChannels voice = this.currentVoice;
      boolean previous = voice.multiMute;
      voice.setMultiMute(linked);
      if (linked != previous) {
         this.refreshAll2();
         if (this.arpPanel != null) {
            this.refreshPlayback();
         }

         if (this.chainToggle != null) {
            this.updateSequencer();
         }

         if (this.arpSection != null) {
            this.arpSection.setMultiMuteState(this.currentVoice.multiMute);
         }

         this.notifyDisplays();
         this.scheduleRedraw(this.activeVoiceIndex);
      }

   }

   public void clearViews() {
      this.slots = null;
      this.chainToggle = null;
      this.keyRows = null;
   }

   @Override
   public void onControlMessage(Message3 source, int status, int channel, int controller, int value) {
      if (this.isSplitActive() && (AppSettings.controlFlags & 1) == 1) {
         // controller 138 sets a value in the range 20..999
         if (AppSettings.matchesChannel(status, channel) && controller == 138) {
            this.applyPitchBend(VolumeMath.fromScaled(EffectsInit.mapRange(value, VolumeMath.toScaled(20.0F), VolumeMath.toScaled(999.0F))), false);
            this.refreshView();
         }

         this.startEnvelopeA();
      }

   }

   @Override
   public void onTransportChanged(boolean running, boolean recording, boolean resetHub, boolean notify) {
      boolean wasEnabled = this.enabled2;
      if (resetHub && !this.isHubActive()) {
         this.forwardToHub(0);
      }

      super.onTransportChanged(running, recording, resetHub, notify);
      if (!wasEnabled) {
         this.dispatchTick();
         this.onIdle();
      }

   }

   public void sendNoteEvent(int index, byte value, boolean record, int switchIndex) {
      MessageData data = this.currentVoice.messageData;
      if (this.extendedMode) {
         writeStep(data, index, value, this.editPosition, this.bankEnd, AppSettings3.stepMode);
         if (!this.enabled2) {
            data.receiver.sendValue(index, value);
            if (switchIndex != -1) {
               this.sendSwitchEvent(switchIndex, value, -1, -1, false);
            }
         }
      } else {
         if (this.enabled2 && this.armed) {
            this.writeSampleAt(data, index, value, record);
         }

         data.receiver.sendValue(index, value);
         if (switchIndex != -1) {
            this.sendSwitchEvent(switchIndex, value, -1, -1, false);
         }
      }

      this.markDirty();
   }

   public byte readByteValue(int index, BitReader reader) {
      return reader.readByte(index, this.editPosition, this.bankEnd, this.currentVoice.sequenceIndex, this.currentVoice.sequenceMode);
   }

   public boolean onSlotLongPress(int pos, int mode, Handler handler, boolean fromUser, Handler slotHandler) {
      if (pos >= 0 && pos < AppSettings.channelCount) {
         if (this.hasPendingChange() || this.isLoopEnabled()) {
            this.onSlotClick(pos, mode, slotHandler);
            return true;
         }

         if (mode != 0) {
            if (mode != 1) {
               if (mode != 2) {
                  if (mode == 3) {
                     this.setZoomLevel(pos);
                  }
               } else {
                  this.setZoomLevel(pos);
               }
            } else {
               this.toggleStepEnabled(pos, 92);
               this.refreshAllParams(pos);
            }
         } else {
            Message msg = new Message();
            byte flag = 1;
            if (fromUser) {
               flag = 0;
            }

            msg.arg1 = flag;
            msg.what = pos;
            handler.sendMessage(msg);
         }

         return true;
      } else {
         return false;
      }
   }

   public void refreshAllViews(int index) {
      this.refreshTrackView(index);
      this.refreshPitchLabels();
      this.refreshFaderValues2();
      this.refreshStepButtons();
      this.updateReadouts();
      this.updateRowDisplay(index);
      this.refreshFaders();
      this.updateRowStates(index);
      this.updateRowValues();
      this.updateCellState(index);
      this.refreshKeyboardLabels();
      this.refreshSlot(index);
      this.updateFaderValues();
      this.refreshStepRow(index);
      this.updateVoiceValues();
      this.updateStepView(index);
      this.refreshEnvelopeValues();
      this.updateSlot(index, 0);
      this.pushParamValue(index, 0);
      this.refreshLabel(index, 0);
   }

   public void refreshFaders() {
      if (this.rowViews != null) {
         try {
            MixerChannels voice = this.currentVoice;
            int mode = this.displayMode;
            int index = 0;
            if (mode == 2) {
               int count = AppSettings.channelCount;

               while(true) {
                  if (index >= 12) {
                     break;
                  }

                  if (index < count) {
                     this.rowViews[index].setLevel(voice.getLevel(voice.channelStates[index]));
                  }

                  ++index;
               }
            } else {
               int count = AppSettings.trackCount;

               while(true) {
                  if (index >= 12) {
                     break;
                  }

                  int trackIndex;
                  if (this.displayMode == 1) {
                     trackIndex = index + 12;
                  } else {
                     trackIndex = index;
                  }

                  if (trackIndex < count) {
                     this.rowViews[index].setLevel(voice.getLevel(voice.tracks[trackIndex]));
                  }

                  ++index;
               }
            }
         } catch (RuntimeException ignored) {
         }
      }

   }

   public void refreshPitchLabels() {
      if (this.keyViews != null) {
         try {
            MixerChannels voice = this.currentVoice;
            int count = AppSettings.trackCount;

            for(int index = 0; index < 12; ++index) {
               int trackIndex;
               if (this.pageMode == 1) {
                  trackIndex = index + 12;
               } else {
                  trackIndex = index;
               }

               if (trackIndex < count) {
                  Step step = voice.tracks[trackIndex];
                  this.keyViews[index].setLevel(voice.getLevel(step));
               }
            }
         } catch (RuntimeException ignored) {
         }
      }

   }

   public void scheduleRedraw(int index) {
      if (this.slotViews != null && index != -1) {
         if (this.redrawTimer != null) {
            this.redrawTimer.restart();
         } else {
            this.redrawTimer = new AnimationTimer(500, 1, this.drawQueue);
         }

         this.redrawHandler.add(index);
      }
   }
}
