/*
 * Keeps one song's master track, audio tracks, MIDI tracks, control tracks, tempo control tracks
 * and a tempo lane, and fans edits, automation writes, recording transport, scaling, retiming and
 * drawing out to them. The constructor builds every track from ProjectTable.Defaults and, when a
 * session exists, from the session's per-track values. Most forwarding methods pass the shared
 * playhead timeBase and the song length to the track they call. setPlayhead and seekFull are what
 * move timeBase. The armed counters, kept by setAudioRecord, setMidiRecordFlag and disarmAll, gate
 * the all-track record methods and decide which tracks isTrackOpen reports as open.
 */
package unnamed;

/**
 * Holds a project's master, audio, MIDI, control and tempo tracks and forwards
 * edits, transport calls and drawing to them.
 */
public class MixerChannels implements ParamHolder, Resettable {

    /**
     * Channel mode read by updateChannelModes and exposed as parameter slot 0; setMode turns
     * values above 3 into 0 but keeps negative values, which match no case there and leave the
     * control tracks as they are.
     */
    public int mode;

    public String title;
    public String author;
    public String comment;
    public String source;

    public ProjectSettings config;

    public boolean muted;

    /**
     * Divisor in computeBpm; applyMidiScale also copies it into the tempo control tracks' fader
     * scale, whatever scale applyScale was given.
     */
    public float tempoScale;

    /**
     * Passed with timeBase to most track calls; drawTracks draws nothing once timeBase reaches it.
     */
    public int length;
    /**
     * Ticks per beat as computeBpm and retimeAll use it; drawTracks marks the last 2 or 4 of these
     * beats before the song's end.
     */
    public int resolution;
    public int position;

    public boolean[] flags = new boolean[12];
    /**
     * Armed audio and MIDI tracks together. It stays equal to activeAudioCount + activeMidiCount
     * as long as armed flags change only through setAudioRecord, setMidiRecordFlag and disarmAll,
     * because each of them moves the total and the matching per-kind count together.
     */
    public int activeCount = 0;
    /** Count of audio tracks with record-enable armed. */
    public int activeAudioCount = 0;
    /** Count of MIDI tracks with record-enable armed. */
    public int activeMidiCount = 0;

    /**
     * Playhead handed to the tracks; it starts at 1, and setPlayhead replaces it and pushes the
     * new value to every track.
     */
    public int timeBase;

    public MasterTrack masterTrack;
    /**
     * Audio tracks come first in the combined indexing used by the defaults table and by
     * steppedTrack, so MIDI track i is entry audioCount + i there.
     */
    public AudioTrack[] audioTracks;

    /**
     * audioSolo and midiSolo choose which tracks setMuteAll changes; the mute and arm arrays below
     * are the groups applyParamChange passes to clearOthers, which indexes them by audio track.
     */
    public boolean[] audioSolo;
    public boolean[] midiSolo;
    public boolean[] audioMute;
    public boolean[] midiMute;
    public boolean[] audioArm;
    public boolean[] midiArm;
    /**
     * These four flags are the skipSame arguments of applyParamChange: when one is set, the
     * selected track is muted along with the rest of its group.
     */
    public boolean audioArmAll;
    public boolean midiArmAll;
    public boolean audioRecAll;
    public boolean midiRecAll;

    public MidiTrack[] midiTracks;
    /**
     * Built from controlDataA with kind 0; updateChannelModes switches all but the last of them on
     * or off.
     */
    public ControlTrack[] controlTracks;
    /**
     * Built from controlDataB with kind 1; flushAll, drawTracks and setPosition skip them in
     * restricted builds.
     */
    public ControlTrack[] tempoTracks;
    public TempoTrack tempoLane;

    // The panel's names for the track arrays, set to the same arrays in the constructor (arrays are
    // shared by reference, so every name sees the same tracks): audio tracks as tracks, drumTracks,
    // parts and channels, MIDI tracks as voices, channelStates and instruments (a track is its own
    // channel state).
    public AudioTrack[] tracks;
    public AudioTrack[] drumTracks;
    public AudioTrack[] parts;
    public MidiTrack[] voices;
    public AudioTrack[] channels;
    public MidiTrack[] channelStates;
    public MidiTrack[] instruments;
    /**
     * Equal to the number of audio tracks given to the constructor.
     */
    public int trackCount;
    // Mutes and levels the multi-mute config keeps apart from the tracks' own (one array per kind,
    // shared by its names); while live, a stored mute is applied to its track at once.
    public boolean[] trackMutes;
    public boolean[] trackMuted;
    public boolean[] partMutes;
    public boolean[] channelMutes;
    public boolean[] voiceMutes;
    public boolean[] midiMuted;
    public int[] trackLevels;
    public int[] instrumentLevels;
    // live and liveUpdate are one flag under two names (write both); so are multiMute, active and
    // muted, which setMultiMute keeps together (through setMuteAll)
    public boolean live;
    public boolean liveUpdate;
    public boolean multiMute;
    public boolean active;
    // ticks in a step and in a bar
    public int stepLength = 6;
    /**
     * The default 96 is 16 steps of 6 ticks, matching the default of 16 steps below.
     */
    public int barLength = 96;
    // the song's effect units (effect slots, which the effect strips show)
    public static final int EFFECT_COUNT = 3;
    /**
     * Created as an EffectSlot array, which lets the constructor cast it to EffectSlot[] for
     * units; storing an EffectUnit that is not an EffectSlot in it would throw
     * ArrayStoreException.
     */
    public EffectUnit[] effectChannels = new EffectSlot[EFFECT_COUNT];
    // the effect page's units: the effect slots, and the master track for the song-wide parameter
    public EffectSlot[] units;
    /**
     * Set in the constructor to the masterTrack object itself.
     */
    public TrackNode masterUnit;
    // the entry of the pattern sequence that plays, the sequence's length and mode, the play state
    public int sequenceIndex;
    public int sequenceLength;
    public int sequenceMode;
    public int state;
    // the accent panel's settings: offset 0..100 (50 is none), steps from 1, variant and span
    public int offset = 50;
    public int steps = 16;
    public int variant;
    public int span;

    /**
     * Builds the tracks in the order master, audio, MIDI, control, tempo control, then tempo lane,
     * each with the same sampleRate and projectMode. With a session, every track's enabled flag
     * comes from a session array at the track's own index, so those arrays need at least as many
     * entries as there are tracks of that kind or construction throws
     * ArrayIndexOutOfBoundsException.
     */
    public MixerChannels(int audioCount, int midiCount, int sampleRate,
                      int projectMode) {
        TrackTable defaults = ProjectTable.Defaults;
        this.activeCount = 0;
        this.activeAudioCount = 0;
        this.activeMidiCount = 0;

        int baseTimeBase = 1;
        this.timeBase = baseTimeBase;

        // Engine.session is read once, so every track below is set up from the same session
        // object, or all of them without one.
        SessionState session = Engine.session;
        MasterTrack master = new MasterTrack(sampleRate, projectMode, this);
        if (session != null) {
            master.enabled = session.enabled2;
        }
        masterTrack = master;

        audioTracks = new AudioTrack[audioCount];
        for (int i = 0; i < audioCount; i++) {
            TrackMeta meta = defaults.trackMeta(i);
            // Without a session the track gets null for its session cell.
            AudioTrack audioTrack = new AudioTrack(sampleRate, projectMode, meta, session != null ? session.cells[i] : null);
            if (session != null) {
                audioTrack.enabled = session.leftMeters[i];
            }
            audioTracks[i] = audioTrack;
        }

        audioSolo = new boolean[audioCount];
        audioMute = new boolean[audioCount];
        audioArm = new boolean[audioCount];
        midiArm = new boolean[audioCount];
        midiSolo = new boolean[midiCount];
        midiMute = new boolean[audioCount];
        this.audioArmAll = false;
        this.midiArmAll = false;
        this.audioRecAll = false;
        this.midiRecAll = false;

        midiTracks = new MidiTrack[midiCount];
        for (int i = 0; i < midiCount; i++) {
            // The defaults table is indexed with the audio tracks first: with 4 audio tracks, MIDI
            // track 0 takes entry 4.
            TrackMeta meta = defaults.trackMeta(audioCount + i);
            MidiTrack midiTrack = new MidiTrack(sampleRate, projectMode, meta, session != null ? session.leftStereoMeters[i] : null);
            if (session != null) {
                midiTrack.enabled = session.midiMeters[i];
            }
            midiTracks[i] = midiTrack;
        }

        int controlCount = defaults.controlCountA();
        controlTracks = new ControlTrack[controlCount];
        for (int i = 0; i < controlCount; i++) {
            TrackData data = defaults.controlDataA(i);
            // The third argument 0 marks these as the first kind of control track; the tempo
            // control tracks below pass 1.
            ControlTrack control = new ControlTrack(sampleRate, projectMode, 0, data);
            if (session != null) {
                control.enabled = session.inputEffects[i];
            }
            controlTracks[i] = control;
        }

        int tempoCount = defaults.controlCountB();
        tempoTracks = new ControlTrack[tempoCount];
        for (int i = 0; i < tempoCount; i++) {
            TrackData data = defaults.controlDataB(i);
            ControlTrack control = new ControlTrack(sampleRate, projectMode, 1, data);
            if (session != null) {
                control.enabled = session.inputMeters[i];
            }
            tempoTracks[i] = control;
        }
        // The tempo lane takes the whole defaults table instead of one entry from it.
        TempoTrack tempo = new TempoTrack(sampleRate, projectMode, true, defaults);
        if (session != null) {
            tempo.enabled = session.cursorCell;
        }
        tempoLane = tempo;
        // Chained assignment makes every name point at one array object; assigning audioTracks a
        // new array later would leave these names on the old one.
        tracks = drumTracks = parts = channels = audioTracks;
        voices = channelStates = instruments = midiTracks;
        trackCount = audioCount;
        // One array for the three audio-side names and one for the three MIDI-side names, so a
        // write through any name shows in the others.
        trackMutes = trackMuted = partMutes = new boolean[audioCount];
        channelMutes = voiceMutes = midiMuted = new boolean[midiCount];
        trackLevels = new int[audioCount];
        instrumentLevels = new int[midiCount];
        for (int i = 0; i < effectChannels.length; i++) {
            // Every effect slot is sized by the master track's levels array length.
            effectChannels[i] = new EffectSlot(sampleRate, projectMode, master.levels.length);
        }
        // The cast succeeds because effectChannels was created as an EffectSlot array.
        units = (EffectSlot[]) effectChannels;
        masterUnit = masterTrack;
    }

    /** isTrackOpen under the name the panel's rows use. */
    public boolean isTrackOpen2(SessionTrack track) {
        return isTrackOpen(track);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return author;
    }

    /**
     * multiMute and active are set first; setMuteAll then changes the solo-flagged tracks only if
     * on differs from the current muted value, so a repeated call does nothing further.
     */
    public void setMultiMute(boolean on) {
        multiMute = active = on;
        setMuteAll(on);
    }

