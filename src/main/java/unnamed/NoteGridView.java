package unnamed;

/**
 * The view of the note grid.
 */
public class NoteGridView {
}
