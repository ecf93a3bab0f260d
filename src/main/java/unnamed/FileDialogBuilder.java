package unnamed;

/**
 * The file dialogs: their item size, small or normal ("fileBrowserSmallItemSize").
 */
public class FileDialogBuilder {
    public static boolean smallItemSize;
}
