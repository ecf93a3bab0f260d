package unnamed;

/**
 * Drawable resource ids of the MIDI device dialogs.
 */
public abstract class IconRes2 {
    public static int dialogIcon = IconRes.dialogIcon;
}
