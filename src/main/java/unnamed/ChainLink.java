/*
 * Abstract node of a doubly linked chain whose subclasses run, report completion and cancel.
 */
package unnamed;

public abstract class ChainLink {

	public ChainLink previous;

	public ChainLink next;

	public abstract void run();

	public abstract boolean isDone();

	public abstract void cancel();

	public void unlink() {
		previous = null;
		next = null;
	}

}
