package unnamed;

import java.util.Arrays;

/**
 * The app's settings as the sequencer panel reads them: the sizes of the song model, the edit and
 * MIDI options, the per-position flag arrays, and the MIDI learn and touch assignments its input
 * handlers match events against.
 */
public abstract class AppSettings {
    // Sizes of the song model. Audio (drum) tracks and MIDI (synth) tracks are SongData's; a song
    // holds TrackTable's patterns of TrackTable's steps.
    public static int trackCount = SongData.AUDIO_TRACKS;
    // the pads the note grid offers, one per track
    public static int padCount = trackCount;
    public static int audioTrackCount = SongData.AUDIO_TRACKS;
    public static int drumTrackCount = SongData.AUDIO_TRACKS;
    public static int drumCount = SongData.AUDIO_TRACKS;
    public static int rowCount = SongData.AUDIO_TRACKS;
    public static int patternTrackCount = SongData.AUDIO_TRACKS;
    public static int primaryTrackCount = SongData.AUDIO_TRACKS;
    public static int midiTrackCount = SongData.MIDI_TRACKS;
    public static int channelCount = SongData.MIDI_TRACKS;
    public static int instrumentCount = SongData.MIDI_TRACKS;
    public static int synthTrackCount = SongData.MIDI_TRACKS;
    public static int synthCount = SongData.MIDI_TRACKS;
    public static int visibleTracks = SongData.MIDI_TRACKS;
    public static int groupSlotCount = SongData.MIDI_TRACKS;
    public static int secondaryTrackCount = SongData.MIDI_TRACKS;
    public static int patternCount = TrackTable.PATTERNS;
    public static int slotCount = TrackTable.PATTERNS;
    public static int voiceCount = TrackTable.PATTERNS;
    public static int pageCount = TrackTable.PATTERNS;
    public static int maxSteps = TrackTable.PATTERNS;
    public static int stepCount = TrackTable.STEPS;
    public static int defaultLength = TrackTable.STEPS;
    /** The mixer's mute and arm groups: audio mute, MIDI mute, audio arm, MIDI arm. */
    public static int groupCount = 4;
    public static int globalFxCount = MixerChannels.EFFECT_COUNT;

    // MIDI data options, bit 0 set = received: controllers, touch input, global FX pointer, program
    // change (page select), clock and start/stop.
    public static int flags = 1;
    public static int controlFlags = 1;
    public static int inputFlags = 1;
    public static int globalFxFlags = 1;
    public static int syncFlags;
    public static int clockSyncFlags;
    public static int transportSyncFlags;
    /** Start and continue received over MIDI also bracket the transport with prepare/finish. */
    public static boolean linkedTransport;
    /** The MIDI channel controllers are taken from, -1 for all (omni). */
    public static int midiChannel = -1;
    /** 0..99: how much of the previous tempo a clock or tap measurement keeps. */
    public static int clockSmoothing = 50;

    // Edit options
    public static boolean velocitySensitive = true;
    public static boolean followEdits = true;
    public static int followMode;
    public static boolean spreadMode;
    public static boolean rangeHighlight = true;
    public static boolean tempoAutomationEnabled = true;
    public static boolean auxEnabled = true;
    public static boolean mathNotation;
    /** The tempo buttons' step in bpm: 1, 5 or 10. */
    public static int tempoStep = 1;
    public static int displayMode;
    public static int subMode;
    public static int levelMode;
    public static int resetValue;
    public static int resetMode;
    /** Chance in percent that randomize turns a step on, and its note spread in semitones. */
    public static int randomAmount = 50;
    public static int randomSpread = 12;
    // Settings panels: the random modulation range (2..75 %) and velocity range (1..63), the
    // generated modulation's waveform (0 triangle, 1 saw, 2 pulse, 3 triple peak, 4 sine), its
    // inversion and its upper (1..100 %) and lower (0..99 %) bounds.
    public static int randomModRangePercent = 40;
    public static int randomVelRange = 32;
    public static int genModWaveformType;
    public static boolean genModWaveformInvert;
    public static int genModUpperPercent = 100;
    public static int genModLowerPercent;
    /** Auto-clone of bars, and its mode (0..3). */
    public static boolean autoCloneBars;
    public static int autoCloneBarsMode;
    /** The display's latency compensation in ms ("displayLatencyComp"). */
    public static int displayLatencyComp;

