package unnamed;

import com.jalvilix.audio.efx.Effect;

/**
 * Base of the sequencer panel: on top of the session state it holds the static helpers the panel
 * calls with itself as the first argument. Most read one panel field: ...Song, ...Mixer, ...Pattern
 * and the other model readers give currentVoice; ...TrackIndex and the input buttons give
 * selectedTrack; parameter targets and note channels give currentChannelIndex; track parameters
 * and step cells give currentTrackIndex; redraw targets give activeVoiceIndex; play positions
 * give playPosition. The helpers taking a track, channel, lane or effect run after a tempo-synced
 * modulator or effect was switched on or changed its rate: they push the tempo again, so the
 * engine recomputes the synced rate. The other actions say what they do.
 */
public class SequencerEngine extends SessionState {

    /** Starts with the default audio and MIDI track counts of a song. */
    public SequencerEngine() {
        super(SongData.AUDIO_TRACKS, SongData.MIDI_TRACKS);
    }

    public static int activeCheckTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    /** Writes one byte of a cell: the cell at row and step of the channel gets value in slot param. */
    public static void applyCell(SequencerPanel p, ChannelState channel, int param, byte value, int row, int step) {
        channel.cells[row][step].values[param] = value;
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void applyEvent1(SequencerPanel p, TrackState track) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void applyEvent2(SequencerPanel p, TrackState track) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void applyEvent3(SequencerPanel p, TrackState track) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void applyLockPattern(SequencerPanel p, Lane lane) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void applyMeter1(SequencerPanel p, ChannelState2 channel) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void applyMeter2(SequencerPanel p, ChannelState2 channel) {
        p.applyTempo();
    }

    public static int applyMeter2Flag(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int applyMeter3Flag(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int applyMeter4Flag(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void applyPattern5(SequencerPanel p, Lane lane) {
        p.applyTempo();
    }

    /** The volume bar left slide mode: the pending slide start is cleared. */
    public static void applyRefresh1(SequencerPanel p) {
        p.clearPendingStart();
    }

    /** A slide starts on the volume bar: the pending slide start is cleared. */
    public static void applyRefresh3(SequencerPanel p) {
        p.clearPendingStart();
    }

    /** A slide ended on the volume bar (after markTempoDirty): the loop is marked as well. */
    public static void applyReset2(SequencerPanel p) {
        p.markLoopDirty();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void applySliderPattern1(SequencerPanel p, Lane lane) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void applySliderPattern2(SequencerPanel p, Lane lane) {
        p.applyTempo();
    }

    /** Volume bar outside slide mode: sets the note limit shown by the bar. */
    public static void applyStep1(SequencerPanel p, int value) {
        p.setMaxNotes((byte) value);
    }

    /** Volume bar in slide mode: sets the slide value shown by the bar. */
    public static void applyStep2(SequencerPanel p, int value) {
        p.setDelay((byte) value);
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void applyTrack1(SequencerPanel p, ChannelState2 channel) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void applyTrack2(SequencerPanel p, ChannelState2 channel) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void applyTrack3(SequencerPanel p, ChannelState2 channel) {
        p.applyTempo();
    }

    public static int applyTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int attackChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    /** Moves the play position back by one bar, barLength / stepLength steps. */
    public static void barBack(SequencerPanel p) {
        p.playPosition -= p.currentVoice.barLength / p.currentVoice.stepLength;
    }

    /** Moves the play position on by one bar, barLength / stepLength steps. */
    public static void barForward(SequencerPanel p) {
        p.playPosition += p.currentVoice.barLength / p.currentVoice.stepLength;
    }

    /** A slide starts on the side bar: the pending slide start is cleared. */
    public static void beginSlide(SequencerPanel p) {
        p.clearPendingStart();
    }

    public static int bigDecreaseCheckTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static MixerChannels bigDecreaseResolutionSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels bigDecreaseStepsSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int bigDecreaseStepsTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static MixerChannels bigDecreaseTicksSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int bigDecreaseTicksTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static MixerChannels bigDecreaseValuesSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int bigDecreaseValuesTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int bigIncreaseCheckTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static MixerChannels bigIncreaseResolutionSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels bigIncreaseStepsSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int bigIncreaseStepsTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static MixerChannels bigIncreaseTicksSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int bigIncreaseTicksTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static MixerChannels bigIncreaseValuesSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int bigIncreaseValuesTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int blendTargetIndex(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int cellChannel(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static MixerChannels cellMixer(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int cellTrack(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int chainInput(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int chainInputToggle(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int channelForKeyPress(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int channelForKeyRelease(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int channelForLevelBar(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int channelForLockToggle(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int channelForLoopToggle(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int channelForPadX(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int channelForPadY(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int channelForPanBar(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int channelForPedalPress(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int channelForPedalRelease(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int channelForPedalToggle(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int channelForPitchWheel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int channelForVolumeWheel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int channelTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int clearChannelTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int clearTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    /** A slide ended on the side bar: tempo and loop are marked, as command 124 does. */
    public static void commitSlide(SequencerPanel p) {
        p.markTempoDirty();
        p.markLoopDirty();
    }

    public static int contentTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int cutoffChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int decayChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int decreaseCheckTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static MixerChannels decreaseStepsSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int decreaseStepsTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static MixerChannels decreaseTicksSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int decreaseTicksTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static MixerChannels decreaseValuesSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int decreaseValuesTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int deleteTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int depthChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static MixerChannels editPattern(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int editPreviewTarget(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int editToggleMode(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int filterModeChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int filterToggleChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int fineTuneChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int gateCopyMode(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static MixerChannels gateCopyPattern(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int gateLengthChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static MixerChannels gateMixer(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int gatePlayTarget(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int gateRedrawTarget(SequencerPanel p) {
        return p.activeVoiceIndex;
    }

    public static int gateTrack(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static MixerChannels getMixer(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int getPadReleaseTrack(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int getPadTrack(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int getPlayPosition(SequencerPanel p) {
        return p.playPosition;
    }

    public static int getRedrawIndex(SequencerPanel p) {
        return p.activeVoiceIndex;
    }

    public static MixerChannels getSelectionMixer(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int getStepReleaseTrack(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int getStepTrack(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int increaseCheckTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static MixerChannels increaseStepsSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int increaseStepsTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static MixerChannels increaseTicksSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int increaseTicksTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static MixerChannels increaseValuesSong(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int increaseValuesTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int inputModeOf(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int inputSourceOf(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int inputTargetForClick(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int inputTargetForLongClick(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int inputToggleTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int inputTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int keyChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int keyPreviewTarget(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static MixerChannels keyboardForHoldRelease(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels keyboardForHoldToggle(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int latestPlayPosition(SequencerPanel p) {
        return p.playPosition;
    }

    /** The side bar left slide mode: the pending slide start is cleared. */
    public static void leaveSlideMode(SequencerPanel p) {
        p.clearPendingStart();
    }

    public static int levelTargetIndex(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static String levelValueLabel(SequencerPanel p) {
        return String.valueOf(p.maxNotes);
    }

    public static int limitTargetIndex(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int linkedApplyMode(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int linkedProbeMode(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int loopChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int midiSelectionIndex(SequencerPanel p) {
        return p.selectedMidi;
    }

    public static MixerChannels mixerForChain(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels mixerForSideBar(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels mixerForTrackPads(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int modulationTrack(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static MixerChannels muteStateOf(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels noteEngineOf(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int noteOffTrack(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int noteOnTrack(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int noteSetClearTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int noteSetTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void notifyFirstRateChange(SequencerPanel p, EffectUnit unit) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void notifyFirstSwitchOn(SequencerPanel p, EffectUnit unit) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void notifyPadRateChange(SequencerPanel p, EffectUnit unit) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void notifySecondRateChange(SequencerPanel p, EffectUnit unit) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void onLevelRateChanged(SequencerPanel p, Effect effect) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void onPanRateChanged(SequencerPanel p, Effect effect) {
        p.applyTempo();
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void onToggle1Enabled(SequencerPanel p, Effect effect) {
        p.applyTempo();
    }

    /** A track toggle was clicked: the channel state follows the button. */
    public static void onTrackToggleClicked(SequencerPanel p, boolean checked, int track) {
        p.setChannelState(checked, track);
    }

    /** Re-syncs a tempo-synced modulator or effect after a change. */
    public static void onXyRateChanged(SequencerPanel p, Effect effect) {
        p.applyTempo();
    }

    public static int padRefreshPatternOf(SequencerPanel p) {
        return p.patternIndex;
    }

    public static int padRefreshTrackOf(SequencerPanel p) {
        return p.trackIndex;
    }

    public static int padSyncIndexOf(SequencerPanel p) {
        return p.trackIndex;
    }

    public static RemoteSync padSyncOf(SequencerPanel p) {
        return p.remoteSync;
    }

    public static int pan1Channel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int pan2Channel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static MixerChannels patternBankOf(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int patternToClear(SequencerPanel p) {
        return p.patternIndex;
    }

    public static int patternToReset(SequencerPanel p) {
        return p.patternIndex;
    }

    public static int peekPlayPosition(SequencerPanel p) {
        return p.playPosition;
    }

    public static MixerChannels pitchMixer(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int pitchTrack(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int playPositionAfterNext(SequencerPanel p) {
        return p.playPosition;
    }

    public static int playPositionAfterPrev(SequencerPanel p) {
        return p.playPosition;
    }

    public static int playPositionBeforeNext(SequencerPanel p) {
        return p.playPosition;
    }

    public static int playPositionBeforePrev(SequencerPanel p) {
        return p.playPosition;
    }

    public static int previewChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static MixerChannels previewMixer(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int previewTrack(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int randomizeRefreshIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int randomizeTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static MixerChannels ratchetMixer(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int ratchetTrack(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int rateTargetIndex(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readArmFlag(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readEnableFlag(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static MixerChannels readFader15(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels readFader16(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels readFader27(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int readFader30(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readFlag2(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readHold2(SequencerPanel p) {
        return p.activeVoiceIndex;
    }

    public static int readHold3(SequencerPanel p) {
        return p.activeVoiceIndex;
    }

    public static int readLabel(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel0(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel1(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel10(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel11(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel12(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel13(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel15(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int readLevel16(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel2(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel21(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel24(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel25(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel27(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel3(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel30(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel32(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel33(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int readLevel34(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel37(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel39(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel4(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel41(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel44(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel45(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel5(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel7(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel8(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readLevel9(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int readMode0(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode1(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode10(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode11(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode13(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode17(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode2(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode20(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode25(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode26(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode29(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode3(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode30(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode32(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode33(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode36(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode37(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode38(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode39(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode4(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode40(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode41(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode42(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode44(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode45(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode46(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode48(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode49(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode50(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode51(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode52(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode53(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode54(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode55(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode6(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode69(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode7(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode77(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode78(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode8(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode83(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readMode9(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readModeFlag(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readModeSlot3(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readModeSlot6(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readNote1(SequencerPanel p) {
        return p.playPosition;
    }

    public static int readPlayPosition(SequencerPanel p) {
        return p.playPosition;
    }

    public static int readSecondResetMode(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readSecondaryModeFlag(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static MixerChannels readSong1(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int readSwitch0(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readSwitch1(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readSwitch2(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readSwitchNeg1(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readSwitchNeg2(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int readTempo1(SequencerPanel p) {
        return p.playPosition;
    }

    public static int readTempo2(SequencerPanel p) {
        return p.playPosition;
    }

    public static int readTempo3(SequencerPanel p) {
        return p.playPosition;
    }

    public static int readTempo4(SequencerPanel p) {
        return p.playPosition;
    }

    public static int readTempo5(SequencerPanel p) {
        return p.playPosition;
    }

    public static int readTempo6(SequencerPanel p) {
        return p.playPosition;
    }

    public static String readTitle1(SequencerPanel p) {
        return String.valueOf(p.maxNotes);
    }

    public static String readTitle4(SequencerPanel p) {
        return String.valueOf(p.maxSteps);
    }

    public static int readToggle34(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int recordChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int regenerateRefreshIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int regenerateTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int releaseChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int resetTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int selectedTrackOf(SequencerPanel p) {
        return p.selectedTrack;
    }

    /** Side bar outside slide mode: sets the note limit shown by the bar. */
    public static void setLevelValue(SequencerPanel p, int value) {
        p.setMaxNotes((byte) value);
    }

    /** Side bar in slide mode: sets the slide value shown by the bar. */
    public static void setSlideValue(SequencerPanel p, int value) {
        p.setDelay((byte) value);
    }

    public static int shapeChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int sideBarInput(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int sideBarInputToggle(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static String slideValueLabel(SequencerPanel p) {
        return String.valueOf(p.maxSteps);
    }

    public static MixerChannels songForLevelStart(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels songForLevelStop(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels songForLiveCheck(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels songForLiveUpdate(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels songForMute(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels songForMuteRead(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels songForMuteWrite(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels songForTrackLiveCheck(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels songForTrackLiveUpdate(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels songForTrackMuteRead(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels songForTrackMuteWrite(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels songForVolumeStart(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels songForVolumeStop(SequencerPanel p) {
        return p.currentVoice;
    }

    /** Moves the play position back by one step. */
    public static void stepBack(SequencerPanel p) {
        p.playPosition--;
    }

    public static int stepChannel(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int stepCopyMode(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static MixerChannels stepCopyPattern(SequencerPanel p) {
        return p.currentVoice;
    }

    /** Moves the play position on by one step. */
    public static void stepForward(SequencerPanel p) {
        p.playPosition++;
    }

    public static MixerChannels stepMixer(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int stepPreviewTarget(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int stepRedrawTarget(SequencerPanel p) {
        return p.activeVoiceIndex;
    }

    public static int stepTrack(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int sustainChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int sustainPressTrack(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int sustainReleaseTrack(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int sustainToggleTrack(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int sustainWheelTrack(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static RemoteSync syncBankOf(SequencerPanel p) {
        return p.remoteSync;
    }

    public static int syncTargetIndex(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int tieCopyMode(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static MixerChannels tieCopyPattern(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int tiePlayTarget(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static MixerChannels timingBack(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels timingBaseBack(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels timingBaseForward(SequencerPanel p) {
        return p.currentVoice;
    }

    public static MixerChannels timingForward(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int toggleChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int trackSelectionIndex(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static int unlinkTrackIndex(SequencerPanel p) {
        return p.selectedTrack;
    }

    public static int valueSyncIndexOf(SequencerPanel p) {
        return p.trackIndex;
    }

    public static RemoteSync valueSyncOf(SequencerPanel p) {
        return p.remoteSync;
    }

    public static int velocityRowAfterClear(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int velocityRowAfterReset(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int velocityRowTarget(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int voiceChannel(SequencerPanel p) {
        return p.currentTrackIndex;
    }

    public static MixerChannels voiceEngineOf(SequencerPanel p) {
        return p.currentVoice;
    }

    public static int volumeChannel(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int volumeTargetIndex(SequencerPanel p) {
        return p.currentChannelIndex;
    }


    // ---- members r*: record state, refreshes of the panel's views, releases and resets ----

    /** Recording is armed: while playing, edits are written as cells of the song. */
    public boolean recordArmed;
    /** Live input is recorded into the current track while this is on. */
    public boolean recordEnabled;
    /** The transport records: played values go into the sequence at the play position. */
    public boolean recording;
    /** The slot scheduleRedraw redraws after a voice or part mute from the pads: the active voice's. */
    public int redrawTarget;
    /** Milliseconds after which a sent voice event's step is released again. */
    public long releaseDelay = 150;
    /** Link to a remote device that mirrors pad and value releases; null while none is linked. */
    public RemoteSync remoteSync;
    /** A restart is due: the next play position tick restarts playback from the top. */
    public boolean restartPending;
    /** The panel state came from a saved instance, so the saved value is not copied back. */
    public boolean restored;
    /** The engine's transport runs (set with the transport state); stepping needs it. */
    public boolean running;
    /** Sustain is on (kept by setSustain); the info display shows it as its ready light. */
    public boolean ready;

    /** This base as the panel it is the base of: the refreshes below fill the panel's views. */
    private SequencerPanel rPanel() {
        return (SequencerPanel) this;
    }

    /** The engine that plays the song, or null while another engine runs. */
    private static MainEngine rEngine() {
        return Engine.current instanceof MainEngine ? (MainEngine) Engine.current : null;
    }

    /** Lets go of a pressed button: release buttons run their release, others just unpress. */
    private static void rRelease(android.view.View view) {
        if (view != null && view.isPressed()) {
            if (view instanceof com.jalvilix.android.common.view.ReleaseButton) {
                ((com.jalvilix.android.common.view.ReleaseButton) view).release();
            } else {
                view.setPressed(false);
            }
        }
    }

    private static boolean rAny(boolean[] flags) {
        if (flags != null) {
            for (boolean f : flags) {
                if (f) return true;
            }
        }
        return false;
    }

    /** Shows track index on its strip: highlighted when it is the selected track, lit when open. */
    private void rShowStrip(ChannelStrip[] strips, int index) {
        if (strips != null && index >= 0 && index < strips.length) {
            try {
                strips[index].setActive(index == selectedTrack);
                strips[index].setValue(currentVoice.isTrackOpen2(currentVoice.channels[index]));
            } catch (RuntimeException e) {
            }
        }
    }

    /** Shows the page item of the given page and hides the others. */
    private static void rShowPage(PageItem[] items, int page) {
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) continue;
                if (i == page) items[i].show();
                else items[i].hide();
            }
        }
    }

    /** The track a pad acts on: the second pad page shows the tracks after the first page's. */
    private int rPadTrack(int pad, int padCount) {
        return rPanel().padPage == 1 ? pad + padCount : pad;
    }

    /** Reads the flag bit of the track at the playhead: 1 when set, else 0. */
    public byte readFlag(TrackState track) {
        return (byte) (track.hasFlag(SessionTrack.FLAG, currentVoice.timeBase, currentVoice.length) ? 1 : 0);
    }

    /** The step grid's rows show getStepCount() step buttons each; the ones past it are hidden. */
    public void rebuildSliderRows() {
        GateRow[] rows = rPanel().gateRows;
        if (rows != null) {
            try {
                int count = getStepCount();
                for (GateRow row : rows) {
                    for (int i = 0; i < row.buttons.length; i++) {
                        row.buttons[i].pad.setVisibility(i < count ? android.view.View.VISIBLE : android.view.View.GONE);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /** The arrangement's tick count is computed again from its entries. */
    public void recomputePlaybackTicks() {
        arrangement.refresh();
    }

    /** Records a change of a track value by sending it as a control event (recorded while armed). */
    public void recordChange(int track, int id, byte value, int from, int to, boolean force) {
        sendControlEvent(track, id, value, from, to, force);
    }

    /** The current channel was reset or restored: every view of it shows the new content. */
    public void refreshAfterReset() {
        rPanel().refreshAllViews(currentChannelIndex);
    }

    /** Redraws every clip slot view. */
    public void refreshAllViews2() {
        SequencerPanel p = rPanel();
        if (p.slotViews != null) {
            for (int i = 0; i < p.slotViews.length; i++) {
                p.scheduleRedraw(i);
            }
        }
    }

    public void refreshAltSlot(int index) {
        rShowStrip(rPanel().altSlotButtons, index);
    }

    /** The automation lanes show the current mute state and bank again. */
    public void refreshAutomation() {
        SequencerPanel p = rPanel();
        for (AutomationLane lane : new AutomationLane[] {p.automationLane, p.automationLane2}) {
            if (lane != null) lane.refresh(currentVoice.muted);
        }
    }

    /** The bank buttons of the automation lanes show their bank number. */
    public void refreshBankLabels() {
        SequencerPanel p = rPanel();
        for (AutomationLane lane : new AutomationLane[] {p.automationLane, p.automationLane2}) {
            if (lane != null) lane.refresh(lane.muted);
        }
    }

    /** The automation lanes take the selected bank (banks count from 1 on the lanes). */
    public void refreshBankViews() {
        SequencerPanel p = rPanel();
        for (AutomationLane lane : new AutomationLane[] {p.automationLane, p.automationLane2}) {
            if (lane != null) lane.bank = p.bankIndex + 1;
        }
    }

    /** Shows the beat division on the main panel's bar (progress 0 is division 1) and label. */
    public void refreshBeatDivision() {
        MainPanel panel = rPanel().mainPanel;
        if (panel != null) {
            int division = getBeatDivisionValue();
            panel.beatDivisionBar.setProgress(division - 1);
            panel.showBeatDivision(division);
        }
    }

    /** Shows the alternate mode on the mode panel's toggle. */
    public void refreshButtons() {
        SequencerPanel p = rPanel();
        if (p.altModePanel != null) p.altModePanel.setAltMode(p.altMode);
    }

    /** A channel's name or level changed: its control title and its cell in the row show it. */
    public void refreshChannelRow(int index) {
        rPanel().refreshChannelName(index);
        rPanel().refreshRowCell(index);
    }

    public void refreshControls() {
        rPanel().refreshControlPanelValue();
    }

    /** The export target shows the recording, mute and, with tempo, the song tempo. */
    public void refreshDataTarget(boolean withTempo) {
        ExportTarget target = rPanel().dataTarget;
        if (target != null) {
            target.setRecording(recording);
            target.setMuted(currentVoice.muted);
            if (withTempo) target.setTempo(Math.round(getTempo()));
            target.refresh();
        }
    }

    /** The value display and the pitch slider show the current channel again. */
    public void refreshDisplays() {
        rPanel().refreshValueDisplay();
        rPanel().refreshPitchSlider();
    }

    /** The lanes' edit buttons show whether an edit mode is on (mode 0 is none). */
    public void refreshEditButtons() {
        SequencerPanel p = rPanel();
        for (AutomationLane lane : new AutomationLane[] {p.automationLane, p.automationLane2}) {
            if (lane != null) lane.setEditChecked(p.editModeInt != 0);
        }
    }

    /** The edit overlay is shown while edit mode is on. */
    public void refreshEditOverlay() {
        SequencerPanel p = rPanel();
        if (p.overlayView != null) {
            p.overlayView.setVisibility(p.editMode ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    /** The edit view shows the step state of the edit row. */
    public void refreshEditRow() {
        rPanel().refreshActiveView();
    }

    /** Edit mode is shown on the lanes, both keyboards and the play indicator. */
    public void refreshEditState() {
        SequencerPanel p = rPanel();
        boolean editing = p.editMode;
        for (AutomationLane lane : new AutomationLane[] {p.automationLane, p.automationLane2}) {
            if (lane != null) lane.setEditState(editing);
        }
        if (p.keyboard != null) p.keyboard.setEditMode(editing);
        if (p.upperKeyboard != null) p.upperKeyboard.setEditMode(editing);
        if (p.playIndicator != null) p.playIndicator.setEditMode(editing);
    }

    /** The edit view and the note rows show the steps being edited. */
    public void refreshEditViews() {
        rPanel().refreshActiveView();
        rPanel().refreshNoteStates();
    }

    public void refreshEffectControls() {
        rPanel().refreshChannelStates();
    }

    /** The envelope (velocity) rows show the cells of each lane at the edit position. */
    public void refreshEnvelopeRows() {
        SequencerPanel p = rPanel();
        if (p.pairsVelocityRows != null) {
            for (int lane = 0; lane < p.pairsVelocityRows.length; lane++) {
                p.refreshVelocityRow(lane);
            }
        }
    }

    /** The filter panels of the current voice show its filter settings. */
    public void refreshEnvelopeControls() {
        refreshFilterControls();
    }

    /** The envelope values: the rows of every lane. */
    public void refreshEnvelopeValues() {
        refreshEnvelopeRows();
    }

    /** The step controls show whether extended (per step) editing is on. */
    public void refreshExtendedMode() {
        SequencerPanel p = rPanel();
        for (AutomationLane lane : new AutomationLane[] {p.automationLane, p.automationLane2}) {
            if (lane != null) lane.setActiveFlag(p.extendedMode);
        }
        p.refreshActiveView();
    }

    public void refreshExtraRow(int track) {
        rPanel().updateStepValues(track);
    }

    /** The fader rows show each channel's level. */
    public void refreshFaderValues2() {
        rPanel().refreshFaders();
    }

    /** Filter panels 0 and 1 show the settings of the current voice. */
    public void refreshFilterControls() {
        rPanel().refreshLabel(currentVoiceIndex, 0);
        rPanel().refreshLabel(currentVoiceIndex, 1);
    }

    /** The cell of the column at the edit position shows its new value. */
    public void refreshFilterRow(int column) {
        rPanel().refreshRowCell(column);
    }

    /** The current track, by its index (the edit focus). */
    public void refreshFocusedTrack() {
        refreshTrack(rPanel().currentTrackIndex);
    }

    public void refreshFooter() {
        updateFooter();
    }

    /** A channel's grid parameters changed: the matrix cells, and for the current track its grid. */
    public void refreshGridValues(int channel) {
        if (channel == rPanel().currentTrackIndex) rPanel().refreshNoteGrid();
        rPanel().refreshMatrixCells();
    }

    public void refreshHeader() {
        updateHeader();
    }

    public void refreshInfoRow() {
        rPanel().updateInfoDisplay();
    }

    /** Event items are labelled again from their events. */
    public void refreshItemLabels() {
        SequencerPanel p = rPanel();
        if (p.eventItems != null) refreshItems(p.eventItems);
    }

    /** The event item at selectedIndex is selected, the others not. */
    public void refreshItemView() {
        EventItem[] items = rPanel().eventItems;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (i == rPanel().selectedIndex) items[i].select();
                else items[i].deselect();
            }
        }
    }

    public void refreshItems(EventItem[] items) {
        for (EventItem item : items) {
            if (item != null) item.refresh();
        }
    }

    /** The key rows show the names of their tracks (layout 1 shows tracks 12 and up). */
    public void refreshKeyLabels() {
        SequencerPanel p = rPanel();
        KeyRow[] rows = p.keyRows;
        if (rows != null) {
            try {
                int offset = p.layoutMode == 1 ? 12 : 0;
                for (int i = 0; i < rows.length && i + offset < currentVoice.channels.length; i++) {
                    rows[i].label.setText(currentVoice.channels[i + offset].getLabel());
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /** The key rows show each track's record and monitor flags. */
    public void refreshKeyRows() {
        rPanel().refreshStepRows();
    }

    /** Each key shows its track's armed, solo, current and open state. */
    public void refreshKeyStates() {
        SequencerPanel p = rPanel();
        Buffer[] keys = p.keyViews;
        if (keys != null) {
            try {
                boolean recordTab = p.bankIndexB == 4 || p.bankIndexB == 5;
                for (int i = 0; i < keys.length && i < currentVoice.tracks.length; i++) {
                    Track track = currentVoice.tracks[i];
                    keys[i].setStates(track.recordArmed, track.soloed, i == rPanel().currentTrackIndex, recordTab);
                    keys[i].setOpen(currentVoice.isTrackOpen(track));
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /** The keyboard shows the current track as muted while the track is not active. */
    public void refreshKeyboardState() {
        KeyboardView view = rPanel().keyboardView;
        if (view != null) {
            try {
                view.setMuted(!currentVoice.tracks[rPanel().currentTrackIndex].active);
            } catch (RuntimeException e) {
            }
        }
    }

    /** Only the knobs of the selected knob page are shown. */
    public void refreshKnobs() {
        SequencerPanel p = rPanel();
        if (p.knobPages != null) {
            for (int page = 0; page < p.knobPages.length; page++) {
                for (KnobView knob : p.knobPages[page]) {
                    knob.seekBar.setVisibility(page == p.knobPage ? android.view.View.VISIBLE : android.view.View.GONE);
                }
            }
        }
    }

    /** The control binding's layout shows the lock state. */
    public void refreshLayout(boolean locked) {
        ControlBinding binding = rPanel().activePanel;
        if (binding != null) {
            binding.layout.applyLayout(locked);
            binding.layout.applyLayoutState(locked);
        }
    }

    public void refreshLayout() {
        refreshLayout(rPanel().layoutDirty);
    }

    public void refreshLevelRow() {
        rPanel().refreshTrackViewLevels();
    }

    /** The set view's loop controls are usable while looping. */
    public void refreshLoopControls() {
        SetItemView view = rPanel().setItemView;
        if (view != null) view.setNavigationEnabled(looping);
    }

    /** The set view shows the loop range. */
    public void refreshLoopViews() {
        SetItemView view = rPanel().setItemView;
        if (view != null) view.setLoopRange(0, loopLength);
    }

    /** The main panel shows swing, beat division, length and tempo. */
    public void refreshMainPanel() {
        MainPanel panel = rPanel().mainPanel;
        if (panel != null) {
            int swing = getSwingValue();
            panel.showSwing(swing);
            panel.swingBar.setProgress(swing - 50);
            panel.lengthText.setText(String.valueOf(getLengthValue()));
            refreshBeatDivision();
            refreshTempoDisplay();
        }
    }

    /** The mode view shows the page of the display mode: primary, secondary, overview, options. */
    public void refreshMainView() {
        ModeView view = rPanel().modeView;
        if (view != null) {
            switch (ControlMap.currentMode) {
                case 0:
                    view.showPrimary(rPanel().currentTrackIndex);
                    break;
                case 1:
                    view.showSecondary(rPanel().currentTrackIndex);
                    break;
                case 2:
                    view.showOverview();
                    break;
                default:
                    view.showOptions();
                    break;
            }
        }
    }

    /** The main panel's indicator is lit while the tempo follows an external sync source. */
    public void refreshMasterControls() {
        MainPanel panel = rPanel().mainPanel;
        if (panel != null) panel.setIndicator(externalSync);
    }

    /** The mixer bars and the channel strips' levels. */
    public void refreshMixer() {
        rPanel().refreshMixerBars();
        rPanel().refreshChannelStripLevels();
    }

    public void refreshMixerControls() {
        rPanel().refreshSliders();
    }

    public void refreshMixerLabels() {
        rPanel().refreshMixerLevels();
    }

    public void refreshMixerState() {
        rPanel().refreshMixerEnabled();
    }

    /** The mode selector shows the display mode. */
    public void refreshModeButtons() {
        ModeSelector selector = rPanel().modeSelector;
        if (selector != null) selector.showMode(ControlMap.currentMode);
    }

    public void refreshModeLabels() {
        rPanel().refreshViewModeBar();
    }

    public void refreshModulationControls() {
        rPanel().refreshVoiceViews();
    }

    /** The multi-mute button is lit while multi-mute is on. */
    public void refreshMuteButton() {
        ArpController controller = rPanel().muteButton;
        if (controller != null) controller.muteButton.setSelected(currentVoice.multiMute);
    }

    /** The track buttons show mute and solo, and the multi-mute button its state. */
    public void refreshMuteButtons() {
        rPanel().refreshTrackButtons();
        refreshMuteButton();
    }

    /** Both buses' mute and solo state, then their buttons. */
    public void refreshMuteState() {
        for (int bus = 0; bus < 2; bus++) {
            refreshMuteState(bus);
            refreshSoloState(bus);
        }
        refreshOutputState(0);
    }

    /** Bus 0 (audio) or 1 (MIDI) counts as muted while any of its tracks is muted. */
    public void refreshMuteState(int bus) {
        rPanel().busMuted[bus] = rAny(bus == 0 ? currentVoice.audioMute : currentVoice.midiMute);
    }

    /** The VolumeMeter's step buttons work only while the transport runs. */
    public void refreshNavigation() {
        VolumeMeter meter = rPanel().volumeMeter;
        if (meter != null) {
            meter.nextButton.setEnabled(running);
            meter.prevButton.setEnabled(running);
            meter.nextBarButton.setEnabled(running);
            meter.prevBarButton.setEnabled(running);
        }
    }

    public void refreshNotes() {
        rPanel().refreshNoteGrid();
    }

    public void refreshOutputControls() {
        rPanel().refreshTrackMeters();
    }

    /** The buses' mute and solo buttons show the state stored for them. */
    public void refreshOutputState(int bus) {
        updateMuteButtons(false);
    }

    /** The edit overlay also covers the panel while it is locked. */
    public void refreshOverlay() {
        SequencerPanel p = rPanel();
        if (p.overlayView != null) {
            p.overlayView.setVisibility(p.editMode || locked ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    public void refreshPadGrid() {
        rPanel().refreshPadHighlights();
    }

    /** Each pad shows its track's name. */
    public void refreshPadLabels() {
        PadSlot[] pads = rPanel().pads;
        if (pads != null) {
            try {
                for (int i = 0; i < pads.length; i++) {
                    pads[i].padView.setText(currentVoice.tracks[rPadTrack(i, pads.length)].name);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /** Every pad shows its track's state. */
    public void refreshPadRows() {
        PadSlot[] pads = rPanel().pads;
        if (pads != null) {
            for (int i = 0; i < pads.length; i++) {
                refreshPadViews(rPadTrack(i, pads.length));
            }
        }
    }

    /** The pad of the track shows it muted (selected) and disabled (dimmed). */
    public void refreshPadViews(int track) {
        PadSlot[] pads = rPanel().pads;
        if (pads != null) {
            int pad = track - rPadTrack(0, pads.length);
            if (pad >= 0 && pad < pads.length) {
                try {
                    Track t = currentVoice.tracks[track];
                    pads[pad].padView.setSelected(t.muted);
                    pads[pad].padView.setAlpha(t.active ? 1f : 0.5f);
                } catch (RuntimeException e) {
                }
            }
        }
    }

    /** The pads show their tracks, marked while the alternate mode is on. */
    public void refreshPads() {
        SequencerPanel p = rPanel();
        refreshPadRows();
        if (p.pads != null) {
            for (PadSlot pad : p.pads) {
                pad.padView.setActivated(p.altMode);
            }
        }
    }

    /** Shows the pages of the selected pad, value and effect pages. */
    public void refreshPages() {
        SequencerPanel p = rPanel();
        rShowPage(p.padPages, p.padPage);
        rShowPage(p.valuePages, p.valuePage);
        rShowPage(p.effectPages, p.effectPage);
    }

    /** The level and flag of the channel on its control. */
    public void refreshPanelValues(int channel) {
        rPanel().refreshChannelLevel(channel);
    }

    /** Both channel panels, and with all their parameter knobs, then the control panel value. */
    public void refreshParamViews(boolean all) {
        rPanel().refreshPanels(all);
        rPanel().refreshControlPanelValue();
    }

    /** A pattern changed: shown again when it is the edited one. */
    public void refreshPattern(int pattern) {
        if (pattern == rPanel().editPosition) refreshPatternDisplay();
    }

    public void refreshPatternDisplay() {
        refreshSteps();
    }

    /** The patterns of the song changed: the steps shown and the track matrix. */
    public void refreshPatterns() {
        refreshPatternDisplay();
        rPanel().refreshMatrixCells();
    }

    /** The pitch bar shows the pitch offset (progress 100 is 0 cents) and the effective tempo. */
    public void refreshPitchControls() {
        MainPanel panel = rPanel().mainPanel;
        if (panel != null) {
            panel.pitchBar.setProgress(100 + pitchOffset);
            panel.pitchBar.showInfoText(CentsFormat.format(pitchOffset) + "\u200A/\u200A"
                    + VolumeMath.toDisplay(getEffectiveTempo()));
        }
    }

    /** The pitch range bar shows the range as text. */
    public void refreshPitchRange() {
        MainPanel panel = rPanel().mainPanel;
        if (panel != null) panel.pitchRangeBar.showInfoText(getPitchRangeText());
    }

    /** The info display and the control panel show whether the transport plays and records. */
    public void refreshPlayState() {
        SequencerPanel p = rPanel();
        if (p.masterPanel != null) {
            p.masterPanel.setPlayFlag(playing);
            p.masterPanel.setRecordFlag(recording);
        }
        if (p.controlPanel != null) {
            p.controlPanel.setPlaying(playing);
            p.controlPanel.setRecording(recording);
        }
    }

    /** The playback controllers show the play position. */
    public void refreshPlaybackControls() {
        SequencerPanel p = rPanel();
        for (PlaybackController c : new PlaybackController[] {p.playbackController, p.copyPastePlaybackController, p.auxTargetPlaybackController}) {
            if (c != null) c.setBeat(playPosition);
        }
    }

    /** The button bar shows playing on its record button and recording on its auto button. */
    public void refreshPlaybackToggle() {
        ButtonBar bar = rPanel().buttonBarButtonBar;
        if (bar != null) {
            bar.setRecordArmed(playing);
            bar.setAutoPressed(recording);
        }
    }

    /** The position view shows the current event. */
    public void refreshPositionLabels() {
        PositionView view = rPanel().positionView;
        if (view != null) view.setPosition(eventIndex);
    }

    /** The selected event item is marked. */
    public void refreshSelectedItem() {
        SequencerPanel p = rPanel();
        if (p.eventItems != null && p.selectedIndex >= 0 && p.selectedIndex < p.eventItems.length) {
            p.eventItems[p.selectedIndex].select();
        }
    }

    /** The views of the selected track (the current channel). */
    public void refreshSelectedTrack() {
        refreshTrack(currentChannelIndex);
    }

    /** The row indicator shows the edit position and its end step. */
    public void refreshSelectionRow() {
        SequencerPanel p = rPanel();
        if (p.rowIndicator != null) p.rowIndicator.setPosition(p.bankEnd, p.editPosition);
    }

    /**
     * Moves the engine's sequence: stop stops it, rewind puts the playhead before the first step,
     * play starts it from there; the transport views follow.
     */
    public void refreshSequence(boolean play, boolean rewind, boolean stop) {
        MainEngine engine = rEngine();
        if (engine != null) {
            if (stop) engine.stop();
            if (rewind) engine.step = -1;
            if (play) engine.play();
        }
        refreshTransport();
    }

    /** The set view shows the current set within the chain. */
    public void refreshSetPosition() {
        SetItemView view = rPanel().setItemView;
        if (view != null) view.setPosition(currentSetIndex, setChain.sizes);
    }

    /** The set view shows record arm and follow mode, and the set name with its position. */
    public void refreshSetViews() {
        SetItemView view = rPanel().setItemView;
        if (view != null) {
            view.setRecordArmed(recordArmed);
            view.setAutoOn(followMode);
        }
        rPanel().pushPlaybackPosition();
    }

    /** The octave keys of the step grid's rows show their notes for the current octave. */
    public void refreshSliderRows() {
        SequencerPanel p = rPanel();
        GateRow[] rows = p.gateRows;
        if (rows != null) {
            int base = (p.octaveOffset + 1) * 12;
            for (int i = 0; i < rows.length && base + i < 128; i++) {
                rows[i].keyButton.setText(StringIds.noteName((byte) (base + i)));
            }
        }
    }

    public void refreshSlot2(int index) {
        rShowStrip(rPanel().buttonHolders, index);
    }

    public void refreshSlotButtons() {
        rPanel().refreshStepButtons();
    }

    /** The slot strips show whether each slot is enabled. */
    public void refreshSlots() {
        SequencerPanel p = rPanel();
        ChannelStrip2[] strips = p.slotsChannelStrip2s;
        if (strips != null && p.enabledFlags != null) {
            for (int i = 0; i < strips.length && i < p.enabledFlags.length; i++) {
                strips[i].setEnableChecked(p.enabledFlags[i]);
                strips[i].applyEnabled(p.enabledFlags[i]);
            }
        }
    }

    /** Bus 0 (audio) or 1 (MIDI) counts as soloed while any of its tracks is soloed. */
    public void refreshSoloState(int bus) {
        rPanel().busSoloed[bus] = rAny(bus == 0 ? currentVoice.audioSolo : currentVoice.midiSolo);
    }

    /** The set view and the transport views show the song position. */
    public void refreshSongPosition() {
        rPanel().pushPlaybackPosition();
        rPanel().updateTransportViews();
    }

    /** Every view of the song: set, loop, steps and mixer. */
    public void refreshSongViews() {
        refreshSetPosition();
        refreshSetViews();
        refreshLoopViews();
        refreshPatterns();
        refreshMixer();
    }

    /** The sound knobs of channel panel 0. */
    public void refreshSoundControls() {
        rPanel().refreshTrackParams(0);
    }

    public void refreshStepButtonStates() {
        rPanel().refreshStepStates();
    }

    /** The step views' labels, and with states their armed and solo states. */
    public void refreshStepControls(boolean states) {
        rPanel().refreshStepLabels();
        if (states) rPanel().refreshStepStates();
    }

    public void refreshStepDetails(int step) {
        rPanel().refreshPadView(step);
    }

    /** The detail panel shows the step's extra values. */
    public void refreshStepExtras(int step) {
        DetailPanel panel = rPanel().detailPanel;
        if (panel != null) panel.refresh();
        rPanel().refreshRowCell(step);
    }

    public void refreshStepValues2() {
        rPanel().refreshStepValues();
    }

    /** Whole steps: their notes and their triggers. */
    public void refreshSteps() {
        refreshNotes();
        refreshTriggers();
    }

    /** The strip of the selected track is highlighted. */
    public void refreshStripSelection() {
        ChannelStrip[] strips = rPanel().stripViews;
        if (strips != null) {
            for (int i = 0; i < strips.length; i++) {
                strips[i].setActive(i == selectedTrack);
            }
        }
    }

    /** Each strip shows its track's level. */
    public void refreshStripValues() {
        ChannelStrip[] strips = rPanel().stripViews;
        if (strips != null && currentVoice.trackLevels != null) {
            for (int i = 0; i < strips.length && i < currentVoice.trackLevels.length; i++) {
                strips[i].setLevel(currentVoice.trackLevels[i]);
            }
        }
    }

    public void refreshSwitches() {
        rPanel().refreshChannelStates();
    }

    /** The tempo bar shows the effective tempo (progress in tenths of a bpm above 20). */
    public void refreshTempoDisplay() {
        MainPanel panel = rPanel().mainPanel;
        if (panel != null) {
            float tempo = getEffectiveTempo();
            panel.tempoBar.setProgress(UiSettings.toProgress(tempo));
            panel.tempoBar.setValueText(String.valueOf(VolumeMath.toDisplay(tempo)));
        }
    }

    public void refreshToneControls() {
        rPanel().refreshValueDisplay();
    }

    /** The track's button, step view and channel strip. */
    public void refreshTrack(int track) {
        refreshTrackView(track);
        rPanel().refreshStepView(track);
        rPanel().refreshChannelStrip(track);
    }

    /** Both channel panels, with all their parameter knobs. */
    public void refreshTrackControls() {
        refreshTrackControls(true);
    }

    /** Both channel panels, and with all their parameter knobs too. */
    public void refreshTrackControls(boolean all) {
        rPanel().refreshPanels(all);
    }

    /** The parameter knobs of one channel panel; with values also the panel's value display. */
    public void refreshTrackControls(int panel, boolean values, boolean strips) {
        rPanel().refreshTrackParams(panel);
        if (values) rPanel().refreshValueDisplay();
        if (strips) rPanel().refreshChannelStrips();
    }

    public void refreshTrackEffects() {
        rPanel().refreshChannelStates();
    }

    /** The filter panels showing the track show its filter settings. */
    public void refreshTrackFilter(int track) {
        rPanel().refreshLabel(track, 0);
        rPanel().refreshLabel(track, 1);
    }

    public void refreshTrackName() {
        rPanel().refreshChannelName(focusedTrackIndex);
    }

    public void refreshTrackRow(int track) {
        rPanel().refreshStepRow(track);
    }

    public void refreshTrackRows() {
        rPanel().refreshStepRows();
    }

    /** The event items are shown again, the one at the current event highlighted. */
    public void refreshTrackRows(EventItem[] items) {
        for (int i = 0; i < items.length; i++) {
            if (i == eventIndex) items[i].highlight();
            else items[i].unhighlight();
            items[i].refresh();
        }
    }

    /** The track slots: every track button. */
    public void refreshTrackSlots() {
        rPanel().refreshTrackButtons();
    }

    /** The main panel's track toggles show which audio tracks are enabled. */
    public void refreshTrackToggles() {
        MainPanel panel = rPanel().mainPanel;
        if (panel != null) {
            for (int i = 0; i < panel.trackToggles.length && i < leftMeters.length; i++) {
                panel.trackToggles[i].checked = leftMeters[i];
                panel.trackToggles[i].button.setChecked(leftMeters[i]);
            }
        }
    }

    public void refreshTrackView(int track) {
        rPanel().refreshTrackButton(track);
    }

    /** The tracks' buttons and step rows. */
    public void refreshTracks() {
        rPanel().refreshTrackButtons();
        rPanel().refreshStepRows();
    }

    /** The transport bar, and with levels also the transport views' level bars. */
    public void refreshTransport(boolean levels) {
        refreshTransport();
        if (levels) {
            SequencerPanel p = rPanel();
            p.refreshTransportLevel(p.firstTransportView);
            p.refreshTransportLevel(p.secondTransportView);
            p.refreshTransportLevel(p.thirdTransportView);
        }
    }

    /** The transport bar and the play position on the transport views. */
    public void refreshTransport() {
        refreshTransportBar();
        rPanel().updateTransportViews();
    }

    /** The play button shows playing and recording; the arrows work while the panel is shown. */
    public void refreshTransportBar() {
        TransportBar bar = rPanel().transportBar;
        if (bar != null) {
            bar.playButton.setSelected(playing);
            bar.playButton.setActivated(recording);
            bar.leftButton.setEnabled(panelVisible);
            bar.rightButton.setEnabled(panelVisible);
        }
    }

    /** The steps' triggers: enabled and accent state in the note rows. */
    public void refreshTriggers() {
        rPanel().refreshNoteStates();
    }

    /** Every track's display value in the extra rows. */
    public void refreshValueRows() {
        for (int track = 0; track < 24; track++) {
            rPanel().updateStepValues(track);
        }
    }

    /** The transport and the tempo after a speed, tempo or pause change. */
    public void refreshView() {
        refreshTransport();
        refreshTempoDisplay();
    }

    public void refreshVisiblePage() {
        refreshPages();
    }

    /** The accent panel shows the active voice. */
    public void refreshVoiceSelector() {
        MainPanel panel = rPanel().accentPanel;
        if (panel != null) panel.setVoice(activeVoiceIndex);
    }

    /** Hold registers the level: the value held while the bar is untouched. */
    public void registerStep() {
        setHold(true, false);
    }

    /** Unlinks the remote device and drops a pending restart. */
    public void release() {
        remoteSync = null;
        restartPending = false;
    }

    /** Every note on the MIDI tracks is released. */
    public void releaseAll() {
        currentVoice.releaseAll();
    }

    /** Drops the messages and callbacks queued on the panel's handlers. */
    public void releaseHandlers() {
        SequencerPanel p = rPanel();
        for (android.os.Handler h : new android.os.Handler[] {p.mainHandler, p.uiHandler, p.uiHandler2, p.eventHandler,
                p.tapHandler, p.delayedHandler, p.clockHandler, p.noteOffHandler, p.cursorHandlerHandler, p.blinkHandlerHandler}) {
            if (h != null) h.removeCallbacksAndMessages(null);
        }
    }

    public void releaseHold() {
        releaseHold(0, false, false);
    }

    /** Hold is released; with refresh the channel panel's knobs show the released values. */
    public void releaseHold(int panel, boolean exclusive, boolean refresh) {
        setHold(false, exclusive);
        if (refresh) rPanel().refreshTrackParams(panel);
    }

    /** The note off for the note on the current channel. */
    public void releaseNote(int note, boolean sync) {
        Engine.current.noteOff(currentChannelIndex, (byte) note);
    }

    /** Hides every modulation and module panel. */
    public void releasePanelAll() {
        SequencerPanel p = rPanel();
        if (p.lfoPanels != null) {
            for (int row = 0; row < p.lfoPanels.length; row++) p.releasePanel(row);
        }
        if (p.moduleViews != null) {
            for (int row = 0; row < p.moduleViews.length; row++) p.releasePanelAt(row);
        }
    }

    /** Lets go of any pressed track pad. */
    public void releasePressedButtons() {
        PressableButton[] buttons = rPanel().keyViewsPressableButtons;
        if (buttons != null) {
            for (PressableButton b : buttons) rRelease(b.button);
        }
    }

    /** Lets go of the pressed record buttons. */
    public void releaseRecordButtons() {
        SequencerPanel p = rPanel();
        if (p.gainBarSendPanelViews != null) rRelease(p.gainBarSendPanelViews.recordView);
        if (p.displayBridge != null) rRelease(p.displayBridge.recordButton);
    }

    /** Lets go of the pressed row keys. */
    public void releaseRows() {
        SequencerPanel p = rPanel();
        if (p.gateRows != null) {
            for (GateRow row : p.gateRows) rRelease(row.keyButton);
        }
        if (p.stepRowsRowViews != null) {
            for (RowView row : p.stepRowsRowViews) rRelease(row.padView);
        }
    }

    /** The notes of the slot's MIDI track are ended. */
    public void releaseSlot(int index) {
        currentVoice.releaseMidi(index);
    }

    /** Lets go of the pressed track buttons. */
    public void releaseTrackPads() {
        SequencerPanel p = rPanel();
        if (p.trackButtons != null) {
            for (TrackButton b : p.trackButtons) rRelease(b);
        }
        if (p.trackButtonsTrackButtonViews != null) {
            for (TrackButtonView b : p.trackButtonsTrackButtonViews) rRelease(b);
        }
    }

    /** Releases a value sent on a track: with send, the note off for it. */
    public void releaseValue(int track, byte note, boolean send, boolean record) {
        if (send) Engine.current.noteOff(track, note);
    }

    /** Stops the note-off and clock threads and drops their handlers, then the worker thread. */
    public void releaseWorkers() {
        SequencerPanel p = rPanel();
        if (p.noteOffThread != null) {
            p.noteOffThread.quit();
            p.noteOffThread = null;
            p.noteOffHandler = null;
        }
        if (p.clockThread != null) {
            p.clockThread.quit();
            p.clockThread = null;
            p.clockHandler = null;
        }
        p.stopWorkerThread();
    }

    /** The track page at index is taken over from the archive. */
    public void replacePage(MixerChannels archive, int index) {
        currentVoice.audioTracks[index] = archive.audioTracks[index];
        markPageDirty(index);
    }

    /** The stored copy of the track page at index is replaced by the current one. */
    public void replaceStoredPage(MixerChannels page, int index) {
        page.audioTracks[index] = currentVoice.audioTracks[index];
    }

    /** The outgoing MIDI clock counts from now. */
    public void resetClock() {
        rPanel().lastClockTime = System.nanoTime();
    }

    /** The next incoming clock tick opens a new measuring window. */
    public void resetClockTracking() {
        rPanel().lastIndex = -1;
    }

    /** The play counters go back to the start. */
    public void resetCounters() {
        playPosition = 0;
        gridPosition = 0;
    }

    /** Back to display mode 0. */
    public void resetDisplayState() {
        rPanel().setDisplayMode(0);
    }

    /** The extra rows go back to their first mode and no relayout is pending. */
    public void resetLayoutExtras() {
        rPanel().extraRowMode = 0;
        rPanel().pendingRelayout = null;
    }

    /** Pan and pending level changes are cleared. */
    public void resetLevels() {
        panValue = 0;
        pending = 0;
    }

    /** The mode view scrolls back to its start. */
    public void resetModeScroll() {
        SequencerPanel p = rPanel();
        viewOffset = 0;
        p.scrollX = 0;
        p.scrollY = 0;
    }

    /** No pitch offset. */
    public void resetPitchState() {
        pitchOffset = 0;
    }

    /** The play state goes back to stopped: not playing, recording or paused. */
    public void resetPlayState() {
        playing = false;
        recording = false;
        isPaused = false;
    }

    /** Rewinds to the start; abort also stops the engine. */
    public void resetPlayback(boolean abort, boolean sync, boolean fromMenu, boolean fromTap) {
        MainEngine engine = rEngine();
        if (engine != null) {
            if (abort) engine.stop();
            else if (engine.playing) engine.play();
        }
        resetCounters();
    }

    /** Rewinds the playback without stopping it. */
    public void resetPlayback2() {
        resetPlayback(false, true, false, false);
    }

    /** No event is pending in the queue. */
    public void resetQueue() {
        eventPending = false;
        hasCurrentEvent = false;
    }

    /** No cell is selected. */
    public void resetSelection() {
        selectCell(-1, 0, 0);
        rPanel().selectionActive = false;
    }

    /** The tempo offset and pan are cleared, and the mixer bars show it. */
    public void resetTempoOffsets() {
        offsetValue = 0;
        panValue = 0;
        rPanel().refreshMixerBars();
    }

    /** Restarts playback from the top. */
    public void restartPlayback() {
        MainEngine engine = rEngine();
        if (engine != null) engine.play();
    }

    /** Stops the sequence and rewinds it; play starts it again from the top. */
    public void restartSequence(boolean play) {
        MainEngine engine = rEngine();
        if (engine != null) {
            engine.stop();
            engine.step = -1;
            if (play) engine.play();
        }
    }

    /** A paused transport resumes; otherwise, when stop is set, the engine stops. */
    public void resumeOrStop(boolean stop) {
        if (isPaused) {
            setPaused(false);
        } else if (stop) {
            MainEngine engine = rEngine();
            if (engine != null) engine.stop();
        }
    }

    // ==== frag_sz begin
    // ==== frag_sz end
}
