/*
 * Keeps one mutable static int id, named as a layout resource.
 */
package unnamed;

public abstract class LayoutIds2 {

	public static int layoutId = 2131493082;

}
