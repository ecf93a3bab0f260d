package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * A song: the project model with its tempo and the pattern that plays, saved to and loaded from a
 * song file (.gss, and .gsp for a preset) as lines of text: the header values, one line per track
 * with its mute state and one per effect slot of the track with its effect type, one line per step
 * that plays, one line per effect slot with its effect type, parameters and switches.
 */
public class SongData extends Song {
    public static final int AUDIO_TRACKS = 4;
    public static final int MIDI_TRACKS = 4;
    public static final int SAMPLE_RATE = 44100;
    /** The values an effect slot saves: its parameters 0 to 4 (on the lane) and its switches 0 to 4. */
    public static final int EFX_VALUES = 5;

    // beats per minute
    public float tempo = AppSettings.defaultBpm;
    // the song's effect units as the slot knobs read them: the same array as effectChannels
    public final EffectUnit[] slotParams = effectChannels;

    public SongData() {
        super(AUDIO_TRACKS, MIDI_TRACKS, SAMPLE_RATE, 0);
        title = "";
        length = 16;
        resolution = 4;
        sequenceLength = bankCount;
    }

    public void save(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            save(out);
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }

    public void save(OutputStream out) {
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        writer.println("song 1");
        writer.println("title " + title);
        writer.println("tempo " + tempo);
        writer.println("length " + length);
        writer.println("resolution " + resolution);
        writer.println("pattern " + pattern);
        TrackBase[] tracks = steppedTracks();
        for (int t = 0; t < tracks.length; t++) {
            writer.println("track " + t + " " + (tracks[t].muted ? 1 : 0));
            for (int i = 0; i < tracks[t].efxSlots.length; i++) {
                writer.println("trackefx " + t + " " + i + " " + tracks[t].efxSlots[i].params.type);
            }
            StepData[][] steps = tracks[t].steps;
            for (int row = 0; row < steps.length; row++) {
                for (int col = 0; col < steps[row].length; col++) {
                    StepData step = steps[row][col];
                    if (step.enabled) {
                        writer.println("step " + t + " " + row + " " + col + " " + step.note + " "
                                + step.velocity + " " + step.gate + " " + (step.accent ? 1 : 0));
                    }
                }
            }
        }
        for (int u = 0; u < units.length; u++) {
            StringBuilder line = new StringBuilder("efx " + u + " " + units[u].params.type);
            for (int k = 0; k < EFX_VALUES; k++) {
                line.append(' ').append(units[u].sequencer.readValue(k)).append(' ').append(units[u].getParam(k));
            }
            writer.println(line);
        }
        if (writer.checkError()) {
            throw new UncheckedIOException(new IOException("Could not write the song"));
        }
    }

