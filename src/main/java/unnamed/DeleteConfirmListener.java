/*
 * Handles the second confirmation of a settings reset. It closes open dialogs, then resets the
 * stored position's settings inside an edit, refreshes the views and marks the engine state
 * changed.
 */
package unnamed;

import android.content.DialogInterface;

public class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	public final int position;
	public final CopySettings settings;
	public final SettingsSaveListener owner;

	public DeleteConfirmListener(SettingsSaveListener owner, int position, CopySettings settings)
	{
		this.position = position;
		this.settings = settings;
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.owner.closeDialogs();
		owner.owner.engine.beginEdit();
		owner.owner.engine.resetSettings(position, settings);
		owner.owner.engine.updateViews();
		owner.owner.engine.markChanged();
	}
}
