/*
 * Applies the settings dialog's OK press. It stops playback, writes all 20 checkbox states into
 * the shared CopySettings in place, then branches on the operation code. Copy-to then branches on
 * the spinner mode into an immediate copy, a background copy, or one of two target-picking
 * dialogs. Copy-from copies synchronously, and reset asks for a second confirmation.
 * CopyToastRunnable, CopyDestNotifier, PatternCopyRunnable and DeleteConfirmListener hold this
 * object and reach the PatternDialogs instance through its owner field.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

public class SettingsSaveListener implements DialogInterface.OnClickListener
{
	/**
	 * The item index the dialog was opened for; it is passed to every engine call made from here.
	 */
	public final int position;
	/**
	 * 0 is copy-to, 2 is copy-from and 3 is reset. Any other value only stops playback and stores
	 * the checkbox states.
	 */
	public final int operation;
	public final PatternDialogs owner;

	public final CheckBox ampBox;
	public final CheckBox lfoBox;
	public final CheckBox lfoShapeBox;
	public final CheckBox lfoRateBox;
	public final CheckBox vcaBox;
	public final CheckBox envelopeBox;
	public final CheckBox channelSettingsBox;
	public final CheckBox filterBox;
	public final CheckBox envModTriangleBox;
	public final CheckBox filterEnvelopeBox;
	public final CheckBox lfoSettingsBox;
	public final CheckBox modEnvSettingsBox;
	public final CheckBox effectsGlobalBox;
	public final CheckBox effectsLocalBox;
	public final CheckBox midiBox;
	public final CheckBox midiProgramBox;
	public final CheckBox arpBox;
	public final CheckBox arpSeqBox;
	public final CheckBox channelNamesBox;
	public final CheckBox audioEditorBox;
	public final Spinner spinner;
	public final View dialogView;
	public final CopyDialogBase.OnDoneCallback onDone;
	public final Resources resources;
	public final String label;
	public final String title;
	/**
	 * The same instance PatternDialogs created. onClick mutates it, so the runnables and
	 * sub-dialogs built afterwards see the user's choices.
	 */
	public final CopySettings settings;

	public SettingsSaveListener(PatternDialogs owner, CopySettings settings, 
	                     CheckBox ampBox, CheckBox lfoBox, CheckBox lfoShapeBox, CheckBox lfoRateBox, CheckBox vcaBox, CheckBox envelopeBox,
	                     CheckBox channelSettingsBox, CheckBox filterBox, CheckBox envModTriangleBox, CheckBox filterEnvelopeBox, CheckBox lfoSettingsBox, CheckBox modEnvSettingsBox,
	                     CheckBox effectsGlobalBox, CheckBox effectsLocalBox, CheckBox midiBox, CheckBox midiProgramBox, CheckBox arpBox, CheckBox arpSeqBox,
	                     CheckBox channelNamesBox, CheckBox audioEditorBox, int operation, Spinner spinner, int position,
						 View dialogView, CopyDialogBase.OnDoneCallback onDone, String title, Resources resources, String label)
	{
		this.settings = settings;

		this.ampBox = ampBox;
		this.lfoBox = lfoBox;
		this.lfoShapeBox = lfoShapeBox;
		this.lfoRateBox = lfoRateBox;
		this.vcaBox = vcaBox;
		this.envelopeBox = envelopeBox;
		this.channelSettingsBox = channelSettingsBox;
		this.filterBox = filterBox;
		this.envModTriangleBox = envModTriangleBox;
		this.filterEnvelopeBox = filterEnvelopeBox;
		this.lfoSettingsBox = lfoSettingsBox;
		this.modEnvSettingsBox = modEnvSettingsBox;
		this.effectsGlobalBox = effectsGlobalBox;
		this.effectsLocalBox = effectsLocalBox;
		this.midiBox = midiBox;
		this.midiProgramBox = midiProgramBox;
		this.arpBox = arpBox;
		this.arpSeqBox = arpSeqBox;
		this.channelNamesBox = channelNamesBox;
		this.audioEditorBox = audioEditorBox;

		this.operation = operation;
		this.spinner = spinner;
		this.position = position;
		this.dialogView = dialogView;
		this.onDone = onDone;
		this.title = title;
		this.resources = resources;
		this.label = label;
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Playback is stopped for every operation, before any settings are read or any edit
		// begins.
		owner.engine.stopPlayback(false, true);
		// The checkbox states are copied first, so every branch below works from the final states
		// at the moment OK is pressed.
		settings.amp = ampBox.isChecked();
		settings.lfo = lfoBox.isChecked();
		settings.lfoShape = lfoShapeBox.isChecked();
		settings.lfoRate = lfoRateBox.isChecked();
		settings.vca = vcaBox.isChecked();
		settings.envelope = envelopeBox.isChecked();
		settings.channelSettings = channelSettingsBox.isChecked();
		settings.filter = filterBox.isChecked();
		settings.envModTriangle = envModTriangleBox.isChecked();
		settings.filterEnvelope = filterEnvelopeBox.isChecked();
		settings.lfoSettings = lfoSettingsBox.isChecked();
		settings.modEnvSettings = modEnvSettingsBox.isChecked();
		settings.effectsGlobal = effectsGlobalBox.isChecked();
		settings.effectsLocal = effectsLocalBox.isChecked();
		settings.midi = midiBox.isChecked();
		settings.midiProgram = midiProgramBox.isChecked();
		settings.arp = arpBox.isChecked();
		settings.arpSeq = arpSeqBox.isChecked();
		settings.channelNames = channelNamesBox.isChecked();
		settings.audioEditor = audioEditorBox.isChecked();

		switch (operation) {
			case 0: {
				// Mode 0 copies right away, mode 1 copies in the background, mode 2 opens the
				// machine picker and mode 3 opens the group picker. Any other index does nothing.
				int mode = spinner.getSelectedItemPosition();
				if (mode == 0) {
					owner.closeDialogs();
					owner.engine.beginEdit();
					// The copy is applied synchronously and limited by selectedPositions, where
					// null means all positions. The feedback is posted on the dialog view with a
					// 50 ms delay.
					owner.engine.copy(position, settings, owner.selectedPositions);
					dialogView.postDelayed(new CopyToastRunnable(this, onDone, title, resources, label), 50L);
				} else if (mode == 1) {
					// The progress total is set to the machine count before the job is queued;
					// PatternCopyRunnable steps it once per paste callback and calls finish.
					owner.progress.begin(AppSettings.machineCount);
					owner.closeDialogs();

					// The handler is made here, in the click listener, and is passed to the
					// background job, which only sends it the result message.
					final Handler handler = new PatternDialogs.ActivityToastHandler(owner);
					BackgroundExecutor.execute(3, new PatternCopyRunnable(this, position, settings, resources, label, handler));
				} else if (mode == 2) {
					// The sub-dialogs capture selectedPositions as it stands at this click;
					// reassigning the field later does not reach them.
					owner.createNamedPatternCopyDialog(position, label, settings, owner.selectedPositions).show();
				} else if (mode == 3) {
					owner.createPatternCopyDialog(position, label, settings, owner.selectedPositions).show();
				}
				break;
			}
			case 2: {
				owner.closeDialogs();
				owner.engine.beginEdit();
				// Copy-from passes no position list, so selectedPositions has no effect on this
				// branch.
				owner.engine.copyFrom(position, settings);
				dialogView.postDelayed(new CopyDestNotifier(this, onDone, title, resources, label), 50L);
				break;
			}

			case 3: {
				// Nothing is reset yet: DeleteConfirmListener resets the settings only if this
				// second dialog is confirmed.
				new AlertDialogBuilder(owner.activity).setTitle(title + "?")
					.setIcon(Drawables.warningIcon)
					.setMessage(resources.getString(Strings.resetConfirmMessage))
					.setPositiveButton(resources.getString(Strings.ok), new DeleteConfirmListener(this, position, settings))
					.setNegativeButton(resources.getString(Strings.cancel), CopyDialogBase.dismissListener).show();
				break;
			}
		}
	}
}