    public static void setLatencyComp(int comp) {
        displayLatencyComp = comp;
    }
    public static boolean listenerActive;
    public static boolean liveMode;
    /** Set when the play position moved; read and cleared once per tick. */
    public static volatile boolean locationChanged;

    // Per song position (pattern) flags: the stored edit position, the selected positions, the
    // positions edits are linked to and copied over, and the ones a synced edit writes.
    public static boolean[] highlight = new boolean[TrackTable.PATTERNS];
    public static boolean selectionEnabled;
    public static boolean[] selectedFlags = new boolean[TrackTable.PATTERNS];
    public static boolean linkTracks;
    public static boolean[] linkedTracks = new boolean[TrackTable.PATTERNS];
    public static boolean[] positionCount = new boolean[TrackTable.PATTERNS];
    public static boolean syncEnabled;
    public static boolean[] syncTarget = new boolean[TrackTable.PATTERNS];

    // MIDI input: a message comes in on a cable and channel, and reaches the global commands
    // (learned controllers and keys) through the global route, a drum (audio) track through its
    // drum route and a synth (MIDI) track through its synth route; the current track also through
    // the selected track's route. The areas {left, top, right, bottom} of the global FX.
    private static final int[][] fxAreas = table(globalFxCount, 4);

    private static int[][] table(int count, int width) {
        int[][] t = new int[count + 1][width];
        for (int[] entry : t) {
            Arrays.fill(entry, -1);
        }
        return t;
    }

    private static boolean contains(int[] area, int x, int y) {
        return x >= area[0] && y >= area[1] && x < area[2] && y < area[3];
    }

    /** Whether track index's route, or the selected track's route when index is current, receives the message. */
    private static boolean routed(ModeSetting[] routes, ModeSetting selected, int index, int current, int cable, int channel) {
        return index < routes.length && routes[index].receives(cable, channel) || index == current && selected.receives(cable, channel);
    }

    private static boolean inArea(int[][] table, int index, int current, int x, int y) {
        return contains(table[index], x, y) || index == current && contains(table[table.length - 1], x, y);
    }

    public static boolean slotMatches(int slot, int current, int cable, int channel) {
        return routed(drumRoutes, drumSelectedRoute, slot, current, cable, channel);
    }

    public static boolean stepMatches(int step, int current, int cable, int channel) {
        return routed(synthRoutes, synthSelectedRoute, step, current, cable, channel);
    }

    public static boolean hitsControl(int cable, int channel) {
        return globalRoute.receives(cable, channel);
    }

    /** A controller message on the MIDI channel listened to. */
    public static boolean matchesChannel(int status, int channel) {
        return (status & 0xF0) == 0xB0 && (midiChannel == -1 || channel == midiChannel);
    }

    public static boolean matchesChannel(int index, int current, int cable, int channel) {
        return routed(synthRoutes, synthSelectedRoute, index, current, cable, channel);
    }

    public static boolean matchesStep(int step, int current, int cable, int channel) {
        return routed(drumRoutes, drumSelectedRoute, step, current, cable, channel);
    }

    public static boolean matchesControl(int cable, int channel) {
        return globalRoute.receives(cable, channel);
    }

    public static boolean hitsStep(int slot, int current, int cable, int channel) {
        return routed(synthRoutes, synthSelectedRoute, slot, current, cable, channel);
    }

    public static boolean hitsRow(int row, int current, int cable, int channel) {
        return routed(drumRoutes, drumSelectedRoute, row, current, cable, channel);
    }

    public static boolean hitsCommandArea(int cable, int channel) {
        return globalRoute.receives(cable, channel);
    }

    public static boolean overlaps(int fx, int current, int x, int y) {
        return inArea(fxAreas, fx, current, x, y);
    }

    /** A program change that selects another play state. */
    public static boolean isStepBoundary(int previousState, int state) {
        return previousState != state;
    }

    /**
     * Weighs a new tempo measurement against the previous smoothed tempo by clockSmoothing; with
     * no previous tempo the measurement is taken as it is.
     */
    public static double smoothTempo(double bpm, double previous) {
        if (previous <= 0) {
            return bpm;
        }
        return previous + (bpm - previous) * (100 - clockSmoothing) / 100.0;
    }