    /** Whether the track is enabled in the song. */
    public boolean isActive(SessionTrack track) {
        return track.enabled;
    }

    /** The track's fader value. */
    public int getLevel(TrackNode track) {
        return track.fader.value;
    }

    public int getLevel(ChannelState2 state) {
        return state.level;
    }

    /** What a track button shows for the track: its name. */
    public String getTrackSummary(SessionTrack track) {
        return track.name;
    }

    /** Releases every note on the MIDI tracks' channels. */
    public void releaseAll() {
        for (MidiTrack track : midiTracks) {
            for (int note = 0; note < 128; note++) {
                Engine.current.noteOff(track.channel, (byte) note);
            }
        }
    }

    /** Rotates every pattern of the MIDI track by delta steps (positive: later). */
    public void shiftSteps(int track, int delta) {
        // The row is copied before writing so that each write reads an original step, not one
        // already moved this pass. floorMod keeps the target in range for negative and oversized
        // deltas: with 16 steps and delta -1, step 0 goes to slot 15; delta 17 acts like 1. An
        // empty row skips the loop, so floorMod never divides by zero.
        for (StepData[] row : midiTracks[track].steps) {
            StepData[] copy = row.clone();
            for (int i = 0; i < row.length; i++) {
                row[Math.floorMod(i + delta, row.length)] = copy[i];
            }
        }
    }

    /** Moves every step of the MIDI track delta ticks off the grid. */
    public void shiftTicks(int track, int delta) {
        for (StepData[] row : midiTracks[track].steps) {
            for (StepData step : row) {
                // The offset grows or shrinks without a limit here; steps keep their grid slot.
                step.offset += delta;
            }
        }
    }

    /** Adds delta to every level of the MIDI track. */
    public void shiftValues(int track, int delta) {
        MidiTrack t = midiTracks[track];
        // Covers the levels from index 0 to the array's length, with record false.
        t.raiseLevel(0, t.levels.length, false, delta);
    }

    /** Clears the levels (and any take) of the MIDI track. */
    public void clearTrack(int track) {
        midiTracks[track].clearAll();
    }

    /**
     * Starts the MIDI track over on the channel: levels cleared and every step off, on the first
     * note of the octave with the velocity value and its values unset. A mode other than 0 also
     * resets the track's settings and sends them.
     */
    public void resetTrack(int track, int octave, int value, int channel, int mode) {
        MidiTrack t = midiTracks[track];
        t.clearAll();
        t.setChannel(channel);
        for (StepData[] row : t.steps) {
            for (StepData step : row) {
                step.clear();
                step.resetValues();
                step.note = (byte) ((octave + 1) * 12);
                step.velocity = (byte) value;
                step.update();
            }
        }
        if (mode != 0) {
            t.reset(true);
        }
    }

    /** How many other MIDI tracks share the track's settings (see MidiTrack.copySettingsFrom). */
    public int getLinkCount(int track) {
        int count = 0;
        for (int i = 0; i < midiTracks.length; i++) {
            if (i != track && midiTracks[i].primarySettings == midiTracks[track].primarySettings) {
                count++;
            }
        }
        return count;
    }

    /** Gives the MIDI track its own copy of the settings it shares. */
    public void unlink(int track) {
        MidiTrack t = midiTracks[track];
        t.primarySettings = t.primarySettings.clone();
        t.secondarySettings = t.secondarySettings.clone();
    }

    /** If the selected audio track is in the group, mutes the group's other members (and itself when the flag is set). */
    private void clearOthers(int sel, boolean[] flags, boolean skipSame) {
        int i = 0;
        // flags[sel] is read first, so a sel outside the array throws before any track changes.
        // The loop runs over audioTracks, so flags must be at least that long.
        if (!flags[sel]) {
            return;
        }
        int arrayLength = audioTracks.length;
        while (i < arrayLength) {
            if ((skipSame || i != sel) && flags[i]) {
                // Only ever mutes; group members that are already muted stay so, and nothing here
                // unmutes.
                audioTracks[i].setMute(true);
            }
            i++;
        }
    }

    public void setMidiValue(int track, int value) {
        this.midiTracks[track].setValue(value, this.timeBase, this.length);
    }

    public boolean isAudioPointOpen(int track, int x) {
        return this.audioTracks[track].isPointOpen(this.timeBase, this.length, x);
    }

