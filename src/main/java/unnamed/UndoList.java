package unnamed;

/**
 * The panel's undo history.
 */
public class UndoList {
}
