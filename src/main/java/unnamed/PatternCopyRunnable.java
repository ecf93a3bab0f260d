/*
 * Runs a copy-to-all job off the UI thread. It copies the chosen settings, pastes them with a null
 * target array and steps progress once per CopyDoneCallback. Its result message goes through the
 * handler rather than straight to a toast. It then refreshes the views and finishes the progress
 * that SettingsSaveListener began with the machine count as its total.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

public class PatternCopyRunnable implements Runnable
{
	public final int position;
	public final CopySettings settings;
	public final Resources resources;
	public final String label;
	public final Handler handler;
	public final SettingsSaveListener owner;

	public PatternCopyRunnable(SettingsSaveListener owner, int position, CopySettings settings,
							   Resources resources, String label, Handler handler) {
		this.position = position;
		this.settings = settings;
		this.resources = resources;
		this.label = label;
		this.handler = handler;
		this.owner = owner;
	}

	@Override
	public void run() {
		CopyDoneCallback done = new CopyDoneCallback(this);
		owner.owner.engine.beginEdit();
		// selectedPositions is null when the user kept "all positions", so the copy is then not
		// limited to particular positions.
		owner.owner.engine.copy(position, settings, owner.owner.selectedPositions);
		owner.owner.engine.paste(null, done);

		Message message = new Message();
		message.what = 0;
		message.obj = resources.getString(Strings.copiedToAll, label);
		// A what value of 0 is the only code that ActivityToastHandler turns into a toast, and obj
		// must be a String.
		handler.sendMessage(message);

		owner.owner.engine.updateViews();
		owner.owner.engine.markChanged();
		System.gc();
		System.gc();
		owner.owner.progress.finish();
	}
}
