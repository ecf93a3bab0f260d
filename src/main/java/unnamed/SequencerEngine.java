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
public class SequencerEngine extends SessionState implements CopyDialogBase.OnDoneCallback {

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

    /** The song's mixer model. */
    public MixerChannels getMixer() {
        return getMixer(rPanel());
    }

    /** The track the inputs and step cells work on. */
    public int getCurrentTrackIndex() {
        return currentTrackIndex();
    }

    // ---- the sound editor jobs the track dialog (BaseParameterDialogs) starts ----

    /** The sound editor tab the track dialog's chart, reset and clear buttons go through. */
    public final SoundTab contactTab = new SoundTab();

    /** The sound editor tab: its jobs run on the panel. */
    public class SoundTab {
        public void setMode(int track, int mode) {
            SequencerEngine.this.setMode(track, mode);
        }

        /** Empties the track's sample slot. */
        public void clearSlot(int track) {
            clearSample(track);
        }
    }
    /** The sample file loaded last, which a recalled load reads again; null before the first. */
    public String lastSamplePath;

    private static final ProgressListener rNoProgress = new ProgressListener() {
        @Override
        public void onBegin() {
        }

        @Override
        public void onProgress(int ratio) {
        }
    };

    /** Holds the action that closes the track dialog; the job started next runs it once its work is done. */
    public void setPendingAction(Action2 action) {
        rPanel().pendingAction = action == null ? null : action::run;
    }