    /**
     * The check and the change cover the window of 16 from the playhead on armed MIDI tracks only;
     * with no armed MIDI track it returns false at once. The levels move by raiseLevel, and only
     * if the highest peak can take levelDelta and stay at 112 or below.
     */
    public boolean tryLowerMidi(int levelDelta) {
        if (hasMidiRecord()) {
            MidiTrack[] tracks = this.midiTracks;
            int trackCount = tracks.length;
            // -128 marks "no level"
            byte maxLevel = -128;
            for (int i = 0; i < trackCount; i++) {
                if (tracks[i].armed) {
                    byte level = tracks[i].peekMax(this.timeBase, 16, false);
                    // The first armed track's peak is taken even if it is -128; after that a -128
                    // peak is skipped, while a real peak replaces a stored -128. The result is
                    // -128 only when every armed track reports -128.
                    if (maxLevel == -128) {
                        maxLevel = level;
                    } else if (level != -128 && level > maxLevel) {
                        maxLevel = level;
                    }
                }
            }
            // Example: levelDelta 12 needs a peak of at most 100. When every peak is -128 nothing
            // moves and the result is false.
            if (maxLevel != -128 && maxLevel <= 112 - levelDelta) {
                for (int i = 0; i < trackCount; i++) {
                    if (tracks[i].armed) {
                        tracks[i].raiseLevel(this.timeBase, 16, false, levelDelta);
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Puts audio track 0 on channel 0, prepares and finishes it, and leaves it unarmed, unmuted
     * and frozen. Disarming goes through setAudioRecord so the armed counters drop with the flag.
     * Once frozen, drawTracks draws it only in the pass whose flag is true. Nothing happens when
     * there are no audio tracks.
     */
    public void updateFirstAudio() {
        AudioTrack[] audios = this.audioTracks;
        if (audios.length > 0) {
            AudioTrack audio0 = audios[0];
            audio0.setChannel(0);
            audio0.prepare();
            audio0.finish();
            if (audio0.armed) {
                setAudioRecord(0, false);
            }
            if (audio0.muted) {
                audio0.muted = false;
            }
            audio0.frozen = true;
        }
    }

    public void applyAudioRange(int sourceMode, int sourceStart, boolean captureStart, boolean size, int rate, boolean[] captureEnd) {
        // Forwards to the track's applyRange with the fifth argument fixed at true;
        // applyAudioBlock below calls the same method with the start fixed at 0 and the two flags
        // fixed at true and false.
        this.audioTracks[sourceMode].applyRange(this.timeBase, this.length, sourceStart, captureStart, true, size, rate, captureEnd);
    }

    public void resetMidi(int source) {
        this.midiTracks[source].start(this.timeBase);
    }

    public void updateFirstMidi() {
        MidiTrack[] midis = this.midiTracks;
        if (midis.length > 0) {
            MidiTrack midi0 = midis[0];
            midi0.setChannel(0);
            midi0.prepare();
            midi0.finish();
            if (midi0.armed) {
                setMidiRecordFlag(0, false);
            }
            if (midi0.muted) {
                midi0.muted = false;
            }
            midi0.frozen = true;
        }
    }

    public void applyAudioBlock(int sourceMode, boolean sourceStart, int captureStart, boolean[] captureEnd) {
        this.audioTracks[sourceMode].applyRange(this.timeBase, this.length, 0, true, false, sourceStart, captureStart, captureEnd);
    }

    /**
     * Returns false without armed MIDI tracks; otherwise calls start on each armed one and returns
     * true.
     */
    public boolean resetAllMidi() {
        if (!hasMidiRecord()) {
            return false;
        }
        MidiTrack[] tracks = this.midiTracks;
        for (MidiTrack midiTrack : tracks) {
            if (midiTrack.armed) {
                midiTrack.start(this.timeBase);
            }
        }
        return true;
    }

    public void applyAudioFlags(int sourceMode, int sourceStart, boolean[] captureStart) {
        this.audioTracks[sourceStart].applyFlags(sourceMode, this.timeBase, captureStart);
    }

    /**
     * The parameter type comes from the parameter and the control track's index; lo and hi are
     * what controlBound makes of the raw ends 0 and 127 for that type, and applyValue gets them
     * with the value. The other apply methods below follow this pattern with their own CurveMath
     * lookups.
     */
    public void applyControlCurve(int sourceMode, int sourceStart, int captureStart, boolean captureEnd, int mode, boolean[] type) {
        ControlTrack track = this.controlTracks[sourceStart];
        int curve = CurveMath.controlParamType(sourceMode, sourceStart);
        byte lo = CurveMath.controlBound(curve, 0);
        byte hi = CurveMath.controlBound(curve, 127);
        track.applyValue(sourceMode, this.timeBase, this.length, captureStart, lo, hi, captureEnd, mode, type);
    }

    public void startMidi(int source) {
        this.midiTracks[source].stop(this.timeBase);
    }

    public void applyMidiFlags(int sourceMode, int sourceStart, boolean[] captureStart) {
        this.midiTracks[sourceStart].applyFlags(sourceMode, this.timeBase, captureStart);
    }

    /**
     * Writes to the tempo lane; the parameter type depends on the parameter alone.
     */
    public void applyMasterCurve(int sourceStart, int sourceMode, boolean captureStart, int mode, boolean[] type) {
        int curve = CurveMath.tempoParamType(sourceStart);
        byte lo = CurveMath.controlBound(curve, 0);
        byte hi = CurveMath.controlBound(curve, 127);
        this.tempoLane.applyValue(sourceStart, this.timeBase, this.length, sourceMode, lo, hi, captureStart, mode, type);
    }

    public boolean startAllMidi() {
        if (!hasMidiRecord()) {
            return false;
        }
        MidiTrack[] tracks = this.midiTracks;
        for (MidiTrack midiTrack : tracks) {
            if (midiTrack.armed) {
                midiTrack.stop(this.timeBase);
            }
        }
        return true;
    }

    public void applyAudioLevel(int sourceMode, int sourceStart, int mode, boolean[] type) {
        this.audioTracks[sourceStart].applyLevel(sourceMode, this.timeBase, mode, type);
    }

    /**
     * The parameter type depends on both the parameter and the tempo control track's index.
     */
    public void applyTempoCurve(int sourceStart, int trackIndex, int sourceMode, boolean captureStart, int mode, boolean[] sourceTrack) {
        ControlTrack track = this.tempoTracks[trackIndex];
        int curve = CurveMath.tempoControlParamType(sourceStart, trackIndex);
        byte lo = CurveMath.controlBound(curve, 0);
        byte hi = CurveMath.controlBound(curve, 127);
        track.applyValue(sourceStart, this.timeBase, this.length, sourceMode, lo, hi, captureStart, mode, sourceTrack);
    }

    public void stopMidi(int source) {
        this.midiTracks[source].commit(this.timeBase, this.length);
    }

    public void applyMidiLevel(int sourceMode, int sourceStart, int mode, boolean[] type) {
        this.midiTracks[sourceStart].applyLevel(sourceMode, this.timeBase, mode, type);
    }

    /**
     * Targets one automation lane of the MIDI track, with bounds from midiBound for the parameter
     * and lane.
     */
    public void applyMidiCurve(int sourceMode, int sourceStart, int lane, int mode, boolean captureStart, int captureEnd, boolean[] type) {
        TrackNode track = this.midiTracks[sourceStart].lanes[lane];
        int curve = CurveMath.midiLaneParamType(sourceMode, lane);
        byte lo = CurveMath.midiBound(curve, 0);
        byte hi = CurveMath.midiBound(curve, 127);
        track.applyValue(sourceMode, this.timeBase, this.length, mode, lo, hi, captureStart, captureEnd, type);
    }

    /**
     * Returns false without armed MIDI tracks; otherwise commits each armed one over the song
     * length.
     */
    public boolean stopAllMidi() {
        if (!hasMidiRecord()) {
            return false;
        }
        MidiTrack[] tracks = this.midiTracks;
        for (MidiTrack midiTrack : tracks) {
            if (midiTrack.armed) {
                midiTrack.commit(this.timeBase, this.length);
            }
        }
        return true;
    }

    /** Routes an edit to the track picked by the first index or flag that is set; with none set, to every track. */
    public final void dispatchEdit(int param,
                              int value,
                              int sourceMaster,
                              int midiTrack,
                              int sourceTrack,
                              boolean trackIndex,
                              int topTrackIndex,
                              boolean sourceMode,
                              boolean index,
                              int offset) {
        // Checks run in this order, and the first index above -1 or flag that is true wins: with
        // sourceMaster 2 and midiTrack 0, only audio track 2 gets the edit. The trackIndex flag
        // uses applyDirect with offset 0 on the master, while the index flag uses applyEdit with
        // the given offset.
        if (sourceMaster > -1) {
            this.audioTracks[sourceMaster].applyEdit(param, value, offset);
        } else if (midiTrack > -1) {
            this.midiTracks[midiTrack].applyEdit(param, value, offset);
        } else if (sourceTrack > -1) {
            this.controlTracks[sourceTrack].applyEdit(param, value, offset);
        } else if (trackIndex) {
            this.masterTrack.applyDirect(param, value, 0);
        } else if (topTrackIndex > -1) {
            this.tempoTracks[topTrackIndex].applyEdit(param, value, offset);
        } else if (sourceMode) {
            this.tempoLane.applyEdit(param, value, offset);
        } else if (index) {
            this.masterTrack.applyEdit(param, value, offset);
        } else {
            // With nothing chosen the edit goes to the master, every audio, MIDI, control and
            // tempo control track, and the tempo lane; the effect slots are not included.
            this.masterTrack.applyEdit(param, value, offset);
            for (AudioTrack audioTrack : this.audioTracks) {
                audioTrack.applyEdit(param, value, offset);
            }
            for (MidiTrack midiTrack2 : this.midiTracks) {
                midiTrack2.applyEdit(param, value, offset);
            }
            for (ControlTrack controlTrack : this.controlTracks) {
                controlTrack.applyEdit(param, value, offset);
            }
            for (ControlTrack controlTrack2 : this.tempoTracks) {
                controlTrack2.applyEdit(param, value, offset);
            }
            this.tempoLane.applyEdit(param, value, offset);
        }
    }

    /**
     * Parameter 41 gets fixed bounds of -100 and 100; any other parameter takes its bounds from
     * midiBound for its type. The value is written to the MIDI track chosen by the second
     * argument.
     */
    public void applyMasterCurveMode(int sourceStart, int sourceMode, int mode, boolean captureStart, int captureEnd, boolean[] type) {
        byte hi;
        byte lo;
        TrackNode slot = this.midiTracks[sourceMode];
        if (sourceStart == 41) {
            lo = -100;
            hi = 100;
        } else {
            int curve = CurveMath.midiParamType(sourceStart);
            lo = CurveMath.midiBound(curve, 0);
            hi = CurveMath.midiBound(curve, 127);
        }
        slot.applyValue(sourceStart, this.timeBase, this.length, mode, lo, hi, captureStart, captureEnd, type);
    }

    public void releaseMidi(int source) {
        this.midiTracks[source].end(this.timeBase, this.length);
    }

    /**
     * The master flushes, audio and MIDI tracks sync their parameters and control tracks flush
     * what is pending; the tempo part is skipped in restricted builds.
     */
    public void flushAll() {
        this.masterTrack.flush();
        for (AudioTrack audioTrack : this.audioTracks) {
            audioTrack.syncParams();
        }
        for (MidiTrack midiTrack : this.midiTracks) {
            midiTrack.syncParams();
        }
        for (ControlTrack controlTrack : this.controlTracks) {
            controlTrack.flushPending();
        }
        if (!BuildFlags.restricted) {
            flushTempo();
        }
    }

    public boolean isMidiOpen(int j, int timebase) {
        return this.midiTracks[j].isOpenAt(this.timeBase, this.length, timebase);
    }

    public boolean releaseAllMidi() {
        if (!hasMidiRecord()) {
            return false;
        }
        MidiTrack[] tracks = this.midiTracks;
        for (MidiTrack midiTrack : tracks) {
            if (midiTrack.armed) {
                midiTrack.end(this.timeBase, this.length);
            }
        }
        return true;
    }

    /**
     * Called by flushAll unless the build is restricted.
     */
    public void flushTempo() {
        for (ControlTrack controlTrack : this.tempoTracks) {
            controlTrack.flushPending();
        }
        this.tempoLane.flush();
    }

    public void applyMidiRange(int start, int start2, boolean start3, int value3, boolean[] size) {
        this.midiTracks[start].applyRange(this.timeBase, this.length, start2, start3, value3, size);
    }

    public void muteAudio(int source) {
        this.audioTracks[source].setMute(true);
    }

    public void endMidi() {
        for (MidiTrack midiTrack : this.midiTracks) {
            midiTrack.clearActive();
        }
    }

    /**
     * Finishes the master and clears the audio and MIDI tracks; control tracks, tempo control
     * tracks and the tempo lane are left as they are.
     */
    public void endAll() {
        this.masterTrack.finish();
        for (AudioTrack audio : this.audioTracks) {
            audio.clearAll();
        }
        for (MidiTrack midiTrack : this.midiTracks) {
            midiTrack.clearAll();
        }
    }

    public void muteAllAudio() {
        int arrayLength = this.audioTracks.length;
        for (int i = 0; i < arrayLength; i++) {
            muteAudio(i);
        }
    }

    public void setAudioSolo(int channel, boolean value) {
        this.audioTracks[channel].setSolo(this.timeBase, this.length, value);
    }

    /**
     * Scales audio, MIDI, control and tempo control tracks; the master and the tempo lane are not
     * scaled.
     */
    public void scaleAll(float value) {
        for (AudioTrack audio : this.audioTracks) {
            audio.scale(value);
        }
        for (MidiTrack midiTrack : this.midiTracks) {
            midiTrack.scale(value);
        }
        for (ControlTrack controlTrack : this.controlTracks) {
            controlTrack.scale(value);
        }
        for (ControlTrack controlTrack2 : this.tempoTracks) {
            controlTrack2.scale(value);
        }
    }

    /**
     * Resends the session's note defaults for index i, then mutes the MIDI track; neither its
     * armed flag nor the armed counters change.
     */
    public void armMidi(int i) {
        reapplyMidi(i);
        MidiTrack track = this.midiTracks[i];
        track.setMute(true);
    }

    public void setMidiRecord(int source) {
        this.midiTracks[source].arm(this.timeBase, this.length, false);
    }

    public void soloAudio(int source) {
        this.audioTracks[source].solo(this.timeBase, 16);
    }

    public void armAllMidi() {
        int arrayLength = this.midiTracks.length;
        for (int i = 0; i < arrayLength; i++) {
            armMidi(i);
        }
    }

    public void trimAudio(int source) {
        this.audioTracks[source].trim(this.timeBase, this.length);
    }

    /**
     * Clears the master and the tempo lane and flushes every other track.
     */
    public void finishAll() {
        this.masterTrack.clearAll();
        for (AudioTrack audio : this.audioTracks) {
            audio.flush();
        }
        for (MidiTrack midiTrack : this.midiTracks) {
            midiTrack.flush();
        }
        for (ControlTrack controlTrack : this.controlTracks) {
            controlTrack.flush();
        }
        for (ControlTrack controlTrack2 : this.tempoTracks) {
            controlTrack2.flush();
        }
        this.tempoLane.clearAll();
    }

    /**
     * MIDI tracks also refresh their cursor; the master and the tempo lane are not refreshed.
     */
    public void refreshAll() {
        for (AudioTrack audioTrack : this.audioTracks) {
            audioTrack.refresh();
        }
        for (MidiTrack track : this.midiTracks) {
            track.refresh();
            track.refreshCursor();
        }
        for (ControlTrack trackNode : this.controlTracks) {
            trackNode.refresh();
        }
        for (ControlTrack trackNode2 : this.tempoTracks) {
            trackNode2.refresh();
        }
    }

    public void trimMidi(int source) {
        this.midiTracks[source].trim(this.timeBase, this.length);
    }

    public void soloMidi(int source) {
        this.midiTracks[source].clear(this.timeBase, 16);
    }

    public int readAudioValue(byte track, int tr, int chunk, int x2) {
        // The last argument picks the audio track; the rest go to readLevel unchanged, followed by
        // the playhead and length.
        return this.audioTracks[x2].readLevel(track, tr, chunk, this.timeBase, this.length);
    }

    public void applyAudioEnvelope(int sourceMode, int sourceStart, int mode, Envelope sourceTrack, boolean captureEnd, int type, boolean[] out) {
        // Targets the audio track's lane chosen by the third argument, with bounds from audioBound
        // for the parameter and lane.
        TrackNode track = this.audioTracks[sourceStart].lanes[mode];
        int range = CurveMath.audioLaneParamType(sourceMode, mode);
        byte lo = CurveMath.audioBound(range, 0);
        byte hi = CurveMath.audioBound(range, 127);
        track.applyEnvelope(sourceMode, this.timeBase, this.length, sourceTrack, lo, hi, captureEnd, type, out);
    }

    public void setAudioMute(int dst, boolean s) {
        this.audioTracks[dst].applyMute(this.timeBase, this.length, s);
    }

    public int readMidiValue(byte track, int tr, int chunk, int x2) {
        return this.midiTracks[x2].readLevel(track, tr, chunk, this.timeBase, this.length);
    }

    public void applyAudioTrackEnvelope(int sourceMode, int sourceStart, Envelope mode, boolean sourceTrack, int captureEnd, boolean[] type) {
        TrackNode track = this.audioTracks[sourceStart];
        int range = CurveMath.audioParamType(sourceMode);
        byte lo = CurveMath.audioBound(range, 0);
        byte hi = CurveMath.audioBound(range, 127);
        track.applyEnvelope(sourceMode, this.timeBase, this.length, mode, lo, hi, sourceTrack, captureEnd, type);
    }

    public void recordMidi(int source) {
        this.midiTracks[source].record(this.timeBase, this.length, false);
    }

    /**
     * Unmutes every audio and MIDI track; the solo arrays and the muted field stay as they are, so
     * a later setMuteAll with the same value changes nothing.
     */
    public void clearSolos() {
        for (AudioTrack audioTrack : this.audioTracks) {
            audioTrack.muted = false;
        }
        for (MidiTrack midiTrack : this.midiTracks) {
            midiTrack.muted = false;
        }
    }

    // ---- the effect settings page: a track's or channel's parameter, or its effect slots' ----

    public void mapTrackParam(int param, int track, Envelope curve, boolean record, int span, boolean[] changed) {
        // Goes through applyAudioTrackEnvelope, so bounds come from audioBound for the parameter.
        applyAudioTrackEnvelope(param, track, curve, record, span, changed);
    }

    public void mapChannelParam(int param, int channel, Envelope curve, boolean record, int span, boolean[] changed) {
        // Goes through applyMidiValueEnvelope, where parameter 41 takes the fixed -100..100
        // bounds.
        applyMidiValueEnvelope(param, channel, curve, record, span, changed);
    }

    public void targetTrackParam(int param, int track, int value, boolean record, int span, boolean[] changed) {
        // applyControlEnvelopeAt writes to the audio track itself, with audio bounds.
        applyControlEnvelopeAt(param, track, value, record, span, changed);
    }

    /** Writes value to channel's parameter param over span steps from the playhead. */
    public void targetChannelParam(int param, int channel, int value, boolean record, int span, boolean[] changed) {
        int range = CurveMath.midiParamType(param);
        // Bounds come from midiBound for every parameter; parameter 41 gets no special range here.
        midiTracks[channel].applyValue(param, timeBase, length, value, CurveMath.midiBound(range, 0),
                CurveMath.midiBound(range, 127), record, span, changed);
    }

    /** Clears the automation of the track's parameter param. */
    public void modTrackParam(int param, int track) {
        audioTracks[track].applyClear(param);
    }

    public void modChannelParam(int param, int channel) {
        // The MIDI counterpart of modTrackParam.
        midiTracks[channel].applyClear(param);
    }

    /** Writes the curve to parameter param of the track's effect slot effect. */
    public void mapTrackEfxParam(int param, int track, int effect, Envelope curve, boolean record, int span, boolean[] changed) {
        // Effect slot parameters use fixed bounds 0 and 127 with no CurveMath lookup; effect
        // indexes the track's efxSlots.
        audioTracks[track].efxSlots[effect].applyEnvelope(param, timeBase, length, curve, (byte) 0, (byte) 127, record, span, changed);
    }

    public void mapChannelEfxParam(int param, int channel, int effect, Envelope curve, boolean record, int span, boolean[] changed) {
        midiTracks[channel].efxSlots[effect].applyEnvelope(param, timeBase, length, curve, (byte) 0, (byte) 127, record, span, changed);
    }

    /** Writes value to parameter param of the track's effect slot effect. */
    public void targetTrackEfxParam(int param, int track, int effect, int value, boolean record, int span, boolean[] changed) {
        audioTracks[track].efxSlots[effect].applyValue(param, timeBase, length, value, (byte) 0, (byte) 127, record, span, changed);
    }

    public void targetChannelEfxParam(int param, int channel, int effect, int value, boolean record, int span, boolean[] changed) {
        midiTracks[channel].efxSlots[effect].applyValue(param, timeBase, length, value, (byte) 0, (byte) 127, record, span, changed);
    }

    /** Clears the automation of parameter param of the track's effect slot effect. */
    public void modTrackEfxParam(int param, int track, int effect) {
        audioTracks[track].efxSlots[effect].applyClear(param);
    }

    public void modChannelEfxParam(int param, int channel, int effect) {
        midiTracks[channel].efxSlots[effect].applyClear(param);
    }

    /** The track's parameter param holds no value of its own any more. */
    public void clearTrack(int param, int track) {
        audioTracks[track].clearParam(param);
    }

    public void clearChannel(int param, int channel) {
        midiTracks[channel].clearParam(param);
    }

    /** The track's parameter param goes back to its default. */
    public void restoreTrack(int param, int track) {
        audioTracks[track].resetParam(param);
    }

    public void restoreChannel(int param, int channel) {
        midiTracks[channel].resetParam(param);
    }

    /** The value of the track's parameter param as a clear or restore dialog shows it ("-" for none). */
    public String getTrackInfo(int param, int track) {
        return valueText(audioTracks[track].params.get(param));
    }

    public String getChannelInfo(int param, int channel) {
        return valueText(midiTracks[channel].params.get(param));
    }

    /**
     * TrackNode.NONE is shown as "-"; any other byte prints as its signed decimal, so -5 gives
     * "-5".
     */
    private static String valueText(byte value) {
        return value == TrackNode.NONE ? "-" : Byte.toString(value);
    }

    /** The effect page's parameter action: drops effect unit unit's parameter param. */
    public void applyParameterAction(int param, int unit) {
        // unit must lie between 0 and EFFECT_COUNT - 1.
        units[unit].clearParam(param);
    }

    /** The effect page's import: writes the curve to effect unit unit's parameter param over span steps. */
    public void importParameter(int param, int unit, Envelope curve, boolean record, int span, boolean[] changed) {
        units[unit].applyEnvelope(param, timeBase, length, curve, (byte) 0, (byte) 127, record, span, changed);
    }

    /** The effect page's reset: writes value to effect unit unit's parameter param over span steps. */
    public void resetParameter(int param, int unit, int value, boolean record, int span, boolean[] changed) {
        units[unit].applyValue(param, timeBase, length, value, (byte) 0, (byte) 127, record, span, changed);
    }

    public void applyControlEnvelope(int sourceMode, int sourceStart, Envelope envelope, boolean captureEnd, int type, boolean[] out) {
        TrackNode track = this.controlTracks[sourceStart];
        int range = CurveMath.controlParamType(sourceMode, sourceStart);
        byte lo = CurveMath.controlBound(range, 0);
        byte hi = CurveMath.controlBound(range, 127);
        track.applyEnvelope(sourceMode, this.timeBase, this.length, envelope, lo, hi, captureEnd, type, out);
    }

    /**
     * MIDI tracks also reset their cursor; the master and the tempo lane are untouched.
     */
    public void resetRecords() {
        for (AudioTrack audioTrack : this.audioTracks) {
            audioTrack.resetPlayback();
        }
        for (MidiTrack track : this.midiTracks) {
            track.resetPlayback();
            track.resetCursor();
        }
        for (ControlTrack controlTrack : this.controlTracks) {
            controlTrack.clearRecord();
        }
        for (ControlTrack controlTrack2 : this.tempoTracks) {
            controlTrack2.clearRecord();
        }
    }

    /**
     * Each armed track lowers the total and its kind's counter by one, so counters that matched
     * the armed flags end at 0: two armed audio tracks and one armed MIDI track take activeCount
     * from 3 to 0.
     */
    public void disarmAll() {
        for (AudioTrack audioTrack : this.audioTracks) {
            if (audioTrack.armed) {
                audioTrack.armed = false;
                this.activeCount--;
                this.activeAudioCount--;
            }
        }
        for (MidiTrack midiTrack : this.midiTracks) {
            if (midiTrack.armed) {
                midiTrack.armed = false;
                this.activeCount--;
                this.activeMidiCount--;
            }
        }
    }

    /**
     * Writes to the tempo lane, with bounds from the tempo parameter type.
     */
    public void applyMasterEnvelope(int sourceStart, Envelope sourceMode, boolean mode, int type, boolean[] out) {
        int range = CurveMath.tempoParamType(sourceStart);
        byte lo = CurveMath.controlBound(range, 0);
        byte hi = CurveMath.controlBound(range, 127);
        this.tempoLane.applyEnvelope(sourceStart, this.timeBase, this.length, sourceMode, lo, hi, mode, type, out);
    }

    public boolean isAudioSolo(int source, int timebase) {
        return this.audioTracks[source].isSolo(timebase, this.timeBase, this.length);
    }

    /**
     * Only stores the value; the tracks are not retimed. After setResolution(r), retimeAll with
     * new value r finds nothing changed and skips the tracks.
     */
    public void setResolution(int resolution) {
        if (resolution != this.resolution) {
            this.resolution = resolution;
        }
    }

    public void applyTempoEnvelope(int sourceStart, int trackIndex, Envelope sourceMode, boolean captureStart, int mode, boolean[] captureEnd) {
        ControlTrack track = this.tempoTracks[trackIndex];
        int range = CurveMath.tempoControlParamType(sourceStart, trackIndex);
        byte lo = CurveMath.controlBound(range, 0);
        byte hi = CurveMath.controlBound(range, 127);
        track.applyEnvelope(sourceStart, this.timeBase, this.length, sourceMode, lo, hi, captureStart, mode, captureEnd);
    }

    public boolean isMidiSolo(int j, int timebase) {
        return this.midiTracks[j].isSolo(timebase, this.timeBase, this.length);
    }

    /**
     * t holds the old resolution; when newTime equals it nothing runs. Otherwise the field is
     * updated first and every track, from the master to the tempo lane, gets both old and new
     * resolutions with the rest of the arguments unchanged.
     */
    public void retimeAll(int newTime, int newTempo, int a, float oldTempo, int newTempoMarker, int oldTempoMarker, float n) {
        int t = this.resolution;
        if (newTime != t) {
            this.resolution = newTime;
            this.masterTrack.retime(t, newTime, newTempo, a, oldTempo, newTempoMarker, oldTempoMarker, n);
            for (AudioTrack audio : this.audioTracks) {
                audio.retime(t, newTime, newTempo, a, oldTempo, newTempoMarker, oldTempoMarker, n);
            }
            for (MidiTrack midi : this.midiTracks) {
                midi.retime(t, newTime, newTempo, a, oldTempo, newTempoMarker, oldTempoMarker, n);
            }
            for (ControlTrack slot : this.controlTracks) {
                slot.retime(t, newTime, newTempo, a, oldTempo, newTempoMarker, oldTempoMarker, n);
            }
            for (ControlTrack tempTrack : this.tempoTracks) {
                tempTrack.retime(t, newTime, newTempo, a, oldTempo, newTempoMarker, oldTempoMarker, n);
            }
            this.tempoLane.retime(t, newTime, newTempo, a, oldTempo, newTempoMarker, oldTempoMarker, n);
        }
    }

    public void applyMidiEnvelope(int sourceMode, int sourceStart, int mode, Envelope sourceTrack, boolean captureEnd, int type, boolean[] out) {
        TrackNode track = this.midiTracks[sourceStart].lanes[mode];
        int range = CurveMath.midiLaneParamType(sourceMode, mode);
        byte lo = CurveMath.midiBound(range, 0);
        byte hi = CurveMath.midiBound(range, 127);
        track.applyEnvelope(sourceMode, this.timeBase, this.length, sourceTrack, lo, hi, captureEnd, type, out);
    }

    /**
     * Calls reapplyMidi for every MIDI track index.
     */
    public void resetMidiRange() {
        int trackCount = this.midiTracks.length;
        for (int i = 0; i < trackCount; i++) {
            reapplyMidi(i);
        }
    }

    public void seekTo(int captureMode, int captureStart, int audioIndex, int offset) {
        // The third argument picks the audio track that takes the replayed edits; -1 sends them to
        // every track.
        seekFull(captureMode, captureStart, audioIndex, -1, -1, false, -1, false, false, offset);
    }

    public void applyMidiValueEnvelope(int sourceStart, int sourceMode, Envelope mode, boolean captureStart, int captureEnd, boolean[] out) {
        byte hi;
        byte lo;
        TrackNode slot = this.midiTracks[sourceMode];
        if (sourceStart == 41) {
            lo = -100;
            hi = 100;
        } else {
            int range = CurveMath.midiParamType(sourceStart);
            lo = CurveMath.midiBound(range, 0);
            hi = CurveMath.midiBound(range, 127);
        }
        slot.applyEnvelope(sourceStart, this.timeBase, this.length, mode, lo, hi, captureStart, captureEnd, out);
    }

    public void reapplyMidi(int track) {
        // Without a session nothing is sent. Notes 0 to 126 get the session's default; the first
        // RuntimeException ends the loop without rethrowing, so the remaining notes are skipped.
        if (Engine.session != null) {
            for (int n = 0; n < 127; n++) {
                try {
                    Engine.session.sendNoteDefault(track, (byte) n);
                } catch (RuntimeException runtimeException) {
                    return;
                }
            }
        }
    }

    public void seekAndStop(int captureMode, int captureStart) {
        // The set boolean routes the replayed edits to the master's applyDirect with offset 2.
        seekFull(captureMode, captureStart, -1, -1, -1, true, -1, false, false, 2);
    }

    public int[] openAudioIndices() {
        // 24 is only the list's starting capacity; the result holds the indices of the audio
        // tracks that isRecordingTrack accepts, in order.
        IntList out = new IntList(24);
        int arrayLength = this.audioTracks.length;
        for (int i = 0; i < arrayLength; i++) {
            if (isRecordingTrack(this.audioTracks[i])) {
                out.add(i);
            }
        }
        return out.toArray();
    }

    /**
     * The counters move only when the flag actually changes, so arming an armed track twice counts
     * once.
     */
    public void setAudioRecord(int channel, boolean value) {
        AudioTrack audioTrack = this.audioTracks[channel];
        if (value && !audioTrack.armed) {
            audioTrack.armed = true;
            this.activeCount++;
            this.activeAudioCount++;
        } else if (!value && audioTrack.armed) {
            audioTrack.armed = false;
            this.activeCount--;
            this.activeAudioCount--;
        }
    }

    public void seekWithControl(int captureMode, int captureStart, int controlIndex) {
        // The control track index routes the replayed edits to that control track, with offset 2.
        seekFull(captureMode, captureStart, -1, -1, controlIndex, false, -1, false, false, 2);
    }

    public int[] openMidiIndices() {
        IntList out = new IntList(12);
        int arrayLength = this.midiTracks.length;
        for (int i = 0; i < arrayLength; i++) {
            if (isRecordingTrack(this.midiTracks[i])) {
                out.add(i);
            }
        }
        return out.toArray();
    }

    /**
     * Example: 5 becomes 0 and 2 stays 2. The control tracks are updated right after.
     */
    public void setMode(int mode) {
        this.mode = ((mode > 3) ? 0 : mode);
        updateChannelModes();
    }

    public void seekSimple(int captureMode, int captureStart) {
        // Nothing is chosen, so the replayed edits go to every track with offset 0.
        seekFull(captureMode, captureStart, -1, -1, -1, false, -1, false, false, 0);
    }

    /**
     * Does nothing once timeBase reaches length. Tracks are drawn only when their frozen flag
     * equals lastMinCharCode, so one pass draws the frozen tracks and the other the rest; the
     * master, control tracks and tempo parts are drawn only in the pass where the flag is false.
     */
    public void drawTracks(Canvas2 g, int x, int timeBase, boolean pause, boolean lastMinCharCode, int tempo, int sourceMode, boolean[] sourceStart, boolean captureStart) {
        boolean clipRecording;
        if (timeBase < this.length) {
            AudioTrack[] audioTracks = this.audioTracks;
            int arrayLength = audioTracks.length;
            for (int i = 0; i < arrayLength; i++) {
                clipRecording = true;
                AudioTrack audio = audioTracks[i];
                if (lastMinCharCode == audio.frozen) {
                    // Tracks marked in sourceStart are drawn selected when captureStart is set;
                    // this branch reads Engine.session.armed, so it expects a session.
                    if (captureStart && sourceStart[i]) {
                        audio.drawAudioTrack(g, x, timeBase, false, true, true, tempo, sourceMode, true, i, lastMinCharCode);
                        SessionState session = Engine.session;
                        if (session.armed && session.cellSelection) {
                            session.selectCell(i, x, timeBase);
                        }
                    } else if (isTrackOpen(audio)) {
                        // While paused, an open track of mode 1 is drawn clip-recording in the
                        // last 2 beats and one of mode 2 in the last 4. Example: length 1920 and
                        // resolution 96 give 1728 and 1536 as the start points. Other modes, and
                        // any track while not paused, are drawn without it.
                        if (pause) {
                            int type = audio.mode;
                            if (type != 1) {
                                if (type != 2) {
                                    clipRecording = false;
                                } else if (timeBase < this.length - (this.resolution * 4)) {
                                    clipRecording = false;
                                }
                            } else if (timeBase < this.length - (this.resolution * 2)) {
                                clipRecording = false;
                            }
                        } else {
                            clipRecording = false;
                        }
                        audio.drawAudioTrack(g, x, timeBase, clipRecording, true, true, tempo, sourceMode, false, i, lastMinCharCode);
                    } else {
                        // A closed track is drawn with the second flag false.
                        audio.drawAudioTrack(g, x, timeBase, false, false, true, tempo, sourceMode, false, i, lastMinCharCode);
                    }
                }
            }
            MidiTrack[] midiTracks = this.midiTracks;
            int arrayLength2 = midiTracks.length;
            for (int j = 0; j < arrayLength2; j++) {
                MidiTrack track = midiTracks[j];
                // Without a session, no MIDI track is drawn as selected.
                int sel = Engine.session != null ? Engine.session.selectedMidi : -1;
                if (lastMinCharCode == track.frozen) {
                    if (isTrackOpen(track)) {
                        track.drawMidiTrack(g, x, timeBase, true, true, sourceMode, j == sel, j, lastMinCharCode);
                    } else {
                        track.drawMidiTrack(g, x, timeBase, false, true, sourceMode, j == sel, j, lastMinCharCode);
                    }
                }
            }
            if (!lastMinCharCode) {
                this.masterTrack.drawTo(g, x, timeBase, true);
                for (int i = 0; i < this.controlTracks.length; i++) {
                    this.controlTracks[i].drawControl(g, x, timeBase, true, i, -1, false);
                }
                if (!BuildFlags.restricted) {
                    for (int i = 0; i < this.tempoTracks.length; i++) {
                        this.tempoTracks[i].drawControl(g, x, timeBase, true, i, -1, false);
                    }
                    this.tempoLane.drawTempo(g, x, timeBase, true);
                }
            }
        }
    }

    public void setPlayhead(int x) {
        // Stored first, so a track that reads this class during its own setTimeBase sees the new
        // value.
        this.timeBase = x;
        this.masterTrack.setTimeBase(x);
        for (AudioTrack audioTrack : this.audioTracks) {
            audioTrack.setTimeBase(x);
        }
        for (MidiTrack midiTrack : this.midiTracks) {
            midiTrack.setTimeBase(x);
        }
        for (ControlTrack controlTrack : this.controlTracks) {
            controlTrack.setTimeBase(x);
        }
        for (ControlTrack controlTrack2 : this.tempoTracks) {
            controlTrack2.setTimeBase(x);
        }
        this.tempoLane.setTimeBase(x);
    }

    /** Sets the new value; when it grows, replays the edit tied to each step passed. */
    public final void seekFull(int oldX, int newX,
                         int captureMode, int captureStart, int captureEnd,
                         boolean sourceStart, int sourceMode,
                         boolean trackIndex, boolean mode, int rangeType) {
        // Moving back sets the playhead and replays nothing; an unchanged value does nothing.
        // Moving forward sets the playhead first, so replayed edits see the new timeBase.
        if (newX < oldX) {
            setPlayhead(newX);
        } else if (newX > oldX) {
            setPlayhead(newX);
            // Every step passed, from oldX + 1 to newX, is checked, and only steps 2 to 8 carry an
            // edit. Example: 1 to 4 sends (0, 1), (0, 2) and (1, 3), in that order. The last eight
            // arguments pick the target and offset in dispatchEdit.
            for (int t = oldX + 1; t <= newX; t++) {
                switch (t) {
                    case 2: dispatchEdit(0, 1, captureMode, captureStart, captureEnd, sourceStart, sourceMode, trackIndex, mode, rangeType); break;
                    case 3: dispatchEdit(0, 2, captureMode, captureStart, captureEnd, sourceStart, sourceMode, trackIndex, mode, rangeType); break;
                    case 4: dispatchEdit(1, 3, captureMode, captureStart, captureEnd, sourceStart, sourceMode, trackIndex, mode, rangeType); break;
                    case 5: dispatchEdit(0, 4, captureMode, captureStart, captureEnd, sourceStart, sourceMode, trackIndex, mode, rangeType); break;
                    case 6: dispatchEdit(1, 5, captureMode, captureStart, captureEnd, sourceStart, sourceMode, trackIndex, mode, rangeType); break;
                    case 7: dispatchEdit(2, 6, captureMode, captureStart, captureEnd, sourceStart, sourceMode, trackIndex, mode, rangeType); break;
                    case 8: dispatchEdit(3, 7, captureMode, captureStart, captureEnd, sourceStart, sourceMode, trackIndex, mode, rangeType); break;
                }
            }
        }
    }

    public long computeBpm() {
        // The numerator is computed in long, so length 1920 with timeBase 20 gives 2,304,000,000
        // without wrapping. The division by resolution is integer division and
        // truncates before the float division. Example: length 4, timeBase 1, resolution 480 and
        // tempoScale 1 give 240000 / 480 = 500. A resolution of 0 throws ArithmeticException.
        return (long) (((this.length * 60000L) * this.timeBase) / this.resolution / this.tempoScale);
    }

    /**
     * Only a change of value does anything. Then only tracks flagged in audioSolo or midiSolo take
     * the new muted state; the others keep theirs. The solo arrays must be at least as long as the
     * track arrays.
     */
    public void setMuteAll(boolean value) {
        if (value != this.muted) {
            this.muted = value;
            int i = 0;
            int arrayLength = this.audioTracks.length;
            for (int j = 0; j < arrayLength; j++) {
                if (this.audioSolo[j]) {
                    this.audioTracks[j].muted = this.muted;
                }
            }
            int arrayLength2 = this.midiTracks.length;
            while (i < arrayLength2) {
                if (this.midiSolo[i]) {
                    this.midiTracks[i].muted = this.muted;
                }
                i++;
            }
        }
    }

    public void seekAndMute(int captureMode, int captureStart) {
        // The set boolean routes the replayed edits to the tempo lane, with offset 2.
        seekFull(captureMode, captureStart, -1, -1, -1, false, -1, true, false, 2);
    }

    /**
     * The master updates its level first, and with reset also stretches. Audio and MIDI faders are
     * cast to AudioFader and MidiFader, so another fader type throws ClassCastException. Their
     * lanes take the same scale before each track updates its level, and rescales when reset is
     * set.
     */
    public void applyScale(float scale, int tempo, int capture, boolean reset) {
        this.masterTrack.updateLevel();
        if (reset) {
            this.masterTrack.stretch(tempo, capture);
        }
        AudioTrack[] audioTracks = this.audioTracks;
        int arrayLength = audioTracks.length;
        for (int i = 0; i < arrayLength; i++) {
            AudioTrack track = audioTracks[i];
            ((AudioFader) track.fader).setScale(scale);
            for (Lane laneNode : track.lanes) {
                laneNode.fader.scale = scale;
            }
            track.updateLevel();
            if (reset) {
                track.rescale(tempo, capture, i);
            }
        }
        MidiTrack[] midiTracks = this.midiTracks;
        int arrayLength2 = midiTracks.length;
        for (int i = 0; i < arrayLength2; i++) {
            MidiTrack track2 = midiTracks[i];
            ((MidiFader) track2.fader).setScale(scale);
            for (Lane laneNode2 : track2.lanes) {
                laneNode2.fader.scale = scale;
            }
            track2.updateLevel();
            if (reset) {
                track2.rescale(tempo, capture, i);
            }
        }
        int controlCount = this.controlTracks.length;
        for (int i = 0; i < controlCount; i++) {
            ControlTrack controlTrack = this.controlTracks[i];
            controlTrack.fader.scale = scale;
            controlTrack.updateLevel();
            if (reset) {
                controlTrack.rescaleControl(tempo, capture, i, -1);
            }
        }
        // Reapplies the mode-driven active flags after the control tracks' levels have been
        // updated.
        updateChannelModes();
        // In restricted builds the tempo control tracks take scale and refresh their levels, and
        // nothing is rescaled; otherwise applyMidiScale runs, which uses tempoScale instead.
        if (BuildFlags.restricted) {
            for (ControlTrack controlTrack2 : this.tempoTracks) {
                controlTrack2.fader.scale = scale;
                controlTrack2.refreshLevels();
            }
            this.tempoLane.refreshLevels();
            return;
        }
        applyMidiScale(tempo, capture, reset);
    }

    /**
     * Counts audio tracks that are both open and gated at the playhead.
     */
    public int countOpenAudio() {
        int count = 0;
        for (AudioTrack audioTrack : this.audioTracks) {
            if (isTrackOpen(audioTrack) && isTrackGated(audioTrack)) {
                count++;
            }
        }
        return count;
    }

    /** Slot 0 sets the channel mode; slots 1 and 2 are ignored. */
    public void setParam(int slot, byte value) {
        if (slot == 0) {
            setMode(value);
        } else if (slot != 1 && slot != 2) {
            // Any other slot is logged, not thrown; slots 1 and 2 are accepted and ignored.
            Logger.error("ERROR: The parameter: ", slot, " is not supported for this parameter holder!");
        }
    }

    public void seekAndSolo(int captureMode, int captureStart, int tempoIndex) {
        // The tempo index routes the replayed edits to that tempo control track, with offset 2.
        seekFull(captureMode, captureStart, -1, -1, -1, false, tempoIndex, false, false, 2);
    }

    /**
     * Tempo control tracks take tempoScale as their fader scale and update their levels, and the
     * tempo lane updates its level; with reset they also rescale and stretch.
     */
    public void applyMidiScale(int tempo, int capture, boolean reset) {
        int tempoCount = this.tempoTracks.length;
        for (int i = 0; i < tempoCount; i++) {
            ControlTrack controlTrack = this.tempoTracks[i];
            controlTrack.fader.scale = this.tempoScale;
            controlTrack.updateLevel();
            if (reset) {
                controlTrack.rescaleControl(tempo, capture, i, -1);
            }
        }
        this.tempoLane.updateLevel();
        if (reset) {
            this.tempoLane.stretch(tempo, capture);
        }
    }

    public int countOpenMidi() {
        int count = 0;
        for (MidiTrack midiTrack : this.midiTracks) {
            if (isTrackOpen(midiTrack) && isTrackGated(midiTrack)) {
                count++;
            }
        }
        return count;
    }

    /** Static slots are not supported here. */
    public void throwSetStatic(int slot, byte value) {
        throw new RuntimeException("ERROR: The static parameter: " + slot + " is not supported for this parameter holder!");
    }

    public void seekAndRecord(int captureMode, int captureStart) {
        // The set boolean routes the replayed edits to the master's applyEdit, with offset 2.
        seekFull(captureMode, captureStart, -1, -1, -1, false, -1, false, true, 2);
    }

    /**
     * Rebuilds both audio and MIDI tracks.
     */
    public void refreshMidi() {
        for (AudioTrack audioTrack : this.audioTracks) {
            audioTrack.rebuild();
        }
        for (MidiTrack midiTrack : this.midiTracks) {
            midiTrack.rebuild();
        }
    }

    public int countAudioRecords() {
        int count = 0;
        for (AudioTrack audioTrack : this.audioTracks) {
            if (isRecordingTrack(audioTrack)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same counting rule as setAudioRecord, applied to the MIDI counter.
     */
    public void setMidiRecordFlag(int track, boolean record) {
        MidiTrack midiTrack = this.midiTracks[track];
        if (record && !midiTrack.armed) {
            midiTrack.armed = true;
            this.activeCount++;
            this.activeMidiCount++;
        } else if (!record && midiTrack.armed) {
            midiTrack.armed = false;
            this.activeCount--;
            this.activeMidiCount--;
        }
    }

    public void seekWithMidi(int newX, int oldX, int midiCount, int trackIndex) {
        // The first two arguments go to seekFull in that order as start and end; midiCount picks
        // the MIDI track that takes the edits and trackIndex is the offset.
        seekFull(newX, oldX, -1, midiCount, -1, false, -1, false, false, trackIndex);
    }

    /** Marks control tracks active according to the channel mode; the last control track is left alone. */
    public void updateChannelModes() {
        // Mode 0 turns all of them off, 1 only track 0, 2 only track 1, and 3 turns all on. With 4
        // control tracks, indices 0 to 2 are set and index 3 is left alone; with one or none, the
        // loop does not run.
        int last = this.controlTracks.length - 1;
        for (int i = 0; i < last; i++) {
            TrackData data = this.controlTracks[i].fader;
            switch (this.mode) {
                case 0:
                    data.setActive(false);
                    break;
                case 1:
                    data.setActive(i == 0);
                    break;
                case 2:
                    data.setActive(i == 1);
                    break;
                case 3:
                    data.setActive(true);
                    break;
            }
        }
    }

    public int countMidiRecords() {
        int count = 0;
        for (MidiTrack midiTrack : this.midiTracks) {
            if (isRecordingTrack(midiTrack)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Refuses when the lowest level in the window of 16 from the playhead is below ticks + 12,
     * unless it is -128, which counts as no level. Example: ticks 4 needs a lowest level of 16 or
     * more. Otherwise shiftLevel moves the track's levels by ticks.
     */
    public boolean tryRaiseAudio(int i, boolean record, int ticks) {
        byte level = this.audioTracks[i].peekMin(this.timeBase, 16, record);
        if (level < ticks + 12 && level != -128) {
            return false;
        }
        this.audioTracks[i].shiftLevel(this.timeBase, 16, record, ticks);
        return true;
    }

    /**
     * Shifts the start and end of every audio and MIDI track and of their lanes by the same ticks;
     * the master, control and tempo parts are not moved.
     */
    public void shiftTimes(int ticks) {
        for (AudioTrack audioTrack : this.audioTracks) {
            audioTrack.shiftStart(ticks);
            audioTrack.shiftEnd(ticks);
            for (Lane laneNode : audioTrack.lanes) {
                laneNode.shiftStart(ticks);
                laneNode.shiftEnd(ticks);
            }
        }
        for (MidiTrack midiTrack : this.midiTracks) {
            midiTrack.shiftStart(ticks);
            midiTrack.shiftEnd(ticks);
            for (Lane laneNode2 : midiTrack.lanes) {
                laneNode2.shiftStart(ticks);
                laneNode2.shiftEnd(ticks);
            }
        }
    }

    public void applyAudioLaneFader(int sourceMode, int sourceStart, int lane) {
        this.audioTracks[sourceStart].lanes[lane].applyFader(sourceMode, this.timeBase, this.length);
    }

    /**
     * Checks audio tracks first, then MIDI tracks, and returns true at the first one that
     * isRecordingTrack accepts.
     */
    public boolean anyAudioRecord() {
        for (AudioTrack audioTrack : this.audioTracks) {
            if (isRecordingTrack(audioTrack)) {
                return true;
            }
        }
        for (MidiTrack midiTrack : this.midiTracks) {
            if (isRecordingTrack(midiTrack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false without armed audio tracks. It finds the lowest peak over the armed ones in
     * the window of 16 from the playhead and shifts them all by ticks only if that peak is at
     * least ticks + 12: with ticks 4 it must be 16 or more.
     */
    public boolean tryLowerAudio(int ticks) {
        if (!hasAudioRecord()) {
            return false;
        }
        AudioTrack[] tracks = this.audioTracks;
        int trackCount = tracks.length;
        byte minLevel = -128;
        for (int i = 0; i < trackCount; i++) {
            AudioTrack track = tracks[i];
            if (track.armed) {
                byte level = track.peekMin(this.timeBase, 16, false);
                // && binds tighter than ||: the first armed track's level is taken even if -128, a
                // real level replaces a stored -128, and a -128 after a real level is ignored.
                if (minLevel == -128 || level != -128 && level < minLevel) {
                    minLevel = level;
                }
            }
        }
        if (minLevel != -128 && minLevel >= ticks + 12) {
            for (int i = 0; i < trackCount; i++) {
                AudioTrack track = tracks[i];
                if (track.armed) {
                    track.shiftLevel(this.timeBase, 16, false, ticks);
                }
            }
            return true;
        }
        return false;
    }

    public void applyAudioFader(int sourceMode, int sourceStart) {
        // Forwards to the audio track's applyFader with the playhead and length.
        this.audioTracks[sourceStart].applyFader(sourceMode, this.timeBase, this.length);
    }

    public boolean isAudioOpen(int channel) {
        return this.audioTracks[channel].isOpen(this.timeBase, this.length);
    }

    public void setAudioFlags(int j, boolean value2, boolean value) {
        this.audioTracks[j].setFlags(this.timeBase, this.length, value2, value);
    }

    public void applyControlFader(int sourceMode, int sourceStart) {
        this.controlTracks[sourceStart].applyFader(sourceMode, this.timeBase, this.length);
    }

    public boolean isTrackGated(SessionTrack track) {
        return track.isGated(this.timeBase, this.length);
    }

    public void setMidiFlags(int j, boolean value2, boolean value) {
        this.audioTracks[j].setOptions(this.timeBase, this.length, value2, value);
    }

    /** Slot 0 returns the channel mode; slots 1 and 2 return -128. */
    @Override
    public byte getParameter(int slot) {
        if (slot == 0) {
            return (byte) this.mode;
        }
        // Any other slot is logged and returns 0.
        if (slot != 1 && slot != 2) {
            Logger.error("ERROR: The parameter: ", slot, " is not supported for this parameter holder!");
            return (byte) 0;
        }
        return Byte.MIN_VALUE;
    }

    public boolean hasAudioRecord() {
        // True while at least one audio track is armed, as counted by setAudioRecord.
        return this.activeAudioCount > 0;
    }

    public void setAudioSend(int slot1, boolean j, boolean value) {
        this.audioTracks[slot1].setSend(this.timeBase, this.length, j, value);
    }

    public void applyTempoFader(int sourceMode) {
        this.tempoLane.applyFader(sourceMode, this.timeBase, this.length);
    }

    public boolean hasMidiRecord() {
        return this.activeMidiCount > 0;
    }

    public void setAudioSendAlt(int slot1, boolean j, boolean value) {
        this.audioTracks[slot1].setReturn(this.timeBase, this.length, j, value);
    }

    public void applyTempoControlFader(int sourceMode, int sourceStart) {
        this.tempoTracks[sourceStart].applyFader(sourceMode, this.timeBase, this.length);
    }

    public boolean isMidiOpenAt(int j) {
        return this.midiTracks[j].isOpen(this.timeBase, this.length);
    }

    public boolean tryRaiseMidi(int i, boolean record, int ticks) {
        if (this.audioTracks[i].peekMax(this.timeBase, 16, record) <= 108 - ticks) {
            this.audioTracks[i].raiseLevel(this.timeBase, 16, record, ticks);
            return true;
        }
        return false;
    }

    public void applyMasterFader(int sourceStart) {
        this.masterTrack.applyFader(sourceStart, this.timeBase, this.length);
    }

    public void setAudioRecordAt(int j, boolean s0) {
        setAudioRecord(j, s0);
    }

    /**
     * Returns false without armed audio tracks. The highest peak among armed tracks, found as in
     * tryLowerMidi, must leave room for ticks below 108: ticks 8 needs a peak of at most 100. Only
     * then do all armed tracks rise, and true comes back.
     */
    public boolean tryRaiseAll(int ticks) {
        if (!hasAudioRecord()) {
            return false;
        }
        AudioTrack[] tracks = this.audioTracks;
        int trackCount = tracks.length;
        byte maxLevel = -128;
        for (int i = 0; i < trackCount; i++) {
            AudioTrack track = tracks[i];
            if (track.armed) {
                byte level = track.peekMax(this.timeBase, 16, false);
                if (maxLevel == -128) {
                    maxLevel = level;
                } else if (level != -128 && level > maxLevel) {
                    maxLevel = level;
                }
            }
        }
        if (maxLevel != -128 && maxLevel <= 108 - ticks) {
            for (int i = 0; i < trackCount; i++) {
                AudioTrack track2 = tracks[i];
                if (track2.armed) {
                    track2.raiseLevel(this.timeBase, 16, false, ticks);
                }
            }
            return true;
        }
        return false;
    }

    public void applyMidiControl(int sourceMode, int sourceStart, int mode) {
        this.midiTracks[sourceStart].lanes[mode].applyFader(sourceMode, this.timeBase, this.length);
    }

    public void setMidiRecordAt(int j, boolean s0) {
        setMidiRecordFlag(j, s0);
    }

    public void startAudio(int sourceMode) {
        this.audioTracks[sourceMode].start(this.timeBase);
    }

    public void applyMidiLevelAt(int sourceMode, int sourceStart) {
        this.midiTracks[sourceStart].applyFader(sourceMode, this.timeBase, this.length);
    }

    public void setAudioPunch(int slot, boolean flag) {
        this.audioTracks[slot].setPunch(this.timeBase, this.length, flag);
    }

    /**
     * Returns false without armed audio tracks; otherwise starts each armed one at the playhead.
     */
    public boolean startAllAudio() {
        if (!hasAudioRecord()) {
            return false;
        }
        for (AudioTrack audioTrack : this.audioTracks) {
            if (audioTrack.armed) {
                audioTrack.start(this.timeBase);
            }
        }
        return true;
    }

    public void applyAudioLevelAt(int sourceMode, int sourceStart) {
        this.audioTracks[sourceStart].applyGain(sourceMode, this.timeBase, this.length);
    }

    public void setMidiPunch(int slot, boolean flag) {
        this.midiTracks[slot].setPunch(this.timeBase, this.length, flag);
    }

    /** Stops a single channel by index. */
    public void stopAudio(int channel) {
        this.audioTracks[channel].stop(this.timeBase);
    }

    /** Static slots are not supported here. */
    @Override
    public byte getStaticParameter(int slot) {
        throw new RuntimeException("ERROR: The static parameter: " + slot + " is not supported for this parameter holder!");
    }

    /**
     * Open, gated tracks split by fader type: type 2 counts as solo in isSoloTrack, and any other
     * type counts as recording here.
     */
    public boolean isRecordingTrack(SessionTrack track) {
        return isTrackOpen(track) && isTrackGated(track) && track.fader.getType() != 2;
    }

    /**
     * Returns false without armed audio tracks; otherwise stops each armed one at the playhead.
     */
    public boolean stopAllAudio() {
        if (!hasAudioRecord()) {
            return false;
        }
        AudioTrack[] tracks = this.audioTracks;
        for (AudioTrack audioTrack : tracks) {
            if (audioTrack.armed) {
                audioTrack.stop(this.timeBase);
            }
        }
        return true;
    }

    @Override
    public void applyParamChange(int slot) {
        clearOthers(slot, this.audioMute, this.audioArmAll);
        clearOthers(slot, this.midiMute, this.midiArmAll);
        clearOthers(slot, this.audioArm, this.audioRecAll);
        clearOthers(slot, this.midiArm, this.midiRecAll);
    }

    public boolean isSoloTrack(SessionTrack track) {
        return isTrackOpen(track) && isTrackGated(track) && track.fader.getType() == 2;
    }

    public void flushAudio(int channel) {
        this.audioTracks[channel].commit(this.timeBase, this.length);
    }

    public void applyAudioPan(int sourceMode, int sourceStart) {
        this.audioTracks[sourceStart].applyPan(sourceMode, this.timeBase, this.length);
    }

    /** With any track armed, a track is open when armed; otherwise when not muted. */
    public boolean isTrackOpen(SessionTrack track) {
        // Example: with any track armed, an unarmed track is closed even when unmuted; with none
        // armed, a track is open unless muted.
        boolean anyArmed = this.activeCount > 0;
        if (track instanceof AudioChannel) {
            AudioTrack audioTrack = (AudioTrack) track;
            return anyArmed && audioTrack.armed || !anyArmed && !audioTrack.muted;
        }
        if (track instanceof MidiChannel) {
            MidiTrack midiTrack = (MidiTrack) track;
            return anyArmed && midiTrack.armed || !anyArmed && !midiTrack.muted;
        }
        // Any other track type is logged and reported closed.
        TrackLog.error("ERROR: Track is of wrong type in isTrackOpen()");
        return false;
    }

    /**
     * Returns false without armed audio tracks; otherwise commits each armed one over the song
     * length.
     */
    public boolean flushAllAudio() {
        if (!hasAudioRecord()) {
            return false;
        }
        for (AudioTrack track : this.audioTracks) {
            if (track.armed) {
                track.commit(this.timeBase, this.length);
            }
        }
        return true;
    }

    public void applyMasterPan(int sourceStart) {
        this.tempoLane.applyGain(sourceStart, this.timeBase, this.length);
    }

    public byte readAudioLevel(int tr, int chunk) {
        return this.audioTracks[chunk].readValue(tr, this.timeBase, this.length);
    }

    public void endAudio(int channel) {
        this.audioTracks[channel].endPlayback(this.timeBase, this.length);
    }

    public void applyMasterLevel(int sourceStart) {
        this.tempoLane.applyPan(sourceStart, this.timeBase, this.length);
    }

    public byte readMasterLevel(int tr) {
        return this.tempoLane.readValue(tr, this.timeBase, this.length);
    }

    /**
     * Returns false without armed audio tracks; otherwise ends playback on each armed one.
     */
    public boolean endAllAudio() {
        if (!hasAudioRecord()) {
            return false;
        }
        for (AudioTrack audioTrack : this.audioTracks) {
            if (audioTrack.armed) {
                audioTrack.endPlayback(this.timeBase, this.length);
            }
        }
        return true;
    }

    public void applyMidiPan(int sourceMode, int sourceStart) {
        this.midiTracks[sourceStart].applyGain(sourceMode, this.timeBase, this.length);
    }

    public byte readMidiLevel(int tr, int chunk) {
        return this.midiTracks[chunk].readValue(tr, this.timeBase, this.length);
    }

    /**
     * MIDI form of tryRaiseAudio: refuses when the lowest level is below ticks + 12 and not -128;
     * otherwise shifts by ticks.
     */
    public boolean tryRaiseMidiAlt(int i, boolean record, int ticks) {
        byte level = this.midiTracks[i].peekMin(this.timeBase, 16, record);
        if (level < ticks + 12 && level != -128) {
            return false;
        }
        this.midiTracks[i].shiftLevel(this.timeBase, 16, record, ticks);
        return true;
    }

    public void applyMidiLevelAlt(int sourceMode, int sourceStart) {
        this.midiTracks[sourceStart].applyPan(sourceMode, this.timeBase, this.length);
    }

    public int readAudioPosition(int chunk) {
        return this.audioTracks[chunk].readPosition(this.timeBase, this.length);
    }

    /**
     * MIDI form of tryLowerAudio, with the same ticks + 12 floor over armed MIDI tracks.
     */
    public boolean tryLowerMidiAlt(int ticks) {
        if (!hasMidiRecord()) {
            return false;
        }
        MidiTrack[] tracks = this.midiTracks;
        int trackCount = tracks.length;
        byte minLevel = -128;
        for (int i = 0; i < trackCount; i++) {
            MidiTrack track = tracks[i];
            if (track.armed) {
                byte level = track.peekMin(this.timeBase, 16, false);
                if (minLevel == -128 || level != -128 && level < minLevel) {
                    minLevel = level;
                }
            }
        }
        if (minLevel != -128 && minLevel >= ticks + 12) {
            for (int i = 0; i < trackCount; i++) {
                MidiTrack track = tracks[i];
                if (track.armed) {
                    track.shiftLevel(this.timeBase, 16, false, ticks);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Resets the master, the audio and MIDI tracks with their lanes and the control tracks, then
     * the tempo control tracks and tempo lane through resetMasterAndMidi.
     */
    public void reset() {
        this.masterTrack.resetAll();
        for (AudioTrack audioTrack : this.audioTracks) {
            audioTrack.resetAll();
            for (Lane laneNode : audioTrack.lanes) {
                laneNode.resetAll();
            }
        }
        for (MidiTrack midiTrack : this.midiTracks) {
            midiTrack.resetAll();
            for (Lane laneNode2 : midiTrack.lanes) {
                laneNode2.resetAll();
            }
        }
        for (ControlTrack controlTrack : this.controlTracks) {
            controlTrack.resetAll();
        }
        resetMasterAndMidi();
    }

    public int readMidiPosition(int source) {
        return this.midiTracks[source].readPosition(this.timeBase, this.length);
    }

    public void setMidiSend(int j, boolean s0) {
        this.midiTracks[j].setSend(this.timeBase, this.length, false, s0);
    }

    /**
     * The tempo part of reset, usable on its own.
     */
    public void resetMasterAndMidi() {
        for (ControlTrack controlTrack : this.tempoTracks) {
            controlTrack.resetAll();
        }
        this.tempoLane.resetAll();
    }

    public void setMidiSendAlt(int j, boolean s0) {
        this.midiTracks[j].setSendAlt(this.timeBase, this.length, false, s0);
    }

    /**
     * Rewinds the audio and MIDI tracks and resets their lanes; control tracks, the master and the
     * tempo parts are untouched.
     */
    public void resetRecordsAll() {
        for (AudioTrack audioTrack : this.audioTracks) {
            audioTrack.rewind();
            for (Lane laneNode : audioTrack.lanes) {
                laneNode.resetAll();
            }
        }
        for (MidiTrack midiTrack : this.midiTracks) {
            midiTrack.rewind();
            for (Lane laneNode2 : midiTrack.lanes) {
                laneNode2.resetAll();
            }
        }
    }

    public void setPosition(int direction, int pos) {
        // The playhead and length are read once, so every track gets the same values.
        int timeBase = this.timeBase;
        int length = this.length;
        this.masterTrack.seek(direction, pos, timeBase, length);
        for (int i = 0; i < this.audioTracks.length; i++) {
            // Each track also gets its own index; control and tempo control tracks take an extra
            // -1. The tempo parts are skipped in restricted builds.
            this.audioTracks[i].seekAt(direction, pos, timeBase, length, i);
        }
        for (int i = 0; i < this.midiTracks.length; i++) {
            this.midiTracks[i].seekAt(direction, pos, timeBase, length, i);
        }
        for (int i = 0; i < this.controlTracks.length; i++) {
            this.controlTracks[i].seekAt(direction, pos, timeBase, length, i, -1);
        }
        if (!BuildFlags.restricted) {
            for (int i = 0; i < this.tempoTracks.length; i++) {
                this.tempoTracks[i].seekAt(direction, pos, timeBase, length, i, -1);
            }
            this.tempoLane.seek(direction, pos, timeBase, length);
        }
    }

    public void setMidiPunchAlt(int slot, boolean s) {
        this.midiTracks[slot].setPunchAlt(this.timeBase, this.length, false, s);
    }

    public void setMidiOffset(int value, int slot) {
        this.midiTracks[value].setOffset(slot, this.timeBase, this.length);
    }

    public void applyAudioEnvelopeAt(int sourceStart, int trackIndex, int mode, int captureEnd, boolean captureStart, int type, boolean[] sourceTrack) {
        // Writes a single value to the audio track's lane, with bounds from audioBound for the
        // parameter and lane.
        TrackNode track = this.audioTracks[trackIndex].lanes[mode];
        int curve = CurveMath.audioLaneParamType(sourceStart, mode);
        byte lo = CurveMath.audioBound(curve, 0);
        byte hi = CurveMath.audioBound(curve, 127);
        track.applyValue(sourceStart, this.timeBase, this.length, captureEnd, lo, hi, captureStart, type, sourceTrack);
    }

    public void setMidiLoop(int j, boolean value) {
        this.midiTracks[j].setLoop(this.timeBase, this.length, false, value);
    }

    public void setMidiDuration(int value, int slot) {
        this.midiTracks[value].setDuration(slot, this.timeBase, this.length);
    }

    public void applyControlEnvelopeAt(int sourceMode, int sourceStart, int captureEnd, boolean mode, int sourceTrack, boolean[] type) {
        // Targets the audio track itself, with bounds from audioBound for the parameter.
        TrackNode track = this.audioTracks[sourceStart];
        int curve = CurveMath.audioParamType(sourceMode);
        byte lo = CurveMath.audioBound(curve, 0);
        byte hi = CurveMath.audioBound(curve, 127);
        track.applyValue(sourceMode, this.timeBase, this.length, captureEnd, lo, hi, mode, sourceTrack, type);
    }

    /**
     * Rises by ticks only if the MIDI track's highest peak stays at 112 or below afterwards: ticks
     * 12 needs a peak of at most 100.
     */
    public boolean tryRaiseMidiBy(int i, boolean record, int ticks) {
        if (this.midiTracks[i].peekMax(this.timeBase, 16, record) <= 112 - ticks) {
            this.midiTracks[i].raiseLevel(this.timeBase, 16, record, ticks);
            return true;
        }
        return false;
    }

    // ---- members the sequencer panel reads (added) ----

    // the parameter layout the panel's toolbar is laid out for
    public final ParamLayout layout = new ParamLayout();
    // the master module (parameter 0 is the master level) and the project's settings
    public final MasterModule master = new MasterModule(TrackNode.PARAM_COUNT);
    public final ProjectSettings settings = new ProjectSettings();

    /** Master module parameter i. */
    public byte getParam(int i) {
        // Reads the master module's parameters, not the master track's.
        return master.params.get(i);
    }

    /** What a track row shows for the audio track: its display name, or its name without one. */
    public String trackLabel(AudioTrack track) {
        // An empty display name falls back to the name; a null display name would throw
        // NullPointerException.
        return track.displayName.isEmpty() ? track.name : track.displayName;
    }

    /** Turns off every step of the audio and MIDI tracks and takes out their notes. */
    public void clearNotes() {
        // Clears every step of the audio and MIDI tracks; levels, lanes and settings are not
        // touched.
        for (TrackBase[] tracks : new TrackBase[][] {audioTracks, midiTracks}) {
            for (TrackBase track : tracks) {
                for (StepData[] row : track.steps) {
                    for (StepData step : row) {
                        step.clear();
                    }
                }
            }
        }
    }

    /** Resets the automation: the tracks' lanes and the control and tempo control tracks. */
    public void clearAutomation() {
        for (TrackBase[] tracks : new TrackBase[][] {audioTracks, midiTracks}) {
            for (TrackBase track : tracks) {
                for (Lane lane : track.lanes) {
                    lane.resetAll();
                }
            }
        }
        for (ControlTrack track : controlTracks) {
            track.resetAll();
        }
        for (ControlTrack track : tempoTracks) {
            track.resetAll();
        }
    }

    /** The track (audio tracks first, then MIDI tracks) starts recording at the playhead, keeping its take. */
    public void startEditing(int track) {
        steppedTrack(track).record(this.timeBase, this.length, true);
    }

    /** The track stops recording and commits its take. */
    public void stopEditing(int track) {
        steppedTrack(track).commit(this.timeBase, this.length);
    }

    private TrackBase steppedTrack(int track) {
        // Audio tracks take the first indices: with 8 audio tracks, 8 is MIDI track 0. An index
        // past both arrays throws ArrayIndexOutOfBoundsException.
        return track < audioTracks.length ? audioTracks[track] : midiTracks[track - audioTracks.length];
    }

    /** Single-track form of tryLowerMidiAlt: the track's notes (of its take when record is set) go down by ticks when they stay at 12 or above. */
    public boolean tryLowerMidiAlt(int i, boolean record, int ticks) {
        // Example: ticks 4 needs a lowest level of 16 or more; -128 counts as no level and lets
        // the shift go ahead.
        byte level = this.midiTracks[i].peekMin(this.timeBase, 16, record);
        if (level != -128 && level < ticks + 12) {
            return false;
        }
        this.midiTracks[i].shiftLevel(this.timeBase, 16, record, ticks);
        return true;
    }

    /** The MIDI track's settings go into its sequencer; send also sends them to its channels. */
    public void applyToTrack(int track, boolean send) {
        MidiTrack t = midiTracks[track];
        t.applySettings();
        if (send) {
            t.sendAllControllers();
        }
    }

    // ---- what the exports take: tracks with steps ----

    /** The step row the exports look at, -1 for all; a song looks at the pattern it plays. */
    public int contentRow() {
        // -1 makes hasContent scan every row; a row index would limit it to that row.
        return -1;
    }

    /** Whether the track has a step that plays (in contentRow). */
    public boolean hasContent(TrackBase track) {
        // Returns true at the first enabled step; a track with no rows or no enabled steps gives
        // false.
        int only = contentRow();
        for (int row = 0; row < track.steps.length; row++) {
            if (only < 0 || row == only) {
                for (StepData step : track.steps[row]) {
                    if (step.enabled) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The positions of the pattern group the MIDI track plays at (null: all); applyMidiFlags. */
    public void setGroupMask(int group, int track, boolean[] mask) {
        applyMidiFlags(group, track, mask);
    }

    /** The MIDI track lets go of parameter param; applyMidiLevelAt. */
    public void clearTrackParam(int param, int track) {
        applyMidiLevelAt(param, track);
    }

    /** The mixer's clear picker: drops parameter param of the tempo lane (the song's) or of a tempo control track. */
    public void clearMasterParam(int param) {
        tempoLane.clearParam(param);
    }
}
