package unnamed;

/**
 * The song under the name the panel's row and keyboard views give it.
 */
public class NoteState extends SongData {
}
