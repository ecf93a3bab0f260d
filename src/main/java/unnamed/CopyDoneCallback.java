/*
 * Advances the shared progress display by one step for each copy the engine reports as done.
 */
package unnamed;

public class CopyDoneCallback implements Action2
{
	public final PatternCopyRunnable owner;

	public CopyDoneCallback(PatternCopyRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCopyDone()
	{
		owner.owner.owner.progress.step(1);
	}
}
