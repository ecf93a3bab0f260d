package unnamed;

/**
 * Chord display that follows the play cursor; its lanes are those of a {@link ChordPanel}.
 */
public class ChordCursorView extends ChordPanel {
}
