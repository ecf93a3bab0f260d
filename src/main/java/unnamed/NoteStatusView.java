package unnamed;

/**
 * Shows the status of the note being played or edited.
 */
public class NoteStatusView {
}
