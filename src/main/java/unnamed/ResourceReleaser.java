/*
 * Calls Releaser.release, without arguments, only when the given resource is non-null.
 */
package unnamed;

public abstract class ResourceReleaser {
	public static void releaseIfNonNull(Object resource) {
		if (resource == null) {
			return;
		}
		Releaser.release();
	}
}
