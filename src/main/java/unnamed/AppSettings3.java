package unnamed;

/**
 * Settings of the sequencer panel: editing, display, navigation and pedal options, most of them
 * read from and saved to the preferences by the panel. The auto-init flag is UiSettings' own, which
 * ControlMap shares too.
 */
public abstract class AppSettings3 extends UiSettings {
    /** Sustain pedal modes: momentary button, latching toggle, sustain wheel. */
    public static final int PEDAL_MODE_COUNT = 3;
    public static final int MIN_TRACK_PAD_ZOOM = 2;
    public static final int MAX_TRACK_PAD_ZOOM = 8;

    // editing
    public static boolean autoInit;
    public static boolean touchEdit;
    public static boolean noteMode;
    public static boolean noteEditSilent;
    public static boolean multiSelect;
    public static boolean spreadMode;
    public static boolean editScope;
    public static boolean lockMode;
    public static boolean stepMode;
    public static boolean clipEffect;
    public static boolean chainTrigAccent;
    public static boolean trigAccentChained;
    public static byte defaultLane;
    // the restricted edition's locks: the effect page's parameter actions, the effect menu's edits
    public static boolean parameterActionsLocked;
    public static boolean restricted;
    // the restricted edition's lock of the mixer's parameter pickers
    public static boolean featureLocked;
    public static byte defaultValue = 100;
    public static int controlMode;
    public static int pitchRange = 12;
    public static int pitchTarget = 12;
    public static int syncMode;
    // the note grid: the mode button steps to the next mode instead of opening the choice; a
    // touch moves the single note of a step ("tonalGridSingleNoteTouchMoveDrp"); a touch on the
    // grid plays the note ("nseqPlayOnTouchGrid")
    public static boolean cycleModesDirectly;
    public static boolean singleNoteTouchMove;
    public static boolean playOnTouchGrid;

    // play position
    public static boolean followPlayhead = true;
    public static boolean linkEdit;
    public static boolean linkEditPlayPos;
    public static boolean playPosLinked;
    public static boolean posLinked;

    // display
    public static int displayMode;
    public static int stepDisplayMode;
    public static int viewMode;
    public static int navMode;
    public static int openPanel;
    public static int columns = 12;
    public static int slotsPerPage = 12;
    public static int trackPadZoom = 4;
    public static boolean showTranspose;
    public static boolean blinkEnabled = true;
    public static boolean pollEnabled = true;

    public static int pedalMode;

    /** Column layout of the two rows of modulation cells (row 0 and row 1). */
    public static final ParamRange[] paramRanges = {new ParamRange(0), new ParamRange(ParamRange.SIZE)};

    /** The pedal mode after the current one, back to the first after the last. */
    public static int nextPedalMode() {
        return (pedalMode + 1) % PEDAL_MODE_COUNT;
    }

    /** The track pad zoom after the current one: doubled, back to the smallest after the largest. */
    public static int nextTrackPadZoom() {
        return trackPadZoom >= MAX_TRACK_PAD_ZOOM ? MIN_TRACK_PAD_ZOOM : trackPadZoom * 2;
    }

    /**
     * Where a row of three modulation cells keeps its values: for each cell the main, range and
     * offset columns, its toggle flag and (but for the middle cell) its mode flag, then the row's centre offset and active flag,
     * numbered on from the row's first column.
     */
    public static class ParamRange {
        public static final int SIZE = 16;

        public final int firstMain, firstRange, firstOffset, firstToggle, firstMode;
        public final int secondMain, secondRange, secondOffset, secondToggle;
        public final int thirdMain, thirdRange, thirdOffset, thirdToggle, thirdMode;
        public final int centerOffset;
        public final int activeFlag;

        public ParamRange(int first) {
            firstMain = first;
            firstRange = first + 1;
            firstOffset = first + 2;
            firstToggle = first + 3;
            firstMode = first + 4;
            secondMain = first + 5;
            secondRange = first + 6;
            secondOffset = first + 7;
            secondToggle = first + 8;
            thirdMain = first + 9;
            thirdRange = first + 10;
            thirdOffset = first + 11;
            thirdToggle = first + 12;
            thirdMode = first + 13;
            centerOffset = first + 14;
            activeFlag = first + 15;
        }
    }

    // what follows the playback: pads and keyboard flash, the LED bar, VU meters and parameter
    // modulation; a click track pad's mode navigates
    public static boolean padFlashFollow = true;
    public static boolean keybFlashFollow = true;
    public static boolean ledBarFollow = true;
    public static boolean vuMetersFollow = true;
    public static boolean paramModFollow = true;
    public static boolean clickTrkPdModeNavi;

    /** The settings' tempo bar: tenths of a bpm above 20 bpm. */
    public static int bpmToProgress(float bpm) {
        return VolumeMath.toScaled(bpm) - VolumeMath.toScaled(VolumeMath.MIN_TEMPO);
    }

    /** The tempo of a tempo bar position, rounded to the given decimals. */
    public static float progressToBpm(int progress, int decimals) {
        return MathUtil.round(VolumeMath.fromScaled(progress + VolumeMath.toScaled(VolumeMath.MIN_TEMPO)), decimals);
    }
}
