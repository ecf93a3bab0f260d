/*
 * Turns incoming controller commands into sequencer edits and keeps the step, row, channel and
 * note views in line with the sequencer state held by the inherited engine. onCommand either hands
 * the command to uiHandler or, when that is null, applies it itself. It first writes to every step
 * and row whose area the position hits, then maps the code through the key map to one fixed
 * action, and finally restarts envelope A. The view refreshers read currentVoice, the current
 * track, slotPage, patternIndex and the selection fields. Each refresher swallows any
 * RuntimeException, so a missing or short view array stops that refresh instead of reaching the
 * caller. Every voice event also posts a delayed message carrying the voice number to
 * delayedHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * Sequencer engine subclass that also takes parameter, page and reset callbacks through the three
 * interfaces it implements.
 */
public class TempoPanel extends SequencerEngine
    implements ParamChangeListener, PageListener, Resettable {
  /**
   * Shared by every instance; when false, refreshOnTick skips the controller host update but still
   * checks whether to notify the location.
   */
  public static boolean enableTicks = true;
  /**
   * One view per slot on the visible page; updateChannelStates reads the first 16 and maps view i
   * to slot slotPage * 16 + i.
   */
  public SynthSlotView[] channelStrips;
  /**
   * Receives a message whose what is the voice number, posted releaseDelay after each voice event;
   * it must be non-null before sendVoiceEvent runs.
   */
  public Handler delayedHandler;
  /**
   * Row views bound by updateRowViews; only the first 12 are touched, and only those below
   * trackCount.
   */
  public ChannelStrip[] barViews;
  public boolean toastPending;
  /**
   * In the note view the note comes from readByteValue before the track setting; in the step view
   * the selected column is highlighted.
   */
  public boolean extendedMode;
  /**
   * First index into track.steps, choosing which step row updateBarViews draws.
   */
  public int patternIndex;
  /**
   * One view per column, indexed by the column passed to updateBarViews.
   */
  public NoteRowView[] moduleViews;
  /**
   * Page of 16 channel strips; page 2 covers slots 32 to 47.
   */
  public int slotPage;
  public ControllerHost controllerHost;
  public PanelController panelController;
  public int layoutMode = 4;
  /**
   * Passed as the first flag to setMidiFlags when a menu action resumes a track whose audio is
   * already open.
   */
  public boolean autoPlay = true;
  /**
   * Shifts the note view by 12 semitones per unit; see updateBarViews.
   */
  public int octaveOffset;
  /**
   * Column drawn as selected in the extended step view.
   */
  public int selectedColumn;
  public int pendingColumn;
  public byte lastValue;
  public int bufferSize;
  public PresetButton[] presetButtons;
  /**
   * When non-null, onCommand forwards every command here instead of applying it itself.
   */
  public Handler uiHandler;

  @Override
  public void onCommand(Message3 message, int arg1, int arg2, int what, int arg3) {
    // Unless split mode is active nothing happens, not even the envelope restart at the end.
    if (!isSplitActive()) return;
    Handler handler = uiHandler;
    if (handler != null) {
      // Pending handler work is cleared before the new command is queued; only what, arg1 and arg2
      // are forwarded, so arg3 is dropped here and envelope A is not restarted.
      clearHandlers();
      handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
      return;
    }
    // Only bit 0 of inputFlags matters: flags 6 give 0 and the command is ignored, flags 7 give 1
    // and it is applied.
    int noteRangeMode = (AppSettings.inputFlags & 1);
    if (noteRangeMode != 1) return;
    if (AppSettings.subMode != 0) {
      // The clamped code is used both as the stored step value and as the key for the command
      // lookup below.
      what = clampLevel(what);
    }
    int stepCount = AppSettings.trackCount;
    int trackIndex = currentChannelIndex;
    // Every slot whose area contains the position gets the value, so one command can change
    // several steps; the byte casts keep only the low 8 bits, so a what of 200 is stored as -56.
    for (int slot = 0; slot < stepCount; slot++) {
      if (AppSettings.hitsStep(slot, trackIndex, arg1, arg2)) {
        setStepValue(slot, (byte) what, (byte) arg3);
      }
    }
    int rowCount = AppSettings.rowCount;
    int rowTrackIndex = currentTrackIndex;
    // Rows are matched against the current track index, while steps above use the current channel
    // index.
    for (int row = 0; row < rowCount; row++) {
      if (AppSettings.hitsRow(row, rowTrackIndex, arg1, arg2)) {
        onRowStepChanged(row, (byte) what, (byte) arg3);
      }
    }
    // The command area is tested on its own, so a position inside both a step area and the command
    // area triggers both.
    if (AppSettings.hitsCommandArea(arg1, arg2)) {
      // The key map turns the code into an action number in blocks: 0–23 set a row value, 24–47
      // trim, 48–71 reset a step, 72–83 select a row, 85–108 select a pattern, 109–120 show a row
      // and 128–191 select a page. Within a block the argument is the number minus the block
      // start, so 30 calls trimToCount(6) and 140 calls selectPage(12). Numbers without a case,
      // such as 122 to 125 or 192 to 199, do nothing here.
      switch (EffectsInit.keyMap.commandFor(what)) {
        case 0:
          onRowValueChanged(0, (byte) arg3);
          break;
        case 1:
          onRowValueChanged(1, (byte) arg3);
          break;
        case 2:
          onRowValueChanged(2, (byte) arg3);
          break;
        case 3:
          onRowValueChanged(3, (byte) arg3);
          break;
        case 4:
          onRowValueChanged(4, (byte) arg3);
          break;
        case 5:
          onRowValueChanged(5, (byte) arg3);
          break;
        case 6:
          onRowValueChanged(6, (byte) arg3);
          break;
        case 7:
          onRowValueChanged(7, (byte) arg3);
          break;
        case 8:
          onRowValueChanged(8, (byte) arg3);
          break;
        case 9:
          onRowValueChanged(9, (byte) arg3);
          break;
        case 10:
          onRowValueChanged(10, (byte) arg3);
          break;
        case 11:
          onRowValueChanged(11, (byte) arg3);
          break;
        case 12:
          onRowValueChanged(12, (byte) arg3);
          break;
        case 13:
          onRowValueChanged(13, (byte) arg3);
          break;
        case 14:
          onRowValueChanged(14, (byte) arg3);
          break;
        case 15:
          onRowValueChanged(15, (byte) arg3);
          break;
        case 16:
          onRowValueChanged(16, (byte) arg3);
          break;
        case 17:
          onRowValueChanged(17, (byte) arg3);
          break;
        case 18:
          onRowValueChanged(18, (byte) arg3);
          break;
        case 19:
          onRowValueChanged(19, (byte) arg3);
          break;
        case 20:
          onRowValueChanged(20, (byte) arg3);
          break;
        case 21:
          onRowValueChanged(21, (byte) arg3);
          break;
        case 22:
          onRowValueChanged(22, (byte) arg3);
          break;
        case 23:
          onRowValueChanged(23, (byte) arg3);
          break;
        case 24:
          trimToCount(0);
          break;
        case 25:
          trimToCount(1);
          break;
        case 26:
          trimToCount(2);
          break;
        case 27:
          trimToCount(3);
          break;
        case 28:
          trimToCount(4);
          break;
        case 29:
          trimToCount(5);
          break;
        case 30:
          trimToCount(6);
          break;
        case 31:
          trimToCount(7);
          break;
        case 32:
          trimToCount(8);
          break;
        case 33:
          trimToCount(9);
          break;
        case 34:
          trimToCount(10);
          break;
        case 35:
          trimToCount(11);
          break;
        case 36:
          trimToCount(12);
          break;
        case 37:
          trimToCount(13);
          break;
        case 38:
          trimToCount(14);
          break;
        case 39:
          trimToCount(15);
          break;
        case 40:
          trimToCount(16);
          break;
        case 41:
          trimToCount(17);
          break;
        case 42:
          trimToCount(18);
          break;
        case 43:
          trimToCount(19);
          break;
        case 44:
          trimToCount(20);
          break;
        case 45:
          trimToCount(21);
          break;
        case 46:
          trimToCount(22);
          break;
        case 47:
          trimToCount(23);
          break;
        case 48:
          resetStepAt(0);
          break;
        case 49:
          resetStepAt(1);
          break;
        case 50:
          resetStepAt(2);
          break;
        case 51:
          resetStepAt(3);
          break;
        case 52:
          resetStepAt(4);
          break;
        case 53:
          resetStepAt(5);
          break;
        case 54:
          resetStepAt(6);
          break;
        case 55:
          resetStepAt(7);
          break;
        case 56:
          resetStepAt(8);
          break;
        case 57:
          resetStepAt(9);
          break;
        case 58:
          resetStepAt(10);
          break;
        case 59:
          resetStepAt(11);
          break;
        case 60:
          resetStepAt(12);
          break;
        case 61:
          resetStepAt(13);
          break;
        case 62:
          resetStepAt(14);
          break;
        case 63:
          resetStepAt(15);
          break;
        case 64:
          resetStepAt(16);
          break;
        case 65:
          resetStepAt(17);
          break;
        case 66:
          resetStepAt(18);
          break;
        case 67:
          resetStepAt(19);
          break;
        case 68:
          resetStepAt(20);
          break;
        case 69:
          resetStepAt(21);
          break;
        case 70:
          resetStepAt(22);
          break;
        case 71:
          resetStepAt(23);
          break;
        case 72:
          ensureRowSelected(0);
          break;
        case 73:
          ensureRowSelected(1);
          break;
        case 74:
          ensureRowSelected(2);
          break;
        case 75:
          ensureRowSelected(3);
          break;
        case 76:
          ensureRowSelected(4);
          break;
        case 77:
          ensureRowSelected(5);
          break;
        case 78:
          ensureRowSelected(6);
          break;
        case 79:
          ensureRowSelected(7);
          break;
        case 80:
          ensureRowSelected(8);
          break;
        case 81:
          ensureRowSelected(9);
          break;
        case 82:
          ensureRowSelected(10);
          break;
        case 83:
          ensureRowSelected(11);
          break;
        case 84:
          // Clearing arms changes the current voice, so it is marked dirty and every view is
          // redrawn.
          currentVoice.disarmAll();
          markDirty();
          refreshAll2();
          break;
        case 85:
          selectPattern(0);
          break;
        case 86:
          selectPattern(1);
          break;
        case 87:
          selectPattern(2);
          break;
        case 88:
          selectPattern(3);
          break;
        case 89:
          selectPattern(4);
          break;
        case 90:
          selectPattern(5);
          break;
        case 91:
          selectPattern(6);
          break;
        case 92:
          selectPattern(7);
          break;
        case 93:
          selectPattern(8);
          break;
        case 94:
          selectPattern(9);
          break;
        case 95:
          selectPattern(10);
          break;
        case 96:
          selectPattern(11);
          break;
        case 97:
          selectPattern(12);
          break;
        case 98:
          selectPattern(13);
          break;
        case 99:
          selectPattern(14);
          break;
        case 100:
          selectPattern(15);
          break;
        case 101:
          selectPattern(16);
          break;
        case 102:
          selectPattern(17);
          break;
        case 103:
          selectPattern(18);
          break;
        case 104:
          selectPattern(19);
          break;
        case 105:
          selectPattern(20);
          break;
        case 106:
          selectPattern(21);
          break;
        case 107:
          selectPattern(22);
          break;
        case 108:
          selectPattern(23);
          break;
        case 109:
          ensureRowVisible(0);
          break;
        case 110:
          ensureRowVisible(1);
          break;
        case 111:
          ensureRowVisible(2);
          break;
        case 112:
          ensureRowVisible(3);
          break;
        case 113:
          ensureRowVisible(4);
          break;
        case 114:
          ensureRowVisible(5);
          break;
        case 115:
          ensureRowVisible(6);
          break;
        case 116:
          ensureRowVisible(7);
          break;
        case 117:
          ensureRowVisible(8);
          break;
        case 118:
          ensureRowVisible(9);
          break;
        case 119:
          ensureRowVisible(10);
          break;
        case 120:
          ensureRowVisible(11);
          break;
        case 121:
          // Same dirty-and-redraw sequence as for arms, applied to solos.
          currentVoice.clearSolos();
          markDirty();
          refreshAll2();
          break;
        case 126:
          selectNextPage();
          break;
        case 127:
          reloadDisplay();
          break;
        case 128:
          selectPage(0);
          break;
        case 129:
          selectPage(1);
          break;
        case 130:
          selectPage(2);
          break;
        case 131:
          selectPage(3);
          break;
        case 132:
          selectPage(4);
          break;
        case 133:
          selectPage(5);
          break;
        case 134:
          selectPage(6);
          break;
        case 135:
          selectPage(7);
          break;
        case 136:
          selectPage(8);
          break;
        case 137:
          selectPage(9);
          break;
        case 138:
          selectPage(10);
          break;
        case 139:
          selectPage(11);
          break;
        case 140:
          selectPage(12);
          break;
        case 141:
          selectPage(13);
          break;
        case 142:
          selectPage(14);
          break;
        case 143:
          selectPage(15);
          break;
        case 144:
          selectPage(16);
          break;
        case 145:
          selectPage(17);
          break;
        case 146:
          selectPage(18);
          break;
        case 147:
          selectPage(19);
          break;
        case 148:
          selectPage(20);
          break;
        case 149:
          selectPage(21);
          break;
        case 150:
          selectPage(22);
          break;
        case 151:
          selectPage(23);
          break;
        case 152:
          selectPage(24);
          break;
        case 153:
          selectPage(25);
          break;
        case 154:
          selectPage(26);
          break;
        case 155:
          selectPage(27);
          break;
        case 156:
          selectPage(28);
          break;
        case 157:
          selectPage(29);
          break;
        case 158:
          selectPage(30);
          break;
        case 159:
          selectPage(31);
          break;
        case 160:
          selectPage(32);
          break;
        case 161:
          selectPage(33);
          break;
        case 162:
          selectPage(34);
          break;
        case 163:
          selectPage(35);
          break;
        case 164:
          selectPage(36);
          break;
        case 165:
          selectPage(37);
          break;
        case 166:
          selectPage(38);
          break;
        case 167:
          selectPage(39);
          break;
        case 168:
          selectPage(40);
          break;
        case 169:
          selectPage(41);
          break;
        case 170:
          selectPage(42);
          break;
        case 171:
          selectPage(43);
          break;
        case 172:
          selectPage(44);
          break;
        case 173:
          selectPage(45);
          break;
        case 174:
          selectPage(46);
          break;
        case 175:
          selectPage(47);
          break;
        case 176:
          selectPage(48);
          break;
        case 177:
          selectPage(49);
          break;
        case 178:
          selectPage(50);
          break;
        case 179:
          selectPage(51);
          break;
        case 180:
          selectPage(52);
          break;
        case 181:
          selectPage(53);
          break;
        case 182:
          selectPage(54);
          break;
        case 183:
          selectPage(55);
          break;
        case 184:
          selectPage(56);
          break;
        case 185:
          selectPage(57);
          break;
        case 186:
          selectPage(58);
          break;
        case 187:
          selectPage(59);
          break;
        case 188:
          selectPage(60);
          break;
        case 189:
          selectPage(61);
          break;
        case 190:
          selectPage(62);
          break;
        case 191:
          selectPage(63);
          break;
        case 200:
          markTempoDirty();
          updateSliderRows();
          break;
        case 201:
          processBlock(true, false, true);
          break;
        case 202:
          scheduleUpdate(true, true);
          break;
        case 203:
          resumeOrStop(true);
          break;
      }
    }
    // Reached after every applied command, including codes whose action number matches no case.
    startEnvelopeA();
  }

  @Override
  public void sendVoiceEvent(int voice, byte dir, boolean send) {
    super.sendVoiceEvent(voice, dir, send);
    setStepActive(voice, true);
    Handler handler = delayedHandler;
    // The message's what is the voice number, so the receiving handler can tell which voice the
    // delay belongs to; with a null delayedHandler this throws after the step is already marked
    // active.
    handler.sendMessageDelayed(handler.obtainMessage(voice), releaseDelay);
  }

  /**
   * Looks up the effect by step and position in the current voice's effect slots, applies the
   * value with -1 as the last argument, then calls refreshTrackParams(0); an index out of range
   * throws before anything is applied.
   */
  public void applyEffectAt(int stepIndex, int effectIndex, int valueId, byte value) {
    applyEffect(stepIndex, currentVoice.effectSlots[stepIndex].effects[effectIndex], valueId, value, -1);
    refreshTrackParams(0);
  }

  /**
   * Stores the value under valueId in the effect's parameters and sends a control event for the
   * slot only when volume is not -1, so -1 means store without sending; the state is marked dirty
   * in both cases.
   */
  public void applyPendingChange(int slot, Effect effect, int valueId, byte valueB, int volume) {
    effect.effectParams.put(valueId, valueB);
    if (volume != -1) {
      sendControlEvent(slot, volume, valueB, -1, -1, false);
    }
    markDirty();
  }

  /**
   * Action 3 starts audio on all tracks and refreshes note states, or shows a toast when that
   * fails. Any other action resumes or starts the current track and refreshes its velocity row. On
   * success the callback gets the voice length and the step views are redrawn; after a failed
   * action 3 neither runs.
   */
  public void handleMenuAction2(int action, boolean prevPlaying, ActionCallback callback, Context context) {
    boolean ok;
    if (action == 3) {
      ok = getSong().startAllAudio();
      if (ok) {
        refreshNoteStates();
      } else {
        showUnavailableToast(context);
      }
    } else {
      ok = true;
      // Resuming needs both prevPlaying and open audio for currentTrackIndex; if either is missing
      // the track's audio is started instead, even when prevPlaying is true.
      if (prevPlaying && getSong().isAudioOpen(currentTrackIndex)) {
        getSong().setMidiFlags(currentTrackIndex, autoPlay, true);
      } else {
        getSong().startAudio(currentTrackIndex);
      }
      refreshVelocityRow(currentTrackIndex);
    }
    if (ok) {
      callback.onLength(currentVoice.length);
      updateStepButtons();
      updateStepGrid();
      markDirty();
    }
  }

  /**
   * Sets each of the 16 strips on the current page from its slot, and blanks the strips whose slot
   * lies past slotCount.
   */
  public void updateChannelStates() {
    SynthSlotView[] views = this.channelStrips;
    if (views == null) {
      return;
    }
    try {
      int tracks = Constants.channelCount;
      int total = AppSettings.slotCount;
      for (int i = 0; i < 16; i++) {
        SynthSlotView view = views[i];
        // Example: slotPage 2 and i 3 give slot 35; if slotCount is 35, that strip is set to state
        // 0.
        int index = slotPage * 16 + i;
        if (index < total) {
          queryChainSpan(view, index);
        } else {
          view.setState(0);
        }
      }
    } catch (RuntimeException ignored) {
    }
  }

  /**
   * Run per tick; the host update and the location notification are separate checks, but an
   * exception in the host update also skips the notification.
   */
  public void refreshOnTick() {
    try {
      if (enableTicks) {
        ControllerHost host = controllerHost;
        if (host != null) {
          host.update(blocked);
        }
      }
      if (AppSettings.shouldNotifyLocation()) {
        notifyLocation();
      }
    } catch (RuntimeException ignored) {
    }
  }

  public void updateRowViews() {
    if (barViews == null) {
      return;
    }
    try {
      MixerChannels channels = currentVoice;
      int trackCount = AppSettings.trackCount;
      // Views at or past trackCount are not touched, so they keep whatever they last showed.
      for (int t = 0; t < 12; t++) {
        if (t < trackCount) {
          ChannelStrip view = barViews[t];
          ChannelState2 track = channels.midiTracks[t];
          // The third argument marks the row whose index equals currentChannelIndex as selected.
          view.bind(track.label, track.color, t == currentChannelIndex);
          view.setOpen(channels.isTrackOpen2(track));
        }
      }
    } catch (RuntimeException ignored) {
    }
  }

  /**
   * Redraws one column view by viewMode: 1 shows notes, 3, 4 and 5 show velocity, gate and chance,
   * and any other value shows the step's on/off and accent state.
   */
  public void updateBarViews(int columnIndex) {
    if (moduleViews == null) {
      return;
    }
    try {
      Track track = getCurrentTrack();
      final boolean extended = extendedMode;
      int palette = AppSettings3.viewMode;
      // The step is read before the switch, so an out-of-range patternIndex or column throws, and
      // is swallowed, even in the note view, which never uses the step.
      StepData step = track.steps[patternIndex][columnIndex];
      NoteRowView view = moduleViews[columnIndex];
      // Only the default branch uses this flag, so it can be true only when viewMode is 2.
      boolean gestureActive = palette == 2;
      switch (palette) {
        case 1:
          {
            byte noteValue;
            if (extended) {
              noteValue = readByteValue(14, track);
              // -128 means no value read; fall back to the track's own setting
              if (noteValue == -128) {
                noteValue = track.trackParams.get(14);
              }
            } else {
              noteValue = track.trackParams.get(14);
            }
            int octave = octaveOffset;
            // Example: octaveOffset 3 and column 5 give tone 5 + 48 = 53; the view is highlighted
            // when noteValue is 53, enabled because 53 is not above 108, and given octave (53 - 5)
            // / 12 - 1 = 3.
            byte toneValue = (byte) (columnIndex + (octave + 1) * 12);
            view.showNote(
                columnIndex == noteValue - (octave + 1) * 12,
                !(toneValue > 108),
                (toneValue - toneValue % 12) / 12 - 1);
            return;
          }
        case 3:
          {
            // Columns at or past getStepCount, or whose step is disabled, are set disabled and get
            // no new value.
            if (columnIndex < getStepCount() && step.enabled) {
              view.setEnabled(true);
              view.showVelocity(step.velocity);
            } else {
              view.setEnabled(false);
            }
            return;
          }
        case 4:
          {
            if (columnIndex < getStepCount() && step.enabled) {
              view.setEnabled(true);
              view.showGate(step.gate);
            } else {
              view.setEnabled(false);
            }
            return;
          }
        case 5:
          {
            if (columnIndex < getStepCount() && step.enabled) {
              view.setEnabled(true);
              view.showChance(step.chance);
            } else {
              view.setEnabled(false);
            }
            return;
          }
        default:
          {
            // The extended step view also passes whether this column is selectedColumn.
            if (extended) {
              view.showStepSelected(
                  step.enabled, step.accent,
                  gestureActive,
                  columnIndex == selectedColumn);
              return;
            }
            view.showStep(
                step.enabled, step.accent,
                gestureActive);
            return;
          }
      }
    } catch (RuntimeException ignored) {
    }
  }
}
