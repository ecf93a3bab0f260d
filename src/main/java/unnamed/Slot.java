package unnamed;

/**
 * A slot of cells; size says how many of the cells are in use.
 */
public class Slot {
    public int size;
    public Object[] cells;
}
