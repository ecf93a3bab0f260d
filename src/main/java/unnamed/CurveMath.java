package unnamed;

/**
 * The value types of the model's parameters and the range each type allows in the control, MIDI
 * and audio tables. A bound maps 0..127 linearly onto a type's range: 0 gives its low end and 127
 * its high end.
 */
public abstract class CurveMath {
    public static final int LEVEL = 0;
    public static final int BIPOLAR = 1;
    public static final int SWITCH = 2;
    public static final int TRANSPOSE = 3;

    // params 0 to 3 are volume, pan, mute and transpose; any other param is a level
    private static final int[] PARAM_TYPES = {LEVEL, BIPOLAR, SWITCH, TRANSPOSE};
    // {low, high} per type. Audio and MIDI levels keep 12 above the floor and stay under the
    // mixer's ceilings, 108 for audio and 112 for MIDI.
    private static final byte[][] CONTROL_RANGES = {{0, 127}, {-64, 63}, {0, 1}, {-24, 24}};
    private static final byte[][] MIDI_RANGES = {{12, 112}, {-64, 63}, {0, 1}, {-24, 24}};
    private static final byte[][] AUDIO_RANGES = {{12, 108}, {-64, 63}, {0, 1}, {-24, 24}};

    public static int paramType(int param) {
        return param >= 0 && param < PARAM_TYPES.length ? PARAM_TYPES[param] : LEVEL;
    }

    /** Lane 0 of a track automates its volume; other lanes take the param's type. */
    public static int laneParamType(int param, int lane) {
        return lane == 0 ? LEVEL : paramType(param);
    }

    public static int audioParamType(int param) {
        return paramType(param);
    }

    public static int midiParamType(int param) {
        return paramType(param);
    }

    public static int tempoParamType(int param) {
        return paramType(param);
    }

    public static int audioLaneParamType(int param, int lane) {
        return laneParamType(param, lane);
    }

    public static int midiLaneParamType(int param, int lane) {
        return laneParamType(param, lane);
    }

    /** Every control track has the same params. */
    public static int controlParamType(int param, int track) {
        return paramType(param);
    }

    public static int tempoControlParamType(int param, int track) {
        return paramType(param);
    }

    public static byte controlBound(int type, int v) {
        return bound(CONTROL_RANGES[type], v);
    }

    public static byte midiBound(int type, int v) {
        return bound(MIDI_RANGES[type], v);
    }

    public static byte audioBound(int type, int v) {
        return bound(AUDIO_RANGES[type], v);
    }

    private static byte bound(byte[] range, int v) {
        return (byte) (range[0] + (range[1] - range[0]) * v / 127);
    }
}
