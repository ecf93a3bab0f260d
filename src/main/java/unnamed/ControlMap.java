package unnamed;

/**
 * The sequencer's control settings shared by every panel: the edit and display modes, the step
 * flashing and highlighting options, the transport button mode and the sustain pedal mode. The
 * auto-init flag is UiSettings' own.
 */
public abstract class ControlMap extends UiSettings {
    /** What a key or cell press does: 1 enters a note, 3 and 4 pick the edit target, others toggle. */
    public static int mode;
    /** The MIDI channel notes entered from the panel are sent on, -1 for the track's own. */
    public static int sendChannel = -1;
    public static int currentMode;
    /** 2 shows the level controls as signed offsets from their centre. */
    public static int displayMode;
    public static int layoutMode;
    public static boolean markRefresh = true;
    public static boolean highlightQueues = true;
    public static boolean highlightSelection = true;
    public static boolean flashSteps = true;
    public static int stepsPerPage = TrackTable.STEPS;
    /** 1 swaps the transport buttons' short and long press actions. */
    public static int transportMode;
    public static boolean chainTrigAccent;
    public static boolean noteEditSilent;
    public static boolean stepEditAutoInit;
    /** 0: momentary, 1: latching, 2: the wheel sets the sustain level. */
    public static int sustainPedalMode;

    /** The sustain pedal mode after the current one, wrapping 2 back to 0. */
    public static int nextSustainPedalMode() {
        return (sustainPedalMode + 1) % 3;
    }
}
