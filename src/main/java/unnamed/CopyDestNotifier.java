/*
 * Finishes a copy-from that the engine has already applied. It calls the caller's completion
 * callback when that is allowed, then reports the source either in an info dialog or in a toast,
 * as a stored preference decides.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.Toast;

public class CopyDestNotifier implements Runnable
{
	public final Resources resources;
	public final String title;
	public final String label;
	public final SettingsSaveListener owner;
	public final CopyDialogBase.OnDoneCallback onDone;

	public CopyDestNotifier(SettingsSaveListener owner, CopyDialogBase.OnDoneCallback onDone,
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
		// The completion callback is skipped while the engine runs in batch mode, and also when
		// none was supplied.
		if (!owner.owner.engine.batchMode && (onDone != null)) {
			onDone.onDone();
		}
		Preferences prefs = Preferences.of(owner.owner.activity);
		// The preference defaults to true, so the dialog appears until that key is stored as
		// false.
		boolean showDest = prefs.getBoolean("showDestDlgOnPatternCopy", true);
		if (showDest) {
			CopyDialogBase.showInfoDialog(owner.owner.activity, title, resources.getString(Strings.copiedFromMessage, label), "showDestDlgOnPatternCopy");
		} else {
			Toast.makeText(owner.owner.activity, resources.getString(Strings.copiedFromToast, label), Toast.LENGTH_SHORT).show();
		}
	}
}
