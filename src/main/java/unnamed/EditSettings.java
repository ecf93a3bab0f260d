package unnamed;

/**
 * Step edit options: select steps instead of toggling them, what a key press refreshes, preview
 * of entered notes, spreading edits over the edit range and linking the edit and play positions.
 */
public abstract class EditSettings {
    public static boolean stepSelect;
    /** 1 refreshes the step buttons after each key press. */
    public static int keyAction = 1;
    public static boolean previewNotes = true;
    public static boolean spreadEdits;
    public static boolean linkEditPlayPos;
}