    public static SongData load(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return load(in);
        }
    }

    /**
     * Reads a song file; a file that is not one throws an IOException.
     */
    public static SongData load(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        if (!"song 1".equals(reader.readLine())) {
            throw new IOException("Not a song file");
        }
        SongData song = new SongData();
        TrackBase[] tracks = song.steppedTracks();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                int space = line.indexOf(' ');
                String key = space < 0 ? line : line.substring(0, space);
                String value = space < 0 ? "" : line.substring(space + 1);
                String[] v = value.split(" ");
                switch (key) {
                    case "title": song.title = value; break;
                    case "tempo": song.tempo = Float.parseFloat(value); break;
                    case "length": song.length = Integer.parseInt(value); break;
                    case "resolution": song.resolution = Integer.parseInt(value); break;
                    case "pattern": song.pattern = Integer.parseInt(value); break;
                    case "track":
                        tracks[Integer.parseInt(v[0])].muted = "1".equals(v[1]);
                        break;
                    case "trackefx":
                        tracks[Integer.parseInt(v[0])].efxSlots[Integer.parseInt(v[1])].params.load(Integer.parseInt(v[2]));
                        break;
                    case "step":
                        StepData step = tracks[Integer.parseInt(v[0])].steps[Integer.parseInt(v[1])][Integer.parseInt(v[2])];
                        step.enabled = true;
                        step.note = Byte.parseByte(v[3]);
                        step.velocity = Byte.parseByte(v[4]);
                        step.gate = Integer.parseInt(v[5]);
                        step.accent = "1".equals(v[6]);
                        break;
                    case "efx":
                        EffectSlot unit = song.units[Integer.parseInt(v[0])];
                        unit.params.load(Integer.parseInt(v[1]));
                        for (int k = 0; k < EFX_VALUES; k++) {
                            unit.sequencer.writeValue(k, Byte.parseByte(v[2 + 2 * k]));
                            unit.params.setParamQuiet(k, Byte.parseByte(v[3 + 2 * k]));
                        }
                        break;
                    default:
                        throw new IOException("Unknown line: " + line);
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Damaged song file", e);
        }
        return song;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SongData)) {
            return false;
        }
        SongData other = (SongData) o;
        if (!Objects.equals(title, other.title) || tempo != other.tempo || length != other.length
                || resolution != other.resolution || pattern != other.pattern) {
            return false;
        }
        TrackBase[] tracks = steppedTracks();
        TrackBase[] otherTracks = other.steppedTracks();
        for (int t = 0; t < tracks.length; t++) {
            if (tracks[t].muted != otherTracks[t].muted
                    || !java.util.Arrays.deepEquals(tracks[t].steps, otherTracks[t].steps)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, tempo, length, resolution, pattern);
    }

    // ---- the song as the sequencer panel reads it ----

    // the drum (audio) and synth (MIDI) tracks as the channel pages look them up, and the master
    // channel: the tempo lane, whose parameters the master pages show (also the global slot)
    public final AudioTrack[] drumChannels = audioTracks;
    public final MidiTrack[] synthChannels = midiTracks;
    public final TempoTrack masterChannel = tempoLane;
    public final TempoTrack globalSlot = tempoLane;
    // the tracks whose effect chains the first and second channel rows show
    public final Step[] primarySlots = audioTracks;
    public final Step[] secondarySlots = midiTracks;
    // the tracks the panel's rows and knobs read under other names
    public final Track[] synthTracks = midiTracks;
    public final Track[] groups = midiTracks;
    public final Step[] groupSlots = midiTracks;
    public final Step[] slots = audioTracks;
    public final TrackBase[] trackData = midiTracks;
    public final ControlTrack[] controls = controlTracks;
    // the tracks whose insert effects the note and parameter commands edit
    public final EffectChain[] noteTracks = audioTracks;
    public final EffectChain[] paramTracks = midiTracks;
    // the track that holds the LFO parameters
    public final MidiTrack lfoTrack = new MidiTrack(TrackTable.STEPS, 1, false, null);
    // the master track's values, which hold the master volume
    public final MasterTrack volumeLevel = masterTrack;
    // the song's effect lanes (the two tempo control tracks the mixer's strips show) and effect
    // slots (the effect units of effectChannels)
    public final Lane[] lanes = tempoTracks;
    public final EffectSlot[] effectSlots = (EffectSlot[]) effectChannels;
    // the message blocks the arpeggiator panel and the note events write to
    public final MessageData controlMessage = newMessageData();
    public final MessageData messageData = newMessageData();
    // the arpeggiator settings of the song
    public final byte[] channelSettings = new byte[TrackBase.SETTING_COUNT];
    // the channels (MIDI tracks) in the song's selection, one bit each
    public int songState;
    // the voice the accent panel shows, and the beat the transport shows
    public int activeVoice;
    public int beat;
    // steps on a page, and the banks (pattern rows) of the step grids
    public int pageLength = TrackTable.STEPS;
    public final int bankCount = audioTracks.length > 0 ? audioTracks[0].steps.length : 0;

    private MessageData newMessageData() {
        return new MessageData(SAMPLE_RATE, mode, TrackTable.GRID, new TrackData(TrackData.CONTROL), BitReader.PARAM_COUNT);
    }

    /** The stored value i of the control message block. */
    public byte readLevel(int i) {
        return controlMessage.values.get(i);
    }

    /** Turns the flag of page on or off. */
    public void setPageEnabled(int page, boolean on) {
        flags[page] = on;
    }

    /** A track plays when it is active and open (not muted, or armed while any track is armed). */
    public boolean isPlayable(Track track) {
        return track.enabled && track.fader.active && isTrackOpen(track);
    }

    /** Note off for every note on the MIDI track's channel. */
    public void releaseChannel(int channel) {
        int midiChannel = midiTracks[channel].channel;
        for (int note = 0; note < 128; note++) {
            Engine.current.noteOff(midiChannel, (byte) note);
        }
    }

    /** Every track is unmuted, and the mutes kept for multi-mute are cleared. */
    public void resetMutes() {
        clearSolos();
        java.util.Arrays.fill(trackMutes, false);
        java.util.Arrays.fill(channelMutes, false);
    }

    /** resetMutes, and no track is soloed. */
    public void resetMutesAndSolos() {
        resetMutes();
        java.util.Arrays.fill(audioSolo, false);
        java.util.Arrays.fill(midiSolo, false);
        for (TrackBase track : steppedTracks()) {
            track.soloed = false;
        }
    }

    /** The session selects the step of the track (the audio tracks come first) at the position. */
    public void selectStep(int position, int track, int step, int mode) {
        if (Engine.session != null) {
            Engine.session.selectCell(track, position, step);
        }
    }

    /** selectStep for a MIDI track. */
    public void selectInstrumentStep(int position, int channel, int step, int mode) {
        selectStep(position, audioTracks.length + channel, step, mode);
    }

    // The action pairs of the channel pages. Index 3 with the flag off acts on the whole song;
    // otherwise on the current channel (a MIDI track) or the current track (an audio track). The
    // all-track forms return false when the song cannot do them (no armed track, or a note
    // shifted past its range).

    /** Whether the channel's settings can be applied: its track is active. */
    public boolean canApplyTo(int channel) {
        return midiTracks[channel].isActive();
    }

    /** The channel's first (primary) settings go into its sequencer; send also sends them. */
    public void applyFirst(int channel, boolean send) {
        applyToTrack(channel, send);
    }

    /** The channel's second (secondary) settings become its controller values; send also sends them. */
    public void applySecond(int channel, boolean send) {
        MidiTrack track = midiTracks[channel];
        for (int i = 0; i < track.controllerCount && i < track.secondarySettings.length; i++) {
            track.sequencer.setControllerValue(i, track.secondarySettings[i]);
        }
        if (send) {
            track.sendAllControllers();
        }
    }

    public void clearFirst(int channel) {
        midiTracks[channel].resetPrimarySettings();
    }

    public void clearSecond(int channel) {
        midiTracks[channel].resetSecondarySettings();
    }

    /** applyFirst on every active channel; false when none is active. */
    public boolean applyFirstToAll() {
        boolean any = false;
        for (int i = 0; i < midiTracks.length; i++) {
            if (canApplyTo(i)) {
                applyFirst(i, true);
                any = true;
            }
        }
        return any;
    }

    /** applySecond on every active channel; false when none is active. */
    public boolean applySecondToAll() {
        boolean any = false;
        for (int i = 0; i < midiTracks.length; i++) {
            if (canApplyTo(i)) {
                applySecond(i, true);
                any = true;
            }
        }
        return any;
    }

    public boolean contains(int channel) {
        return (songState & 1 << channel) != 0;
    }

    public void add(int channel) {
        songState |= 1 << channel;
    }

    /** Takes the channel out of the selection; release also ends its notes. */
    public void remove(int channel, boolean release) {
        songState &= ~(1 << channel);
        if (release) {
            releaseChannel(channel);
        }
    }

    /** Every channel joins the selection; false when all are in already. */
    public boolean tryApply() {
        int all = (1 << midiTracks.length) - 1;
        if (songState == all) {
            return false;
        }
        songState = all;
        return true;
    }

    /** Raises the notes of every armed MIDI track by amount (tryLowerMidi raises, under 112). */
    public boolean tryRaiseSlot(int amount) {
        return tryLowerMidi(amount);
    }

    /** Lowers the notes of every armed MIDI track by amount, keeping them at 12 or above. */
    public boolean tryLowerSlot(int amount) {
        return tryLowerMidiAlt(amount);
    }

    public boolean primaryEditAll(int amount) {
        return tryRaiseSlot(amount);
    }

    /** Raises the channel's notes (of its take when record is set) by amount. */
    public boolean primaryEditChannel(int channel, boolean record, int amount) {
        return tryRaiseMidiBy(channel, record, amount);
    }

    public boolean secondaryEditAll(int amount) {
        return tryLowerSlot(amount);
    }

    /** Lowers the channel's notes (of its take when record is set) by amount. */
    public boolean secondaryEditChannel(int channel, boolean record, int amount) {
        return tryLowerMidiAlt(channel, record, amount);
    }

    /** Whether the channel's track is open at the playhead, so its take is edited. */
    public boolean hasChannelData(int channel) {
        return isMidiOpenAt(channel);
    }

    /** Raises the notes of every armed audio track by amount (under 108). */
    public boolean applyToAll(int amount) {
        return tryRaiseAll(amount);
    }

    public boolean applyAll(int amount) {
        return applyToAll(amount);
    }

    public boolean canApplyToTrack(int track) {
        return isAudioOpen(track);
    }

    public boolean isTrackLinked(int track) {
        return isAudioOpen(track);
    }

    /** Raises the audio track's notes (of its take when record is set) by amount (tryRaiseMidi raises audio tracks). */
    public boolean applyToTrack(int track, boolean record, int amount) {
        return tryRaiseMidi(track, record, amount);
    }

    public boolean applyTrack(int track, boolean record, int amount) {
        return applyToTrack(track, record, amount);
    }

    /** Lowers the notes of every armed audio track by amount, keeping them at 12 or above. */
    public boolean resetAll(int amount) {
        return tryLowerAudio(amount);
    }

    /** Lowers the audio track's notes by amount (tryRaiseAudio lowers, keeping them at 12 or above). */
    public boolean resetTrack(int track, boolean record, int amount) {
        return tryRaiseAudio(track, record, amount);
    }

    /** Every MIDI track's settings go back to their defaults and are sent; false without MIDI tracks. */
    public boolean resetAll() {
        for (MidiTrack track : midiTracks) {
            track.reset(true);
        }
        return midiTracks.length > 0;
    }

    public void resetTrack(int channel) {
        midiTracks[channel].reset(true);
    }

    /** Whether the channel saved its own settings when it attached another track's. */
    public boolean hasBackup(int channel) {
        return midiTracks[channel].attachedState != null;
    }

    /** The channel gets its saved own settings back; keep leaves them saved, send sends them. */
    public void restoreTrack(int channel, boolean keep, boolean send) {
        MidiTrack track = midiTracks[channel];
        track.primarySettings = track.attachedState[0];
        track.secondarySettings = track.attachedState[1];
        if (!keep) {
            track.attachedState = null;
        }
        if (send) {
            track.applySettings();
            track.sendAllControllers();
        }
    }

    // ---- tracks by the panel's selected track (audio tracks first, then MIDI tracks) ----

    /** What the control panel shows for the audio track: what it has loaded. */
    public String getTrackInfo(int track) {
        return audioTracks[track].detail.detailName;
    }

    public String getTrackLabel(int channel) {
        return midiTracks[channel].name;
    }

    public boolean isTrackActive(int track) {
        return steppedTracks()[track].isActive();
    }

    /** Sets the track's channel (-1: none); false when it had that channel already. */
    public boolean assignChannel(int track, int channel) {
        TrackBase t = steppedTracks()[track];
        if (t.channel == channel) {
            return false;
        }
        t.setChannel(channel);
        return true;
    }

    /** Whether any step of the track's selected pattern row is set. */
    public boolean hasContent(int track) {
        for (StepData step : steppedTracks()[track].steps[pattern]) {
            if (step.enabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shuffles the steps of the track's selected pattern row: linked, the notes move with their
     * steps; otherwise only the steps' on/off states move and the notes stay in place.
     */
    public void regenerate(int track, boolean linked) {
        StepData[] row = steppedTracks()[track].steps[pattern];
        java.util.Random random = new java.util.Random();
        for (int i = row.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            if (linked) {
                StepData step = row[i];
                row[i] = row[j];
                row[j] = step;
            } else {
                boolean enabled = row[i].enabled;
                row[i].enabled = row[j].enabled;
                row[j].enabled = enabled;
            }
        }
    }

    /**
     * Moves the set steps of the track's selected pattern row to the note root semitones above C
     * of their octave; root -1 gives them the default note. False when no note changed.
     */
    public boolean applyNoteSet(int track, int root) {
        byte defaultNote = new StepData().note;
        boolean changed = false;
        for (StepData step : steppedTracks()[track].steps[pattern]) {
            if (step.enabled) {
                byte note = root < 0 ? defaultNote : (byte) Math.min(127, step.note - step.note % 12 + root);
                changed |= note != step.note;
                step.note = note;
            }
        }
        return changed;
    }

    /** Clears the first length steps of step row row of the MIDI track, and of every row flagged in rows. */
    public void clearPattern(int track, int length, int row, boolean[] rows) {
        StepData[][] steps = midiTracks[track].steps;
        for (int r = 0; r < steps.length; r++) {
            if (r == row || r < rows.length && rows[r]) {
                for (int k = 0; k < length && k < steps[r].length; k++) {
                    steps[r][k].clear();
                }
            }
        }
    }

    /** Every step of the MIDI track goes back to off and default values; keepNotes keeps the notes. */
    public void resetPattern(int track, boolean keepNotes) {
        StepData defaults = new StepData();
        for (StepData[] row : midiTracks[track].steps) {
            for (StepData step : row) {
                step.clear();
                step.resetValues();
                step.gate = defaults.gate;
                if (!keepNotes) {
                    step.note = defaults.note;
                }
            }
        }
    }

    // ---- the slot parameter menus (ParameterDialogs): tracks (primary), channels (secondary), song ----

    /** The parameter values and step locks the menus copy and paste: the tracks, channels and tempo lane. */
    public final BitReader[] primaryLoopMaps = audioTracks;
    public final BitReader[] secondaryLoopMaps = midiTracks;
    public final BitReader globalLoopMaps = tempoLane;

    /** Writes the curve to the track's (channel's, song's) parameter over span steps from the playhead. */
    public void applyPrimary(int param, int slot, Envelope curve, boolean record, int span, boolean[] changed) {
        applyAudioTrackEnvelope(param, slot, curve, record, span, changed);
    }

    public void applySecondary(int param, int slot, Envelope curve, boolean record, int span, boolean[] changed) {
        int type = CurveMath.midiParamType(param);
        midiTracks[slot].applyEnvelope(param, timeBase, length, curve, CurveMath.midiBound(type, 0),
                CurveMath.midiBound(type, 127), record, span, changed);
    }

    public void applyGlobal(int param, Envelope curve, boolean record, int span, boolean[] changed) {
        applyMasterEnvelope(param, curve, record, span, changed);
    }

    /** Writes the one value to the track's (channel's, song's) parameter over span steps from the playhead. */
    public void applyPlainPrimary(int param, int slot, int value, boolean record, int span, boolean[] changed) {
        applyControlEnvelopeAt(param, slot, value, record, span, changed);
    }

    public void applyPlainSecondary(int param, int slot, int value, boolean record, int span, boolean[] changed) {
        int type = CurveMath.midiParamType(param);
        midiTracks[slot].applyValue(param, timeBase, length, value, CurveMath.midiBound(type, 0),
                CurveMath.midiBound(type, 127), record, span, changed);
    }

    public void applyPlainGlobal(int param, int value, boolean record, int span, boolean[] changed) {
        applyMasterCurve(param, value, record, span, changed);
    }

    /** Drops the parameter's value and its step locks from the track (channel, song). */
    public void removePrimary(int param, int slot) {
        audioTracks[slot].clearParam(param);
        audioTracks[slot].remove(param);
    }

    public void removeSecondary(int param, int slot) {
        midiTracks[slot].clearParam(param);
        midiTracks[slot].remove(param);
    }

    public void removeGlobal(int param) {
        tempoLane.clearParam(param);
        tempoLane.remove(param);
    }
}
