package unnamed;

/**
 * The note editor of the panel.
 */
public class NoteEditor {
}