    /** Runs the held action once and drops it. */
    private void rRunPending() {
        Runnable action = rPanel().pendingAction;
        rPanel().pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    /** The context of the panel's dialogs: the note grid's, else the app's. */
    private android.content.Context rContext() {
        ControlPanel panel = rPanel().controlPanel;
        return panel != null && panel.contentView != null ? panel.contentView.getContext() : com.jalvilix.android.common.base.Assets.context;
    }

    /** The chart and reset buttons: the track becomes the current one and the note grid goes to mode. */
    public void setMode(int track, int mode) {
        selectTrack(track);
        rPanel().setPanelMode(mode);
        refreshAllViews2();
        rRunPending();
    }

    /** The page going drops the filter row bound for panel row (0 tracks, 1 channels, 2 song). */
    public void clearSlot(int row) {
        rPanel().filterRows[row] = null;
    }

    /** Empties the track's sample slot. */
    public void clearSample(int track) {
        getMixer().audioTracks[track].assignSample(SampleDecoder.emptySample());
        markDirty();
        refreshAllViews2();
        rRunPending();
    }

    /** The track becomes the current one. */
    public void onSlotSelected(int track) {
        selectTrack(track);
        refreshAllViews2();
        rRunPending();
    }

    /** Rotates every pattern of the audio track by offset steps (negative: earlier). */
    public void onRangeChanged(int track, int offset) {
        shiftSteps(getMixer().audioTracks[track], offset);
        refreshAllViews2();
        rRunPending();
    }

    /** Rotates every pattern of the track by offset steps (negative: earlier). */
    public void shiftSteps(TrackBase track, int offset) {
        for (StepData[] row : track.steps) {
            StepData[] copy = row.clone();
            for (int i = 0; i < row.length; i++) {
                row[Math.floorMod(i + offset, row.length)] = copy[i];
            }
        }
        track.rebuild();
        markDirty();
    }

    /**
     * Shows the track's sample for recording (mode 1) with sample, or a new one when null. The
     * recording dialog is the sound editor's (not built yet): the track becomes the current one.
     */
    public void showRecordingDialog(int mode, int track, SampleInfo sample) {
        onSlotSelected(track);
    }

    /** Picks a sound preset for the track; the preset file dialog is the sound editor's (not built yet). */
    public void pickPresetFile(int track) {
        onSlotSelected(track);
    }

    /** The track gets the sample held in sample slot slot (an audio track's), then then runs. */
    public void loadSampleIntoSlot(int track, int slot, Action2 then) {
        getMixer().audioTracks[track].assignSample(getMixer().audioTracks[slot].sample);
        markDirty();
        refreshAllViews2();
        if (then != null) {
            then.run();
        }
    }

    /** Lists the WAV files in the app's folder; the one picked is loaded into the track. */
    public void pickFile(final int track) {
        android.content.Context context = rContext();
        java.io.File folder = Storage.externalDir();
        final java.io.File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".wav"));
        if (files == null || files.length == 0) {
            android.widget.Toast.makeText(context, context.getString(R.string.no_sample_files, folder.getPath()),
                    android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        new AlertDialogBuilder(context)
                .setTitle(context.getString(R.string.load_sample))
                .setItems(names, (dialog, which) -> loadSampleFile(track, files[which].getPath()))
                .setNegativeButton(context.getString(R.string.cancel), CancelListener.INSTANCE)
                .show();
    }

    /**
     * Asks before the track's sample is replaced; then a recalled load reads the last loaded file
     * again, any other load picks a file.
     */
    public void confirmAndLoadSample(final int track, final boolean recalled) {
        final Runnable load = () -> {
            if (recalled && lastSamplePath != null) {
                loadSampleFile(track, lastSamplePath);
            } else {
                pickFile(track);
            }
        };
        SampleInfo sample = getMixer().audioTracks[track].sample;
        if (!SampleDecoder.isValidSample(sample.data)) {
            load.run();
            return;
        }
        android.content.Context context = rContext();
        new AlertDialogBuilder(context)
                .setTitle(context.getString(R.string.load_sample))
                .setMessage(context.getString(R.string.replace_sample_warning, sample.name))
                .setPositiveButton(context.getString(R.string.ok), (dialog, which) -> load.run())
                .setNegativeButton(context.getString(R.string.cancel), CancelListener.INSTANCE)
                .show();
    }

    /** Reads the WAV file into the track's sample (a file that can't be read says why), then runs the held action. */
    public void loadSampleFile(int track, String path) {
        SampleData data = new SampleData();
        data.filePath = path;
        data.name = new java.io.File(path).getName();
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            data.audioStream = in;
            SampleInfo sample = SampleLoader.loadSample(data, rNoProgress);
            SampleLoader.attachSample(sample, data.name, rNoProgress);
            getMixer().audioTracks[track].assignSample(sample);
            lastSamplePath = path;
            markDirty();
            refreshAllViews2();
            rRunPending();
        } catch (java.io.IOException | SampleLoadException e) {
            android.widget.Toast.makeText(rContext(), e.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
        }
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

    // ==== frag_ag begin
    // ---- members a* to g*: the song model and its current track, channel and instrument, the
    // song-level values (tempo, swing, beat division, length), locks and flags pushed to the views,
    // the event queues and the play clock ----

    /** The song (voice) the panel edits; initialize and switchPattern replace it. */
    public SongData currentVoice = new SongData();
    /** The same song under the names some pages read it by; set them wherever currentVoice is set. */
    public MixerChannels currentSong = currentVoice;
    public SongData activeSong = currentVoice;
    /** The pattern the editor shows: its display mode and value, and the tracks it holds. */
    public Pattern currentPattern = new Pattern();
    /** The song's arrangement; the pattern chain is the same arrangement. */
    public Arrangement arrangement = new Arrangement();
    public Arrangement chain = arrangement;
    /** The entry of the chain that plays, and the chain options the chain view shows. */
    public int chainPosition;
    public boolean chainRepeat;
    public boolean chainLock;
    /** Enhanced chaining allows an entry to repeat ("chainEnhancedModeEnabled"). */
    public boolean chainEnhanced;
    /** The configuration the panel was set up from; its style draws the transport bar. */
    public PanelConfig displaySettings = new PanelConfig();
    /** The engine the panel was created with. */
    public BaseEngine engine = Engine.current;
    /** The clock the play position ticks drive. */
    public final PlayClock clock = new PlayClock();

    /** The channel (MIDI track) parameters, notes and channel views work on. */
    public int currentChannelIndex;
    /** The instrument the instrument panel shows. */
    public int currentInstrumentIndex;
    /** The track the channel name and step views follow, and the one a redraw of it targets. */
    public int focusedTrack;
    public int focusedTrackIndex;
    /** The track that was active when a clip switch was asked for. */
    public int activeTrackIndex;
    /** The voice slot that plays (the set is activeVoiceIndex / 16), and the one being edited. */
    public int activeVoiceIndex;
    public int currentVoiceIndex;
    /** The set the set view shows. */
    public int currentSetIndex;
    /** The arpeggiator step that plays. */
    public int currentArpIndex;
    /** The bar the play position is in; step flashes start from it. */
    public int currentBar;
    /** The step the sequencer is on; the edit row follows it. */
    public int currentStep;
    /** The edit row and the column the play row is set from. */
    public int editRow;
    public int columnIndex;
    /** The grid position of the play pointer. */
    public int gridPosition;
    /** The queued event that plays, with the queue it comes from and the event list. */
    public NoteEvent currentEvent = new NoteEvent();
    public EventQueue2 eventBuffer = new EventQueue2();
    public EventList eventList = new EventList();
    /** The event the event views show, the page of them, and whether an event waits to play. */
    public int eventIndex;
    public int eventPage;
    public boolean eventPending;
    /** Extra entries counted before and after an event's run. */
    public int extraBefore;
    public int extraAfter;
    /** The amount bar's value on the mixer panel. */
    public int amountValue;
    /** How controllers are sent over MIDI (MidiSender.sendController's mode). */
    public int controllerMode;
    /** Open edits; a tempo change from the clock commits them first. */
    public int editDepth;

    /** Follow mode: the views follow the playing entry of the arrangement. */
    public boolean followMode;
    /** Tempo comes from an external sync source: the tempo display and controls stay put. */
    public boolean externalSync;
    /** The clock runs from an external clock, so incoming MIDI clock ticks do not set the tempo. */
    public boolean externalClock;
    /** Playing restarts from the top when the song position is refreshed. */
    public boolean autoRestart;
    /** Recording captures edits as well. */
    public boolean captureEdits;
    /** Silenced (setSilenced) and the armed state the channel states follow. */
    public boolean armed2;
    public boolean armed3;
    /** Clips switch when queued rather than at once. */
    public boolean dirty2;
    /** Slide mode indicators show this flag in place of the dirty-page state. */
    public boolean gapFlag;
    /** The controller host's input is blocked. */
    public boolean blocked;
    /** The panel is attached to its window, and shows its alternate layout. */
    public boolean attached;
    public boolean alternateLayout;
    /** The expression lane's first option. */
    public boolean firstOption;
    /** The pending reset has finished the recording. */
    public boolean finished;
    /** The view the cursor handler reads the cursor from. */
    public android.view.View cursorSource;

    private final PadBank agPads = new PadBank(AppSettings.pageCount, AppSettings.trackCount);
    private final PadBank agValues = new PadBank(AppSettings.pageCount, AppSettings.trackCount);
    private final AutomationGrid agAutomation = new AutomationGrid(AppSettings.pageCount, AppSettings.stepCount);
    /** The seed the randomizer started from. */
    private final long agSeed = System.nanoTime();

    /** This base as the panel it is the base of. */
    private SequencerPanel agPanel() {
        return (SequencerPanel) this;
    }

    /** Sets locked and sticky on each seek bar and XY pad given; other views and nulls are skipped. */
    private static void agLock(boolean locked, boolean sticky, android.view.View... views) {
        for (android.view.View v : views) {
            if (v instanceof com.jalvilix.android.common.seekbar.AbsVerticalSeekBar) {
                com.jalvilix.android.common.seekbar.AbsVerticalSeekBar bar = (com.jalvilix.android.common.seekbar.AbsVerticalSeekBar) v;
                bar.locked = locked;
                bar.sticky = sticky;
            } else if (v instanceof com.jalvilix.android.common.xypad.AbsXyPad) {
                com.jalvilix.android.common.xypad.AbsXyPad pad = (com.jalvilix.android.common.xypad.AbsXyPad) v;
                pad.locked = locked;
                pad.sticky = sticky;
            }
        }
    }

    /** Sets clearLinks and clearOnZero on each seek bar and XY pad given. */
    private static void agClearFlags(boolean clearLinks, boolean clearOnZero, android.view.View... views) {
        for (android.view.View v : views) {
            if (v instanceof com.jalvilix.android.common.seekbar.AbsVerticalSeekBar) {
                com.jalvilix.android.common.seekbar.AbsVerticalSeekBar bar = (com.jalvilix.android.common.seekbar.AbsVerticalSeekBar) v;
                bar.clearLinks = clearLinks;
                bar.clearOnZero = clearOnZero;
            } else if (v instanceof com.jalvilix.android.common.xypad.AbsXyPad) {
                com.jalvilix.android.common.xypad.AbsXyPad pad = (com.jalvilix.android.common.xypad.AbsXyPad) v;
                pad.clearLinks = clearLinks;
                pad.clearOnZero = clearOnZero;
            }
        }
    }

    /**
     * The clock the play position ticks drive. It runs while the transport plays; each tick moves
     * its position on by the ticks passed times the speed, in its direction, and uses up the
     * remaining ticks of a finite run.
     */
    public class PlayClock {
        public double speed = 1.0;
        public int direction = 1;
        public double position;
        /** Ticks left of a finite (follow) run; unlimited otherwise. */
        public double remaining = Double.MAX_VALUE;
        private double appliedSpeed = 1.0;
        private int lastTick = -1;

        public boolean isRunning() {
            return playing;
        }

        public void seekTo(int ticks) {
            position = ticks;
        }

        public double getSpeed() {
            return speed;
        }

        public int getDirection() {
            return direction;
        }

        public double getPosition() {
            return position;
        }

        public double getRemaining() {
            return remaining;
        }

        /** A tick while stopped: only remembered, so the next run starts from it. */
        public void idle(int tick) {
            lastTick = tick;
        }

        /**
         * Moves on to tick. The bits returned: 0x10 the speed changed since the last tick, 0x100
         * the position moved, 0x10000 it passed into another whole tick.
         */
        public int advance(int tick) {
            int bits = 0;
            if (speed != appliedSpeed) {
                appliedSpeed = speed;
                bits |= 0x10;
            }
            if (lastTick >= 0 && tick != lastTick) {
                double step = Math.min(Math.abs(tick - lastTick) * speed, remaining);
                double before = position;
                position += direction * step;
                if (remaining != Double.MAX_VALUE) {
                    remaining -= step;
                }
                bits |= 0x100;
                if ((long) Math.floor(position) != (long) Math.floor(before)) {
                    bits |= 0x10000;
                }
            }
            lastTick = tick;
            return bits;
        }
    }

    /** The automation values of one lane: a cell per page and step. */
    public static class AutomationGrid {
        public final AutomationCell[][] cells;

        public AutomationGrid(int pages, int steps) {
            cells = new AutomationCell[pages][steps];
            for (AutomationCell[] page : cells) {
                for (int i = 0; i < steps; i++) {
                    page[i] = new AutomationCell();
                }
            }
        }
    }

    // ---- the model the pages read ----

    /** The current voice: the song (every voice the app makes is a SongData). */
    public SongData getSong() {
        return currentVoice;
    }

    /** The bank the linked-track edits act on: the song. */
    public SongData getActiveBank() {
        return getSong();
    }

    /** The current track: the audio track at currentTrackIndex. */
    public AudioTrack getCurrentTrack() {
        return currentVoice.tracks[agPanel().currentTrackIndex];
    }

    public AudioTrack currentTrack() {
        return getCurrentTrack();
    }

    /** The step-grid (MIDI) track at currentTrackIndex. */
    public MidiTrack getCurrentStep() {
        return currentVoice.midiTracks[agPanel().currentTrackIndex];
    }

    /** The MIDI track the inputs work on (selectedTrack). */
    public MidiTrack getSelectedTrack() {
        return currentVoice.midiTracks[selectedTrack];
    }

    public MidiTrack getSelectedStep() {
        return getSelectedTrack();
    }

    /** The MIDI track of the selected slot. */
    public MidiTrack getSelectedSlot() {
        return currentVoice.midiTracks[agPanel().selectedSlot];
    }

    /** The state of the current channel: its strip, parameters and sequencer. */
    public MidiTrack getCurrentChannel() {
        return currentVoice.channelStates[currentChannelIndex];
    }

    /** The instrument of the current channel: its MIDI track (a track is its own channel state). */
    public MidiTrack getCurrentInstrument() {
        return currentVoice.instruments[currentChannelIndex];
    }

    public MidiTrack currentInstrument() {
        return getCurrentInstrument();
    }

    public MidiTrack getActiveInstrument() {
        return getCurrentInstrument();
    }

    public MidiTrack getEditInstrument() {
        return getCurrentInstrument();
    }

    public Pattern getPattern() {
        return currentPattern;
    }

    /**
     * The voice held for slot index: only the active slot's voice is loaded, the current voice;
     * with master the current voice stands for any slot.
     */
    public MixerChannels getVoiceOrMaster(int index, boolean master) {
        return master || index == activeVoiceIndex ? currentVoice : null;
    }

    public int getCurrentVoiceIndex() {
        return currentVoiceIndex;
    }

    /** The parameters a filter or modulation panel shows: 1 an instrument's, 0 an audio track's. */
    public BitReader getChannelOrTrack(int index, int panel) {
        return panel == 1 ? currentVoice.instruments[index] : currentVoice.tracks[index];
    }

    public BitReader getPanelSource(int index, int panel) {
        return getChannelOrTrack(index, panel);
    }

    /** The modulator driving the parameters getChannelOrTrack gives. */
    public Modulator getParamSource(int index, int panel) {
        return (panel == 1 ? currentVoice.instruments[index].params : currentVoice.tracks[index].sequencer).modulator;
    }

    /** The automation of lane 14 (the drum channels' automated parameter), by page and step. */
    public AutomationGrid getAutomationGrid() {
        return agAutomation;
    }

    /** The automated value of param at the playhead (the node's level there, else its value); -128 for none. */
    public int getAutomatedValue(int param, TrackNode node) {
        return node.readValue(param, currentVoice.timeBase, currentVoice.length);
    }

    public byte automationValue(int param, TrackNode node) {
        return (byte) getAutomatedValue(param, node);
    }

    /** The value locked for param on the step at the edit position; -128 for none. */
    public byte getOverrideValue(int param, BitReader reader) {
        return agPanel().readByteValue(param, reader);
    }

    /** The value the track has locked for param on the step at the edit position. */
    public byte getOverrideValue(int param, Step step) {
        return agPanel().readByteValue(param, step);
    }

    /** The mode flags of the song. */
    public boolean[] getStateFlags() {
        return currentVoice.flags;
    }

    public PadBank getPadBank() {
        return agPads;
    }

    public PadBank getValueBank() {
        return agValues;
    }

    /** One pad per track on each page. */
    public int getPadCount() {
        return AppSettings.trackCount;
    }

    public int getActivePadCount() {
        return getPadCount();
    }

    /** Commits value to the pad on the pages from to to. */
    public void applyPadValue(PadBank bank, int pad, byte value, int from, int to) {
        for (int page = from; page <= to; page++) {
            bank.pads[page][pad].commit(value);
        }
    }

    /** A copy of the song as it is now, for a chain entry to go back to. */
    public SongData createSetSnapshot() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        getSong().save(out);
        try {
            return SongData.load(new java.io.ByteArrayInputStream(out.toByteArray()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public long getSeed() {
        return agSeed;
    }

    // ---- song values: lengths, division, swing, tempo ----

    /** Steps in a pattern. */
    public int getLengthValue() {
        return currentVoice.length;
    }

    public int getStepCount() {
        return getLengthValue();
    }

    /** Sets the pattern length (1 to the steps of a grid row); control, unless -1, is sent with it. */
    public void applyLengthValue(byte value, int control) {
        currentVoice.length = Math.max(1, Math.min(AppSettings.stepCount, value));
        if (control != -1) {
            sendSwitchEvent(control, (byte) currentVoice.length, -1, -1, false);
        }
        markDirty();
    }

    /** Pages in the pattern sequence. */
    public int getSequenceLength() {
        return currentVoice.sequenceLength;
    }

    public int getPatternCount() {
        return getSequenceLength();
    }

    /** The beat division: steps per beat, 1 to 16. */
    public int getBeatDivisionValue() {
        return currentVoice.resolution;
    }

    public int getActiveValue() {
        return getBeatDivisionValue();
    }

    public int getPageCount() {
        return getBeatDivisionValue();
    }

    public int getPageCountValue() {
        return getPageCount();
    }

    public int getStepsPerBeat() {
        return getBeatDivisionValue();
    }

    public int getStepsPerBar() {
        return getBeatDivisionValue();
    }

    public int getStepsPerGroup() {
        return getBeatDivisionValue();
    }

    /** Sets the beat division (1 to 16); control, unless -1, is sent with it. */
    public void applyBeatDivisionValue(byte value, int control) {
        currentVoice.resolution = Math.max(1, Math.min(16, value));
        if (control != -1) {
            sendSwitchEvent(control, (byte) currentVoice.resolution, -1, -1, false);
        }
        markDirty();
    }

    /** Sets the beat division; rearrange scales the pattern length with it, so the pattern keeps its duration. */
    public void applyActiveValue(byte value, boolean rearrange) {
        int old = getBeatDivisionValue();
        applyBeatDivisionValue(value, -1);
        if (rearrange) {
            applyLengthValue((byte) Math.min(127, currentVoice.length * getBeatDivisionValue() / old), -1);
        }
    }

    /** The swing (the accent offset): 50 is none, up to 75. */
    public int getSwingValue() {
        return currentVoice.offset;
    }

    public int getCurrentX() {
        return getSwingValue();
    }

    /** Stores the offset (swing) value; control, unless -1, is sent with it. */
    public void commitEdit(byte value, int control) {
        currentVoice.offset = value;
        if (control != -1) {
            sendSwitchEvent(control, value, -1, -1, false);
        }
        markDirty();
    }

    /** Sets the swing, kept within 50 to 75. */
    public void applySwingValue(byte value, int control) {
        commitEdit((byte) Math.max(50, Math.min(75, value)), control);
    }

    /** The song's tempo in bpm. */
    public float getTempo() {
        return getSong().tempo;
    }

    public float getLevel() {
        return getTempo();
    }

    public float getWeight() {
        return getTempo();
    }

    /** The tempo as the pitch offset moves it, within the pitch range. */
    public float getEffectiveTempo() {
        return getTempo() * (1f + pitchOffset / 100f * speedRangePercent / 100f);
    }

    /** The pitch range as text, e.g. "±8%". */
    public String getPitchRangeText() {
        return "\u00B1" + speedRangePercent + "%";
    }

    // ---- parameters and values ----

    public void changeParamValue(int channel, int param, byte value, boolean record, int control) {
        agPanel().applyParameterValue(channel, param, value, record, control);
    }

    public void applyParamValue(int channel, int param, byte value, boolean record, int control) {
        agPanel().applyParameterValue(channel, param, value, record, control);
    }

    /** Writes the instrument parameter into the song; control, unless -1, is sent with it. */
    public void applyParamToSong(int channel, int param, byte value, int control) {
        currentVoice.instruments[channel].params.setParameter(param, value);
        if (control != -1) {
            sendControlEvent(channel, control, value, -1, -1, false);
        }
        markDirty();
    }

    /** A value of the channel's effect (commands 131 to 134, 140, 151 to 154, 160). */
    public void applyValue(int channel, int group, int index, byte value) {
        agPanel().setSlotWithMode(channel, group, index, value);
    }

    /** A posted value pad value: committed to the confirmed value pad of the current page. */
    public void applyValue(byte value) {
        SequencerPanel p = agPanel();
        if (p.confirmedValuePad >= 0) {
            agValues.pads[p.currentPage][p.confirmedValuePad].commit(value);
        }
    }

    /** A secondary setting of the channel's effect slot (commands 135 to 138, 141, 155 to 158, 161). */
    public void applyItemEffect(int channel, int group, int index, byte value) {
        setSlotSecondary(channel, group, index, value);
    }

    /** A value of the second effect row; written as sendStepMessage writes the first row's. */
    public void applyVoiceValue(int track, com.jalvilix.audio.efx.Effect effect, int index, byte value, boolean paired, int note) {
        agPanel().sendStepMessage(track, effect, index, value, paired, note);
    }

    /** A switch of the master channel: its sequencer parameter index; control, unless -1, is sent. */
    public void applySwitchValue(int index, byte value, int control) {
        currentVoice.masterChannel.sequencer.setParameter(index, value);
        if (control != -1) {
            sendSwitchEvent(control, value, -1, -1, false);
        }
        markDirty();
    }

    /** The song's three mode flags. */
    public void applyModeFlags(boolean first, boolean second, boolean third) {
        currentVoice.flags[0] = first;
        currentVoice.flags[1] = second;
        currentVoice.flags[2] = third;
        markDirty();
    }

    /** Locks (and makes sticky) the faders and pads of the channel row. */
    public void applyModeFlags(boolean locked, boolean sticky, int row) {
        for (ChannelStrip2 strip : agPanel().channelMatrix[row]) {
            agLock(locked, sticky, strip.volumeFader, strip.panFader, strip.levelBar, strip.panBar,
                    strip.param1Bar, strip.param2Bar, strip.xyPad);
        }
    }

    /** Plays the note directly on the channel, without recording it; with send also on ControlMap.sendChannel. */
    public void applyCellDirect(int channel, byte note, byte velocity, boolean preview, boolean send) {
        applyMixingValue(channel, note, velocity, preview, send);
    }

    /** Plays the note on the channel, and on sendChannel too when that is another channel (not -1). */
    public void applyMixingValue(int channel, byte note, byte velocity, boolean preview, int sendChannel) {
        sendNoteEvent(channel, note, velocity, preview);
        if (sendChannel >= 0 && sendChannel != channel) {
            sendNoteEvent(sendChannel, note, velocity, preview);
        }
    }

    /** With send, the note goes to ControlMap.sendChannel too. */
    public void applyMixingValue(int channel, byte note, byte velocity, boolean preview, boolean send) {
        applyMixingValue(channel, note, velocity, preview, send ? ControlMap.sendChannel : -1);
    }

    /** A track's mute changed live: the mute groups it is in follow. */
    public void applyLiveChange(int track) {
        currentVoice.applyParamChange(track);
    }

    /** The track's mute follows its mute flag at the playhead. */
    public void applyTrackFlags(int track) {
        SessionTrack t = currentVoice.tracks[track];
        t.setMute(t.hasFlag(SessionTrack.MUTE, currentVoice.timeBase, currentVoice.length));
    }

    /** The current track's pending parameter edits are applied. */
    public void applyTrackParams() {
        getCurrentTrack().syncParams();
    }

    /** Shows the tuning (parameter 61) of the selected step for the record mode now set. */
    public void applyTuningMode() {
        agPanel().updateMeters(agPanel().bottomPanel);
    }

    /** Shows each track's steps (note and velocity) of the playing pattern on its velocity row. */
    public void applyStepPattern() {
        SequencerPanel p = agPanel();
        VelocityRow[] rows = p.pairsVelocityRows;
        int tracks = Math.min(AppSettings.trackCount, Math.min(rows.length, currentVoice.tracks.length));
        for (int t = 0; t < tracks; t++) {
            StepData[] steps = currentVoice.tracks[t].steps[getSong().pattern];
            ParameterRange[] cells = rows[t].cells;
            for (int i = 0; i < cells.length && i < steps.length; i++) {
                cells[i].apply(steps[i].note, steps[i].velocity, p.showValues);
            }
        }
    }

    /** How many steps of the track, over all its patterns, hold the note value. */
    public int countNoteOccurrences(TrackBase track, int note) {
        int count = 0;
        for (StepData[] pattern : track.steps) {
            for (StepData step : pattern) {
                if (step.note == note) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Each slot knob shows its effect unit: the toggle its alternate mode, the bars the unit's
     * first parameter pair, or the second pair in secondary mode.
     */
    public void applySlotModes(KnobControl[] knobs, EffectUnit[] units, boolean[] altModes, boolean[] secondaryModes) {
        for (int i = 0; i < knobs.length && i < units.length; i++) {
            int first = secondaryModes[i] ? 2 : 0;
            knobs[i].setToggled(altModes[i]);
            knobs[i].firstBar.setProgress(units[i].params.getParam(first));
            knobs[i].secondBar.setProgress(units[i].params.getParam(first + 1));
        }
    }

    /** Levels are kept within 0 to 127. */
    public int clampLevel(int level) {
        return Math.max(0, Math.min(127, level));
    }

    // ---- CM mode ----

    /** CM mode on: the current instrument follows its control mapping (parameter 37). */
    public void applyCmMode() {
        agPanel().cmActive = true;
        getCurrentInstrument().sequencer.setParameter(37, (byte) 1);
        markDirty();
    }

    /** CM mode off; with hold on, the instrument keeps following its mapping. */
    public void clearCmMode() {
        agPanel().cmActive = false;
        if (!agPanel().holdEnabled) {
            getCurrentInstrument().sequencer.setParameter(37, (byte) 0);
        }
        markDirty();
    }

    // ---- locks and flags pushed to the views ----

    public void applyLockToMixer(boolean locked, boolean sticky) {
        SequencerPanel p = agPanel();
        p.mixerLocked = locked;
        if (p.mixerStripsChannelStrip2s != null) {
            for (ChannelStrip2 s : p.mixerStripsChannelStrip2s) {
                agLock(locked, sticky, s.volumeFader, s.panFader, s.xyPad);
            }
        }
        if (p.channelStripsChannelStrips != null) {
            for (ChannelStrip s : p.channelStripsChannelStrips) {
                agLock(locked, sticky, s.levelBar, s.panBar, s.xyPad);
            }
        }
    }

    public void applyLockToEnvelopes(boolean locked, boolean sticky) {
        DataModel m = agPanel().dataTargetDataModel;
        if (m != null) {
            agLock(locked, sticky, m.attackBar, m.releaseBar, m.levelBar);
        }
    }

    public void applyLockToLfos(boolean locked, boolean sticky) {
        SequencerPanel p = agPanel();
        if (p.dataTargetDataModel != null) {
            agLock(locked, sticky, p.dataTargetDataModel.rateBar, p.dataTargetDataModel.depthBar, p.dataTargetDataModel.modulationBar);
        }
        if (p.lfoPanel != null) {
            p.lfoPanel.setSticky(sticky);
        }
    }

    public void applyLockToEffects(boolean locked, boolean sticky) {
        SequencerPanel p = agPanel();
        p.effectsLocked = locked;
        if (p.dataTargetDataModel != null) {
            agLock(locked, sticky, p.dataTargetDataModel.mixBar, p.dataTargetDataModel.feedbackBar,
                    p.dataTargetDataModel.outputBar, p.dataTargetDataModel.xyPad);
        }
        if (p.channelMatrixEffectStripGrid != null) {
            for (EffectStrip[] row : p.channelMatrixEffectStripGrid) {
                for (EffectStrip s : row) {
                    agLock(locked, sticky, s.firstSlider, s.secondSlider, s.xyPad);
                }
            }
        }
    }

    public void applyLockToSequencer(boolean locked, boolean sticky) {
        SeekBarHolder[] bars = agPanel().barViewsSeekBarHolders;
        if (bars != null) {
            for (SeekBarHolder h : bars) {
                agLock(locked, sticky, h.bar);
            }
        }
    }

    public void applyLockToFilters(boolean locked, boolean sticky) {
        DataModel m = agPanel().dataTargetDataModel;
        if (m != null) {
            agLock(locked, sticky, m.toneBar, m.panBar);
        }
    }

    public void applyLockToArpeggiator(boolean locked, boolean sticky) {
        SequencerPanel p = agPanel();
        if (p.arpSection != null) {
            p.arpSection.setSticky(sticky);
        }
        if (p.arpPanel != null) {
            p.arpPanel.setStickyMode(sticky);
        }
    }

    public void applyLockToPads(boolean locked, boolean sticky) {
        SequencerPanel p = agPanel();
        p.padsLocked = locked;
        if (p.xyPadStrips != null) {
            for (XyPadStrip[] group : p.xyPadStrips) {
                if (group != null) {
                    for (XyPadStrip s : group) {
                        agLock(locked, sticky, s.pad);
                    }
                }
            }
        }
    }

    /** Seek-bar group group (its strips and level bar) gets the two flags. */
    public void applyGroupRange(boolean clearLinks, boolean clearOnZero, int group) {
        SequencerPanel p = agPanel();
        SeekBarStrip[] strips = p.seekBarStrips[group];
        if (strips != null) {
            for (SeekBarStrip s : strips) {
                agClearFlags(clearLinks, clearOnZero, s.upperBar, s.middleBar, s.lowerBar);
            }
            agClearFlags(clearLinks, clearOnZero, p.levelControls[group].levelBar);
        }
    }

    /** XY-pad group group gets the two flags. */
    public void applyGroupRangeK(boolean clearLinks, boolean clearOnZero, int group) {
        XyPadStrip[] strips = agPanel().xyPadStrips[group];
        if (strips != null) {
            for (XyPadStrip s : strips) {
                agClearFlags(clearLinks, clearOnZero, s.xBar, s.yBar, s.pad);
            }
        }
    }

    /** The data model's bars, pad and wheels get the two flags; a null model is skipped. */
    public void applyGroupRangeOrUpdate(DataModel model, boolean clearLinks, boolean clearOnZero) {
        if (model != null) {
            agClearFlags(clearLinks, clearOnZero, model.bendWheel, model.modWheel, model.pedalWheel,
                    model.firstBar, model.secondBar, model.thirdBar, model.xyPad);
        }
    }

    /** The range views of the old mode are unselected and those of the new mode selected. */
    public void dispatchRange(RangeView[] views, int mode, int old) {
        if (old >= 0 && old < views.length) {
            views[old].setSelected(false);
        }
        if (mode >= 0 && mode < views.length) {
            views[mode].setSelected(true);
        }
    }

    // ---- binding ----

    public void bindControlsA(ControlBinding binding) {
        agPanel().bindFilterControls(binding);
    }

    public void bindPanelListeners(ControlBinding binding) {
        agPanel().bindOscillatorPanel(binding);
    }

    public void bindPanelControls2(ControlBinding binding) {
        agPanel().bindPanelControls(binding);
    }

    public void bindEnvelopePanelListeners(ControlBinding binding) {
        agPanel().bindEnvelopeControls(binding);
    }

    public void bindToggleControls(ControlBinding binding) {
        agPanel().bindCmControls(binding);
    }

    /**
     * Each slot strip shows whether its effect is on (enabling its controls) and its checked state;
     * a strip with a title shows the effect's name there ("-" for none).
     */
    public void bindEffectRow(ChannelStrip2 strip, EfxParamSource source, boolean checked, boolean effectOn) {
        strip.setEnableChecked(checked);
        strip.applyEnabled(effectOn || source.getEffect() != null);
        if (strip.titleLabel != null) {
            strip.titleLabel.setText(source.getEffect() == null ? "-" : source.getEffect().getName());
        }
    }

    /** The knob control shows the controller's checked state and its pad and bars take part when the effect is on. */
    public void bindEffectRow(KnobControl control, EfxParamSource source, boolean checked, boolean effectOn) {
        control.setToggled(checked);
        boolean enabled = effectOn || source.getEffect() != null;
        control.firstBar.setEnabled(enabled);
        control.secondBar.setEnabled(enabled);
        control.xyPad.setEnabled(enabled);
    }

    /** Each slot is bound to its track: its track index is its place. */
    public void bindTrackSlots(TrackSlot[] slots) {
        for (int i = 0; i < slots.length; i++) {
            slots[i].trackIndex = i;
        }
    }

    /** The main page's row views are let go. */
    public void detachRows() {
        SequencerPanel p = agPanel();
        p.rowControls = null;
        p.rowViews = null;
        p.sliderRows = null;
    }

    // ---- pending state ----

    /** A slide starts or slide mode is left: no gap is shown by the slide indicators. */
    public void clearPendingStart() {
        gapFlag = false;
    }

    /** A slide drag ends: the held value is let go. */
    public void clearSlideDrag() {
        releaseHold();
    }

    /** The pending row drag is dropped: its hold timer stops and its view is let go. */
    public void clearPendingDrag() {
        SequencerPanel p = agPanel();
        if (p.holdTimer != null) {
            p.holdTimer.cancel();
            p.holdTimer = null;
        }
        p.dragTarget = null;
    }

    /** The pending pad press is dropped: its press timer stops. */
    public void clearPendingTouch() {
        SequencerPanel p = agPanel();
        if (p.pressTimer != null) {
            p.pressTimer.cancel();
            p.pressTimer = null;
        }
    }

    public void clearAllPending() {
        clearPendingStart();
        clearPendingDrag();
        clearPendingTouch();
        agPanel().clearPendingStep();
    }

    /** The track no longer shows activity. */
    public void clearTrackActivity(int index) {
        currentVoice.tracks[index].active = false;
    }

    /** The open edit sessions are committed. */
    public void commitSession() {
        editDepth = 0;
        sessionDepth = 0;
        markDirty();
    }

    /** Finishes the open edit: pending edits reach the track; with leave the panel leaves edit mode. */
    public void finishEdit(boolean leave) {
        editDepth = 0;
        applyTrackParams();
        if (leave) {
            agPanel().setEditing(false);
        }
    }

    public void finishEdit() {
        finishEdit(true);
    }

    /** The recording ends: the armed audio tracks' takes end. */
    public void finish() {
        recording = false;
        currentVoice.endAllAudio();
    }

    /** Without a stored track configuration, shows the hint to set one up. */
    public void checkTracksConfigured(android.content.Context context) {
        agPanel().checkTrackConfig(context);
    }

    /** A config is taken (a null one is refused); its style draws the transport bar. */
    public boolean applyConfig(PanelConfig config) {
        if (config == null) {
            return false;
        }
        displaySettings = config;
        return true;
    }

    // ---- events and queues ----

    /** The queued events are dropped. */
    public void flushEventQueues() {
        eventBuffer.events.clear();
        eventList.count = 0;
        eventPending = false;
    }

    /** The pending event plays now: the note on the page's channel, when instant. */
    public void flushPendingEvent(int channel, byte note, boolean instant) {
        eventPending = false;
        if (instant) {
            sendNoteEvent(channel, note, Byte.MAX_VALUE, false);
        }
    }

    /** A UI command is run on the main thread. */
    public void dispatchCommand(UiCommand command) {
        if (command instanceof Runnable) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post((Runnable) command);
        }
    }

    /** A UI event is run on the main thread. */
    public void dispatchEvent(UiEvent event) {
        if (event instanceof Runnable) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post((Runnable) event);
        }
    }

    /** A tick: the tick refresh runs. */
    public void dispatchTick() {
        agPanel().refreshOnTick();
    }

    // ---- transport ----

    /** The chain moves to its next entry; at the end it wraps when loop is set, else stays. */
    public void advanceCounters(boolean loop) {
        if (chainPosition + 1 < chain.size) {
            chainPosition++;
        } else if (loop) {
            chainPosition = 0;
        }
    }

    /** The chain has an entry after the one that plays (always, when it repeats). */
    public boolean canAdvance() {
        return chainRepeat || chainPosition + 1 < chain.size;
    }

    /** The prepared playback starts on the engine. */
    public void finishPlayback() {
        if (Engine.current instanceof MainEngine) {
            ((MainEngine) Engine.current).play();
        }
    }

    /** Sends the transport state out: continue while playing, stop otherwise. */
    public void dispatchTransportCommand() {
        agPanel().sendTransport(playing ? 103 : 102);
    }

    /** The position goes to the hub the transport follows; without one, the play position moves there. */
    public void forwardToHub(int position) {
        playPosition = position;
    }

    /** Steps played by the song engine since it started. */
    public long getPlaybackPosition() {
        return Engine.current instanceof MainEngine ? ((MainEngine) Engine.current).stepsPlayed : 0L;
    }

    public long getCurrentTime() {
        return android.os.SystemClock.uptimeMillis();
    }

    // ---- MIDI ----

    /** MIDI input is taken while an engine runs. */
    public boolean acceptsMidiInput() {
        return Engine.isRunning();
    }

    /** Flushes the MIDI sender's buffered messages, for a sender that buffers. */
    public void flushMidi() {
        MidiSender sender = agPanel().activeListener;
        if (sender instanceof java.io.Flushable) {
            try {
                ((java.io.Flushable) sender).flush();
            } catch (java.io.IOException e) {
                android.util.Log.w("SequencerEngine", "MIDI flush failed", e);
            }
        }
    }

    // ---- static helpers called with the panel ----

    /** Moves the play position (the prev and next long presses). */
    public static void applyNote1(SequencerPanel p, int position) {
        p.playPosition = position;
    }

    public static void applyNote2(SequencerPanel p, int position) {
        p.playPosition = position;
    }

    public static void applyNote3(SequencerPanel p, int position) {
        p.playPosition = position;
    }

    /** The channel the wheels write parameters to. */
    public static int getPrimaryWheelIndex(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int getPrimaryWheelIndexForMove(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int getSecondaryWheelIndex(SequencerPanel p) {
        return p.currentChannelIndex;
    }

    public static int getSecondaryWheelIndexForMove(SequencerPanel p) {
        return p.currentChannelIndex;
    }
    // ==== frag_ag end

    // ---- members h* to q*: transport and play state, dirty marks, MIDI-mapped commands, locks ----

    /** The event list's current entry (currentEvent) is valid. */
    public boolean hasCurrentEvent;
    /** Hold is on: the held level stays while the bar is untouched. */
    public boolean held;
    /** The pad long-press hint was seen; while unset, a tap in pad mode 5 shows it. */
    public boolean hintShown;
    /** The view the automation lane is attached to. */
    public android.view.View host;
    /** Live input is written into the track while recording is enabled. */
    public boolean inputArmed;
    /** The transport is paused: it keeps its position and continues from there. */
    public boolean isPaused;
    /** The set's bottom info text; empty or null when there is none. */
    public String label;
    /** The last message shown with the set info. */
    public String lastMessage;
    /** The event list is followed (listPosition is its current entry); bypassed ignores it. */
    public boolean listActive;
    public boolean listBypassed;
    /** The current entry of the event list, -1 for none; listStart is its first entry. */
    public int listPosition = -1;
    public int listStart;
    /** Editing is locked; the edit overlay covers the panel. */
    public boolean locked;
    /** The loop length in ticks: one bar of the song until a loop is set. */
    public int loopLength = 96;
    /** The transport loops (the set view's loop controls work). */
    public boolean looping;
    /** The note limit and the slide value the volume and side bars show. */
    public int maxNotes;
    public int maxSteps;
    /** Milliseconds a step lit by a MIDI control stays lit. */
    public long messageDelay = 100;
    /** The mixer model the strips and transport actions read: the song being edited. */
    public MixerChannels model = currentVoice;
    /** Everything is muted: the controller host shows the transport stopped. */
    public boolean muteAll;
    /** The LED lit while selection highlighting is on. */
    public int offset;
    /** The tempo offset, -100 to 100 (the mixer bar shows it as progress + 100). */
    public int offsetValue;
    /** What the track slots register with their host: this panel. */
    public final SequencerEngine owner = this;
    /** The pan value of the volume bar; 0 is centre. */
    public int panValue;
    /** The option the chain toggle shows. */
    public int panelOption;
    /** The transport panel is shown (its arrows work, position updates run). */
    public boolean panelVisible;
    /** Pending level steps of the volume bar; positive raises, negative lowers. */
    public int pending;
    /** A slot click swaps the clip at the next pattern end instead of loading a patch. */
    public boolean pendingMute;
    /** The play position kept for the next position update. */
    public int pendingPosition;
    /** Events waiting to be played, oldest first (queued clip switches and notes). */
    public final EventQueue pendingQueue = new EventQueue(TrackBase.EVENT_POOL_SIZE);
    /** The song plays once instead of looping the chain. */
    public boolean playOnce;
    /** The play position, in steps from the song start. */
    public int playPosition;
    /** The layout of the playing track: its step count. */
    public TrackMeta playState;
    /** The playing step as the step indicator shows it. */
    public int playStep;
    /** Playback runs (set on start, cleared on stop). */
    public boolean playbackActive;
    /** The transport plays. */
    public boolean playing;
    /** The step whose LED flashes, -1 while none plays. */
    public int playingStep = -1;
    /** Shows the playback position. */
    public final PositionDisplay positionDisplay = new PositionDisplay();
    /** The play position marker follows the clock while previewing. */
    public boolean previewing;
    /** The song being edited. */
    public MixerChannels project = currentVoice;
    /** Pulse tracks flash every pulseInterval steps. */
    public int pulseInterval = 4;
    public boolean[] pulseTracks = new boolean[AppSettings.trackCount];
    /** Clip switches wait in pendingQueue until the pattern ends. */
    public boolean queueMode;
    /** Panels use the large layout (wider margins); read when a panel is built. */
    public static boolean largeLayout;

    /** The song has changes not saved yet. */
    public boolean modified;
    /** Pad pages marked dirty since the last refresh. */
    private final java.util.BitSet dirtyPages = new java.util.BitSet();
    /** The last init value sent by the init button. */
    private int initValue = -1;
    /** The screen's frame rate as last measured, in frames per second. */
    public float frameRate;

    /** Shows a position in its text view. */
    public static class PositionDisplay {
        public android.widget.TextView view;

        public void show(long position) {
            if (view != null) view.setText(String.valueOf(position));
        }
    }

    /** This base as the panel it is the base of. */
    private SequencerPanel hqPanel() {
        return (SequencerPanel) this;
    }

    /** The engine that plays the song, or null while none runs. */
    private static MainEngine hqEngine() {
        return Engine.current instanceof MainEngine ? (MainEngine) Engine.current : null;
    }

    // ---- MIDI-mapped commands: the value is written, then the views follow ----

    /** Mode switch index of the song is on for value 1. */
    public void handleModeChange(int index, byte value) {
        currentVoice.flags[index] = value == 1;
        markDirty();
        refreshSwitches();
    }

    /** A MIDI controller mapped to parameter param of track. */
    public void onMidiEvent(int track, int param, byte value) {
        if (track < AppSettings.trackCount) {
            sendMidiEvent(track, param, value, false, -1);
            refreshPanelValues(track);
        }
    }

    /** The mapped button of track: value 1 plays the track's note, any other value releases it. */
    public void onButtonPress(int track, byte value) {
        if (value == 1) {
            triggerPad(track);
        } else {
            sendNoteDefault(track, currentVoice.tracks[track].baseValue);
        }
    }

    /** The mapped value of track's button: its note's velocity. */
    public void onButtonValue(int track, byte value) {
        sendNoteEvent(track, currentVoice.tracks[track].baseValue, value, false);
    }

    /** The mapped channel control: the level of effect channel index. */
    public void onChannelValue(int index, byte value) {
        EffectUnit unit = currentVoice.effectChannels[index];
        unit.params.setParam(0, value);
        markDirty();
        refreshMixer();
    }

    /** Selects the value of slot: the slot's instrument plays that patch. */
    public void onSelectValue(int slot, byte value) {
        currentVoice.instruments[slot].params.writeByte(0, value);
        markDirty();
        refreshSlot2(slot);
    }

    /** A touched position hit row: parameter param of the row's track gets the value. */
    public void onRowStepChanged(int row, byte param, byte value) {
        setNoteValue(row, param, value, -1);
        refreshTrackRow(row);
    }

    /** Command 0 to 23: the value of row index of the current track. */
    public void onRowValueChanged(int index, byte value) {
        setNoteValue(currentTrackIndex(), index, value, -1);
        refreshPanelValues(currentTrackIndex());
    }

    private int currentTrackIndex() {
        return hqPanel().currentTrackIndex;
    }

    // ---- pads, keys and buttons ----

    /** Letting go of a pad ends what a momentary mode started: the toggle goes back off. */
    public void handlePadRelease(int track, int padMode) {
        if (padMode == 0 || padMode == 4) {
            hqPanel().applyParamToggle(track, (byte) 0, true);
            if (padMode == 0) {
                hqPanel().setTrackEnabled(track, true, 29);
            }
            updateRowDisplay(track);
            refreshPadViews(track);
        }
    }

    /** Releasing a voice key that played note 60 (row 4 on voices) stops the note. */
    public void onKeyRelease(int key, int row, int opt) {
        if (opt == 2 && row == 4 && !hqPanel().bypassFlag) {
            sendNoteDefault(key, (byte) 60);
        }
    }

    /** The input button of a MIDI track switches its input. */
    public void onMidiInputClick(int track) {
        toggleMidiInput(track);
        refreshTrackToggles();
    }

    /** A released value pad: the value's note stops, and the value display follows. */
    public void onValueReleased(byte value, android.view.View view) {
        sendNoteDefault(currentChannelIndex, value);
        view.setPressed(false);
        showStepValue(value);
    }

    /** The pressed key of the keyboard is highlighted, the others are not. */
    public void highlightKey(byte key) {
        KeyView[] keys = hqPanel().keyViewsKeyViews;
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                keys[i].setHighlighted(i == key);
            }
        }
    }

    /** Plays the note of cell in track: the track's note raised by the cell index. */
    public void playCellNote(int track, int cell) {
        triggerNote(track, (byte) (currentVoice.tracks[track].baseValue + cell), (byte) 127, true);
    }

    /** Plays the track's note at the velocity. */
    public void playTrack(int track, byte velocity, boolean preview) {
        triggerNote(track, currentVoice.tracks[track].baseValue, velocity, preview);
    }

    public void playTrackNote(int track, byte note, byte velocity, boolean preview, boolean record) {
        if (record && recording) {
            writeSampleAt(currentVoice.tracks[track], 0, note, true);
        }
        triggerNote(track, note, velocity, preview);
    }

    /** Plays the edited value as a note on track. */
    public void previewNote(int track, byte note, int row, int column, boolean flag) {
        triggerNoteSimple(track, note, (byte) 127, row, column, flag);
    }

    // ---- transport ----

    /** The forward button (transport mode 1): action 2 on the song (type 3) or the current track. */
    public void handleTransition(int type, boolean isCopy, PlaybackController controller, android.content.Context context) {
        boolean success;
        if (type == 3 && !isCopy) {
            success = getSong().applyToAll(2);
            if (!success) hqPanel().showUnavailableToast(context);
        } else {
            boolean clearNotes = isCopy && getSong().canApplyToTrack(currentTrackIndex());
            success = getSong().applyToTrack(currentTrackIndex(), clearNotes, 2);
        }
        if (success) {
            updateKeyboardLeds();
            controller.dismiss();
            hqPanel().updateStepButtons();
            markDirty();
        }
    }

    /** The forward button: the play position moves one bar on and the controller shows it. */
    public void onTransportTap(int type, boolean isCopy, PlaybackController controller, android.content.Context context) {
        playPosition += currentVoice.barLength / currentVoice.stepLength;
        controller.setBeat(playPosition);
    }

    /** A failed song reset is reported. */
    public void handleResetFailure(android.content.Context context) {
        hqPanel().showUnavailableToast(context);
    }

    /** Recording runs into an armed track. */
    public boolean hasActiveRecorder() {
        if (!recording) return false;
        MixerChannels song = currentVoice;
        if (song.audioRecAll || song.midiRecAll) return true;
        for (boolean armed : song.audioArm) if (armed) return true;
        for (boolean armed : song.midiArm) if (armed) return true;
        return false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isLooping() {
        return looping;
    }

    /** The loop is on and playing. */
    public boolean isLoopEnabled() {
        return looping && playing;
    }

    /** Transport and clock go to the MIDI hub: MIDI out is on and a clock device is there. */
    public boolean isHubActive() {
        return isMidiOutEnabled() && MidiTarget.clockAvailable();
    }

    /** MIDI goes out while a MIDI channel is set. */
    public boolean isMidiOutEnabled() {
        return AppSettings.midiChannel != -1;
    }

    /** Readies the engine for a linked start: it plays the edited song. */
    public void preparePlayback() {
        MainEngine engine = hqEngine();
        if (engine != null && engine.song != currentVoice) {
            engine.setSong(getSong());
        }
    }

    /** A start or continue from MIDI: record sets recording, fromTop rewinds, play starts the engine. */
    public void notePlayedInRecord(boolean record, boolean fromTop, boolean play) {
        if (fromTop) playPosition = 0;
        recording = record;
        if (play) {
            isPaused = false;
            playbackActive = true;
            setPlaying(true, false);
        }
    }

    /**
     * Plays one block: the play position moves a step (wrapping at the loop length); the last
     * block stops playback; notify redraws the step.
     */
    public void processBlock(boolean advance, boolean last, boolean notify) {
        if (advance) {
            playPosition = loopLength > 0 ? (playPosition + 1) % loopLength : playPosition + 1;
        }
        if (last) {
            playbackActive = false;
            setPlaying(false, false);
        }
        if (notify) {
            hqPanel().onStepChanged(playPosition);
        }
    }

    /** A clip switch waits for the pattern end in the pending queue. */
    public void queueClip(int track) {
        SeqEvent event = new SeqEvent();
        event.track = track;
        pendingQueue.add(event);
        queueMode = true;
    }

    /** The first tap of tap tempo lights the tap blink. */
    public void onFirstTap() {
        setTapBlink(true);
    }

    /** The edit cursor shows the play position when linked to it, else the edit position. */
    public void notifyLocation() {
        CursorHandler cursor = hqPanel().editControl;
        if (cursor != null) {
            cursor.setPosition(cursor.playPosLinked ? playPosition : hqPanel().editPosition);
        }
    }

    // ---- dirty marks ----

    public void markDirty() {
        modified = true;
    }

    /** The tempo changed: the song is marked and the engine gets the tempo. */
    public void markTempoDirty() {
        markDirty();
        hqPanel().applyTempo();
    }

    /** The loop changed: the next tick seeks the clock to the loop. */
    public void markLoopDirty() {
        seekPending = true;
        markDirty();
    }

    public void markPageDirty(int page) {
        dirtyPages.set(page);
    }

    public boolean hasDirtyPage() {
        return !dirtyPages.isEmpty();
    }

    public void persistSettings() {
        AppSettings.persist();
    }

    // ---- selections, modes and locks ----

    /** A cell of the active pattern is selected for an edit. */
    public boolean hasPendingChange2() {
        return hqPanel().selectedIndex != -1 && hqPanel().activeIndex != -1;
    }

    /** A slot entry is selected. */
    public boolean hasSelection() {
        return hqPanel().selectedIndex != -1 && hqPanel().selectedSlot != -1;
    }

    public boolean isCompact() {
        return !largeLayout;
    }

    public boolean isEditLocked() {
        return locked;
    }

    /** An edit is in progress. */
    public boolean isEditing() {
        return editDepth > 0;
    }

    /** The note name (0 to 11) of key position. */
    public int indexToMidiOctaveNote(int position) {
        return position % 12;
    }

    /** The MIDI note of key position: the keyboard starts at C of octave 2 (note 36). */
    public int indexToMidiNote(int position) {
        return 36 + position;
    }

    /** Panel indexes count in the page of the channel's mode: 32 parameters per mode. */
    public int mapParamIndex(int index) {
        ChannelState2 channel = getCurrentInstrument();
        return channel.params.mode * (BitReader.PARAM_COUNT / ByteSource.MODE_COUNT) + index;
    }

    /** The step-edit lock of param on the instrument at the edit position; NONE without one. */
    public byte lockedValue(int param, InternalState8 instrument) {
        return hqPanel().readByteValue(param, (BitReader) instrument.l);
    }

    public byte overrideParam(int param, Instrument instrument) {
        return lockedValue(param, instrument);
    }

    /** The master has no step grid: its override is the master track's pending edit of param, NONE without one. */
    public byte overrideParam(int param, MasterModule master) {
        return currentVoice.masterTrack.edits[param];
    }

    /** Display modes 0, 1 and 2 in turn. */
    public int nextDisplayMode(int mode) {
        return (mode + 1) % 3;
    }

    /** Layout modes 0, 1 and 2 in turn. */
    public int nextLayoutMode(int mode) {
        return (mode + 1) % 3;
    }

    public int nextPageIndex() {
        return hqPanel().nextViewMode();
    }

    /** Each tap inits with the next value, 0 to 127 in turn. */
    public int nextInitValue() {
        initValue = (initValue + 1) % 128;
        return initValue;
    }

    /** Measures the time of the next frame and keeps the frame rate. */
    public void measureFrameRate() {
        android.view.Choreographer.getInstance().postFrameCallback(first ->
                android.view.Choreographer.getInstance().postFrameCallback(second ->
                        frameRate = 1e9f / (second - first)));
    }

    /** Shows the knob's effect values: 0 and 1, or 3 and 4 in alt mode, and the latch (2); send also sends them. */
    public void pushParams(KnobControl knob, EfxParamSource params, boolean altMode, boolean send) {
        int first = altMode ? 3 : 0;
        int second = altMode ? 4 : 1;
        knob.firstBar.setProgress(params.getParam(first));
        knob.secondBar.setProgress(params.getParam(second));
        knob.setToggled(params.getParam(2) == 1);
        if (send) {
            sendControlEvent(knob.trackIndex, first, params.getParam(first), -1, -1, false);
            sendControlEvent(knob.trackIndex, second, params.getParam(second), -1, -1, false);
        }
    }

    /** The strip of slot index shows the slot's instrument: its name and whether it is selected. */
    public void queryChainSpan(SynthSlotView view, int index) {
        ChannelState2 slot = currentVoice.instruments[index];
        view.setNameText(slot.displayName);
        view.setState(index == currentChannelIndex, false, false, false, slot.level > 0);
    }

    // ---- sends ----

    /** A track parameter change goes to the engine on its controller. */
    public void notifyParamChange(int track, int controller, byte value, int row, int column, boolean flag) {
        sendControlEvent(track, controller, value, row, column, flag);
    }

    /** A step change is previewed: the track plays the value at the step. */
    public void notifyPreviewTrigger(int track, int step, byte value, int row, int column, boolean flag) {
        triggerNoteSimple(track, step, value, row, column, flag);
    }

    /** Queues the note for the next step and, when active, plays it now. */
    public void queueNoteEvent(int track, byte pitch, byte velocity, boolean active) {
        SeqEvent event = new SeqEvent();
        event.track = track;
        pendingQueue.add(event);
        if (active) {
            triggerNote(track, pitch, velocity, false);
        }
    }

    /** The oldest queued event's track becomes the current event's; with clear the rest of the queue is dropped. */
    public void pushEvent(boolean fromQueue, boolean clear) {
        SeqEvent next = fromQueue ? pendingQueue.poll() : null;
        hasCurrentEvent = next != null;
        if (next != null) currentEvent.track = next.track;
        if (clear) pendingQueue.clear();
        queueMode = !pendingQueue.isEmpty();
    }

    // ---- notifications the panel extends: the common part ----

    /** Joins the engine's context: the panel edits the song the engine plays. */
    public void initialize(AudioContext context) {
        if (context.engine != null) {
            context.registerEngine(context.engine);
        }
        Engine.session = this;
        MainEngine engine = hqEngine();
        if (engine != null) {
            currentVoice = engine.song;
            currentSong = engine.song;
            activeSong = engine.song;
            model = engine.song;
            project = engine.song;
            // the grid edits the pattern the song plays
            rPanel().editPosition = applyTarget = engine.song.pattern;
            currentSelection.index = engine.song.pattern;
        }
    }

    /** The index moved: the page holding it is shown. */
    public void onIndexChanged(int index) {
        hqPanel().currentPage = index / ControlMap.stepsPerPage;
    }

    /** The panel was laid out, so it is shown; resetPage goes back to the first page. */
    public void onLayoutChanged(boolean layoutChanged, boolean sizeChanged, boolean resetPage) {
        visible = true;
        if (resetPage) {
            hqPanel().pageIndex = 0;
        }
    }

    /** The song plays another pattern. */
    public void onPatternChanged(int track, int trackId, int pattern) {
        currentVoice.sequenceIndex = pattern;
    }

    /** Playback stopped; rewind moves the play position back to the start. */
    public void onPlaybackStop(boolean rewind) {
        playing = false;
        isPaused = false;
        playbackActive = false;
        playingStep = -1;
        if (rewind) playPosition = 0;
    }

    /** The refresh takes the dirty pages over. */
    public void onRefresh() {
        dirtyPages.clear();
    }

    /** The counters start over: play position and step. */
    public void onResetCounters() {
        playPosition = 0;
        playStep = 0;
    }

    /** Back in front: the engine plays the edited song. */
    public void onResume() {
        preparePlayback();
    }

    /** Hook: the panel redraws its state indicators. */
    public void onStateChanged() {
    }

    /** The state flags of the mixer. */
    public void onStateChanged(int flags) {
        currentVoice.state = flags;
    }

    /** The playing step, with the layout of the selected track. */
    public void onStepChanged(int step) {
        playStep = step;
        playingStep = step;
        playState = currentVoice.tracks[currentTrackIndex()].meta;
    }

    /** Track was selected; first also focuses it. */
    public void onTrackSelected(int track, boolean first, boolean second, boolean third, boolean fourth) {
        selectedTrack = track;
        if (first) focusedTrackIndex = track;
    }

    /** The engine's transport changed. */
    public void onTransportChanged(boolean running, boolean recording, boolean resetHub, boolean notify) {
        this.running = running;
        this.recording = recording;
        playing = running;
        enabled2 = running;
        if (notify) refreshTransport();
    }

    // ---- hooks ----

    /** Page of the pads was shown: its track is selected. */
    public void onPageShown(int track) {
        selectedTrack = track;
    }

    /** The pad page group changed: the pads show the new group. */
    public void onPageGroupChanged() {
        refreshPads();
    }

    /** UI listeners came or went: the controls are shown again for them. */
    public void onListenersChanged() {
        refreshControls();
    }

    /** The reset MIDI track on channel sends its settings and controllers again. */
    public void onTrackReset(int channel) {
        currentVoice.midiTracks[channel].refresh();
    }

    /** A loaded patch on slot pos is shown. */
    public void onPatchLoaded(int pos) {
        refreshSlot2(pos);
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

    /** Redraws every clip slot view, and the pads show their tracks' names. */
    public void refreshAllViews2() {
        SequencerPanel p = rPanel();
        if (p.slotViews != null) {
            for (int i = 0; i < p.slotViews.length; i++) {
                p.scheduleRedraw(i);
            }
        }
        p.refreshStepValues();
        p.refreshStepLabels();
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

    /** Each key shows its track's armed, solo, current and playable state. */
    public void refreshKeyStates() {
        SequencerPanel p = rPanel();
        Buffer[] keys = p.keyViews;
        if (keys != null) {
            try {
                boolean recordTab = p.bankIndexB == 4 || p.bankIndexB == 5;
                for (int i = 0; i < keys.length && i < currentVoice.tracks.length; i++) {
                    Track track = currentVoice.tracks[i];
                    keys[i].setStates(track.recordArmed, track.soloed, i == rPanel().currentTrackIndex, recordTab);
                    keys[i].setOpen(currentVoice.isPlayable(track));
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

    /** The pad of the track shows it muted (selected) and disabled (dimmed); so do the note grid's keys. */
    public void refreshPadViews(int track) {
        refreshKeyStates();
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

    /**
     * The octave keys of the step grid's note rows (0 to 12) show their notes for the current
     * octave; the rows without a note name (the half notes) stay blank.
     */
    public void refreshSliderRows() {
        SequencerPanel p = rPanel();
        GateRow[] rows = p.gateRows;
        if (rows != null) {
            int base = (p.octaveOffset + 1) * 12;
            for (int i = 0; i < 13 && base + i < 128; i++) {
                rows[i].keyButton.setText(rows[i].label != null ? StringIds.noteName((byte) (base + i)) : "");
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
    // ---- base members s..z: state ----

    /** The value the panel restores on becoming visible, and the one it restores it to. */
    public int savedValue;
    public int targetValue;
    /** The play position is being dragged; the marker is then not moved by playback. */
    public boolean scrubbing;
    /** The second option of the expression lane. */
    public boolean secondOption;
    /** A seek to the loop length is due on the next play position tick. */
    public boolean seekPending;
    /** The page the transport bar shows. */
    public int selectedPage;
    /** The track the inputs, buttons and step cells work on. */
    public int selectedTrack;
    /** The view state the sequencer view is given when it is bound. */
    public int sequencerViewState;
    /** Open edit sessions; a tempo change from the clock commits them first. */
    public int sessionDepth;
    /** The chain of sets the set view steps through. */
    public SetChain setChain = new SetChain();
    /** The shift the mixer panel's shift bar shows, -100 to 100. */
    public int shiftValue;
    /** The position the transport shows while its updates run. */
    public int shownPosition;
    /** Entries of the event list skipped when counting the run of the active track. */
    public int skipCount;
    /** The checked state of the step edit panel. */
    public boolean stepChecked;
    /** A step advance is waiting for the take to be committed. */
    public boolean stepPending;
    /** The steps queued for the edit row. */
    public EventList stepQueue = new EventList();
    /** While set, level changes are applied but not persisted. */
    public boolean suspendPersist;
    /** While set, a click on a cell only moves the cursor: the note is not auditioned or stepped on. */
    public boolean suspended;
    /** The track the track-parameter views and step cells show. */
    public int trackIndex;
    /** The transport the rate listener drives. */
    public final Transport transport = new Transport();
    /** The transpose item selected in the row views. */
    public int transposeIndex;
    /** The next voice is taken from the event queue rather than from the voice list. */
    public boolean useEventQueue;
    /** The play position relative to viewStart, where the step view starts. */
    public int viewOffset;
    public int viewStart;
    /** The panel is shown. */
    public boolean visible;

    /** A chain of sets: each entry holds the snapshot taken when the chain starts from it. */
    public static class SetChain {
        public Entry[] entries = new Entry[0];
        /** The number of sets in use. */
        public int sizes;

        /** One set of the chain. */
        public static class Entry {
            public Object snapshot;
        }

        /** There is a set after the one at index. */
        public boolean canAdvance(int index) {
            return index + 1 < sizes;
        }
    }

    /** The playback rates: the rate playback runs at and the one it moves to. */
    public static class Transport {
        public double rate = 1.0;
        public double targetRate = 1.0;

        public void setRate(double rate, double targetRate) {
            this.rate = rate;
            this.targetRate = targetRate;
        }
    }

    /** This base as the panel it is, for the view fields the panel declares. */
    private SequencerPanel self() {
        return (SequencerPanel) this;
    }

    /** The engine that plays the song; null while no song engine runs. */
    private static MainEngine songEngine() {
        return Engine.current instanceof MainEngine ? (MainEngine) Engine.current : null;
    }

    /** Sends a controller value to the running engine; nothing is sent while none runs. */
    private static void sendController(int index, byte value, int row, int column) {
        if (Engine.current != null) {
            Engine.current.sendControllerValue(index, value, row, column);
        }
    }

    /** Sends a parameter value to the running engine; nothing is sent while none runs. */
    private static void sendParameter(int index, byte value, int row, int column) {
        if (Engine.current != null) {
            Engine.current.sendParameterValue(index, value, row, column);
        }
    }

    // ---- sends to the engine ----

    /** Sends controller to the engine with the value; row and column place it on a step, -1 for live. */
    public void sendControlEvent(int channel, int controller, byte value, int row, int column, boolean flag) {
        sendController(controller, value, row, column);
    }

    /** A track parameter's controller change; the same send as sendControlEvent. */
    public void sendControlChange(int track, int param, byte value, int row, int column, boolean flag) {
        sendControlEvent(track, param, value, row, column, flag);
    }

    /** A MIDI track parameter's controller; the same send as sendControlEvent. */
    public void sendMidiNote(int track, int param, byte value, int row, int column, boolean flag) {
        sendControlEvent(track, param, value, row, column, flag);
    }

    /** Plays the channel's note controller with the value; the same send as sendControlEvent. */
    public void triggerNoteSimple(int channel, int note, byte value, int row, int column, boolean flag) {
        sendControlEvent(channel, note, value, row, column, flag);
    }

    /** Sends the switch as an engine parameter. */
    public void sendSwitchEvent(int switchId, byte value, int row, int column, boolean flag) {
        sendParameter(switchId, value, row, column);
    }

    /** Sends a parameter of the LFO track. */
    public void sendAftertouch(int param, byte value, int row, int column) {
        sendParameter(param, value, row, column);
    }

    /** Sends a parameter of the master track. */
    public void sendMasterParam(int param, byte value, int row, int column) {
        sendParameter(param, value, row, column);
    }

    /** Sends a parameter of control track unit. */
    public void sendModulation(int param, byte value, int unit, int row, int column) {
        sendParameter(param, value, row, column);
    }

    /** Sends a parameter of tempo track unit. */
    public void sendTempoEvent(int param, byte value, int unit, int row, int column) {
        sendParameter(param, value, row, column);
    }

    /**
     * Stores the master track's 16-bit parameter as its byte pair (high at 2 * index, low at
     * 2 * index + 1) and sends both.
     */
    public void setHiresParameter(int index, short value) {
        byte high = (byte) (value >> 8);
        byte low = (byte) value;
        currentVoice.masterTrack.params.setParam(2 * index, high);
        currentVoice.masterTrack.params.setParam(2 * index + 1, low);
        sendParameter(2 * index, high, -1, -1);
        sendParameter(2 * index + 1, low, -1, -1);
    }

    /** Sends the master track's mode (parameter 0) and shows it on the bound row's cycle button. */
    public void sendCurrentValue() {
        byte mode = currentVoice.masterTrack.params.get(0);
        sendParameter(0, mode, -1, -1);
        ButtonRow row = self().dataCache;
        if (row != null) {
            row.cycleButton.setText(String.valueOf(mode));
        }
    }

    /** Sends the current channel's filter frequency (instrument parameter 36) to the engine. */
    public void sendFrequencyState() {
        sendParameter(36, currentVoice.instruments[currentChannelIndex].params.getParam(36), -1, -1);
    }

    // ---- parameter writes: store in the model, send when a controller is given, mark dirty ----

    /**
     * Writes param of the instrument on channel and sends it on controller (none for -1); flag
     * goes with the send.
     */
    public void sendParamChange(int channel, int param, byte value, boolean flag, int controller) {
        currentVoice.instruments[channel].params.setParameter(param, value);
        if (controller != -1) {
            sendControlEvent(channel, controller, value, -1, -1, flag);
        }
        markDirty();
    }

    /** A toggle or mode of the instrument on channel: written and sent like sendParamChange. */
    public void sendToggleChange(int channel, int param, byte value, int controller) {
        sendParamChange(channel, param, value, false, controller);
    }

    /**
     * Writes param of the track and sends it on controller (none for -1). With record set, the
     * value is also recorded at the play position while recording.
     */
    public void sendMidiEvent(int track, int param, byte value, boolean record, int controller) {
        Track t = currentVoice.tracks[track];
        if (record && recording) {
            writeSampleAt(t, param, value, true);
        }
        t.params.setParameter(param, value);
        if (controller != -1) {
            sendControlEvent(track, controller, value, -1, -1, false);
        }
        markDirty();
    }

    /** A track parameter write without recording; see sendMidiEvent. */
    public void setNoteValue(int track, int param, byte value, int controller) {
        sendMidiEvent(track, param, value, false, controller);
    }

    /** A channel parameter write; see the panel's setChannelParam. */
    public void setParamValue(int channel, int param, byte value, int controller) {
        self().setChannelParam(channel, param, value, controller);
    }

    /**
     * Writes param of the MIDI track and sends it on controller (none for -1). With record set, the
     * value is also recorded at the play position while recording.
     */
    public void setParamValue(int track, int param, byte value, boolean record, int controller) {
        MidiTrack t = currentVoice.midiTracks[track];
        if (record && recording) {
            writeSampleAt(t, param, value, true);
        }
        t.params.setParameter(param, value);
        if (controller != -1) {
            sendControlEvent(track, controller, value, -1, -1, false);
        }
        markDirty();
    }

    /** Releases the note on the channel; a controller other than -1 also gets the note as switch. */
    public void setNoteOff(int channel, byte note, int controller) {
        if (Engine.current != null) {
            Engine.current.noteOff(channel, note);
        }
        if (controller != -1) {
            sendSwitchEvent(controller, note, -1, -1, false);
        }
    }

    /** Writes the switch (0 first, 1 second) of the effect unit and sends it on controller. */
    public void writeSwitch(EffectUnit unit, int switchIndex, byte value, int controller) {
        unit.params.setParam(switchIndex, value);
        if (controller != -1) {
            sendSwitchEvent(controller, value, -1, -1, false);
        }
        markDirty();
    }

    // ---- recording and spreading values over steps ----

    /**
     * Records value at the play position of the node (into its take while record is set, else into
     * its levels); param, when not -1, also takes the value.
     */
    public void writeSampleAt(TrackNode node, int param, byte value, boolean record) {
        node.applyValue(param, playPosition, 0, value, (byte) -127, (byte) 127, record, 1, null);
    }

    /** Records value as the lock of param on the step at the play position. */
    public void writeSampleAt(BitReader reader, int param, byte value, boolean record) {
        StepData step = reader.lockedStep(playPosition, 0, currentVoice.sequenceIndex, currentVoice.sequenceMode);
        if (step != null && param < step.values.length) {
            step.values[param] = value;
        }
    }

    /** Records value as the lock of param on the effect's controls at the play position. */
    public void writeSampleAt(Effect effect, int param, byte value, boolean record) {
        writeSampleAt(effect.controls, param, value, record);
    }

    /** A pattern records its value as a whole. */
    public void writeSampleAt(Pattern pattern, int param, byte value, boolean record) {
        pattern.value = value;
    }

    /**
     * Writes value at step pos of a bank bankEnd steps long; with spread set, at that step of every
     * bank of the node.
     */
    public void setValueAndSpread(TrackNode node, int param, byte value, int pos, int bankEnd, boolean spread) {
        int first = bankEnd > 0 ? Math.floorMod(pos, bankEnd) : pos;
        int stride = spread && bankEnd > 0 ? bankEnd : node.levels.length;
        for (int p = first; p < node.levels.length; p += stride) {
            node.applyValue(param, p, 0, value, (byte) -127, (byte) 127, false, 1, null);
        }
    }

    /** Locks value for param at step pos of a bank bankEnd steps long; with spread set, in every bank. */
    public void setValueAndSpread(BitReader reader, int param, byte value, int pos, int bankEnd, boolean spread) {
        StepData first = reader.lockedStep(pos, bankEnd, currentVoice.sequenceIndex, currentVoice.sequenceMode);
        if (first == null || param >= first.values.length) {
            return;
        }
        first.values[param] = value;
        if (spread && bankEnd > 0) {
            StepData[] steps = reader.steps[currentVoice.sequenceMode == 0 ? 0
                    : Math.floorMod(currentVoice.sequenceIndex, reader.steps.length)];
            for (int p = Math.floorMod(pos, bankEnd); p < steps.length; p += bankEnd) {
                steps[p].values[param] = value;
            }
        }
    }

    /** Locks value for param on the effect's controls; see setValueAndSpread(BitReader, ...). */
    public void setValueAndSpread(Effect effect, int param, byte value, int pos, int bankEnd, boolean spread) {
        setValueAndSpread(effect.controls, param, value, pos, bankEnd, spread);
    }

    /** A pattern holds one value for all its steps. */
    public void setValueAndSpread(Pattern pattern, int param, byte value, int pos, int bankEnd, boolean spread) {
        pattern.value = value;
    }

    /** Records the note value of the lane's slot at the play position; see writeSampleAt. */
    public void writeNoteAt(Lane lane, int slot, byte pitch, boolean record) {
        writeSampleAt(lane, slot, pitch, record);
    }

    /** Writes the note value of the lane's slot over the bank; see setValueAndSpread. */
    public void writeNoteWithBank(Lane lane, int slot, byte pitch, int pos, int bankEnd, boolean spread) {
        setValueAndSpread(lane, slot, pitch, pos, bankEnd, spread);
    }

    /** Locks a message parameter over the bank; see setValueAndSpread. */
    public void writeStep(MessageData data, int index, byte value, int pos, int bankEnd, boolean spread) {
        setValueAndSpread(data, index, value, pos, bankEnd, spread);
    }

    /** Records a 16-bit message parameter at the play position as its byte pair. */
    public void writeStep(MessageData data, int index, short value, boolean record) {
        writeSampleAt(data, 2 * index, (byte) (value >> 8), record);
        writeSampleAt(data, 2 * index + 1, (byte) value, record);
    }

    /** Locks a 16-bit message parameter over the bank as its byte pair. */
    public void writeAutomation(MessageData data, int index, short value, int pos, int bankEnd, boolean spread) {
        setValueAndSpread(data, 2 * index, (byte) (value >> 8), pos, bankEnd, spread);
        setValueAndSpread(data, 2 * index + 1, (byte) value, pos, bankEnd, spread);
    }

    // ---- notifications the panel overrides: the common part ----

    public void setLocked(boolean lock) {
        locked = lock;
    }

    /** Holds (or releases) the held notes. */
    public void setHold(boolean on, boolean exclusive) {
        held = on;
    }

    public void setHold(boolean on) {
        setHold(on, false);
    }

    public void setSilenced(boolean state, boolean delayed) {
        armed2 = state;
    }

    /** Starts or stops the song engine; with sendTransport set, MIDI start or stop goes out too. */
    public void setPlaying(boolean play, boolean sendTransport) {
        playing = play;
        MainEngine e = songEngine();
        if (e != null) {
            if (play) {
                e.play();
            } else {
                e.stop();
            }
        }
        if (sendTransport) {
            self().sendTransport(play ? 101 : 102);
        }
    }

    /** Sends the note on channel index to the engine: controller pitch with the velocity. */
    public void sendNoteEvent(int index, byte pitch, byte velocity, boolean preview) {
        sendController(pitch, velocity, index, -1);
    }

    public void setRecording(boolean record) {
        recording = record;
    }

    public void setRecording(boolean record, boolean showDialog) {
        setRecording(record);
    }

    /** Sets the song tempo; with updateDisplay set the tempo display follows. */
    public void setTempo(float tempo, boolean updateDisplay, boolean notify) {
        getSong().tempo = tempo;
        if (updateDisplay) {
            updateTempoDisplay();
        }
    }

    public void setTempo(float tempo) {
        setTempo(tempo, true, false);
    }

    /** Moves the event list to its first entry (none in an empty list); loop sets looping. */
    public void selectFirstEvent(boolean loop) {
        listPosition = eventList.count > 0 ? listStart : -1;
        looping = loop;
    }

    /** The zoom level is the channel the channel views show. */
    public void setZoomLevel(int level) {
        currentChannelIndex = level;
    }

    public void setTrackIndex(int index) {
        eventIndex = index;
    }

    /** Moves the current step to the offset, which also releases a step lock. */
    public void setTrackOffset(float offset) {
        currentStep = (int) offset;
        locked = false;
    }

    public void selectVoice(int voice, int track, int note) {
        activeVoiceIndex = voice;
        trackIndex = track;
    }

    public void setActive(boolean value) {
        self().active = value;
    }

    /** Sets the active state; with notify set the change is marked dirty. */
    public void setActive(boolean value, boolean notify) {
        setActive(value);
        if (notify) {
            markDirty();
        }
    }

    /** Sets sustain; with sync set the sustain pedal controller (64) goes to the engine. */
    public void setSustain(boolean value, boolean sync) {
        ready = value;
        if (sync) {
            sendController(64, (byte) (value ? 127 : 0), -1, -1);
        }
    }

    /** Sets the audio sample rate; with persist set the settings are saved. */
    public void setSampleRate(int value, boolean persist) {
        AudioHost.context.sampleRate = value;
        if (persist) {
            AppSettings.persist();
        }
    }

    /** The engine receives the MIDI channel's controller (or pressure, for aftertouch) note with the value. */
    public void setControl(int midiChannel, byte value, byte note, boolean isAftertouch, boolean isVisual) {
        if (isAftertouch) {
            sendParameter(note, value, midiChannel, -1);
        } else {
            sendController(note, value, midiChannel, -1);
        }
    }

    /** Auditions note on the voice when send is set. */
    public void sendVoiceEvent(int voice, byte note, boolean send) {
        if (send) {
            sendNoteEvent(voice, note, (byte) 127, true);
        }
    }

    /** Plays the note on the current channel (not while stopped when onlyOnPlaying) and sets hold. */
    public void setInstrumentNote(int note, int velocity, boolean hold, boolean noteHold, boolean repeat, boolean onlyOnPlaying) {
        if (onlyOnPlaying && !playing) {
            return;
        }
        held = hold;
        sendNoteEvent(currentChannelIndex, (byte) note, (byte) velocity, false);
    }

    /** Sets the track's level setting; with doSend it goes to the engine as the track's controller. */
    public void setTrackParams(int track, int settings, boolean mustChange, boolean refreshAll, boolean doSend) {
        Track t = currentVoice.tracks[track];
        if (mustChange && t.level == settings) {
            return;
        }
        t.level = settings;
        if (doSend) {
            sendControlEvent(track, 7, (byte) settings, -1, -1, false);
        }
        markDirty();
    }

    /**
     * Writes the cell of the slot's track at the edit position: the note (unless startValue is
     * -128) and the velocity; applyPending takes the edit into what the step plays.
     */
    public void writeCell(int slot, byte startValue, byte velocity, boolean reload, boolean applyPending) {
        StepData cell = currentVoice.tracks[slot].steps[self().editPosition][self().bankEnd];
        if (startValue != -128) {
            cell.note = startValue;
        }
        cell.velocity = velocity;
        if (applyPending) {
            cell.update();
        }
        markDirty();
    }

    public void updateVisibility(boolean shown, boolean attachedNow) {
        panelVisible = shown && attachedNow;
    }

    /** Makes the pattern (a song: every voice the app makes is a SongData) the current voice, played by the song engine. */
    public void switchPattern(MixerChannels pattern, int oldPageCount, int oldPage) {
        currentVoice = activeSong = (SongData) pattern;
        currentSong = model = project = currentVoice;
        MainEngine e = songEngine();
        if (e != null) {
            e.setSong(currentVoice);
        }
    }

    /** Sets the steps of a page of the current voice. */
    public void setPageCount(int count) {
        currentVoice.length = count;
        markDirty();
    }

    /** Sets the sequence length (in pages) of the current voice. */
    public void setPageLength(int length) {
        currentVoice.sequenceLength = length;
        markDirty();
    }

    /** The sequence length from a byte command; see setPageLength. */
    public void setPageValue(byte length) {
        setPageLength(length);
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    /** Shows the step page. */
    public void setStepPage(int page) {
        self().pageIndex = page;
    }

    /** Sends value on the channel's controller 0; with store set the channel's parameter 0 takes it. */
    public void sendPageEvent(int channel, byte value, boolean store) {
        if (store) {
            self().setChannelParam(channel, 0, value, 0);
        } else {
            sendControlEvent(channel, 0, value, -1, -1, false);
        }
    }

    // ---- model edits from the panel's controls ----

    /** A channel's enabled state. */
    public void setChannelState(boolean enabled, int channel) {
        currentVoice.channels[channel].enabled = enabled;
        markDirty();
    }

    /** Sets or clears the marker flag of the track; code, when not -1, sends it. */
    public void setFlagValue(int track, boolean flag, int code) {
        currentVoice.tracks[track].marker = flag;
        if (code != -1) {
            triggerNoteSimple(track, code, (byte) (flag ? 1 : 0), -1, -1, false);
        }
        markDirty();
    }

    /** Arms or disarms the MIDI track for recording; code, when not -1, sends it. */
    public void setTrackFlagValue(int track, boolean armed, int code) {
        currentVoice.midiTracks[track].recordArmed = armed;
        if (code != -1) {
            triggerNoteSimple(track, code, (byte) (armed ? 1 : 0), -1, -1, false);
        }
        markDirty();
    }

    /** Sets the MIDI channel of the MIDI track; code, when not -1, sends it. */
    public void setTrackByteValue(int track, byte channel, int code) {
        currentVoice.midiTracks[track].setChannel(channel);
        if (code != -1) {
            triggerNoteSimple(track, code, channel, -1, -1, false);
        }
        markDirty();
    }

    /** Switches the MIDI track on or off; code, when not -1, sends it. */
    public void setTrackSwitchValue(int track, boolean on, int code) {
        currentVoice.midiTracks[track].enabled = on;
        if (code != -1) {
            triggerNoteSimple(track, code, (byte) (on ? 1 : 0), -1, -1, false);
        }
        markDirty();
    }

    /** Sets the MIDI track's monitor flag; step, when not -1, sends it. */
    public void setTrackEnabled3(int track, boolean monitor, int step) {
        currentVoice.midiTracks[track].monitor = monitor;
        if (step != -1) {
            triggerNoteSimple(track, step, (byte) (monitor ? 1 : 0), -1, -1, false);
        }
        markDirty();
    }

    /** Sets the fill-in hold of the drum track; code, when not -1, sends it. */
    public void setTrackMuted(int track, boolean hold, int code) {
        currentVoice.drumTracks[track].fillInHold = hold;
        if (code != -1) {
            triggerNoteSimple(track, code, (byte) (hold ? 1 : 0), -1, -1, false);
        }
        markDirty();
    }

    public void setTrackMuted(int track, boolean hold) {
        setTrackMuted(track, hold, -1);
    }

    /** Only a value of exactly 1 mutes the audio track. */
    public void setMuteState(int track, byte value) {
        self().setTrackMute(track, value == 1, -1);
    }

    /** Only a value of exactly 1 enables the page. */
    public void setPageValue(int page, byte value) {
        self().setFlagAndSend(page, value == 1, -1);
    }

    /** Sends value on the current channel's controller. */
    public void setControlValue(int controller, byte value) {
        sendControlEvent(currentChannelIndex, controller, value, -1, -1, false);
    }

    /** The note limit the volume bar shows outside slide mode. */
    public void setMaxNotes(byte value) {
        maxNotes = value;
        markDirty();
    }

    /** The slide value the volume bar shows in slide mode. */
    public void setDelay(byte value) {
        maxSteps = value;
        markDirty();
    }

    /** Switch 0 of the tempo lane: the play flag the info display shows. */
    public void setToggleState(boolean on) {
        getSong().tempoLane.frame.switches[0] = (byte) (on ? 1 : 0);
        markDirty();
    }

    /** The steps play backwards. */
    public boolean stepsReversed;

    /** Plays the steps backwards or forwards; notify marks the change dirty. */
    public void setReverse(boolean reverse, boolean notify) {
        stepsReversed = reverse;
        if (notify) {
            markDirty();
        }
    }

    /** The primary setting of effect slot slot (0 or 1) of the MIDI track: the first byte of its state. */
    public void setSlotPrimary(int track, int slot, byte value) {
        currentVoice.midiTracks[track].attachedState[slot][0] = value;
        markDirty();
    }

    /** Secondary setting index (0 to 4) of effect slot slot of the MIDI track, after the primary one. */
    public void setSlotSecondary(int track, int slot, int index, byte value) {
        currentVoice.midiTracks[track].attachedState[slot][1 + index] = value;
        markDirty();
    }

    /** Secondary setting index of effect slot slot of the current channel's MIDI track. */
    public void setSlotSecondaryFromBytes(int slot, int index, byte value) {
        setSlotSecondary(currentChannelIndex, slot, index, value);
    }

    /** The sub-mode (variant) of the current voice; notify marks it dirty. */
    public void setSubModeAndNotify(byte mode, boolean notify) {
        currentVoice.variant = mode;
        if (notify) {
            markDirty();
        }
    }

    /** Sets all audio and MIDI tracks enabled or disabled. */
    public void setAllChannelFlags(boolean enabled) {
        java.util.Arrays.fill(leftMeters, enabled);
        java.util.Arrays.fill(midiMeters, enabled);
    }

    /** Whether recording selects the cell being drawn. */
    public void setActiveSelection(boolean on) {
        cellSelection = on;
    }

    /** Flips the held and armed flags of the arrangement slot. */
    public void toggleFlags(NoteEvent slot) {
        slot.held = !slot.held;
        slot.armed = !slot.armed;
        markDirty();
    }

    /** The value buttons set the current track's parameter 20; selecting the set value again clears it. */
    public void toggleValue(byte value) {
        int track = self().currentTrackIndex;
        byte next = currentVoice.tracks[track].params.get(20) == value ? (byte) 0 : value;
        sendMidiEvent(track, 20, next, true, -1);
    }

    /** Mutes or unmutes the MIDI track; code, when not -1, sends the state. */
    public void toggleMidiMute(int track, int code) {
        MidiTrack t = currentVoice.midiTracks[track];
        t.setMute(!t.muted);
        if (code != -1) {
            triggerNoteSimple(track, code, (byte) (t.muted ? 1 : 0), -1, -1, false);
        }
        markDirty();
    }

    /** Solos or unsolos the MIDI track; code, when not -1, sends the state. */
    public void toggleMidiSolo(int track, int code) {
        boolean solo = !currentVoice.midiSolo[track];
        currentVoice.midiSolo[track] = solo;
        if (code != -1) {
            triggerNoteSimple(track, code, (byte) (solo ? 1 : 0), -1, -1, false);
        }
        markDirty();
    }

    /** Solos or unsolos the audio track; code, when not -1, sends the state. */
    public void toggleTrackSolo(int track, int code) {
        boolean solo = !currentVoice.audioSolo[track];
        currentVoice.audioSolo[track] = solo;
        if (code != -1) {
            triggerNoteSimple(track, code, (byte) (solo ? 1 : 0), -1, -1, false);
        }
        markDirty();
    }

    /** Flips the MIDI track's record arm. */
    public void toggleStepFlag(int track, int code) {
        setTrackFlagValue(track, !currentVoice.midiTracks[track].recordArmed, code);
    }

    /** Multi-mute on or off; code, when not -1, sends the state. */
    public void setMultiMute(boolean on, int code) {
        currentVoice.setMultiMute(on);
        if (code != -1) {
            sendSwitchEvent(code, (byte) (on ? 1 : 0), -1, -1, false);
        }
        markDirty();
    }

    /** Multi-mute flips in panel modes 0 and 1; true when it did. */
    public boolean toggleMultiMute(int panelMode) {
        if (panelMode > 1) {
            return false;
        }
        setMultiMute(!currentVoice.multiMute, -1);
        return true;
    }

    public void toggleMultiMuteConfig() {
        SequencerPanel p = self();
        p.multiMuteConfig = !p.multiMuteConfig;
    }

    /** Flips the bypass flag: rows then show solo states in place of arm and monitor. */
    public void toggleRunning() {
        SequencerPanel p = self();
        p.bypassFlag = !p.bypassFlag;
    }

    /** Switches the track between recording from input 1 and input 2; true for input 2. */
    private boolean switchInput(SessionTrack track) {
        track.recordFrom = track.recordFrom == 1 ? 0 : 1;
        markDirty();
        return track.recordFrom == 1;
    }

    public boolean toggleMidiInput(int track) {
        return switchInput(currentVoice.midiTracks[track]);
    }

    public boolean toggleStepEnabledAt(int track) {
        return switchInput(currentVoice.tracks[track]);
    }

    public boolean toggleInput(int track) {
        return toggleStepEnabledAt(track);
    }

    public boolean toggleOption(int track) {
        return toggleStepEnabledAt(track);
    }

    public boolean toggleTrack(int track) {
        return toggleStepEnabledAt(track);
    }

    // ---- selection ----

    /** The track the inputs and step cells work on. */
    public void selectTrack(int track) {
        selectedTrack = track;
        self().currentTrackIndex = track;
    }

    /** A pad selects its track. */
    public void selectPad(int pad) {
        selectTrack(pad);
    }

    /** The MIDI input goes to the track. */
    public void selectInput(int track) {
        selectedMidi = track;
    }

    /** Moves the edit cursor to the step of the current row. */
    public void selectStep(int step) {
        self().bankEnd = step;
    }

    /** Shows the page; refresh redraws the step labels, notify marks it dirty. */
    public void selectPageAt(int page, boolean refresh, boolean notify) {
        self().pageIndex = page;
        if (refresh) {
            self().updateStepLabels();
        }
        if (notify) {
            markDirty();
        }
    }

    /** Stops the patch (0 or 1) that plays on the current instrument: its playing flag (63 + patch) is cleared. */
    public void selectPatch(int patch) {
        sendParamChange(currentChannelIndex, 63 + patch, (byte) 0, false, -1);
    }

    /** A length preset: sets the length; a long press also keeps it as the default length. */
    public void selectPreset(int length, boolean keep, android.content.Context context) {
        applyLengthValue((byte) length, 104);
        if (keep) {
            Preferences.Store.Editor editor = Preferences.of(context).edit();
            editor.putInt("defaultLength", length);
            editor.apply();
        }
        MainPanel p = self().mainPanel;
        if (p != null) {
            p.lengthText.setText(String.valueOf(getLengthValue()));
        }
    }

    /** Sets the octave from the current track's note at the play position (note / 12 - 1). */
    public void selectOctaveAtPlayhead() {
        byte note = currentVoice.tracks[self().currentTrackIndex].stepAt(playPosition).note;
        self().setOctave(note / 12 - 1, false);
    }

    /** The previous bank before offset, never below 0. */
    public int selectPreviousBank(int offset) {
        return Math.max(offset - 1, 0);
    }

    public void stepToPrevious() {
        self().selectPreviousBank();
    }

    public void stepToNext() {
        self().selectNextPattern();
    }

    public void stepForward3() {
        self().selectNextPattern();
    }

    /** Shows the page holding the step, when it is not shown already or force is set. */
    public void scrollToStep(int step, boolean notify, boolean force) {
        int page = step / 16;
        if (page != self().pageIndex || force) {
            selectPageAt(page, true, notify);
        }
    }

    /** The view mode the view mode bar shows. */
    public void setViewMode(int mode) {
        self().viewMode = mode;
        self().refreshViewModeBar();
    }

    /** The playback speed the clock runs at; with notify the tempo display follows. */
    public void setSpeed(double speed, boolean notify) {
        transport.setRate(speed, transport.targetRate);
        if (notify) {
            updateTempoDisplay();
        }
    }

    /** The edit row. */
    public void setEditRow(int row) {
        editRow = row;
    }

    /** The step the loop starts on. */
    public void setLoopStart(int step) {
        currentStep = step;
    }

    /** The row (pattern) of the sequence playback follows. */
    public void setPlayRow(int row) {
        currentVoice.sequenceIndex = row;
    }

    /** Sets sticky mode, also on the expression lane. */
    public void setStickyMode(boolean on) {
        SequencerPanel p = self();
        p.stickyMode = on;
        if (p.arpSection != null) {
            p.arpSection.setSticky(on);
        }
    }

    public void setEnabledAll(boolean on) {
        setStickyMode(on);
    }

    /** The checked state of the step edit panel. */
    public void setChecked2(boolean checked) {
        stepChecked = checked;
    }

    /** Starts or stops the pattern chain; notify marks it dirty. */
    public void setAutoOn(boolean on, boolean notify) {
        self().autoAdvance = on;
        if (notify) {
            markDirty();
        }
    }

    /** Whether the view follows playback. */
    public void setFollowPlayback(boolean follow) {
        self().followPlayback = follow;
    }

    public void setExtendedEditing(boolean on) {
        self().extendedMode = on;
    }

    /** The edit mode (note sequencer editing). */
    public void setEditMode(boolean editing, android.content.Context context) {
        self().setNseqEditing(editing, context);
    }

    /** Stops the step lock. */
    public void setLocked2(boolean lock) {
        setLocked(lock);
    }

    /** Locks the master (tempo) controls; refresh updates the lock toggle. */
    public void setMasterLock(boolean lock, boolean refresh) {
        SequencerPanel p = self();
        p.tempoLocked = lock;
        if (refresh && p.masterLockToggle != null) {
            p.masterLockToggle.setChecked(lock);
        }
    }

    /** Locks the mixer; refresh updates the mixer's enabled state. */
    public void setMixerLocked(boolean lock, boolean refresh) {
        self().mixerLocked = lock;
        setLocked(lock);
        if (refresh) {
            self().refreshMixerEnabled();
        }
    }

    /** Mode buttons 1 to 8. */
    public void setCurrentMode(byte mode) {
        self().setMode(mode);
    }

    /** The level the hold seek bar gives; persist saves the settings. */
    public void setVolumeLevel(int level, boolean persist) {
        pending = level;
        if (persist && !suspendPersist) {
            persistSettings();
        }
    }

    /** The pitch offset in cents; apply scales the song's tempo by it within the pitch range. */
    public void setPitchOffset(int cents, boolean apply) {
        pitchOffset = cents;
        if (apply) {
            currentVoice.tempoScale = 1f + cents / 100f * speedRangePercent / 100f;
        }
    }

    /** The range (percent of the tempo) the pitch offset spans; apply re-applies the offset. */
    public void setPitchRangePercent(int percent, boolean apply) {
        speedRangePercent = percent;
        if (apply) {
            setPitchOffset(pitchOffset, true);
        }
    }

    /** Percent of the tempo a full pitch offset moves it by. */
    public int speedRangePercent = 100;

    /** Tempo bar progress 0 to 9790 is 20.0 to 999.0 bpm in steps of 0.1. */
    public void setTempoFromBar(int progress, boolean updateDisplay, boolean notify) {
        setTempo((progress + 200) / 10f, updateDisplay, notify);
    }

    /** Tempo up one step (a tenth with fine). */
    public void stepUp(boolean fine) {
        setTempo(getSong().tempo + (fine ? 0.1f : 1f), true, true);
    }

    /** Tempo down one step (a tenth with fine). */
    public void stepDown(boolean fine) {
        setTempo(getSong().tempo - (fine ? 0.1f : 1f), true, true);
    }

    // ---- play position (static accessors, as the panel calls them) ----

    /** Moves playback to the position; the song engine plays it next. */
    public static void setPlayPosition(SequencerPanel p, int position) {
        p.playPosition = position;
        MainEngine e = songEngine();
        if (e != null) {
            e.step = position - 1;
        }
    }

    public static void setPlayPositionFromNext(SequencerPanel p, int position) {
        setPlayPosition(p, position);
    }

    public static void setPlayPositionFromPrev(SequencerPanel p, int position) {
        setPlayPosition(p, position);
    }

    public static void setPlayStep(SequencerPanel p, int position) {
        setPlayPosition(p, position);
    }

    public static void storePlayPosition(SequencerPanel p, int position) {
        setPlayPosition(p, position);
    }

    /** Seeks playback to the clock position while playing. */
    public void seekToFraction(double position) {
        setPlayPosition(self(), (int) position);
    }

    // ---- transport ----

    /** Starts playback (from the start with rewind) and recording when record is set. */
    public void startSequence(boolean record, boolean sendTransport, boolean rewind, boolean notify) {
        if (rewind) {
            setPlayPosition(self(), 0);
        }
        setRecording(record);
        setPlaying(true, sendTransport);
        if (notify) {
            markDirty();
        }
    }

    /** Keeps the take as the pending state: where playback stands when the pattern changes. */
    public void savePendingState() {
        pendingPosition = playPosition;
    }

    /** Leaves a pending step to the end of the take: committed keeps the take, redraw updates the meters. */
    public void scheduleUpdate(boolean commit, boolean redraw) {
        stepPending = true;
        self().committed = commit;
        if (redraw) {
            self().updateMeters();
        }
    }

    /** Switches the active track's clip now. */
    public void switchClip(int track) {
        activeTrackIndex = track;
        markDirty();
    }

    /** Switches the clip now; with the clip effect on, the switch blinks. */
    public void setClipEffect(int track, boolean effect) {
        switchClip(track);
        if (effect) {
            startBlink();
        }
    }

    /** Swaps the clip of the track at the next pattern end. */
    public void swapClipInTrack(int track) {
        queueClip(track);
    }

    public void switchInstrument(int instrument) {
        currentInstrumentIndex = instrument;
    }

    /** Plays the pad's track note (its base value) at full velocity: the engine starts the track's voice. */
    public void triggerPad(int pad) {
        sendNoteEvent(pad, currentVoice.tracks[pad].baseValue, (byte) 127, true);
        MainEngine e = songEngine();
        if (e != null) {
            e.startVoice(pad, currentVoice.tracks[pad].baseValue, (byte) 127, false, 1);
        }
    }

    /** Plays the note on the MIDI track. */
    public void triggerMidiTrack(int track, byte note, byte velocity, boolean preview) {
        sendNoteEvent(track, note, velocity, preview);
    }

    public void triggerNote(int channel, byte note, byte velocity, boolean preview) {
        sendNoteEvent(channel, note, velocity, preview);
    }

    /** Note on at full velocity, or off. */
    public void triggerNote(int channel, byte note, boolean on, boolean preview) {
        triggerNote(channel, note, on ? (byte) 127 : (byte) 0, preview);
    }

    /** Releases the note unless sustain holds it; send also sends the release as switch. */
    public void sendNoteRelease(int channel, byte note, boolean sustained, boolean send) {
        if (!sustained) {
            setNoteOff(channel, note, send ? channel : -1);
        }
    }

    /** Stops modulator 0 or 1: its control track is switched off. */
    public void stopModulator(int index) {
        currentVoice.controlTracks[index].enabled = false;
    }

    /** Stops every lane: playback of the follow run ended. */
    public void stopLanes() {
        setPlaying(false, false);
    }

    // ---- views: each reads the model into the panel's views; unbound views are skipped ----

    /** The gain bar shows whether the current voice plays live. */
    public void updateGainBar() {
        GainBar bar = self().gainBarGainBar;
        if (bar != null) {
            bar.setLive(currentVoice.live);
        }
    }

    /** The first main knob shows the current instrument's value. */
    public void updateGainKnob() {
        KnobView[] knobs = self().mainKnobs;
        if (knobs != null && knobs.length > 0) {
            self().updateKnob(knobs[0]);
        }
    }

    /** The meter panel shows the current track's level. */
    public void updateLevelMeter() {
        MeterPanel panel = self().meterPanel;
        if (panel != null) {
            panel.meter.setProgress(currentVoice.tracks[self().currentTrackIndex].level);
        }
    }

    /** The level view; see the panel's updateLevelView. */
    public void updateLevelIndicator() {
        self().updateLevelView();
    }

    /** The main panel's level and offset sliders show the tempo level and the song offset. */
    public void updateLevelSliders() {
        MainPanel panel = self().mainPanel;
        if (panel != null) {
            panel.levelSlider.setProgress(UiSettings.toProgress(getLevel()));
            panel.offsetSlider.setProgress(getSong().offset - 50);
        }
    }

    /** The tempo bar (20.0 to 999.0 bpm as progress 0 to 9790) and its value text. */
    public void updateTempoDisplay() {
        MainPanel panel = self().mainPanel;
        if (panel != null) {
            float tempo = getSong().tempo;
            panel.tempoBar.setProgress(Math.round(tempo * 10f) - 200);
            panel.tempoBar.showValue(String.valueOf(tempo));
        }
    }

    /** The side bar's label shows the current velocity. */
    public void updateVelocityDisplay() {
        SideBarBinding bar = self().sideBar;
        if (bar != null) {
            bar.seekBar.setLabel(String.valueOf(self().currentVelocity));
        }
    }

    /** The side bar shows the slide value in slide mode and the note limit otherwise. */
    public void updateProgressBar() {
        SideBarBinding bar = self().sideBar;
        if (bar != null) {
            bar.seekBar.setProgress(self().isSlideMode ? maxSteps : maxNotes);
        }
    }

    /** Each meter shows its track's level. */
    public void updateMeterBars() {
        MeterView[] views = self().meters;
        if (views != null) {
            for (int i = 0; i < views.length && i < currentVoice.tracks.length; i++) {
                views[i].setLevel(currentVoice.tracks[i].level);
            }
        }
    }

    /** Each track meter shows its track's level. */
    public void updateMeterLevels() {
        TrackMeterView[] views = self().trackMeters;
        if (views != null) {
            for (int i = 0; i < views.length && i < currentVoice.tracks.length; i++) {
                views[i].setLevel(currentVoice.tracks[i].level);
            }
        }
    }

    /** The track meter views show their tracks' levels. */
    public void updateMeters2() {
        MeterView[] views = self().trackMetersMeterViews;
        if (views != null) {
            for (int i = 0; i < views.length && i < currentVoice.tracks.length; i++) {
                views[i].setLevel(currentVoice.tracks[i].level);
            }
        }
    }

    /** The model's modulation, pan and tuning bars; see the panel's updateMeters. */
    public void updateMeter(DataModel model) {
        self().updateMeters(model);
    }

    /** The keyboard panel's bars after its wheel moved; see updateMeter. */
    public void updateProgress(DataModel model) {
        updateMeter(model);
    }

    /** The slot panel's octave label follows the panel's octave after its wheel moved. */
    public void updateProgress(SlotPanel panel) {
        panel.setOctave(self().octave);
    }

    /** The seek bar of a MIDI track parameter shows the value written. */
    public void updateMeterBar(MidiTrack track, int param, byte value, com.jalvilix.android.common.seekbar.VerticalSeekBar bar) {
        bar.setProgress(track.params.get(param));
    }

    /** The expression lane's mono button shows whether the current instrument is mono-locked. */
    public void updateMonoLock() {
        ExpressionLane lane = self().arpSection;
        if (lane != null) {
            lane.monoButton.setChecked(currentVoice.instruments[currentChannelIndex].params.hasMonoLock());
        }
    }

    /** The mono lock was released on the instrument: the lane shows it. */
    public void syncMonoLock() {
        updateMonoLock();
    }

    /** The cell row shows the current track's note at that step of the edit position. */
    public void updateCellState(int step) {
        RowView[] rows = self().cellRows;
        if (rows != null && step < rows.length) {
            int track = self().currentTrackIndex;
            rows[step].apply(track, currentVoice.tracks[track].steps[self().editPosition][step].note);
        }
    }

    /** The control panel takes the multi-mute state and the octave. */
    public void updateControlStates() {
        ControlPanel panel = self().controlPanel;
        if (panel != null) {
            panel.multiMute = currentVoice.multiMute;
            panel.octave = self().octave;
        }
    }

    /** The edit controls; see the panel's updateEditControls. */
    public void updateControls() {
        self().updateEditControls();
    }

    /** The info display; see the panel's updateInfoDisplay. */
    public void updateDisplay() {
        self().updateInfoDisplay();
    }

    /** The control panel's info label shows the song title. */
    public void updateHeader() {
        ControlPanel panel = self().controlPanel;
        if (panel != null) {
            panel.infoLabel.setText(currentVoice.getTitle());
        }
    }

    /** The step indicator shows the play position. */
    public void updateFooter() {
        StepIndicator indicator = self().stepIndicator;
        if (indicator != null) {
            indicator.update(playPosition, getStepCount());
        }
    }

    /** The transport views; see the panel's updateTransportViews. */
    public void updateTransport() {
        self().updateTransportViews();
    }

    /** The first rate row is usable while the instrument's first patch (parameter 63) is not playing. */
    public void updateHeaderEnabled() {
        ControlBinding binding = self().controlBinding;
        if (binding != null) {
            binding.firstRow.rateButton.setEnabled(currentVoice.instruments[currentChannelIndex].params.getParam(63) != 1);
        }
    }

    /** The second rate row is usable while the instrument's second patch (parameter 64) is not playing. */
    public void updateFooterEnabled() {
        ControlBinding binding = self().controlBinding;
        if (binding != null) {
            binding.secondRow.rateButton.setEnabled(currentVoice.instruments[currentChannelIndex].params.getParam(64) != 1);
        }
    }

    /** The selected track's pad shows pressed while notes are held. */
    public void updateHeldPads() {
        PadSlot[] pads = self().pads;
        if (pads != null) {
            for (int i = 0; i < pads.length; i++) {
                pads[i].padView.setPressed(held && i == selectedTrack);
            }
        }
    }

    /** The active panel's editor follows chain editing; its selector is highlighted as asked. */
    public void updateItemControls(boolean highlighted) {
        ControlBinding panel = self().activePanel;
        if (panel != null) {
            panel.editor.setChainMode(self().chainEditing);
            panel.indexSelector.setHighlighted(highlighted);
        }
    }

    /** The keyboard LEDs light the key of the note under the edit cursor. */
    public void updateKeyboardLeds() {
        LedView[] leds = self().indicatorLeds;
        if (leds != null) {
            SequencerPanel p = self();
            int key = currentVoice.tracks[p.currentTrackIndex].steps[p.editPosition][p.bankEnd].note % 12;
            for (int i = 0; i < leds.length; i++) {
                leds[i].setLit(i == key);
            }
        }
    }

    /** The button LEDs light the selected track while looping. */
    public void updateLoopButtons() {
        LedView[] leds = self().buttonArrayLedViews;
        if (leds != null) {
            for (int i = 0; i < leds.length; i++) {
                leds[i].setLit(looping && i == selectedTrack);
            }
        }
    }

    /** Each velocity row shows its track's mute and solo state and whether it is selected. */
    public void updateMuteButtons(boolean levelMode) {
        VelocityRow[] rows = self().stepRowsVelocityRows;
        if (rows != null) {
            for (int i = 0; i < rows.length && i < currentVoice.tracks.length; i++) {
                Track t = currentVoice.tracks[i];
                rows[i].setState(t.muted, t.soloed, i == selectedTrack, levelMode);
            }
        }
    }

    /** Highlights the pad group of the pad. */
    public void updatePadHighlight(int pad) {
        PadGroup[] groups = self().padGroups;
        if (groups != null) {
            for (int i = 0; i < groups.length; i++) {
                groups[i].setHighlighted(i == pad);
            }
        }
    }

    /** The pad's label shows its track's name. */
    public void updatePadLabel(int pad) {
        StepLabel[] labels = self().keyViewsStepLabels;
        if (labels != null && pad < labels.length) {
            labels[pad].setLabel(currentVoice.tracks[pad].name);
        }
    }

    /** The pad of the step on the shown page lights while its step is enabled. */
    public void updatePadView(PadView view, int step) {
        PadSlot[] pads = self().pads;
        int slot = step - self().pageIndex * 16;
        if (pads != null && slot >= 0 && slot < pads.length) {
            pads[slot].padView.setActivated(currentVoice.tracks[selectedTrack].stepAt(step).enabled);
        }
    }

    /** The set view shows the set's name again. */
    public void updatePartView(int part) {
        self().pushPlaybackPosition();
    }

    /** The value display shows the current track's level. */
    public void updateReadouts() {
        Track t = currentVoice.tracks[self().currentTrackIndex];
        ValueDisplay display = self().valueDisplay;
        if (display != null) {
            display.setValue(t.level);
        }
    }

    /** The track's velocity row shows its name and level. */
    public void updateRowDisplay(int track) {
        VelocityRow[] rows = self().stepRowsVelocityRows;
        if (rows != null && track < rows.length) {
            Track t = currentVoice.tracks[track];
            rows[track].setLabel(t.name);
            rows[track].setSummary(String.valueOf(t.level));
        }
    }

    /** One row's record, monitor and open state; see the panel's updateRowStates. */
    public void updateRowState(int track) {
        self().updateRowStates(track);
    }

    /** Every row's record, monitor and open state. */
    public void updateRowStates() {
        for (int i = 0; i < 24; i++) {
            self().updateRowStates(i);
        }
    }

    /** Each step label shows its track's name and whether the track is open. */
    public void updateRowLabels() {
        StepLabel[] labels = self().altStepLabelsStepLabels;
        if (labels != null) {
            for (int i = 0; i < labels.length && i < currentVoice.tracks.length; i++) {
                labels[i].setLabel(currentVoice.tracks[i].name);
                labels[i].setOpen(currentVoice.tracks[i].enabled);
            }
        }
    }

    /** The pan slider is active in extended mode. */
    public void updateSliderHighlight() {
        SliderHolder holder = self().panSliderHolder;
        if (holder != null) {
            holder.setActive(self().extendedMode);
        }
    }

    /** The pan slider shows the current track's pan. */
    public void updateSliderRows() {
        SliderHolder holder = self().panSliderHolder;
        if (holder != null) {
            holder.setValue(currentVoice.tracks[self().currentTrackIndex].pan);
        }
    }

    /** The status model's sliders take the slide mode and the fade state. */
    public void updateSliderStates(boolean fading) {
        StatusModel model = self().progressView;
        if (model != null) {
            model.update(self().isSlideMode, fading);
        }
    }

    /** The slot views; see the panel's updateSlotStates. */
    public void updateSlots() {
        self().updateSlotStates(activeVoiceIndex, true);
    }

    /** Each extra row's level bar shows its track's level, tracks 12 on when the right half is shown. */
    public void updateSlots2() {
        ExtraRowView[] rows = self().extraRows;
        if (rows != null) {
            int first = self().active3 ? 12 : 0;
            for (int i = 0; i < rows.length && first + i < currentVoice.tracks.length; i++) {
                rows[i].levelBar.setProgress(currentVoice.tracks[first + i].level);
            }
        }
    }

    /** The status indicator shows whether the current voice is active. */
    public void updateStatus() {
        StatusIndicator indicator = self().statusIndicator;
        if (indicator != null) {
            indicator.setActive(currentVoice.active);
        }
    }

    /** The display panel shows the sustain (latch) state. */
    public void updateStatusDisplay() {
        DisplayPanel panel = self().displayPanel;
        if (panel != null) {
            panel.setLatch(ready);
        }
    }

    /** The step labels show the step numbers of the shown page. */
    public void updateStepButtonLabels() {
        StepLabel[] labels = self().keyViewsStepLabels;
        if (labels != null) {
            for (int i = 0; i < labels.length; i++) {
                labels[i].setLabel(String.valueOf(self().pageIndex * 16 + i + 1));
            }
        }
    }

    /** The step group shading; see the panel's refreshStepGroupShading. */
    public void updateStepGroups() {
        self().refreshStepGroupShading();
    }

    /** The step views' states; see the panel's refreshStepStates. */
    public void updateStepStates() {
        self().refreshStepStates();
    }

    /** The gate rows of every step of the page. */
    public void updateStepToggles() {
        for (int step = 0; step < 16; step++) {
            self().updateStepGates(step);
        }
    }

    /** Each item is redrawn and the one at the event index selected. */
    public void updateTargets(EventItem[] items) {
        for (int i = 0; i < items.length; i++) {
            if (i == eventIndex) {
                items[i].select();
            } else {
                items[i].deselect();
            }
            items[i].refresh();
        }
    }

    /** Each velocity row's slider shows its track's level. */
    public void updateVoiceLevels() {
        VelocityRow[] rows = self().stepRowsVelocityRows;
        if (rows != null) {
            for (int i = 0; i < rows.length && i < currentVoice.tracks.length; i++) {
                rows[i].slider.setProgress(currentVoice.tracks[i].level);
            }
        }
    }

    /** The value rows: the velocity rows' levels. */
    public void updateValueRows() {
        updateVoiceLevels();
    }

    /** The voice wheels; see the panel's refreshVoiceViews. */
    public void updateVoiceValues() {
        self().refreshVoiceViews();
    }

    /** Each voice module's enable toggle shows whether its track is enabled. */
    public void updateVoices() {
        ModulePanel[] views = self().voiceViews;
        if (views != null) {
            for (int i = 0; i < views.length && i < currentVoice.tracks.length; i++) {
                views[i].enableToggle.setChecked(currentVoice.tracks[i].enabled);
            }
        }
    }

    /** Each extra row's value button shows its track's level. */
    public void updateFaderLabels() {
        ExtraRowView[] rows = self().extraRows;
        if (rows != null) {
            for (int i = 0; i < rows.length && i < currentVoice.tracks.length; i++) {
                rows[i].valueButton.setText(String.valueOf(currentVoice.tracks[i].level));
            }
        }
    }

    /** Each extra row's fader shows its track's level. */
    public void updateFaderValues() {
        ExtraRowView[] rows = self().extraRows;
        if (rows != null) {
            for (int i = 0; i < rows.length && i < currentVoice.tracks.length; i++) {
                rows[i].fader.setProgress(currentVoice.tracks[i].level);
            }
        }
    }

    /** The view mode bar shows display mode 0 master, 1 steps, 2 panning, 3 pitch. */
    public void updateDisplayMode() {
        ViewModeBar bar = self().viewModeBar;
        if (bar != null) {
            switch (self().displayMode) {
                case 0: bar.showMasterMode(); break;
                case 1: bar.showStepsMode(); break;
                case 2: bar.showPanningMode(); break;
                case 3: bar.showPitchMode(); break;
                default: break;
            }
        }
    }

    /** The page indicator shows the voice's position in the sequence. */
    public void updatePageView(int voice) {
        SetItemView indicator = self().pageIndicator;
        if (indicator != null) {
            indicator.setPosition(voice, currentVoice.sequenceLength);
        }
    }

    /** Highlights the event item of the voice. */
    public void updateTrackHighlight(int voice) {
        EventItem[] items = self().eventItems;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (i == voice) {
                    items[i].highlight();
                } else {
                    items[i].unhighlight();
                }
            }
        }
    }

    /** Each step bar row; see the panel's updateRowViews. */
    public void updateBarRows() {
        self().updateRowViews();
    }

    /** Redraws the focused track's slot when focused is set, else slot index. */
    public void scheduleRedraw(boolean focused, int index) {
        self().scheduleRedraw(focused ? focusedTrack : index);
    }

    /** The alternate layout: the keyboard shows the mix layout. */
    public void showAlternateLayout() {
        KeyboardView view = self().keyboardView;
        if (view != null) {
            view.applyMixLayout();
        }
    }

    /** The default layout: the keyboard shows the MIDI layout in layout mode 2, else the audio one. */
    public void showDefaultLayout() {
        KeyboardView view = self().keyboardView;
        if (view != null) {
            if (self().layoutMode == 2) {
                view.applyMidiLayout();
            } else {
                view.applyAudioLayout();
            }
        }
    }

    /** The edit could not be applied; see the panel's showUnavailableToast. */
    public void showEditHint(android.content.Context context) {
        self().showUnavailableToast(context);
    }

    /** The page lies past the step limit; see the panel's showLimitToast. */
    public void showToast(android.content.Context context) {
        self().showLimitToast(context);
    }

    /** The arp controller shows playing. */
    public void showPlayingState() {
        ArpController controller = self().muteButton;
        if (controller != null) {
            controller.show(ArpController.PLAYING);
        }
    }

    /** The arp controller shows stopped. */
    public void showStoppedState() {
        ArpController controller = self().muteButton;
        if (controller != null) {
            controller.show(ArpController.STOPPED);
        }
    }

    /** The volume bar shows the step value. */
    public void showStepValue(byte value) {
        VolumeBar bar = self().gainBar;
        if (bar != null) {
            bar.showValue(String.valueOf(value));
        }
    }

    /** Shows the note of the current track's step on the edit page. */
    public void showValue(int step) {
        SequencerPanel p = self();
        showStepValue(currentVoice.tracks[p.currentTrackIndex].steps[p.editPosition][step].note);
    }

    /** The panel is shown or hidden. */
    public void setVisible(boolean shown) {
        visible = shown;
    }

    /** Expands or collapses the active panel. */
    public void setExpanded(boolean expanded) {
        ControlBinding panel = self().activePanel;
        if (panel != null) {
            panel.setExpanded(expanded);
        }
    }

    /** Makes room for count pending section tasks. */
    public void setupSections(int count) {
        self().pendingTasks = new PendingTask[count];
    }

    /** Touch (first) and drag (second) flags of the extra rows', track and master faders. */
    public void setFaderFlags(boolean touch, boolean drag) {
        ExtraRowView[] rows = self().extraRows;
        if (rows != null) {
            for (ExtraRowView row : rows) {
                row.fader.touchEnabled = touch;
                row.fader.dragEnabled = drag;
            }
        }
        self().setTrackFaderFlags(touch, drag);
        self().setMasterFaderFlags(touch, drag);
    }

    /** Touch (first) and drag (second) flags of the status model's bars. */
    public void setSeekBarFlags(boolean touch, boolean drag) {
        StatusModel model = self().progressView;
        if (model != null) {
            for (com.jalvilix.android.common.seekbar.VerticalSeekBar bar : new com.jalvilix.android.common.seekbar.VerticalSeekBar[] {model.mainBar, model.bar, model.offsetBar, model.swingBar, model.ledBar}) {
                bar.touchEnabled = touch;
                bar.dragEnabled = drag;
            }
        }
    }

    /** The play light. */
    public void setPlayBlink(boolean on) {
        TransportBar bar = self().transportBar;
        if (bar != null) {
            bar.playButton.setActivated(on);
        }
    }

    /** The record light. */
    public void setRecordBlink(boolean on) {
        ButtonBar bar = self().buttonBarButtonBar;
        if (bar != null) {
            bar.recordButton.setActivated(on);
        }
    }

    /** The tap tempo light. */
    public void setTapBlink(boolean on) {
        MainPanel panel = self().mainPanel;
        if (panel != null) {
            panel.tempoStepButton.setActivated(on);
        }
    }

    /** Starts (or restarts) the LED blink; see the panel's reinit. */
    public void startBlink() {
        self().reinit();
    }

    /** Flashes the status indicator for an incoming MIDI event. */
    public void startEnvelopeA() {
        StatusIndicator indicator = self().statusIndicator;
        if (indicator != null) {
            indicator.setActive(true);
        }
    }

    // ---- timers and threads ----

    /** Sends the MIDI clock, 24 pulses a beat, while playing. */
    private AnimationTimer syncClockTimer;

    /** Starts sending the MIDI clock at the song's tempo; it ends when playback stops. */
    public void startClock() {
        if (syncClockTimer != null) {
            syncClockTimer.stop();
        }
        int period = Math.max(1, Math.round(60000f / (getSong().tempo * 24f)));
        syncClockTimer = new AnimationTimer(period, 0, new Action() {
            @Override
            public void execute() {
                if (playing) {
                    self().sendTransport(100);
                } else {
                    syncClockTimer.cancel();
                }
            }
        });
    }

    /** Ends following the external clock: the next clock tick opens a new measuring window. */
    public void stopClockTracking() {
        self().lastIndex = -1;
    }

    /** Posts the transport view updates while the panel is visible. */
    private android.os.Handler showPositionHandler;
    private final Runnable showPositionTick = new Runnable() {
        @Override
        public void run() {
            shownPosition = playPosition;
            self().updateTransportViews();
            showPositionHandler.postDelayed(this, 100);
        }
    };

    /** Updates the transport views from the play position every 100 ms. */
    public void startPositionUpdates() {
        if (showPositionHandler == null) {
            showPositionHandler = new android.os.Handler(android.os.Looper.getMainLooper());
        }
        showPositionHandler.removeCallbacks(showPositionTick);
        showPositionHandler.post(showPositionTick);
    }

    public void stopPositionUpdates() {
        if (showPositionHandler != null) {
            showPositionHandler.removeCallbacks(showPositionTick);
        }
    }

    /** Stops the refresh timer for good. */
    public void stopRefreshTimer() {
        SequencerPanel p = self();
        if (p.refreshTimer != null) {
            p.refreshTimer.stop();
            p.refreshTimer = null;
        }
    }

    /** Stops the fade timer for good. */
    public void stopFadeTimer() {
        SequencerPanel p = self();
        if (p.fadeTimer != null) {
            p.fadeTimer.stop();
            p.fadeTimer = null;
        }
    }

    /** Ends the worker thread; see the panel's stopWorkerThread. */
    public void stopWorker() {
        self().stopWorkerThread();
    }

    // ---- the upper keyboard model's buttons: the first and second setting of the current channel ----

    /** Applies (on) or clears the first or second setting of the current channel; panel mode 3 applies it to all. */
    private void setKeyboardSetting(boolean first, int mode, boolean on, DataModel model, android.content.Context context) {
        int channel = currentChannelIndex;
        if (mode == 3) {
            if (!(first ? getSong().applyFirstToAll() : getSong().applySecondToAll())) {
                self().showUnsupportedToast(context);
                return;
            }
        } else if (on && getSong().canApplyTo(channel)) {
            if (first) {
                getSong().applyFirst(channel, true);
            } else {
                getSong().applySecond(channel, true);
            }
        } else if (first) {
            getSong().clearFirst(channel);
        } else {
            getSong().clearSecond(channel);
        }
        self().updateLabels();
        updateMeter(model);
        markDirty();
    }

    public void upperFirstClick(int mode, boolean editMode, DataModel model, android.content.Context context) {
        setKeyboardSetting(true, mode, true, model, context);
    }

    public void upperFirstLongClick(int mode, boolean editMode, DataModel model, android.content.Context context) {
        setKeyboardSetting(true, mode, false, model, context);
    }

    public void upperSecondClick(int mode, boolean editMode, DataModel model, android.content.Context context) {
        setKeyboardSetting(false, mode, true, model, context);
    }

    public void upperSecondLongClick(int mode, boolean editMode, DataModel model, android.content.Context context) {
        setKeyboardSetting(false, mode, false, model, context);
    }
    // ==== frag_sz end

    // ==== frag_zz: base members found missing at integration ====

    /** This base as the panel it is, for the view fields the panel declares. */
    private SequencerPanel zzPanel() {
        return (SequencerPanel) this;
    }

    // ---- tempo pitch ----

    /** The pitch offset in cents (-100 to 100) the pitch bar sets; see setPitchOffset. */
    public int pitchOffset;

    /** Pages follow nextPage instead of cycling through the three fixed pages. */
    public static boolean multiPageMode;

    /** The master button shows the master level the master bar set. */
    public void onMasterButtonClicked() {
        MainPanel panel = zzPanel().mainPanel;
        if (panel != null) {
            panel.masterBar.showInfoText(ValueFormatter.format(pending));
        }
    }

    // ---- the lower keyboard model's buttons: the primary and secondary edit ----

    /** Told when the lower model's edit went through: the model's bars follow the channel. */
    private EditCallback lowerEditCallback(DataModel model) {
        return new EditCallback() {
            @Override
            public void onPrimaryEdit() {
                updateMeter(model);
            }

            @Override
            public void onSecondaryEdit() {
                updateMeter(model);
            }
        };
    }

    /** The first button runs the primary edit in the panel mode (mode 3: the whole song). */
    public void lowerFirstClick(int mode, boolean editMode, DataModel model, android.content.Context context) {
        zzPanel().runPrimaryEdit(mode, editMode, lowerEditCallback(model), context);
    }

    /** A long press runs the primary edit on the whole song. */
    public void lowerFirstLongClick(int mode, boolean editMode, DataModel model, android.content.Context context) {
        zzPanel().runPrimaryEdit(3, false, lowerEditCallback(model), context);
    }

    /** The second button runs the secondary edit in the panel mode (mode 3: the whole song). */
    public void lowerSecondClick(int mode, boolean editMode, DataModel model, android.content.Context context) {
        zzPanel().runSecondaryEdit(mode, editMode, lowerEditCallback(model), context);
    }

    /** A long press runs the secondary edit on the whole song. */
    public void lowerSecondLongClick(int mode, boolean editMode, DataModel model, android.content.Context context) {
        zzPanel().runSecondaryEdit(3, false, lowerEditCallback(model), context);
    }

    // ---- the second action pair: the current channel up or down by one ----

    /** Raises the current channel by one (button 3 without MIDI: every armed channel). */
    public void onPressAction(int button, boolean useMidi, ActionCallback callback, android.content.Context context) {
        transposeChannel(true, button, useMidi, callback, context);
    }

    /** Lowers the current channel by one (button 3 without MIDI: every armed channel). */
    public void onPlayAction(int button, boolean useMidi, ActionCallback callback, android.content.Context context) {
        transposeChannel(false, button, useMidi, callback, context);
    }

    /** As the panel's handleStepButton and handleRecordButton, by one instead of twelve. */
    private void transposeChannel(boolean up, int button, boolean useMidi, ActionCallback callback, android.content.Context context) {
        SequencerPanel p = zzPanel();
        SongData song = getSong();
        boolean ok;
        if (button == 3 && !useMidi) {
            ok = up ? song.tryRaiseSlot(1) : song.tryLowerSlot(1);
            if (!ok) {
                p.showUnsupportedToast(context);
            }
        } else {
            boolean record = useMidi && song.isMidiOpenAt(currentChannelIndex);
            ok = up ? song.tryRaiseMidiAlt(currentChannelIndex, record, 1)
                    : song.tryLowerMidiAlt(currentChannelIndex, record, 1);
        }
        if (ok) {
            p.updateLabels();
            if (up) {
                callback.onSlotRaised(1);
            } else {
                callback.onSlotLowered(1);
            }
            markDirty();
        }
    }

    // ---- transport: the stop button's long press in transport mode 1 ----

    /**
     * Type 3 ends the take of every armed audio track (a toast when none is armed); any other type
     * punches the current track in when allowPause is set and it is open, else ends its take.
     */
    public void handleMenuAction(int type, boolean allowPause, PlaybackController controller, android.content.Context context) {
        SequencerPanel p = zzPanel();
        SongData song = getSong();
        int track = p.currentTrackIndex;
        boolean done;
        if (type == 3) {
            done = song.endAllAudio();
            if (done) {
                p.refreshNoteStates();
            } else {
                p.showUnavailableToast(context);
            }
        } else {
            done = true;
            if (allowPause && song.isAudioOpen(track)) {
                song.setAudioPunch(track, true);
            } else {
                song.endAudio(track);
            }
            p.refreshVelocityRow(track);
        }
        if (done) {
            controller.dismiss();
            p.updateStepButtons();
            markDirty();
        }
    }

    // ---- keys and pads ----

    /** A key of the note grid's pads is its track's pad: the pad's press, in the panel mode. */
    public void onKeyClick(int key, int mode, android.os.Handler clickHandler, ClickTracker tracker, android.view.View view) {
        zzPanel().onPadPressed(key, mode, clickHandler, tracker, view);
    }

    public void onKeyRelease(int key, int mode) {
        handlePadRelease(key, mode);
    }

    public boolean onKeyLongClick(int key, int mode, android.os.Handler longPressHandler, android.os.Handler clickHandler) {
        return zzPanel().onPadLongPressed(key, mode, longPressHandler, clickHandler);
    }

    /** A released pad ends what its momentary mode started. */
    public void onPadReleased(int pad, android.view.View view) {
        handlePadRelease(pad, zzPanel().padMode);
    }

    /** Every track's pad is released. */
    public void onPadReleasedAll() {
        for (int t = 0; t < AppSettings.trackCount; t++) {
            handlePadRelease(t, zzPanel().padMode);
        }
    }

    /** Every track's pad is triggered. */
    public void pressAll() {
        for (int t = 0; t < AppSettings.trackCount; t++) {
            triggerPad(t);
        }
    }

    /**
     * A step selection (column, note) is replaced by (newColumn, newNote); -1 ends it. The note the
     * old selection held sounding on the step preview channel stops when the selection moves.
     */
    public void onRowSelection(int column, byte note, int newColumn, byte newNote) {
        if (note != -1 && (column != newColumn || note != newNote)) {
            sendNoteDefault(stepPreviewTarget(zzPanel()), note);
        }
    }

    /** As onRowSelection, for the pad rows: the held pad's note stops on the pad channel. */
    public void onRowSelectionCommit(int column, byte note, int newColumn, byte newNote) {
        if (note != -1 && (column != newColumn || note != newNote)) {
            sendNoteDefault(getPadTrack(zzPanel()), note);
        }
    }

    /** A key edit of the mixer path went through: the voice is redrawn and the song is dirty. */
    public void notifyCurrentValue() {
        zzPanel().scheduleRedraw(activeVoiceIndex);
        markDirty();
    }

    /** The track's views show its new state. */
    public void redrawTrack(int track) {
        refreshTrack(track);
    }

    // ---- the forms of panel methods the panel also calls with other arguments ----

    /** A note off on the feedback; send also sends it as the channel's switch event. */
    public void noteOff(int note, byte value, boolean send, int channel) {
        zzPanel().noteOff(note, value, send ? channel : -1);
    }

    /** Row 0 or 1 of the channel matrix shows its strips' stored page and enabled states again. */
    public void refreshChannel(int row) {
        SequencerPanel p = zzPanel();
        if (p.channelMatrix == null || p.channelMatrix[row] == null || p.moduleViews == null || p.moduleViews[row] == null) {
            return;
        }
        int track = p.moduleViews[row].index;
        ChannelStrip2[] strips = p.channelMatrix[row];
        for (int c = 0; c < strips.length; c++) {
            boolean enabled = p.enabledStates[row][track][c];
            strips[c].initPage(p.invertedStates[row][track][c] ? 1 : 0);
            strips[c].setEnableChecked(enabled);
            strips[c].applyEnabled(enabled);
        }
    }

    /** Both rows of track parameter knobs. */
    public void refreshTrackParams() {
        SequencerPanel p = zzPanel();
        if (p.controllerViews == null) {
            return;
        }
        for (int channel = 0; channel < p.controllerViews.length; channel++) {
            p.refreshTrackParams(channel);
        }
    }

    /** The slot's rows; full also refreshes its slot view. */
    public void refreshSlot(int index, boolean full) {
        SequencerPanel p = zzPanel();
        p.refreshSlot(index);
        if (full) {
            p.refreshSlotView(index);
        }
    }

    /** The view of the selected slot. */
    public void refreshSlotView() {
        SequencerPanel p = zzPanel();
        p.refreshSlotView(p.selectedIndex);
    }

    /** resetLayout with the velocity row of the current channel. */
    public void resetLayout() {
        zzPanel().resetLayout(currentChannelIndex);
    }

    // ---- writes the panel's command handlers call ----

    /** The effect's parameter valueId gets the value live; a controller other than -1 is also sent; the song is dirty. */
    public void applyEffect(int slot, com.jalvilix.audio.efx.Effect effect, int valueId, byte value, int controller) {
        effect.params.setParam(valueId, value);
        if (controller != -1) {
            sendControlEvent(slot, controller, value, -1, -1, false);
        }
        markDirty();
    }

    /**
     * A track's effect slot loads effect type value (-1: none); a controller other than -1 also
     * sends it (-1 as 0).
     */
    public void sendValue(int channel, com.jalvilix.audio.efx.Effect effect, byte value, int controller) {
        effect.unit.setValue(value);
        if (controller != -1) {
            sendControlEvent(channel, controller, value == -1 ? 0 : value, -1, -1, false);
        }
        markDirty();
    }

    /** A channel's effect slot loads effect type value; see sendValue. */
    public void applyEditValue(int channel, com.jalvilix.audio.efx.Effect effect, byte value, int controller) {
        sendValue(channel, effect, value, controller);
    }

    /** The control track's fader moves to the value (recorded into its take); a controller other than -1 is also sent. */
    public void applyControl(ControlTrack track, byte value, int controller) {
        track.applyFader(value, currentVoice.timeBase, currentVoice.length);
        if (controller != -1) {
            sendControlEvent(-1, controller, value, -1, -1, false);
        }
        markDirty();
    }

    /** Writes an automation byte for param of the node over the bank; see setValueAndSpread. */
    public void writeAutomationByte(TrackNode node, int param, byte value, int pos, int bankEnd, boolean spread) {
        setValueAndSpread(node, param, value, pos, bankEnd, spread);
    }

    /** Solos the MIDI track or takes its solo away; a controller other than -1 records the change. */
    public void setTrackSolo(int track, boolean solo, int controller) {
        currentVoice.midiTracks[track].soloed = solo;
        if (controller != -1) {
            recordChange(track, controller, (byte) (solo ? 1 : 0), -1, -1, false);
        }
        markDirty();
    }

    /** Each strip of a row shows its stored cycle value, inverted flag and enabled state. */
    public void updateStripRow(EffectStrip[] strips, byte[] state, boolean[] inverted, boolean[] enabled) {
        for (int i = 0; i < strips.length && i < state.length; i++) {
            strips[i].showCycleValue(state[i]);
            strips[i].showInverted(inverted[i]);
            strips[i].setEnableChecked(enabled[i]);
            strips[i].setEnabledState(enabled[i]);
        }
    }


    /** Resets the panel: its cached rows and its state. */
    public void reset() {
        ((SequencerPanel) this).resetState();
    }

    /** Selects the given pattern by its number. */
    public void setPattern(Pattern pattern, boolean keepPlaying) {
        ((SequencerPanel) this).setPattern(pattern.getValue(), keepPlaying);
    }

    /** Refreshes everything after a note was hit. */
    public void refreshAll(int note) {
        ((SequencerPanel) this).refreshAll(true);
    }

    /** Selects the current step of the given track. */
    public void selectStep(TrackBase track) {
        selectStep(currentStep);
    }

    // ---- the sound editor's export, import and song jobs (ExportMenu) ----

    /** The overlay an instant export shows while it records. */
    public Overlay overlay;

    /** Unsaved edits of the song. */
    public boolean isDirty() {
        return modified;
    }

    /** Stops and rewinds the playback before an export. */
    public void resetPlayback() {
        resetPlayback2();
    }

    /** The edits so far go to the engine's song before it is rendered. */
    public void flushPattern() {
        preparePlayback();
    }

    /** Pattern (voice) i of the song: a copy of it that plays that pattern. */
    public MixerChannels getVoice(int pattern) {
        return SongExporter.copyOf(getSong(), pattern);
    }

    /** The name part of pattern i's export files, e.g. "_P01". */
    public static String pageName(int pattern) {
        return String.format(java.util.Locale.ROOT, "_P%02d", pattern + 1);
    }

    public String buildPageName(int pattern) {
        return pageName(pattern);
    }

    /** The song's number in file names, e.g. "-120bpm". */
    public static String formatPatchId(MixerChannels song) {
        return song instanceof SongData ? "-" + Math.round(((SongData) song).tempo) + "bpm" : "";
    }

    /** The files an export has written so far. */
    public int getCursor() {
        return SongExporter.cursor;
    }

    /** The steps an export has rendered so far. */
    public int getTickPosition() {
        return SongExporter.tickPosition;
    }

    /** The steps rendered for each file of a track export. */
    public int getQueueCount() {
        return getSong().length;
    }

    /**
     * Renders each pattern to a WAV file (prefix/base + page name), played mode times (at least
     * once); overwrite writes one file per track instead of the mix.
     */
    public void exportSelection(ExportModel.ExportParams info, boolean overwrite, int[] patterns, boolean split, int mode) throws java.io.IOException {
        SongExporter.cursor = 0;
        SongExporter.renderFiles(getSong(), patterns, null, overwrite, true, mode, info, FileNames.extensionFor(8));
    }

    /** Renders the song's pattern with the sound and MIDI tracks given (none: all) to prefix/base.wav, or one file per track. */
    public void playSelection(ExportModel.ExportParams info, boolean overwrite, int[] sounds, int[] midis) throws java.io.IOException {
        SongExporter.tickPosition = 0;
        SongExporter.renderFiles(getSong(), null, SongExporter.trackIndices(getSong(), sounds, midis), overwrite, false, 1, info, FileNames.extensionFor(8));
    }

    /** Writes the sample of sound track sound to prefix/base.wav in the export's format. */
    public void exportSlot(ExportModel.ExportParams info, int sound) throws java.io.IOException {
        SongExporter.writeSample(getMixer().audioTracks[sound].sample, info,
                FileNames.combine(info.prefix, info.baseName + FileNames.extensionFor(10)));
    }

    /** Writes each pattern (only page mode of it, -1 all) to its own MIDI file, prefix/base + page name + ".mid". */
    public void exportMidiPatternFiles(String base, String prefix, int[] patterns, int mode, int flags, int tail, int fade) throws java.io.IOException {
        SongExporter.cursor = 0;
        for (int pattern : patterns) {
            MidiFile.write(FileNames.combine(prefix, base + pageName(pattern) + FileNames.extensionFor(14)), getSong(), new int[]{pattern}, null, 1, mode);
            SongExporter.cursor++;
        }
    }

    /** Writes the patterns (none: pattern; page mode of them, -1 all) with the tracks given (none: all) to one MIDI file, prefix/base.mid. */
    public void writePatternMidi(String base, String prefix, int pattern, int mode, int[] patterns, int[] tracks, int tail, int fade) throws java.io.IOException {
        MidiFile.write(FileNames.combine(prefix, base + FileNames.extensionFor(14)), getSong(),
                patterns != null && patterns.length > 0 ? patterns : new int[]{pattern},
                tracks != null && tracks.length > 0 ? tracks : null, 1, mode);
    }

    /** The params of the instant export that records or waits for the playback, else null. */
    public ExportModel.ExportParams getSelection() {
        AudioSettings.Recorder recorder = Globals.settings.recorder;
        return recorder.armed || recorder.recording ? recorder.params : null;
    }

    /** An instant export: the engine's output is recorded from the next time it plays. */
    public void startRecordingFromClock(ExportModel.ExportParams info) {
        Globals.settings.recorder.arm(info);
    }

    /** Ends the instant export and writes what it recorded to prefix/base.wav. */
    public void saveInstantRecording(ProgressListener listener) throws java.io.IOException {
        AudioSettings.Recorder recorder = Globals.settings.recorder;
        ExportModel.ExportParams info = recorder.params;
        listener.onBegin();
        WavFile.write(FileNames.combine(info.prefix, info.baseName + FileNames.extensionFor(8)), recorder.take(), info);
        listener.onProgress(100);
    }

    public void addOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    public void releaseOverlay() {
        overlay = null;
    }

    /** Makes the song the one edited and played, as loaded (not modified); the effect page shows its effects. */
    public void openSong(SongData song) {
        currentVoice = activeSong = song;
        currentSong = model = project = song;
        MainEngine engine = hqEngine();
        if (engine != null) {
            engine.setSong(song);
        }
        rPanel().editPosition = song.pattern;
        refreshEffects();
        modified = false;
        refreshAllViews2();
    }

    // ---- the pattern selector page (PresetScreenBase) ----

    /** The pattern the editor shows, as the pattern selector's options read it: index is editPosition. */
    public final Selection currentSelection = new Selection();

    /** A selected entry: its index. */
    public static class Selection {
        public int index;
    }

    /**
     * Binds the page's set bar and preset slots (bindControls); the panel's other names for them
     * get the same views, and scheduleRedraw gets its queue of slots to show again.
     */
    public void attachViews(SetItemView bar, SynthSlotView[] slots) {
        SequencerPanel p = rPanel();
        p.setItemView = p.pageIndicator = p.buttonArraySetItemView = p.setItemViewListener = bar;
        p.channelStripsSynthSlotViews = slots;
        if (p.redrawHandler == null) {
            // the slots scheduleRedraw queued are shown again on the main thread
            final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
            p.redrawHandler = new IntSet(16);
            p.drawQueue = new Action() {
                @Override
                public void execute() {
                    main.post(() -> {
                        for (int index : p.redrawHandler.drain()) {
                            p.updateSlotStates(index, true);
                        }
                    });
                }
            };
        }
        p.bindControls(bar, slots);
    }

    /** The page is hidden: its set bar and slots are let go, and the redraw timer ends. */
    public void releaseEditor() {
        SequencerPanel p = rPanel();
        p.buttonBar = p.setItemView = p.pageIndicator = p.buttonArraySetItemView = p.setItemViewListener = null;
        p.slotViews = p.channelStripsSynthSlotViews = null;
        if (p.redrawTimer != null) {
            p.redrawTimer.stop();
            p.redrawTimer = null;
        }
    }

    /** The set's name changed. */
    public void dirty3() {
        markDirty();
    }

    /** The next pattern (selectNextPattern). */
    public void stepForward2() {
        rPanel().selectNextPattern();
    }

    /** The previous pattern (selectPreviousBank). */
    public void stepBackward() {
        rPanel().selectPreviousBank();
    }

    // ---- the MIDI track dialog (ParamDialogBase) ----

    public MixerChannels getMixerChannels() {
        return getMixer();
    }

    public void markChanged() {
        markDirty();
    }

    /** The MIDI track's mute flips; code, when not -1, sends the new state. */
    public void toggleMute(int track, int code) {
        MidiTrack t = currentVoice.midiTracks[track];
        t.setMute(!t.muted);
        sendTrackSwitch(track, code, t.muted);
    }

    public void toggleSolo(int track, int code) {
        MidiTrack t = currentVoice.midiTracks[track];
        t.soloed = !t.soloed;
        sendTrackSwitch(track, code, t.soloed);
    }

    /** The MIDI track ignores (or again takes) the MIDI commands it receives. */
    public void toggleMidiCommands(int track, int code) {
        MidiTrack t = currentVoice.midiTracks[track];
        t.midiCommandsDisabled = !t.midiCommandsDisabled;
        sendTrackSwitch(track, code, t.midiCommandsDisabled);
    }

    private void sendTrackSwitch(int track, int code, boolean on) {
        if (code != -1) {
            triggerNoteSimple(track, code, (byte) (on ? 1 : 0), -1, -1, false);
        }
        markDirty();
    }

    /** The views show the MIDI tracks' names and states again. */
    public void updateTrackViews() {
        refreshAllViews2();
        rPanel().refreshKeyButtons();
    }

    /** The channel the morph dialog's amounts belong to: the current MIDI track. */
    public MidiTrack getMorphChannel() {
        return getCurrentInstrument();
    }

    /** The morph channel's sound goes to the engine again; all also redraws the views. */
    public void updateMorph(boolean all) {
        getMorphChannel().refresh();
        if (all) {
            refreshAllViews2();
        }
    }

    /** Clears the step of the MIDI track (the delete dialog's step). */
    public void applyClear(int track, int step) {
        currentVoice.midiTracks[track].clear(step, 1);
        markDirty();
        updateTrackViews();
    }

    // ---- the effect page (EfxDialogScreen): its slot strips and lane, its row keys ----

    /** The song's mixer model, whose units are the effect slots the effect page edits. */
    public MixerChannels getEngine() {
        return getMixer();
    }

    /**
     * Binds the effect page's three slot strips and its lane: each strip's controls also under the
     * names the panel's channel strips (meters, enable state, modes) and its effect-strip wiring
     * (setChannelHandlers) read, the lane's under that wiring's names; the strips' enable flags
     * (on at first) are the slots' channelSolo flags. The strips then show their slots.
     */
    public void bindChannelViews(ChannelStrip2[] strips, AutomationLane lane) {
        SequencerPanel p = rPanel();
        if (p.stripEnabled == null) {
            p.stripEnabled = new boolean[strips.length];
            java.util.Arrays.fill(p.stripEnabled, true);
            p.stripAltMode = new boolean[strips.length];
        }
        p.channelSolo = p.stripEnabled;
        EffectStrip[] wired = new EffectStrip[strips.length];
        for (int i = 0; i < strips.length; i++) {
            ChannelStrip2 c = strips[i];
            c.enableToggle = c.smallToggle;
            c.inputMeter = c.horizontalMeter;
            c.efxMeter = c.leftMeter;
            c.outputMeter = c.rightMeter;
            c.param1Bar = c.leftSlider;
            c.param2Bar = c.rightSlider;
            c.toggle1Button = c.leftToggle;
            c.toggle2Button = c.middleToggle;
            c.toggle3Button = c.rightToggle;
            c.extraButton = c.bottomToggle;
            c.valueButton = c.waveButton;
            c.mainModeButton = c.leftActionButton;
            c.altModeButton = c.rightActionButton;
            EffectStrip s = wired[i] = new EffectStrip();
            s.enableToggle = c.smallToggle;
            s.xyPad = c.xyPad;
            s.firstSlider = c.leftSlider;
            s.secondSlider = c.rightSlider;
            s.firstResetButton = c.leftSliderLabel;
            s.secondResetButton = c.rightSliderLabel;
            s.normalModeButton = c.leftActionButton;
            s.altModeButton = c.rightActionButton;
            s.firstSwitch = c.leftToggle;
            s.secondSwitch = c.middleToggle;
            s.thirdSwitch = c.rightToggle;
            s.activeSwitch = c.bottomToggle;
            s.cycleButton = c.waveButton;
        }
        lane.monoToggle = lane.lockToggle;
        lane.editToggle = lane.upperModeToggle;
        lane.holdToggle = lane.lowerModeToggle;
        lane.nextButton = lane.upButton;
        lane.prevButton = lane.downButton;
        lane.initButton = lane.stateButton;
        lane.muteToggle = lane.multiMuteToggle;
        lane.modeButton = lane.actionButton;
        lane.viewButton = lane.efxChainButton;
        p.channelStrips2 = strips;
        p.setChannelHandlers(wired, lane);
        refreshEffects();
    }

    /** The effect page's strips show their slots again, and the change counts as an edit. */
    public void refreshEffects() {
        SequencerPanel p = rPanel();
        ChannelStrip2[] strips = p.channelStrips2;
        EffectSlot[] units = getMixer().units;
        if (strips != null && p.stripAltMode != null) {
            for (int i = 0; i < strips.length && i < units.length; i++) {
                showEffectStrip(strips[i], units[i], p.stripAltMode[i]);
            }
        }
        p.refreshChannelStates();
        markDirty();
    }

    /**
     * A strip shows its slot's values: the pad and sliders at the shown page's pair
     * (lane slots 0 and 1, or 3 and 4), the three switches, the bypass and the LFO wave.
     */
    private static void showEffectStrip(ChannelStrip2 strip, EffectSlot unit, boolean alt) {
        BaseSequencer values = unit.sequencer;
        int first = values.readValue(alt ? 3 : 0);
        int second = values.readValue(alt ? 4 : 1);
        strip.xyPad.setPosition(second, first);
        strip.leftSlider.setProgress(first);
        strip.rightSlider.setProgress(second);
        strip.leftToggle.setChecked(unit.getParam(0) == 1);
        strip.middleToggle.setChecked(unit.getParam(1) == 1);
        strip.rightToggle.setChecked(unit.getParam(2) == 1);
        strip.bottomToggle.setChecked(values.readValue(2) == 1);
        android.graphics.drawable.Drawable[] waves = {strip.triangleBg, strip.sawBg, strip.pulseBg, strip.randomBg,
                strip.randomSmoothBg, strip.triplePeakBg, strip.sineBg};
        strip.waveButton.setBackground(waves[Math.floorMod(unit.getParam(3), waves.length)]);
    }

    /**
     * The effect page's row keys: a tap plays the row's track (tracks 13 to 24 in display mode 1,
     * the channel in mode 2); they show the rows' levels and solo and mute states.
     */
    public void bindRows(KeyRow[] rows) {
        SequencerPanel p = rPanel();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == null) {
                continue;
            }
            final int row = i;
            rows[i].button.setOnClickListener(v -> {
                if (p.displayMode == 2) {
                    p.previewMidiTrack(row, (byte) 60, (byte) 127);
                } else {
                    p.triggerTrack(p.displayMode == 1 ? row + 12 : row, (byte) 127);
                }
            });
        }
        p.rowViews = rows;
        p.refreshFaderValues();
    }

    // ---- the slot panels of the parameter screens (ParameterDialogs, MixerScreenBase) ----

    /** The mode of the parameter (left) and the effect (right) panel that is up, -1 for none. */
    public int parameterMode = -1;
    public int effectMode = -1;
    /** The step position the parameter menus' applies start from: the edit position, set with it. */
    public int applyTarget = -1;

    /** A parameter panel came up (its mode) or went (-1): a closed panel's rows are dropped. */
    public void setParameterMode(int mode) {
        if (mode == -1 && parameterMode >= 0) {
            clearRowPanel(parameterMode);
        }
        parameterMode = mode;
    }

    public void setEffectMode(int mode) {
        if (mode == -1 && effectMode >= 0) {
            clearEffectPanel(effectMode);
        }
        effectMode = mode;
    }

    /** Drops the module row and strips bound for panel row. */
    public void clearRowPanel(int row) {
        rPanel().moduleViews[row] = null;
        rPanel().channelMatrix[row] = null;
    }

    /** Drops the filter row bound for panel row. */
    public void clearEffectPanel(int row) {
        rPanel().filterRows[row] = null;
    }

    // ---- the mixer page (MixerScreenBase) ----

    /** The mixer's model changed: the song is marked dirty and the mixer views show it. */
    public void onMixerChanged() {
        markDirty();
        refreshMixer();
    }

    /** The mixer page goes: its strips, rows and info display are no longer updated. */
    public void clearChannelBindings() {
        rPanel().slotsChannelStrip2s = null;
    }

    public void clearRowBindings() {
        rPanel().rowViews = null;
    }

    public void clearInfoBindings() {
        rPanel().masterPanel = null;
        rPanel().chainToggle = null;
    }

    // ---- the drum pads page (MixerPage) ----

    /**
     * The page's pads, one page of pads from pageOffset: a tap plays and selects the pad's track,
     * its release ends what the pad's mode started, a long tap opens its track dialog, through the
     * page's handlers.
     */
    public void bindStepViews(Buffer[] pads, android.os.Handler clickHandler, android.os.Handler longClickHandler) {
        SequencerPanel p = rPanel();
        for (int i = 0; i < pads.length; i++) {
            final int track = p.pageOffset * pads.length + i;
            final ClickTracker tracker = new ClickTracker();
            pads[i].shareDrumPadViews();
            pads[i].button.setOnClickListener(v -> onKeyClick(track, p.padMode, clickHandler, tracker, v));
            pads[i].button.setOnLongClickListener(v -> onKeyLongClick(track, p.padMode, longClickHandler, clickHandler));
            ((com.jalvilix.android.common.view.ReleaseButton) pads[i].button).setOnReleaseListener(v -> onKeyRelease(track, p.padMode));
        }
        p.stepViews = pads;
        for (int t = 0; t < AppState.totalChannels; t++) {
            p.refreshStepView(t);
        }
    }

    /** The send panel is bound as the panel's side bar and as its gain bar. */
    public void shareSendPanel(SendPanelViews panel) {
        panel.shareDrumPadViews();
        rPanel().gainBarSendPanelViews = panel;
    }

    /** The record mode after the current one (0..5, then 0 again). */
    public int nextStepC() {
        return (rPanel().bankIndexB + 1) % 6;
    }

    /** Hands the mixer page's views on to the names bindChannels binds them by. */
    public static void shareMixerViews(ChannelStrip2[] strips, AutomationLane lane, InfoDisplay info) {
        for (ChannelStrip2 strip : strips) {
            strip.shareMixerViews();
        }
        lane.shareMixerViews();
        info.shareMixerViews();
    }

    // ---- the effect settings page (EffectMenuScreen): its lane, panels and rows ----

    /** A change the page applied counts as an edit of the song. */
    public void notifyChanged() {
        markDirty();
    }

    /**
     * Binds the page's lane: its controls also under the names the panel's lane binding (bindPanel)
     * reads: the toggles as edit and sticky, multi-mute as mute, the master lock as mono, up and
     * down as next and previous, action as layout, the extra buttons as left and right, state and
     * mode as the two clear buttons.
     */
    public void bindControlLane(ExpressionLane lane) {
        lane.editButton = lane.firstToggle;
        lane.stickyButton = lane.secondToggle;
        lane.muteButton = lane.multiMuteButton;
        lane.monoButton = lane.lockMasterButton;
        lane.nextButton = lane.upButton;
        lane.prevButton = lane.downButton;
        lane.layoutButton = lane.actionButton;
        lane.leftButton = lane.leftExtraButton;
        lane.rightButton = lane.rightExtraButton;
        lane.clearButton = lane.stateButton;
        lane.clearSoloButton = lane.modeButton;
        rPanel().bindPanel(lane);
    }

    /** The left panel's module row and strips, as a slot row of kind row. */
    public void bindLeftPanels(ModulePanel module, ChannelStrip2[] strips, int row) {
        rPanel().bindRow(module, strips, row);
    }

    public void bindRightPanel(FilterPanel panel, int row) {
        rPanel().bindButton(panel, row);
    }

    /** A slot strip shows its effect as chosen; see bindEffectRow. */
    public void selectEffect(ChannelStrip2 strip, EfxParamSource source, boolean checked, boolean effectOn) {
        bindEffectRow(strip, source, checked, effectOn);
    }

    /** The row of track or channel index shows its value. */
    public void refreshRow(int index) {
        rPanel().updateStepValues(index);
    }

    /** The channel rows and the channel slot strips show the channels again. */
    public void refreshChannels() {
        rPanel().updateProgressBars(false);
        refreshChannel(1);
    }

    /** The track slot strips show the tracks again. */
    public void refreshTrackStrips() {
        refreshChannel(0);
    }

    // ---- the track copy dialog (TrackCopyDialogs): copies among the MIDI tracks ----

    /** The copy buffer: a MIDI track holding the last copy, null before the first. */
    public MidiTrack copyBuffer;
    /** What the buffer holds: its parts, options and step columns (see TrackBase.copyFrom). */
    public int copyParts;
    public boolean[] copyOptions;
    public boolean[] copyColumns;

    public void prepareChange() {
        getMixer().releaseAll();
    }

    /**
     * Positions are the places of a step in its beat, 0 to resolution - 1 (the beat division):
     * with 4, position 0 takes steps 0, 4, 8 and 12.
     */
    public void applyTrackCopy(int track, int parts, boolean first, boolean second, boolean third, boolean fourth, int[] positions) {
        MidiTrack src = getMixer().midiTracks[track];
        copyColumns = null;
        if (positions != null) {
            copyColumns = new boolean[src.steps[0].length];
            for (int col = 0; col < copyColumns.length; col++) {
                for (int position : positions) {
                    copyColumns[col] |= col % getMixer().resolution == position;
                }
            }
        }
        copyParts = parts;
        copyOptions = new boolean[] {first, second, third, fourth};
        copyBuffer = new MidiTrack(src.steps[0].length, src.steps.length, false, null);
        copyBuffer.copyFrom(src, parts, copyOptions, copyColumns);
    }

    public void applyTargets(int track, int[] targets) {
        MidiTrack[] tracks = getMixer().midiTracks;
        boolean[] chosen = new boolean[tracks.length];
        for (int t = 0; t < tracks.length; t++) {
            chosen[t] = targets == null && t != track;
        }
        for (int target : targets == null ? new int[0] : targets) {
            if (target < chosen.length) {
                chosen[target] = true;
            }
        }
        for (int t = 0; copyBuffer != null && t < tracks.length; t++) {
            if (chosen[t]) {
                pasteTo(tracks[t], copyBuffer, copyParts, copyOptions, copyColumns);
            }
        }
    }

    private static void pasteTo(MidiTrack target, TrackBase src, int parts, boolean[] options, boolean[] columns) {
        target.copyFrom(src, parts, options, columns);
        target.refresh();
    }

    public void finishChange() {
        markChanged();
        updateTrackViews();
    }

    public ChannelState2 getChannel(int track) {
        return getMixer().midiTracks[track];
    }

    public void applyPositions(int track, int parts, boolean first, boolean second, boolean third, boolean fourth) {
        MidiTrack[] tracks = getMixer().midiTracks;
        for (int t = 0; t < tracks.length; t++) {
            if (t != track) {
                pasteTo(tracks[t], tracks[track], parts, new boolean[] {first, second, third, fourth}, null);
            }
        }
        finishChange();
    }

    /** Only what the buffer holds is taken: the chosen parts and options that were copied. */
    public void applyBlocks(int track, int parts, boolean first, boolean second, boolean third, boolean fourth) {
        if (copyBuffer == null) {
            return;
        }
        boolean notes = (parts == 0 || parts == 1) && (copyParts == 0 || copyParts == 1);
        boolean controllers = (parts == 0 || parts == 2) && (copyParts == 0 || copyParts == 2);
        boolean[] chosen = {first, second, third, fourth};
        for (int i = 0; i < chosen.length; i++) {
            chosen[i] &= copyOptions[i];
        }
        pasteTo(getMixer().midiTracks[track], copyBuffer, notes && controllers ? 0 : notes ? 1 : controllers ? 2 : -1, chosen, copyColumns);
    }

    public void performSlotAction() {
        finishChange();
        refreshTracks();
    }
}
