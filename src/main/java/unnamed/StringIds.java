package unnamed;

/**
 * String resource ids of the sequencer panel's dialogs, hints and toasts, in non-final static
 * fields.
 */
public abstract class StringIds {
    public static int PSEQ_CONFIRM_TITLE = R.string.PSEQ_CONFIRM_TITLE;
    public static int PSEQ_CONFIRM_MESSAGE = R.string.PSEQ_CONFIRM_MESSAGE;
    public static int UNAVAILABLE = R.string.UNAVAILABLE;
    public static int UNSUPPORTED = R.string.UNSUPPORTED;
    public static int beatDivTitle = R.string.beatDivTitle;
    public static int beatDivMessage = R.string.beatDivMessage;
    public static int reArrTitle = R.string.reArrTitle;
    public static int reArrMessage = R.string.reArrMessage;
    public static int cancel = R.string.cancel;
    public static int ok = R.string.ok;
    public static int dontShowAgain = R.string.dontShowAgain;
    public static int chainPreSelTitle = R.string.chainPreSelTitle;
    public static int chainPreSelMessage = R.string.chainPreSelMessage;
    public static int chainEnhancedTitle = R.string.chainEnhancedTitle;
    public static int chainEnhancedMessage = R.string.chainEnhancedMessage;
    public static int channelAssigned = R.string.channelAssigned;
    public static int channelCleared = R.string.channelCleared;
    public static int clearTitle = R.string.clearTitle;
    public static int clearMessage = R.string.clearMessage;
    public static int resetTitle = R.string.resetTitle;
    public static int resetMessage = R.string.resetMessage;
    public static int unlinkTitle = R.string.unlinkTitle;
    public static int unlinkMessage = R.string.unlinkMessage;
    public static int levelInactive = R.string.levelInactive;
    public static int slideInactive = R.string.slideInactive;
    public static int slideModeHint = R.string.slideModeHint;
    public static int volumeHint = R.string.volumeHint;
    public static int masterLockConfirmTitle = R.string.masterLockConfirmTitle;
    public static int masterLockConfirmMessage = R.string.masterLockConfirmMessage;
    public static int mixerLockTitle = R.string.mixerLockTitle;
    public static int mixerLockMessage = R.string.mixerLockMessage;
    public static int noTrackConfig = R.string.noTrackConfig;
    public static int nseqEditTitle = R.string.nseqEditTitle;
    public static int nseqEditMessage = R.string.nseqEditMessage;
    public static int padLongPressHint = R.string.padLongPressHint;
    public static int patternsLockedTitle = R.string.patternsLockedTitle;
    public static int patternsLockedMessage = R.string.patternsLockedMessage;
    public static int pitchSpeedIndTitle = R.string.pitchSpeedIndTitle;
    public static int pitchSpeedIndMessage = R.string.pitchSpeedIndMessage;
    public static int resetBlockedHint = R.string.resetBlockedHint;
    public static int trackUnavailable = R.string.trackUnavailable;

    private static final String[] NOTE_NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    /** The name of a MIDI note with its octave, note 60 being C4. */
    public static String noteName(byte note) {
        return NOTE_NAMES[note % 12] + (note / 12 - 1);
    }
    public static int accents = R.string.accents;
    public static int actionButton = R.string.actionButton;
    public static int auxButton = R.string.auxButton;
    public static int fxButton = R.string.fxButton;
    public static int fxEdit = R.string.fxEdit;
    public static int mixer = R.string.mixer;
    public static int modeTitle0 = R.string.modeTitle0;
    public static int modeTitle1 = R.string.modeTitle1;
    public static int modeTitle2 = R.string.modeTitle2;
    public static int modeTitle3 = R.string.modeTitle3;
    public static int modeTitle4 = R.string.modeTitle4;
    public static int modeTitle5 = R.string.modeTitle5;
    public static int noteA = R.string.noteA;
    public static int noteB = R.string.noteB;
    public static int noteC = R.string.noteC;
    public static int noteD = R.string.noteD;
    public static int noteE = R.string.noteE;
    public static int noteF = R.string.noteF;
    public static int noteG = R.string.noteG;
    public static int optionButton = R.string.optionButton;
    public static int optionToggle = R.string.optionToggle;
    public static int padName1 = R.string.padName1;
    public static int padName10 = R.string.padName10;
    public static int padName11 = R.string.padName11;
    public static int padName12 = R.string.padName12;
    public static int padName13 = R.string.padName13;
    public static int padName14 = R.string.padName14;
    public static int padName15 = R.string.padName15;
    public static int padName16 = R.string.padName16;
    public static int padName17 = R.string.padName17;
    public static int padName18 = R.string.padName18;
    public static int padName19 = R.string.padName19;
    public static int padName2 = R.string.padName2;
    public static int padName20 = R.string.padName20;
    public static int padName21 = R.string.padName21;
    public static int padName22 = R.string.padName22;
    public static int padName23 = R.string.padName23;
    public static int padName24 = R.string.padName24;
    public static int padName3 = R.string.padName3;
    public static int padName4 = R.string.padName4;
    public static int padName5 = R.string.padName5;
    public static int padName6 = R.string.padName6;
    public static int padName7 = R.string.padName7;
    public static int padName8 = R.string.padName8;
    public static int padName9 = R.string.padName9;
    public static int padTitleFormat = R.string.padTitleFormat;
    public static int primaryButton = R.string.primaryButton;
    public static int secondaryButton = R.string.secondaryButton;
    public static int toggleButton = R.string.toggleButton;
    public static int touchOptions = R.string.touchOptions;
    public static int triggers = R.string.triggers;
}
