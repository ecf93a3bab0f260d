package unnamed;

/**
 * The grid of notes the panel edits.
 */
public class NoteGrid {
}
