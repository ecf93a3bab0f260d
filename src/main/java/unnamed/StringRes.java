/*
 * Holds string resource ids that dialog and toast code reads by field name. Each field starts at
 * the R.string id of the same stem. Because none is final, an assignment anywhere in the program
 * changes the id that every later read of that field returns.
 */
package unnamed;

/**
 * String resource ids of the step edit dialogs and toasts, in non-final static fields.
 */
public abstract class StringRes {
    public static int ok = R.string.ok;
    public static int cancel = R.string.cancel;
    public static int notice = R.string.notice;
    public static int limit_reached = R.string.limit_reached;
    public static int randomizeTitle = R.string.randomizeTitle;
    public static int randomizeMessage = R.string.randomizeMessage;
    public static int notesApplied = R.string.notesApplied;
    public static int notesCleared = R.string.notesCleared;
    /**
     * The title and message fields share stems, as deleteTitle with deleteMessage;
     * deleteLinkedMessage has no title of its own.
     */
    public static int deleteTitle = R.string.deleteTitle;
    public static int deleteMessage = R.string.deleteMessage;
    public static int deleteLinkedMessage = R.string.deleteLinkedMessage;
    public static int connectMessage = R.string.connectMessage;
    public static int connectTitle = R.string.connectTitle;
    public static int deviceLimitMessage = R.string.deviceLimitMessage;
    public static int deviceLimitTitle = R.string.deviceLimitTitle;
    /**
     * negativeButton and positiveButton sit beside cancel and ok as separate ids, so either pair
     * can be reassigned without touching the other.
     */
    public static int negativeButton = R.string.negativeButton;
    public static int openFailedMessage = R.string.openFailedMessage;
    public static int openFailedTitle = R.string.openFailedTitle;
    public static int positiveButton = R.string.positiveButton;
    public static int tooManyDevicesMessage = R.string.tooManyDevicesMessage;
    public static int tooManyDevicesTitle = R.string.tooManyDevicesTitle;
}
