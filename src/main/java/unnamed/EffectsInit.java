package unnamed;

/**
 * The effect and controller tables set up at start. MIDI input: the codes learned for the slot
 * (note), step and control commands and the key map from key codes to actions, each with the
 * range a command's 0..127 value is scaled to. MIDI output: the id each effect slot's and lane's
 * parameters and each channel's volume and pan are sent under, numbered from 0 in that order.
 */
public abstract class EffectsInit {
    public static final int NOTE_COMMANDS = 162;
    public static final int STEP_COMMANDS = 162;
    public static final int CTRL_COMMANDS = 217;
    public static final int KEY_ACTIONS = 201;
    public static final int EFFECT_SLOTS = MixerChannels.EFFECT_COUNT;
    public static final int LANES = 2;
    public static final int CHANNELS = 24;
    /** The app's parameter scale, 0..PARAM_MAX (pan -PARAM_MAX..PARAM_MAX). */
    public static final int PARAM_MAX = 100;

    public static MidiMappingTable noteLookup;
    public static MidiMappingTable stepLookup;
    public static MidiMappingTable ctrlLookup;
    public static MidiMappingTable keyMap;
    // the same tables as the settings name them: global controllers and keys, the drum and synth
    // tracks' controllers, and the synth keys
    public static MidiMappingTable globalCcMappings, globalKeyMappings, drumCcMappings, synthCcMappings, synthKeyMappings;

    // output ids of the effect slots' parameters: XY/bars (first, second and their alternates),
    // the three switches, the cycle value, invert and the active flag
    public static int[] first, second, altFirst, altSecond;
    public static int[] firstSwitch, secondSwitch, thirdSwitch, cycle, invert, active;
    // the same for the lanes
    public static int[] PARAM1_IDS, PARAM2_IDS, ALT_PARAM1_IDS, ALT_PARAM2_IDS;
    public static int[] TOGGLE1_IDS, TOGGLE2_IDS, TOGGLE3_IDS, VALUE_IDS, INVERT_IDS, EXTRA_IDS;
    // output ids of the effect choice: of each effect slot (the effect page's units) and of a
    // track's and a channel's two step effects (the effect menu)
    public static int[] unitParams, trackEffects, channelEffects;
    // output ids of the effect choice of the mixer's two effect lanes
    public static int[] slotChannels;
    // output ids of the channels' volume (parameter 1) and pan (parameter 2)
    private static int[] volumeIds, panIds;
    private static int nextId;

    static {
        setUp();
    }

