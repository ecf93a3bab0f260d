package unnamed;

/**
 * Editor settings shared by all panels.
 */
public class EditorState {
    /** Whether changing the pattern of one track changes the patterns of the others too. */
    public static boolean syncPatterns;
}
