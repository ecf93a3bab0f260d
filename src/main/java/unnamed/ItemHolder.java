/*
 * Abstract base exposing a public ItemView array through a final getter.
 */
package unnamed;

public abstract class ItemHolder {

	public ItemView[] items;

	public final ItemView[] getItems() {
		return this.items;
	}

}