    /**
     * Builds the tables as they are at start: no codes learned, the key map taking each key code
     * 0..127 to the action of the same number, on/off commands scaled to 0..1, pan commands to
     * -100..100, notes to 0..127 and every other command to 0..100.
     */
    private static void setUp() {
        noteLookup = new MidiMappingTable(NOTE_COMMANDS, PARAM_MAX);
        noteLookup.setRange(92, 92, 0, 1);
        noteLookup.setRange(112, 112, -PARAM_MAX, PARAM_MAX);
        stepLookup = new MidiMappingTable(STEP_COMMANDS, PARAM_MAX);
        stepLookup.setRange(9, 9, 0, 127);
        stepLookup.setRange(13, 13, 0, 1);
        stepLookup.setRange(28, 29, 0, 1);
        stepLookup.setRange(112, 112, -PARAM_MAX, PARAM_MAX);
        ctrlLookup = new MidiMappingTable(CTRL_COMMANDS, PARAM_MAX);
        ctrlLookup.setRange(51, 53, 0, 1);
        ctrlLookup.setRange(58, 60, 0, 1);
        ctrlLookup.setRange(62, 64, 0, 1);
        ctrlLookup.setRange(67, 70, 0, 1);
        ctrlLookup.setRange(88, 89, 0, 1);
        ctrlLookup.setRange(94, 94, 0, 1);
        ctrlLookup.setRange(97, 99, 0, 1);
        ctrlLookup.setRange(120, 120, 0, 1);
        ctrlLookup.setRange(122, 122, 0, 1);
        ctrlLookup.setRange(124, 124, 0, 1);
        ctrlLookup.setRange(181, 216, -PARAM_MAX, PARAM_MAX);
        keyMap = new MidiMappingTable(KEY_ACTIONS, PARAM_MAX);
        keyMap.assignInOrder(128);
        synthKeyMappings = new MidiMappingTable(128, PARAM_MAX);
        synthKeyMappings.assignInOrder(128);
        globalCcMappings = ctrlLookup;
        globalKeyMappings = keyMap;
        drumCcMappings = noteLookup;
        synthCcMappings = stepLookup;

        nextId = 0;
        first = ids(EFFECT_SLOTS);
        second = ids(EFFECT_SLOTS);
        altFirst = ids(EFFECT_SLOTS);
        altSecond = ids(EFFECT_SLOTS);
        firstSwitch = ids(EFFECT_SLOTS);
        secondSwitch = ids(EFFECT_SLOTS);
        thirdSwitch = ids(EFFECT_SLOTS);
        cycle = ids(EFFECT_SLOTS);
        invert = ids(EFFECT_SLOTS);
        active = ids(EFFECT_SLOTS);
        PARAM1_IDS = ids(LANES);
        PARAM2_IDS = ids(LANES);
        ALT_PARAM1_IDS = ids(LANES);
        ALT_PARAM2_IDS = ids(LANES);
        TOGGLE1_IDS = ids(LANES);
        TOGGLE2_IDS = ids(LANES);
        TOGGLE3_IDS = ids(LANES);
        VALUE_IDS = ids(LANES);
        INVERT_IDS = ids(LANES);
        EXTRA_IDS = ids(LANES);
        volumeIds = ids(CHANNELS);
        panIds = ids(CHANNELS);
        unitParams = ids(EFFECT_SLOTS);
        trackEffects = ids(TrackBase.EFX_SLOT_COUNT);
        channelEffects = ids(TrackBase.EFX_SLOT_COUNT);
        slotChannels = ids(LANES);
    }

    private static int[] ids(int count) {
        int[] a = new int[count];
        for (int i = 0; i < count; i++) {
            a[i] = nextId++;
        }
        return a;
    }

    public static byte noteValue(int command, int midiValue) {
        return noteLookup.value(command, midiValue);
    }

    public static byte stepValue(int command, int midiValue) {
        return stepLookup.value(command, midiValue);
    }

    public static byte ctrlValue(int command, int midiValue) {
        return ctrlLookup.value(command, midiValue);
    }

    /** The output id of a channel's volume (parameter 1) or pan (parameter 2). */
    public static int controlFor(int paramIndex, int channelIndex) {
        return paramIndex == 1 ? volumeIds[channelIndex] : panIds[channelIndex];
    }

    /** A 0..127 MIDI value spread over lo..hi, rounded. */
    public static int mapRange(int midiValue, int lo, int hi) {
        return lo + Math.round(midiValue * (hi - lo) / 127f);
    }

    public static int clamp(int value, int lo, int hi) {
        return Math.max(lo, Math.min(hi, value));
    }

    /**
     * Frees what was learned when the audio is released: the tables go back to their start state.
     */
    public static void release() {
        setUp();
    }

    // Restore defaults: the tables as they are at start, the same in every edition.
    public static void resetGlobalCc(boolean sampler, boolean synth, boolean drumDevice, boolean synthDevice,
            boolean arranger, boolean effects, boolean mixer) {
        ctrlLookup.clearAll();
    }

    public static void resetGlobalKey(boolean sampler, boolean synth, boolean drumDevice, boolean synthDevice,
            boolean arranger) {
        keyMap.clearAll();
        keyMap.assignInOrder(128);
    }

    public static void resetDrumCc(boolean synthDevice) {
        noteLookup.clearAll();
    }

    public static void resetSynthCc(boolean synthDevice) {
        stepLookup.clearAll();
    }
}
