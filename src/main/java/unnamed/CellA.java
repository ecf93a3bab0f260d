package unnamed;

/**
 * Pattern cell holding its play parameters; the same kind of cell as {@link CellHolder}.
 */
public class CellA extends CellHolder {
}
