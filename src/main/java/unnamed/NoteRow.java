package unnamed;

/**
 * A note row: one cell per step of the page.
 */
public class NoteRow {
    public NoteCell[] ranges;
}
