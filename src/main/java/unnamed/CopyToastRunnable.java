/*
 * Runs after a copy-to that was applied synchronously, posted on the dialog view. It calls the
 * optional completion callback unless the engine is in batch mode, then reports the copy.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.Toast;

public class CopyToastRunnable implements Runnable
{
	public final Resources resources;
	public final String title;
	public final String label;
	public final SettingsSaveListener owner;
	public final CopyDialogBase.OnDoneCallback onDone;

	public CopyToastRunnable(SettingsSaveListener owner, CopyDialogBase.OnDoneCallback onDone,
							 String title, Resources resources, String label)
	{
		this.onDone = onDone;
		this.title = title;
		this.resources = resources;
		this.label = label;
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.owner.engine.batchMode && (onDone != null)) {
			onDone.onDone();
		}
		Preferences prefs = Preferences.of(owner.owner.activity);
		// This is the same key that CopyDestNotifier reads, so one preference chooses the dialog
		// or the toast for both kinds of copy, and it defaults to the dialog.
		boolean showDest = prefs.getBoolean("showDestDlgOnPatternCopy", true);
		if (showDest) {
			CopyDialogBase.showInfoDialog(owner.owner.activity, title, resources.getString(Strings.copiedMessage, label), "showDestDlgOnPatternCopy");
		} else {
			Toast.makeText(owner.owner.activity, resources.getString(Strings.copiedToast, label), Toast.LENGTH_SHORT).show();
		}
	}
}
