package unnamed;

/**
 * One item of an ItemHolder.
 */
public class ItemView {
}
