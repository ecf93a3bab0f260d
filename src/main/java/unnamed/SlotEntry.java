package unnamed;

/**
 * An entry of a slot group, with the parameters of its cell.
 */
public class SlotEntry {
    public CellParams params;
}
