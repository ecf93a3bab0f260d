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
}
