package unnamed;

/**
 * Cell of a slot or lane holding its play parameters.
 */
public class CellHolder {
    public final CellParams params = new CellParams();
}
