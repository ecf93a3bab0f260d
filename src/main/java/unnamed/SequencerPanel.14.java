/*
 * Routes one incoming input event to operations on this sequencer object. Nothing happens unless
 * isSplitActive() is true. If eventHandler is set, the event is posted to that Handler as a
 * Message and nothing else runs. Otherwise, when bit 0 of AppSettings.flags is set, three passes
 * run in a fixed order: every matching slot, then every matching step, then the global controls.
 * Each pass turns the code p into a command index through its own EffectsInit lookup list, and
 * turns v into a value with the matching converter. startEnvelopeA() runs once at the end.
 */
package unnamed;
import android.os.Handler;

/**
 * Extends SequencerEngine and implements three listener interfaces; the event router below calls
 * its targets unqualified on this object, so every command lands on this panel's own state.
 */
public class SequencerPanel extends SequencerEngine
      implements  ParamChangeListener, PageListener, Resettable {

   public boolean accentOn;
   public Handler cursorHandler;
   public TrackState trackState;
   public boolean selectionActive;
   public int columnCount = 4;
   /**
    * Decides which of the global commands 121 (setMaxNotes) and 123 (setDelay) is followed by
    * refreshProgressBars(): when false, only 121 refreshes; when true, only 123 does.
    */
   public boolean isSlideMode = false;
   /**
    * Does the same for updateVolumeBar(): when false it runs after command 121, when true after
    * command 123, so exactly one of those two commands redraws the volume bar.
    */
   public boolean invertedFlag = false;
   public PlaybackState playbackState;
   public boolean[] altModes;
   public Runnable pendingRunnable;
   public int cursorCol;
   public int detailIndex;
   public int bufferSize;
   public int cursorRow;
   /**
    * When non-null, onInputEvent hands the whole event to this Handler instead of dispatching it,
    * and the field is read only at the start of that method.
    */
   public Handler eventHandler;

   /**
    * Parameters a and b select the targets: they go to slotMatches, stepMatches and hitsControl,
    * or become arg1 and arg2 of a forwarded message. p is the code that the lookup lists turn into
    * a command index, and v is the raw value, which each branch converts with that same index. The
    * input argument is not read in this body.
    */
   @Override
   public void onInputEvent(Message3 input, int a, int b, int p, int v) {
      // When this is false, the method returns without doing anything, so neither forwarding nor
      // startEnvelopeA() happens.
      if (isSplitActive()) {
         // When a handler is set, the event is forwarded to it instead of being dispatched here
         Handler handler = eventHandler;
         if (handler != null) {
            // clearHandlers() runs before the message is sent, so any handler state it resets is
            // already reset by the time the receiving handler processes the message on its own
            // looper.
            clearHandlers();
            // Handler.obtainMessage(what, arg1, arg2) puts p in what, a in arg1 and b in arg2. The
            // value v is not carried, and the return skips all three passes and startEnvelopeA().
            // Delivery is asynchronous on the handler's thread.
            handler.sendMessage(handler.obtainMessage(p, a, b));
            return;
         }
         // Only bit 0 counts. For example, flags 0x05 gives 0x05 & 0x01 = 1, so dispatch runs;
         // flags 0x04 gives 0, so the whole block is skipped, startEnvelopeA() included.
         if ((AppSettings.flags & 0x01) == 0x01) {
            // Per-slot commands
            int count = AppSettings.slotCount;
            // The current channel index is read once and passed to every slotMatches call, so all
            // slots are tested against the same channel even if a handler below changes
            // currentChannelIndex.
            int value = currentChannelIndex;
            // -2 is a sentinel meaning the lookup has not run yet. p is fixed for the whole event,
            // so the index is computed once, on the first matching slot, and reused for later
            // matches. If no slot matches, the lookup never runs.
            int cmd = -2;
            // Several slots can match the same a and b. Each matching slot receives the same
            // command, with its own index i as the first argument.
            for (int i = 0; i < count; i++) {
               if (AppSettings.slotMatches(i, value, a, b)) {
                  // The lookup happens only after a match, so an event that hits no slot never
                  // touches noteLookup. A result with no branch below, for example -1 or -2,
                  // leaves the slot unchanged.
                  if (cmd == -2) cmd = EffectsInit.noteLookup.indexOf(p);
               }
               else continue;
               // Each command index maps to either onKeyEvent or onControlEvent with a fixed
               // second argument, and the value is always noteValue(cmd, v). For example, index 0
               // calls onKeyEvent(i, 60, noteValue(0, v)) and index 3 calls onControlEvent(i, 35,
               // noteValue(3, v)). The fixed numbers are not in order, so to change one mapping,
               // edit its branch and not the sequence.
               if (cmd == 0) onKeyEvent(i, 60, EffectsInit.noteValue(cmd, v));
               else if (cmd == 1) onKeyEvent(i, 32, EffectsInit.noteValue(cmd, v));
               else if (cmd == 2) onKeyEvent(i, 33, EffectsInit.noteValue(cmd, v));
               else if (cmd == 3) onControlEvent(i, 35, EffectsInit.noteValue(cmd, v));
               else if (cmd == 4) onControlEvent(i, 44, EffectsInit.noteValue(cmd, v));
               else if (cmd == 5) onKeyEvent(i, 25, EffectsInit.noteValue(cmd, v));
               else if (cmd == 6) onKeyEvent(i, 21, EffectsInit.noteValue(cmd, v));
               else if (cmd == 7) onKeyEvent(i, 22, EffectsInit.noteValue(cmd, v));
               else if (cmd == 8) onKeyEvent(i, 23, EffectsInit.noteValue(cmd, v));
               else if (cmd == 9) onKeyEvent(i, 24, EffectsInit.noteValue(cmd, v));
               else if (cmd == 10) onControlEvent(i, 45, EffectsInit.noteValue(cmd, v));
               else if (cmd == 11) onControlEvent(i, 25, EffectsInit.noteValue(cmd, v));
               else if (cmd == 12) onKeyEvent(i, 20, EffectsInit.noteValue(cmd, v));
               else if (cmd == 13) onKeyEvent(i, 16, EffectsInit.noteValue(cmd, v));
               else if (cmd == 14) onKeyEvent(i, 17, EffectsInit.noteValue(cmd, v));
               else if (cmd == 15) onKeyEvent(i, 18, EffectsInit.noteValue(cmd, v));
               else if (cmd == 16) onKeyEvent(i, 19, EffectsInit.noteValue(cmd, v));
               else if (cmd == 17) onControlEvent(i, 24, EffectsInit.noteValue(cmd, v));
               else if (cmd == 18) onControlEvent(i, 26, EffectsInit.noteValue(cmd, v));
               else if (cmd == 19) onControlEvent(i, 27, EffectsInit.noteValue(cmd, v));
               else if (cmd == 20) onKeyEvent(i, 26, EffectsInit.noteValue(cmd, v));
               else if (cmd == 21) onControlEvent(i, 28, EffectsInit.noteValue(cmd, v));
               else if (cmd == 22) onControlEvent(i, 29, EffectsInit.noteValue(cmd, v));
               else if (cmd == 23) onControlEvent(i, 30, EffectsInit.noteValue(cmd, v));
               else if (cmd == 24) onKeyEvent(i, 27, EffectsInit.noteValue(cmd, v));
               else if (cmd == 25) onControlEvent(i, 31, EffectsInit.noteValue(cmd, v));
               else if (cmd == 26) onKeyEvent(i, 28, EffectsInit.noteValue(cmd, v));
               else if (cmd == 27) onKeyEvent(i, 29, EffectsInit.noteValue(cmd, v));
               else if (cmd == 28) onControlEvent(i, 32, EffectsInit.noteValue(cmd, v));
               else if (cmd == 29) onKeyEvent(i, 30, EffectsInit.noteValue(cmd, v));
               else if (cmd == 30) onKeyEvent(i, 31, EffectsInit.noteValue(cmd, v));
               else if (cmd == 31) onControlEvent(i, 33, EffectsInit.noteValue(cmd, v));
               else if (cmd == 32) onControlEvent(i, 34, EffectsInit.noteValue(cmd, v));
               else if (cmd == 33) onControlEvent(i, 43, EffectsInit.noteValue(cmd, v));
               else if (cmd == 34) onControlEvent(i, 39, EffectsInit.noteValue(cmd, v));
               else if (cmd == 35) onKeyEvent(i, 37, EffectsInit.noteValue(cmd, v));
               else if (cmd == 36) onControlEvent(i, 42, EffectsInit.noteValue(cmd, v));
               else if (cmd == 37) onControlEvent(i, 40, EffectsInit.noteValue(cmd, v));
               else if (cmd == 38) onControlEvent(i, 41, EffectsInit.noteValue(cmd, v));
               else if (cmd == 39) onKeyEvent(i, 34, EffectsInit.noteValue(cmd, v));
               else if (cmd == 40) onKeyEvent(i, 35, EffectsInit.noteValue(cmd, v));
               else if (cmd == 41) onControlEvent(i, 36, EffectsInit.noteValue(cmd, v));
               else if (cmd == 42) onControlEvent(i, 38, EffectsInit.noteValue(cmd, v));
               else if (cmd == 43) onKeyEvent(i, 36, EffectsInit.noteValue(cmd, v));
               else if (cmd == 44) onControlEvent(i, 50, EffectsInit.noteValue(cmd, v));
               else if (cmd == 45) onControlEvent(i, 37, EffectsInit.noteValue(cmd, v));
               else if (cmd == 46) onKeyEvent(i, 4, EffectsInit.noteValue(cmd, v));
               else if (cmd == 47) onControlEvent(i, 1, EffectsInit.noteValue(cmd, v));
               else if (cmd == 48) onControlEvent(i, 4, EffectsInit.noteValue(cmd, v));
               else if (cmd == 49) onKeyEvent(i, 5, EffectsInit.noteValue(cmd, v));
               else if (cmd == 50) onControlEvent(i, 5, EffectsInit.noteValue(cmd, v));
               else if (cmd == 51) onControlEvent(i, 3, EffectsInit.noteValue(cmd, v));
               else if (cmd == 52) onControlEvent(i, 2, EffectsInit.noteValue(cmd, v));
               else if (cmd == 53) onKeyEvent(i, 6, EffectsInit.noteValue(cmd, v));
               else if (cmd == 54) onControlEvent(i, 6, EffectsInit.noteValue(cmd, v));
               else if (cmd == 55) onControlEvent(i, 9, EffectsInit.noteValue(cmd, v));
               else if (cmd == 56) onKeyEvent(i, 7, EffectsInit.noteValue(cmd, v));
               else if (cmd == 57) onControlEvent(i, 10, EffectsInit.noteValue(cmd, v));
               else if (cmd == 58) onControlEvent(i, 8, EffectsInit.noteValue(cmd, v));
               else if (cmd == 59) onControlEvent(i, 7, EffectsInit.noteValue(cmd, v));
               else if (cmd == 60) onKeyEvent(i, 8, EffectsInit.noteValue(cmd, v));
               else if (cmd == 61) onControlEvent(i, 11, EffectsInit.noteValue(cmd, v));
               else if (cmd == 62) onControlEvent(i, 14, EffectsInit.noteValue(cmd, v));
               else if (cmd == 63) onKeyEvent(i, 9, EffectsInit.noteValue(cmd, v));
               else if (cmd == 64) onControlEvent(i, 15, EffectsInit.noteValue(cmd, v));
               else if (cmd == 65) onControlEvent(i, 13, EffectsInit.noteValue(cmd, v));
               else if (cmd == 66) onControlEvent(i, 12, EffectsInit.noteValue(cmd, v));
               else if (cmd == 67) onKeyEvent(i, 10, EffectsInit.noteValue(cmd, v));
               else if (cmd == 68) onKeyEvent(i, 11, EffectsInit.noteValue(cmd, v));
               else if (cmd == 69) onControlEvent(i, 19, EffectsInit.noteValue(cmd, v));
               else if (cmd == 70) onKeyEvent(i, 12, EffectsInit.noteValue(cmd, v));
               else if (cmd == 71) onControlEvent(i, 18, EffectsInit.noteValue(cmd, v));
               else if (cmd == 72) onControlEvent(i, 17, EffectsInit.noteValue(cmd, v));
               else if (cmd == 73) onControlEvent(i, 16, EffectsInit.noteValue(cmd, v));
               else if (cmd == 74) onKeyEvent(i, 13, EffectsInit.noteValue(cmd, v));
               else if (cmd == 75) onKeyEvent(i, 14, EffectsInit.noteValue(cmd, v));
               else if (cmd == 76) onControlEvent(i, 23, EffectsInit.noteValue(cmd, v));
               else if (cmd == 77) onKeyEvent(i, 15, EffectsInit.noteValue(cmd, v));
               else if (cmd == 78) onControlEvent(i, 22, EffectsInit.noteValue(cmd, v));
               else if (cmd == 79) onControlEvent(i, 21, EffectsInit.noteValue(cmd, v));
               else if (cmd == 80) onControlEvent(i, 20, EffectsInit.noteValue(cmd, v));
               else if (cmd == 81) onKeyEvent(i, 38, EffectsInit.noteValue(cmd, v));
               else if (cmd == 82) onKeyEvent(i, 39, EffectsInit.noteValue(cmd, v));
               else if (cmd == 83) onControlEvent(i, 49, EffectsInit.noteValue(cmd, v));
               else if (cmd == 84) onKeyEvent(i, 40, EffectsInit.noteValue(cmd, v));
               else if (cmd == 85) onControlEvent(i, 48, EffectsInit.noteValue(cmd, v));
               else if (cmd == 86) onControlEvent(i, 47, EffectsInit.noteValue(cmd, v));
               else if (cmd == 87) onControlEvent(i, 46, EffectsInit.noteValue(cmd, v));
               else if (cmd == 88) onKeyEvent(i, 3, EffectsInit.noteValue(cmd, v));
               else if (cmd == 89) onControlEvent(i, 0, EffectsInit.noteValue(cmd, v));
               else if (cmd == 90) {
                  // Indices 90 to 92 are the only slot commands that pass no fixed second
                  // argument: the converted value goes straight to onSelectValue, onValueChanged
                  // or onStepToggle for slot i.
                  onSelectValue(i, EffectsInit.noteValue(cmd, v));
               }
               else if (cmd == 91) {
                  // Like the other branches, this receives noteValue(91, v); the converter is
                  // keyed by the command index, so two commands fed the same raw v can produce
                  // different values.
                  onValueChanged(i, EffectsInit.noteValue(cmd, v));
               }
               else if (cmd == 92) {
                  // This is the last of the argument-free slot commands; from 93 on, the chain
                  // returns to onKeyEvent and onControlEvent with fixed second arguments.
                  onStepToggle(i, EffectsInit.noteValue(cmd, v));
               }
               else if (cmd == 93) onKeyEvent(i, 52, EffectsInit.noteValue(cmd, v));
               else if (cmd == 94) onKeyEvent(i, 0, EffectsInit.noteValue(cmd, v));
               else if (cmd == 95) onControlEvent(i, 57, EffectsInit.noteValue(cmd, v));
               else if (cmd == 96) onKeyEvent(i, 58, EffectsInit.noteValue(cmd, v));
               else if (cmd == 97) onKeyEvent(i, 59, EffectsInit.noteValue(cmd, v));
               else if (cmd == 98) onControlEvent(i, 58, EffectsInit.noteValue(cmd, v));
               else if (cmd == 99) onControlEvent(i, 59, EffectsInit.noteValue(cmd, v));
               else if (cmd == 100) onControlEvent(i, 60, EffectsInit.noteValue(cmd, v));
               else if (cmd == 101) onKeyEvent(i, 57, EffectsInit.noteValue(cmd, v));
               else if (cmd == 102) onKeyEvent(i, 53, EffectsInit.noteValue(cmd, v));
               else if (cmd == 103) onKeyEvent(i, 54, EffectsInit.noteValue(cmd, v));
               else if (cmd == 104) onKeyEvent(i, 55, EffectsInit.noteValue(cmd, v));
               else if (cmd == 105) onKeyEvent(i, 56, EffectsInit.noteValue(cmd, v));
               else if (cmd == 106) onControlEvent(i, 62, EffectsInit.noteValue(cmd, v));
               else if (cmd == 107) onControlEvent(i, 61, EffectsInit.noteValue(cmd, v));
               else if (cmd == 110) {
                  // Indices 108 and 109 have no branch, so a code that maps to either of them does
                  // nothing for the matching slot. Dispatch resumes here at 110 with onKeyEvent(i,
                  // 61, ...).
                  onKeyEvent(i, 61, EffectsInit.noteValue(cmd, v));
               }
               else if (cmd == 111) {
                  // Index 111 sends fixed argument 1 to onKeyEvent. Global commands 165 to 176
                  // send the same 1 to onKeyEvent, but with a fixed first argument in place of the
                  // matched slot.
                  onKeyEvent(i, 1, EffectsInit.noteValue(cmd, v));
               }
               else if (cmd == 112) {
                  // Index 112 sends fixed argument 2 to onKeyEvent, which matches global commands
                  // 205 to 216.
                  onKeyEvent(i, 2, EffectsInit.noteValue(cmd, v));
               }
               else if (cmd == 113) onControlEvent(i, 51, EffectsInit.noteValue(cmd, v));
               else if (cmd == 114) onControlEvent(i, 54, EffectsInit.noteValue(cmd, v));
               else if (cmd == 115) onKeyEvent(i, 42, EffectsInit.noteValue(cmd, v));
               else if (cmd == 116) onKeyEvent(i, 43, EffectsInit.noteValue(cmd, v));
               else if (cmd == 117) onKeyEvent(i, 44, EffectsInit.noteValue(cmd, v));
               else if (cmd == 118) onControlEvent(i, 52, EffectsInit.noteValue(cmd, v));
               else if (cmd == 119) onKeyEvent(i, 45, EffectsInit.noteValue(cmd, v));
               else if (cmd == 120) onKeyEvent(i, 46, EffectsInit.noteValue(cmd, v));
               else if (cmd == 121) onKeyEvent(i, 47, EffectsInit.noteValue(cmd, v));
               else if (cmd == 122) onControlEvent(i, 53, EffectsInit.noteValue(cmd, v));
               else if (cmd == 123) onControlEvent(i, 55, EffectsInit.noteValue(cmd, v));
               else if (cmd == 124) onKeyEvent(i, 48, EffectsInit.noteValue(cmd, v));
               else if (cmd == 125) onKeyEvent(i, 49, EffectsInit.noteValue(cmd, v));
               else if (cmd == 126) onKeyEvent(i, 50, EffectsInit.noteValue(cmd, v));
               else if (cmd == 127) onKeyEvent(i, 51, EffectsInit.noteValue(cmd, v));
               else if (cmd == 128) onControlEvent(i, 65, EffectsInit.noteValue(cmd, v));
               else if (cmd == 131) applyValue(i, 0, 0, EffectsInit.noteValue(cmd, v));
               else if (cmd == 132) applyValue(i, 0, 1, EffectsInit.noteValue(cmd, v));
               else if (cmd == 133) applyValue(i, 0, 3, EffectsInit.noteValue(cmd, v));
               else if (cmd == 134) applyValue(i, 0, 4, EffectsInit.noteValue(cmd, v));
               else if (cmd == 135) setSlotSecondary(i, 0, 0, EffectsInit.noteValue(cmd, v));
               else if (cmd == 136) setSlotSecondary(i, 0, 1, EffectsInit.noteValue(cmd, v));
               else if (cmd == 137) setSlotSecondary(i, 0, 2, EffectsInit.noteValue(cmd, v));
               else if (cmd == 138) setSlotSecondary(i, 0, 3, EffectsInit.noteValue(cmd, v));
               else if (cmd == 139) {
                  // Indices 131 to 141 and 151 to 161 form two parallel groups that differ only in
                  // the second argument, 0 or 1. In each group, applyValue gets third arguments 0,
                  // 1, 3, 4 and then 2 at offset 9, setSlotSecondary gets 0 to 3 and then 4 at
                  // offset 10, and setStepValue sits at offset 8. For example, 153 calls
                  // applyValue(i, 1, 3, ...). Indices 129, 130 and 142 to 150 have no branch.
                  setStepValue(i, 0, EffectsInit.noteValue(cmd, v));
               }
               else if (cmd == 140) applyValue(i, 0, 2, EffectsInit.noteValue(cmd, v));
               else if (cmd == 141) setSlotSecondary(i, 0, 4, EffectsInit.noteValue(cmd, v));
               else if (cmd == 151) applyValue(i, 1, 0, EffectsInit.noteValue(cmd, v));
               else if (cmd == 152) applyValue(i, 1, 1, EffectsInit.noteValue(cmd, v));
               else if (cmd == 153) applyValue(i, 1, 3, EffectsInit.noteValue(cmd, v));
               else if (cmd == 154) applyValue(i, 1, 4, EffectsInit.noteValue(cmd, v));
               else if (cmd == 155) setSlotSecondary(i, 1, 0, EffectsInit.noteValue(cmd, v));
               else if (cmd == 156) setSlotSecondary(i, 1, 1, EffectsInit.noteValue(cmd, v));
               else if (cmd == 157) setSlotSecondary(i, 1, 2, EffectsInit.noteValue(cmd, v));
               else if (cmd == 158) setSlotSecondary(i, 1, 3, EffectsInit.noteValue(cmd, v));
               else if (cmd == 159) setStepValue(i, 1, EffectsInit.noteValue(cmd, v));
               else if (cmd == 160) applyValue(i, 1, 2, EffectsInit.noteValue(cmd, v));
               else if (cmd == 161) setSlotSecondary(i, 1, 4, EffectsInit.noteValue(cmd, v));
            }
            // Per-step commands
            int stepCount = AppSettings.stepCount;
            // The step pass matches against currentTrackIndex, not the channel index used by the
            // slot pass.
            int channel = currentTrackIndex;
            // The sentinel must be reset here. Otherwise the slot pass's noteLookup index would be
            // taken as a stepLookup index. For example, a leftover cmd of 5 would skip the step
            // lookup and run handleCommand(i, 3, ...) on the first matching step.
            cmd = -2;
            for (int i = 0; i < stepCount; i++) {
               // As in the slot pass, a non-matching step skips both the lookup and the dispatch
               // through the continue.
               if (AppSettings.stepMatches(i, channel, a, b)) {
                  // stepLookup is consulted lazily, once per event, and only if at least one step
                  // matches.
                  if (cmd == -2) cmd = EffectsInit.stepLookup.indexOf(p);
               }
               else continue;
               // Index 0 has no branch in this pass, and neither do 34 to 110, 129, 130 or 142 to
               // 150, so those codes do nothing to steps. Most indices call handleCommand(i, id,
               // stepValue(cmd, v)) or onMidiEvent(i, id, ...). Indices 131 to 161 repeat the slot
               // pass's two-group layout with setSlotWithMode, applyItemEffect and setSlotPrimary.
               // For example, 135 calls applyItemEffect(i, 0, 0, ...).
               if (cmd == 1) handleCommand(i, 11, EffectsInit.stepValue(cmd, v));
               else if (cmd == 2) handleCommand(i, 12, EffectsInit.stepValue(cmd, v));
               else if (cmd == 3) handleCommand(i, 10, EffectsInit.stepValue(cmd, v));
               else if (cmd == 4) handleCommand(i, 1, EffectsInit.stepValue(cmd, v));
               else if (cmd == 5) handleCommand(i, 3, EffectsInit.stepValue(cmd, v));
               else if (cmd == 6) handleCommand(i, 4, EffectsInit.stepValue(cmd, v));
               else if (cmd == 7) handleCommand(i, 0, EffectsInit.stepValue(cmd, v));
               else if (cmd == 8) handleCommand(i, 5, EffectsInit.stepValue(cmd, v));
               else if (cmd == 9) setLastNote(i, EffectsInit.stepValue(cmd, v));
               else if (cmd == 10) onMidiEvent(i, 7, EffectsInit.stepValue(cmd, v));
               else if (cmd == 11) onMidiEvent(i, 0, EffectsInit.stepValue(cmd, v));
               else if (cmd == 12) handleCommand(i, 6, EffectsInit.stepValue(cmd, v));
               else if (cmd == 13) {
                  // Indices 13 and 14 call per-step methods that take the converted value
                  // directly, as 9 (setLastNote) and 27 to 29 (setPageValue, setSwitchState,
                  // setMuteState) do.
                  onButtonPress(i, EffectsInit.stepValue(cmd, v));
               }
               else if (cmd == 14) {
                  // The value comes from stepValue, not noteValue, so the same raw v can convert
                  // differently here than in the slot pass.
                  onButtonValue(i, EffectsInit.stepValue(cmd, v));
               }
               else if (cmd == 15) handleCommand(i, 29, EffectsInit.stepValue(cmd, v));
               else if (cmd == 16) onMidiEvent(i, 9, EffectsInit.stepValue(cmd, v));
               else if (cmd == 17) handleCommand(i, 28, EffectsInit.stepValue(cmd, v));
               else if (cmd == 18) handleCommand(i, 30, EffectsInit.stepValue(cmd, v));
               else if (cmd == 19) onMidiEvent(i, 8, EffectsInit.stepValue(cmd, v));
               else if (cmd == 20) onMidiEvent(i, 10, EffectsInit.stepValue(cmd, v));
               else if (cmd == 21) handleCommand(i, 7, EffectsInit.stepValue(cmd, v));
               else if (cmd == 22) handleCommand(i, 16, EffectsInit.stepValue(cmd, v));
               else if (cmd == 23) handleCommand(i, 13, EffectsInit.stepValue(cmd, v));
               else if (cmd == 24) handleCommand(i, 8, EffectsInit.stepValue(cmd, v));
               else if (cmd == 25) handleCommand(i, 9, EffectsInit.stepValue(cmd, v));
               else if (cmd == 26) onMidiEvent(i, 1, EffectsInit.stepValue(cmd, v));
               else if (cmd == 27) setPageValue(i, EffectsInit.stepValue(cmd, v));
               else if (cmd == 28) setSwitchState(i, EffectsInit.stepValue(cmd, v));
               else if (cmd == 29) setMuteState(i, EffectsInit.stepValue(cmd, v));
               else if (cmd == 30) onMidiEvent(i, 11, EffectsInit.stepValue(cmd, v));
               else if (cmd == 31) handleCommand(i, 31, EffectsInit.stepValue(cmd, v));
               else if (cmd == 32) handleCommand(i, 32, EffectsInit.stepValue(cmd, v));
               else if (cmd == 33) onMidiEvent(i, 12, EffectsInit.stepValue(cmd, v));
               else if (cmd == 111) {
                  // Index 111 calls handleCommand with id 27. Global commands 141 to 164 call the
                  // same id, but with a fixed first argument instead of the matched step.
                  handleCommand(i, 27, EffectsInit.stepValue(cmd, v));
               }
               else if (cmd == 112) {
                  // Index 112 calls handleCommand with id 2, which matches global commands 181 to
                  // 204.
                  handleCommand(i, 2, EffectsInit.stepValue(cmd, v));
               }
               else if (cmd == 113) {
                  // Index 113 begins the onMidiEvent ids 2 to 6 that are spread across 113 to 123;
                  // ids 7 to 13 appear among the lower indices and at 128.
                  onMidiEvent(i, 2, EffectsInit.stepValue(cmd, v));
               }
               else if (cmd == 114) onMidiEvent(i, 5, EffectsInit.stepValue(cmd, v));
               else if (cmd == 115) {
                  // Indices 115 to 127 fill handleCommand ids 17 to 26 in order, skipping the
                  // indices that go to onMidiEvent.
                  handleCommand(i, 17, EffectsInit.stepValue(cmd, v));
               }
               else if (cmd == 116) handleCommand(i, 18, EffectsInit.stepValue(cmd, v));
               else if (cmd == 117) handleCommand(i, 19, EffectsInit.stepValue(cmd, v));
               else if (cmd == 118) onMidiEvent(i, 3, EffectsInit.stepValue(cmd, v));
               else if (cmd == 119) handleCommand(i, 20, EffectsInit.stepValue(cmd, v));
               else if (cmd == 120) handleCommand(i, 21, EffectsInit.stepValue(cmd, v));
               else if (cmd == 121) {
                  // handleCommand ids are reached from two places in this pass: low ones from
                  // indices 1 to 32 and 17 to 26 from 115 to 127. Searching for a single id may
                  // therefore need both ranges.
                  handleCommand(i, 22, EffectsInit.stepValue(cmd, v));
               }
               else if (cmd == 122) onMidiEvent(i, 4, EffectsInit.stepValue(cmd, v));
               else if (cmd == 123) onMidiEvent(i, 6, EffectsInit.stepValue(cmd, v));
               else if (cmd == 124) handleCommand(i, 23, EffectsInit.stepValue(cmd, v));
               else if (cmd == 125) handleCommand(i, 24, EffectsInit.stepValue(cmd, v));
               else if (cmd == 126) handleCommand(i, 25, EffectsInit.stepValue(cmd, v));
               else if (cmd == 127) handleCommand(i, 26, EffectsInit.stepValue(cmd, v));
               else if (cmd == 128) onMidiEvent(i, 13, EffectsInit.stepValue(cmd, v));
               else if (cmd == 131) setSlotWithMode(i, 0, 0, EffectsInit.stepValue(cmd, v));
               else if (cmd == 132) setSlotWithMode(i, 0, 1, EffectsInit.stepValue(cmd, v));
               else if (cmd == 133) setSlotWithMode(i, 0, 3, EffectsInit.stepValue(cmd, v));
               else if (cmd == 134) setSlotWithMode(i, 0, 4, EffectsInit.stepValue(cmd, v));
               else if (cmd == 135) applyItemEffect(i, 0, 0, EffectsInit.stepValue(cmd, v));
               else if (cmd == 136) applyItemEffect(i, 0, 1, EffectsInit.stepValue(cmd, v));
               else if (cmd == 137) applyItemEffect(i, 0, 2, EffectsInit.stepValue(cmd, v));
               else if (cmd == 138) applyItemEffect(i, 0, 3, EffectsInit.stepValue(cmd, v));
               else if (cmd == 139) setSlotPrimary(i, 0, EffectsInit.stepValue(cmd, v));
               else if (cmd == 140) setSlotWithMode(i, 0, 2, EffectsInit.stepValue(cmd, v));
               else if (cmd == 141) applyItemEffect(i, 0, 4, EffectsInit.stepValue(cmd, v));
               else if (cmd == 151) setSlotWithMode(i, 1, 0, EffectsInit.stepValue(cmd, v));
               else if (cmd == 152) setSlotWithMode(i, 1, 1, EffectsInit.stepValue(cmd, v));
               else if (cmd == 153) setSlotWithMode(i, 1, 3, EffectsInit.stepValue(cmd, v));
               else if (cmd == 154) setSlotWithMode(i, 1, 4, EffectsInit.stepValue(cmd, v));
               else if (cmd == 155) applyItemEffect(i, 1, 0, EffectsInit.stepValue(cmd, v));
               else if (cmd == 156) applyItemEffect(i, 1, 1, EffectsInit.stepValue(cmd, v));
               else if (cmd == 157) applyItemEffect(i, 1, 2, EffectsInit.stepValue(cmd, v));
               else if (cmd == 158) applyItemEffect(i, 1, 3, EffectsInit.stepValue(cmd, v));
               else if (cmd == 159) setSlotPrimary(i, 1, EffectsInit.stepValue(cmd, v));
               else if (cmd == 160) setSlotWithMode(i, 1, 2, EffectsInit.stepValue(cmd, v));
               else if (cmd == 161) applyItemEffect(i, 1, 4, EffectsInit.stepValue(cmd, v));
            }
            // Global control commands
            int pb = AppSettings.hitsControl(a, b) ? 1 : 0;
            // pb is 1 only when hitsControl(a, b) is true. Unlike the two loops, this pass runs at
            // most once per event and does not depend on the current channel or track.
            if (pb != 0) {
               // The lookup runs every time this pass is entered, so no sentinel is needed. It
               // overwrites the step pass's cmd, which is no longer used.
               cmd = EffectsInit.ctrlLookup.indexOf(p);
               // Indices 0 to 30 form three groups of ten, one per first argument 0, 1 and 2:
               // setStepFromBytes with 0, 1, 3, 4, then applyNoteToTrack with 0 to 3, then
               // setStepValueAt, then setStepFromBytes with 2. Group 0 starts with an extra
               // setControlValue(0), which shifts it by one. For example, 23 calls
               // setStepFromBytes(2, 3, ...). The fifth applyNoteToTrack id, 4, comes at 71 to 73.
               if (cmd == 0) setControlValue(0, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 1) setStepFromBytes(0, 0, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 2) setStepFromBytes(0, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 3) setStepFromBytes(0, 3, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 4) setStepFromBytes(0, 4, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 5) applyNoteToTrack(0, 0, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 6) applyNoteToTrack(0, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 7) applyNoteToTrack(0, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 8) applyNoteToTrack(0, 3, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 9) {
                  // setStepValueAt sits at indices 9, 19 and 29 for first arguments 0, 1 and 2,
                  // the ninth slot of each group.
                  setStepValueAt(0, EffectsInit.ctrlValue(cmd, v));
               }
               else if (cmd == 10) setStepFromBytes(0, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 11) setStepFromBytes(1, 0, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 12) setStepFromBytes(1, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 13) setStepFromBytes(1, 3, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 14) setStepFromBytes(1, 4, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 15) applyNoteToTrack(1, 0, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 16) applyNoteToTrack(1, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 17) applyNoteToTrack(1, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 18) applyNoteToTrack(1, 3, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 19) {
                  // Group 1 closes here, and 20 calls setStepFromBytes(1, 2, ...), mirroring 10
                  // for group 0.
                  setStepValueAt(1, EffectsInit.ctrlValue(cmd, v));
               }
               else if (cmd == 20) setStepFromBytes(1, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 21) setStepFromBytes(2, 0, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 22) setStepFromBytes(2, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 23) setStepFromBytes(2, 3, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 24) setStepFromBytes(2, 4, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 25) applyNoteToTrack(2, 0, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 26) applyNoteToTrack(2, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 27) applyNoteToTrack(2, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 28) applyNoteToTrack(2, 3, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 29) {
                  // Group 2 ends with 30 calling setStepFromBytes(2, 2, ...), after which the
                  // parameter-byte groups begin.
                  setStepValueAt(2, EffectsInit.ctrlValue(cmd, v));
               }
               else if (cmd == 30) setStepFromBytes(2, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 31) {
                  // Indices 31 to 50 form two groups of ten for first arguments 0 and 1:
                  // applyParamByte with 0, 1, 3, 4, then setSlotSecondaryFromBytes with 0 to 3,
                  // then onChannelValue, then applyParamByte with 2. For example, 43 calls
                  // applyParamByte(1, 3, ...). The fifth setSlotSecondaryFromBytes id, 4, is at 74
                  // and 75.
                  applyParamByte(0, 0, EffectsInit.ctrlValue(cmd, v));
               }
               else if (cmd == 32) applyParamByte(0, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 33) applyParamByte(0, 3, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 34) applyParamByte(0, 4, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 35) setSlotSecondaryFromBytes(0, 0, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 36) setSlotSecondaryFromBytes(0, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 37) setSlotSecondaryFromBytes(0, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 38) setSlotSecondaryFromBytes(0, 3, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 39) onChannelValue(0, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 40) applyParamByte(0, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 41) applyParamByte(1, 0, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 42) applyParamByte(1, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 43) applyParamByte(1, 3, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 44) applyParamByte(1, 4, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 45) setSlotSecondaryFromBytes(1, 0, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 46) setSlotSecondaryFromBytes(1, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 47) setSlotSecondaryFromBytes(1, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 48) setSlotSecondaryFromBytes(1, 3, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 49) onChannelValue(1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 50) applyParamByte(1, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 51) setSustain(EffectsInit.ctrlValue(cmd, v) == 1, false);
               else if (cmd == 52) onSwitchChanged(1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 53) onSwitchChanged(0, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 54) handleModeChange(0, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 55) handleModeChange(1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 56) handleModeChange(2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 57) handleModeChange(5, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 58) onSwitchChanged(2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 59) onSwitchChanged(3, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 60) onSwitchChanged(4, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 61) handleModeChange(3, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 62) onSwitchChanged(5, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 63) onSwitchChanged(6, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 64) onSwitchChanged(7, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 65) handleModeChange(4, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 66) handleModeChange(6, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 67) onSwitchChanged(8, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 68) onSwitchChanged(9, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 69) onSwitchChanged(10, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 70) onSwitchChanged(11, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 71) applyNoteToTrack(0, 4, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 72) applyNoteToTrack(1, 4, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 73) applyNoteToTrack(2, 4, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 74) setSlotSecondaryFromBytes(0, 4, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 75) setSlotSecondaryFromBytes(1, 4, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 76) handleModeChange(7, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 88) setRecording(EffectsInit.ctrlValue(cmd, v) == 1, false);
               else if (cmd == 89) setReverse(EffectsInit.ctrlValue(cmd, v) == 1, false);
               else if (cmd == 90) {
                  // Indices 90 and 91 ignore v and act only while followMode is true; when it is
                  // false they do nothing. Index 92 has no branch.
                  if (followMode) advanceSlot();
               }
               else if (cmd == 91) {
                  // stepBackPage() is the counterpart of advanceSlot() at 90, and both are gated
                  // on the same followMode value read at dispatch time.
                  if (followMode) stepBackPage();
               }
               else if (cmd == 93) selectPage(v);
               else if (cmd == 94) setPlaying(EffectsInit.ctrlValue(cmd, v) == 1, false);
               else if (cmd == 95) selectNextPage();
               else if (cmd == 96) reloadDisplay();
               else if (cmd == 97) setHold(EffectsInit.ctrlValue(cmd, v) == 1, false);
               else if (cmd == 98) setSilenced(EffectsInit.ctrlValue(cmd, v) == 1, false);
               else if (cmd == 99) setActive(EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 101) {
                  // measureFrameRate() takes no value, and neither do selectNextPage (95),
                  // reloadDisplay (96) or commands 125 to 127, which pass fixed arguments.
                  // selectPage (93) is the only call here that receives the raw v instead of
                  // ctrlValue. Index 100 has no branch.
                  measureFrameRate();
               }
               else if (cmd == 102) shiftPitch(EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 103) setCoarseValue(EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 104) setFineValue(EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 105) applyAmount(EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 120) setToggleState(EffectsInit.ctrlValue(cmd, v) == 1);
               else if (cmd == 121) {
                  // setMaxNotes runs before either refresh, so any redraw below happens after the
                  // new value has been passed to the engine.
                  setMaxNotes(EffectsInit.ctrlValue(cmd, v));
                  // Which refresh follows depends on the flags: with both invertedFlag and
                  // isSlideMode false, command 121 triggers both updateVolumeBar and
                  // refreshProgressBars.
                  if (!invertedFlag) updateVolumeBar();
                  // This is the opposite of the test for command 123, so the progress bars are
                  // redrawn by exactly one of the two commands.
                  if (!isSlideMode) refreshProgressBars();
               }
               else if (cmd == 122) {
                  // As with setSustain, setRecording, setPlaying and the other boolean commands,
                  // the converted value counts as on only when it equals exactly 1. Every other
                  // value, 0 or 2 for example, takes the off path, here releaseHold().
                  if (EffectsInit.ctrlValue(cmd, v) == 1)
                     registerStep();
                  else releaseHold();
               }
               else if (cmd == 123) {
                  // setDelay is applied first, and the flag tests below are the reverse of those
                  // for command 121.
                  setDelay(EffectsInit.ctrlValue(cmd, v));
                  // With invertedFlag true, command 123 refreshes the volume bar and command 121
                  // does not.
                  if (invertedFlag) updateVolumeBar();
                  // With isSlideMode true, only command 123 refreshes the progress bars.
                  if (isSlideMode) refreshProgressBars();
               }
               else if (cmd == 124) {
                  // A value of exactly 1 marks the tempo and then the loop; any other value calls
                  // clearPendingStart() instead.
                  if (EffectsInit.ctrlValue(cmd, v) == 1) {
                     // Both marks are always set together and in this order; a value of 1 never
                     // sets one without the other.
                     markTempoDirty();
                     markLoopDirty();
                  }
                  else clearPendingStart();
               }
               else if (cmd == 125) processBlock(true, false, true);
               else if (cmd == 126) scheduleUpdate(true, true);
               else if (cmd == 127) resumeOrStop(true);
               else if (cmd == 141) {
                  // Indices 141 to 164 call handleCommand(k, 27, ...) with k = cmd - 141, from 0
                  // to 23. For example, 150 calls handleCommand(9, 27, ...). This reaches the same
                  // id as step command 111, but the target is fixed by the index rather than by
                  // stepMatches. Indices 128 to 140 have no branch.
                  handleCommand(0, 27, EffectsInit.ctrlValue(cmd, v));
               }
               else if (cmd == 142) handleCommand(1, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 143) handleCommand(2, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 144) handleCommand(3, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 145) handleCommand(4, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 146) handleCommand(5, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 147) handleCommand(6, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 148) handleCommand(7, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 149) handleCommand(8, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 150) handleCommand(9, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 151) handleCommand(10, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 152) handleCommand(11, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 153) handleCommand(12, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 154) handleCommand(13, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 155) handleCommand(14, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 156) handleCommand(15, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 157) handleCommand(16, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 158) handleCommand(17, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 159) handleCommand(18, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 160) handleCommand(19, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 161) handleCommand(20, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 162) handleCommand(21, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 163) handleCommand(22, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 164) handleCommand(23, 27, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 165) {
                  // Indices 165 to 176 call onKeyEvent(k, 1, ...) with k = cmd - 165, from 0 to
                  // 11. For example, 170 calls onKeyEvent(5, 1, ...), the same call slot command
                  // 111 makes for a matched slot 5. Indices 177 to 180 have no branch.
                  onKeyEvent(0, 1, EffectsInit.ctrlValue(cmd, v));
               }
               else if (cmd == 166) onKeyEvent(1, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 167) onKeyEvent(2, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 168) onKeyEvent(3, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 169) onKeyEvent(4, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 170) onKeyEvent(5, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 171) onKeyEvent(6, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 172) onKeyEvent(7, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 173) onKeyEvent(8, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 174) onKeyEvent(9, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 175) onKeyEvent(10, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 176) onKeyEvent(11, 1, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 181) {
                  // Indices 181 to 204 call handleCommand(k, 2, ...) with k = cmd - 181. For
                  // example, 204 calls handleCommand(23, 2, ...), the same id as step command 112.
                  handleCommand(0, 2, EffectsInit.ctrlValue(cmd, v));
               }
               else if (cmd == 182) handleCommand(1, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 183) handleCommand(2, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 184) handleCommand(3, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 185) handleCommand(4, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 186) handleCommand(5, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 187) handleCommand(6, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 188) handleCommand(7, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 189) handleCommand(8, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 190) handleCommand(9, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 191) handleCommand(10, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 192) handleCommand(11, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 193) handleCommand(12, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 194) handleCommand(13, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 195) handleCommand(14, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 196) handleCommand(15, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 197) handleCommand(16, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 198) handleCommand(17, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 199) handleCommand(18, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 200) handleCommand(19, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 201) handleCommand(20, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 202) handleCommand(21, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 203) handleCommand(22, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 204) handleCommand(23, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 205) {
                  // Indices 205 to 216 call onKeyEvent(k, 2, ...) with k = cmd - 205, matching
                  // slot command 112. Any index above 216, and any gap in the chain, does nothing.
                  onKeyEvent(0, 2, EffectsInit.ctrlValue(cmd, v));
               }
               else if (cmd == 206) onKeyEvent(1, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 207) onKeyEvent(2, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 208) onKeyEvent(3, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 209) onKeyEvent(4, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 210) onKeyEvent(5, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 211) onKeyEvent(6, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 212) onKeyEvent(7, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 213) onKeyEvent(8, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 214) onKeyEvent(9, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 215) onKeyEvent(10, 2, EffectsInit.ctrlValue(cmd, v));
               else if (cmd == 216) onKeyEvent(11, 2, EffectsInit.ctrlValue(cmd, v));
            }
            // This runs once per event after all three passes, whether or not any slot, step or
            // control matched. It is skipped only when the split is inactive, when a handler took
            // the event, or when bit 0 of the flags is clear.
            startEnvelopeA();
         }
      }
   }

}