    /** As smoothTempo, except that the first measurement of a tap cycle is taken as it is. */
    public static double smoothTempo(double bpm, double previous, boolean first) {
        return first ? bpm : smoothTempo(bpm, previous);
    }

    /** One beat of steps at the song's resolution (steps per beat). */
    public static int getStepSize(int resolution) {
        return Math.max(1, resolution);
    }

    /** The number of pages shown, at most pageCount. */
    public static int visibleCount(int pages) {
        return Math.min(pages, pageCount);
    }

    public static boolean isLive() {
        return liveMode;
    }

    public static boolean shouldNotifyLocation() {
        boolean changed = locationChanged;
        if (changed) {
            locationChanged = false;
        }
        return changed;
    }

    /** Marks the stored edit position, the only one highlighted. */
    public static void setStoredIndex(int position) {
        Arrays.fill(highlight, false);
        highlight[position] = true;
    }

    /** Makes position the only selected one. */
    public static void selectPosition(int position) {
        Arrays.fill(selectedFlags, false);
        if (position >= 0) {
            selectedFlags[position] = true;
        }
    }

    /** Drops the highlight and the selection. */
    public static void clearCaches() {
        Arrays.fill(highlight, false);
        Arrays.fill(selectedFlags, false);
    }

    // The track dialog's edit options, as its option views set them: the step dialog's curve (an
    // index into OptionMode.MODES), the value the clear dialog writes, whether edits go into the
    // take and leave the levels as they are, and the step the delete dialog acts on; flagArray is
    // marked by the model when an edit changed something.
    public static int optionMode;
    public static int envelopeMode;
    public static boolean keepExisting;
    public static int stepMode;
    public static boolean[] flagArray = new boolean[1];
    // the same options under the effect page's names: keepExisting, flagArray, envelopeMode
    public static boolean applyScope;
    public static boolean[] applyTarget = flagArray;
    public static int defaultOptionMode;
    // and under the effect settings page's names: keepExisting, flagArray, envelopeMode
    public static boolean rangeMode;
    public static boolean[] rangeLength = flagArray;
    public static int targetMode;
    // the effect page's rows: tracks (primary) and channels (secondary)
    public static int primaryRowCount = trackCount;
    public static int secondaryRowCount = channelCount;

    // the same options under the parameter menus' names: flagArray, keepExisting, envelopeMode
    public static boolean[] applyFlags = flagArray;
    public static boolean[] editMode = flagArray;
    public static boolean editScope;
    public static int plainOptionMode;
    public static int defaultOption;
    // the mixer's track rows: how many rows of the first two pages (tracks) and of the indexed
    // page (channels) have a track
    public static int trackLimit = trackCount;
    public static int altTrackLimit = channelCount;

    public static OptionMode getOptionMode() {
        return currentMode();
    }

    /** The step dialog's chosen curve. */
    public static OptionMode currentMode() {
        return OptionMode.MODES[optionMode];
    }

    public static OptionMode currentOptionMode() {
        return currentMode();
    }

    /** The stored preferences the settings are kept in; set when the app loads its settings. */
    public static Preferences.Store store;

    /** Saves the settings that persist, under the keys the settings screen reads. */
    public static void persist() {
        if (store == null) {
            return;
        }
        Preferences.Store.Editor editor = store.edit();
        editor.putBoolean("beatDivForceMathNotation", mathNotation);
        editor.putInt("tempoStep", tempoStep);
        editor.putInt("clockSmoothing", clockSmoothing);
        editor.apply();
    }

    // ---- exports and the MIDI settings file ----

    /** The sound tracks an export can take. */
    public static int soundTrackCount = SongData.AUDIO_TRACKS;

    /** New export parameters for the format dialog's action, every value still to choose. */
    public static ExportModel.ExportParams createParams(int action) {
        ExportModel.ExportParams params = new ExportModel.ExportParams();
        params.action = action;
        return params;
    }

    /** Recordings of the instrument (actions 5 and 6) are limited; file exports are left as rendered. */
    public static int defaultProcessingMode(int action) {
        return action == 5 || action == 6 ? 2 : 0;
    }

    /** An instant export is recording. */
    public static boolean isReady() {
        return Globals.settings.recorder.isRecording();
    }

    /** An instant export waits for the playback to start. */
    public static boolean isPending() {
        return Globals.settings.recorder.armed;
    }

    /** The MIDI settings' keys, as the file (a properties file) and the preferences hold them. */
    public static final String[] MIDI_KEYS = {"midiChannel", "clockSmoothing", "syncFlags", "clockSyncFlags",
            "transportSyncFlags", "linkedTransport", "velocitySensitive"};

    /** The MIDI settings' values, in MIDI_KEYS' order (booleans as 0 or 1). */
    public static int[] midiValues() {
        return new int[]{midiChannel, clockSmoothing, syncFlags, clockSyncFlags, transportSyncFlags,
                linkedTransport ? 1 : 0, velocitySensitive ? 1 : 0};
    }

    /** Writes the MIDI settings to the file. */
    public static void saveMidi(String path) throws java.io.IOException {
        java.util.Properties file = new java.util.Properties();
        int[] values = midiValues();
        for (int i = 0; i < MIDI_KEYS.length; i++) {
            file.setProperty(MIDI_KEYS[i], String.valueOf(values[i]));
        }
        try (java.io.OutputStream out = new java.io.FileOutputStream(path)) {
            file.store(out, "MIDI settings");
        }
    }

    /**
     * Reads the MIDI settings from the file. The drum edition (midiMode 1) keeps its fixed channel;
     * the sync keys are read with sync, the follow keys with slots.
     */
    public static void load(String path, int midiMode, boolean sync, boolean slots) throws java.io.IOException {
        java.util.Properties file = new java.util.Properties();
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            file.load(in);
        }
        if (midiMode != 1) {
            midiChannel = Integer.parseInt(file.getProperty("midiChannel", String.valueOf(midiChannel)));
        }
        clockSmoothing = Integer.parseInt(file.getProperty("clockSmoothing", String.valueOf(clockSmoothing)));
        if (sync) {
            syncFlags = Integer.parseInt(file.getProperty("syncFlags", String.valueOf(syncFlags)));
            clockSyncFlags = Integer.parseInt(file.getProperty("clockSyncFlags", String.valueOf(clockSyncFlags)));
            transportSyncFlags = Integer.parseInt(file.getProperty("transportSyncFlags", String.valueOf(transportSyncFlags)));
        }
        if (slots) {
            linkedTransport = "1".equals(file.getProperty("linkedTransport", linkedTransport ? "1" : "0"));
        }
        velocitySensitive = "1".equals(file.getProperty("velocitySensitive", velocitySensitive ? "1" : "0"));
    }

    // The settings screen's options: the default tempo of new songs, pattern
    // changes overlapping the samples, monophony; the track and voice counts taken at start; MIDI
    // data directions (16 receive, 1 send, 17 both), latency compensation, velocity, transpose
    // (-6..6); the display latency's lower bound; and the MIDI routes (global, per drum and synth
    // track and the selected track's).
    public static float defaultBpm = 120f;
    public static boolean allowPtrnChgSmpOvlp;
    public static boolean monophonyEnabled;
    public static int seqTrackCount = SongData.AUDIO_TRACKS;
    public static int synthVoiceCount = 6;
    public static byte midiNoteData = 16;
    public static byte midiCtrlData = 16;
    public static byte midiPrgChangeData = 16;
    public static byte midiClockData;
    public static byte midiStartStopData;
    public static boolean midiLatencyComp;
    public static boolean processSmpVelocity = true;
    public static boolean processSynVelocity = true;
    public static int midiNoteTranspose;
    public static int minLatency = 0;
    public static ModeSetting globalRoute = new ModeSetting();
    public static ModeSetting drumSelectedRoute = new ModeSetting();
    public static ModeSetting synthSelectedRoute = new ModeSetting();
    public static ModeSetting[] drumRoutes = ModeSetting.routes(24);
    public static ModeSetting[] synthRoutes = ModeSetting.routes(12);

    /** The display latency compensation in ms. */
    public static int getLatency() {
        return displayLatencyComp;
    }

    public static void setClockSmoothing(int value) {
        clockSmoothing = value;
    }

    public static String formatClockSmoothing(int value) {
        return value + "%";
    }

    /** The MIDI track dialog's assign curve: the step dialog's chosen curve. */
    public static OptionMode getAssignMode() {
        return currentMode();
    }

    /** flagArray under the name the MIDI track dialog passes it by. */
    public static boolean[] selectedScope = flagArray;
}
