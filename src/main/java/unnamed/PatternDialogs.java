/*
 * Builds the dialogs for copying settings to, copying them from, resetting them, deleting an item,
 * and picking target positions, machines or groups of 16 machines. showSettingsDialogWithCallback
 * assembles the checkbox panel and hands the OK press to SettingsSaveListener, which can then open
 * createNamedPatternCopyDialog or createPatternCopyDialog. The pending lists and selectedPositions
 * are shared mutable state between a list's click listener, its OK handler and later dialogs. Each
 * pending list is created when its dialog is built and is set to null when its OK handler consumes
 * it. Multi-target pastes run through BackgroundExecutor and report back through
 * ActivityToastHandler.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.gstompercommon.GstBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PatternDialogs extends CopyDialogBase
{
	public PatternDialogs(GstBaseActivity activity, ProgressDrawer progressDrawer, OnDoneCallback onDoneCallback)
	{
		super(activity, progressDrawer, onDoneCallback);
	}

	/**
	 * Builds a multi-choice list of machine groups. On OK it expands each chosen group into its 16
	 * machine indices and pastes the copied settings there in the background.
	 */
	public Dialog createPatternCopyDialog(final int position, final String label, final CopySettings settings, final int[] positions)
	{
		// A fresh list for each dialog, so a choice from an earlier dialog cannot leak into this
		// one.
		pendingPatternPositions = new ArrayList();
		final Resources resources = getResources();

		// Integer division: with 40 machines there are only 2 groups, and the remaining 8 machines
		// cannot be picked as a group.
		int maxPatterns = AppSettings.machineCount / 16;

		final String[] options = new String[maxPatterns];
		for (int i = 0; i < maxPatterns; i++)
		{
			options[i] = groupLabel(i);
		}

		final ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemsCanFocus(false);
		list.setFastScrollEnabled(false);
		list.setCacheColorHint(0);
		list.setAdapter(new CheckableListAdapter(activity, Layouts.checkableListItem, Ids.listItemText, options));
		// The list is rebuilt from the full checked state on every click, so it always mirrors the
		// checked rows in ascending order and never holds duplicates.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView parent, View view, int position, long id)
			{
				pendingPatternPositions.clear();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				for (int i = 0; i < options.length; i++)
				{
					if (checked.get(i))
					{
						pendingPatternPositions.add(Integer.valueOf(i));
					}
				}
			}
		});

		Dialog dialog;
		dialog = new AlertDialogBuilder(activity).setTitle(resources.getString(Strings.copyToGroupsTitle, new Object[] { label }))
			.setView(list).setPositiveButton(resources.getString(Strings.ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					closeDialogs();
					// The list is taken and the field is cleared before any other work, so a stale
					// list is never read again.
					ArrayList selected = pendingPatternPositions;
					pendingPatternPositions = null;
					// An empty choice shows a toast and returns before progress begins, so no
					// progress display is left open.
					if (selected.isEmpty())
					{
						Toast.makeText(activity, resources.getString(Strings.noGroupSelected), Toast.LENGTH_SHORT).show();
						return;
					}
					// Each group g covers machines g*16 through g*16+15; choosing groups 0 and 2
					// yields 0..15 and 32..47, which is 32 indices.
					int[] indices = new int[selected.size() * 16];
					int x = 0;
					for (int i = 0; i < selected.size(); i++)
					{
						for (int j = 0; j < 16; j++)
						{
							indices[(x++)] = (((Integer)selected.get(i)).intValue() * 16 + j);
						}
					}
					// Builds the comma-joined group labels used in the result toast, for example
					// "A,C" when the labels are A and C.
					final StringBuffer sel = new StringBuffer();
					for (int i = 0; i < selected.size(); i++)
					{
						if (i > 0)
						{
							sel.append(',');
						}
						sel.append(groupLabel(((Integer)selected.get(i)).intValue()));
					}
					// The progress total equals the number of target machines, and one step comes
					// from each onCopyDone.
					progress.begin(indices.length);

					// The handler is created here, in the click handler, and is captured by the
					// background job, which only sends messages to it.
					final Handler handler = new ActivityToastHandler(PatternDialogs.this);
					BackgroundExecutor.execute(3, new Runnable()
					{
						public void run()
						{
							Action2 done = new Action2()
							{
								public void onCopyDone()
								{
									progress.step(1);
								}
							};
							// Copy, then paste, is the required order: paste uses whatever the
							// preceding copy stored in the engine.
							engine.beginEdit();
							engine.copy(position, settings, positions);
							engine.paste(indices, done);
							Message message = new Message();
							message.what = 0;
							message.obj = resources.getString(Strings.copiedToGroups, new Object[] { label, sel.toString() });
							handler.sendMessage(message);

							// The views are refreshed and the state marked changed only after the
							// whole paste, and then progress.finish() closes the display.
							engine.updateViews();
							engine.markChanged();
							System.gc();
							System.gc();
							progress.finish();
						}
					});
				}
			}).setNegativeButton(resources.getString(Strings.cancel), dismissListener).create();
		return dialog;
	}

	/**
	 * Like createPatternCopyDialog, but each row is a single machine, so the selected row numbers
	 * are the paste targets themselves and are not expanded.
	 */
	public Dialog createNamedPatternCopyDialog(final int position, final String label, final CopySettings settings, final int[] positions)
	{
		pendingNamedPositions = new ArrayList();
		final Resources resources = getResources();

		int numMachines = AppSettings.machineCount;
		final String[] options = new String[numMachines];
		for (int i = 0; i < numMachines; i++)
		{
			MachineInfo machine = engine.getMachine(i);
			String machineName = machine.title;
			// A null or empty machine title is shown as "<unnamed>", so every row has readable
			// text after its label.
			if ((machineName == null) || (machineName.length() == 0))
			{
				machineName = "<unnamed>";
			}
			options[i] = (itemLabel(i) + ": " + machineName);
		}

		final ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemsCanFocus(false);
		list.setFastScrollEnabled(false);
		list.setCacheColorHint(0);
		list.setAdapter(new CheckableListAdapter(activity, Layouts.checkableListItem, Ids.listItemText, options));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView parent, View view, int position, long id)
			{
				pendingNamedPositions.clear();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				for (int i = 0; i < options.length; i++)
				{
					if (checked.get(i))
					{
						pendingNamedPositions.add(Integer.valueOf(i));
					}
				}
			}
		});

		Dialog dialog;
		dialog = new AlertDialogBuilder(activity).setTitle(resources.getString(Strings.copyToItemsTitle, new Object[] { label }))
			.setView(list).setPositiveButton(resources.getString(Strings.ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					closeDialogs();
					// The same take-and-clear handoff as in the group dialog: the list is read
					// once and then the field is dropped.
					ArrayList selected = pendingNamedPositions;
					pendingNamedPositions = null;
					if (selected.isEmpty())
					{
						Toast.makeText(activity, resources.getString(Strings.noItemSelected), Toast.LENGTH_SHORT).show();
						return;
					}
					int size = selected.size();
					// This is declared final because the background Runnable below captures it.
					final int[] indices = new int[size];
					for (int i = 0; i < selected.size(); i++)
					{
						indices[i] = ((Integer)selected.get(i)).intValue();
					}
					final StringBuffer sel = new StringBuffer();
					for (int i = 0; i < size; i++)
					{
						if (i > 0)
						{
							sel.append(',');
						}
						sel.append(itemLabel(indices[i]));
					}
					// One progress step is expected for each chosen machine.
					progress.begin(selected.size());

					final Handler handler = new ActivityToastHandler(PatternDialogs.this);
					BackgroundExecutor.execute(3, new Runnable()
					{
						public void run()
						{
							Action2 done = new Action2()
							{
								public void onCopyDone()
								{
									progress.step(1);
								}
							};
							engine.beginEdit();
							engine.copy(position, settings, positions);
							engine.paste(indices, done);
							Message message = new Message();
							message.what = 0;
							message.obj = resources.getString(Strings.copiedToItems, new Object[] { label, sel.toString() });
							handler.sendMessage(message);

							engine.updateViews();
							engine.markChanged();
							System.gc();
							System.gc();
							progress.finish();
						}
					});
				}
			}).setNegativeButton(resources.getString(Strings.cancel), dismissListener).create();
		return dialog;
	}

	/**
	 * Shows result messages as toasts. It holds its dialogs object weakly, so a queued message
	 * does not keep that object reachable.
	 */
	public static class ActivityToastHandler extends BaseHandler
	{
		public final WeakReference<PatternDialogs> ownerRef;

		public ActivityToastHandler(PatternDialogs activity)
		{
			ownerRef = new WeakReference<PatternDialogs>(activity);
		}

		@Override
		public void handleMessage(Message message)
		{
			// If the dialogs object has been collected, the message is dropped silently.
			PatternDialogs activity = ownerRef.get();
			if (activity != null)
			{
				if (message.what == 0)
				{
					Toast.makeText(activity.activity, (String)message.obj, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Rows checked in the position picker, in ascending order; null after its OK handler runs.
	 */
	public ArrayList pendingPositions;
	/**
	 * Groups checked in the group picker; null after its OK handler runs.
	 */
	public ArrayList pendingPatternPositions;
	/**
	 * Machines checked in the machine picker; null after its OK handler runs.
	 */
	public ArrayList pendingNamedPositions;

	/**
	 * Asks for confirmation before clearing an item. On OK it stops playback, clears the item
	 * inside an edit and refreshes only that item.
	 */
	public void confirmPatternDelete(final int position)
	{
		final Resources resources = getResources();

		String label = itemLabel(position);
		String machineLabel = "";
		// The item label goes into the title only when AppFlags.prefixLabels() is true; otherwise
		// an empty string fills that slot.
		if (AppFlags.prefixLabels())
		{
			machineLabel = label + ": ";
		}
		String title = resources.getString(Strings.actionTitle, new Object[] { resources.getString(Strings.deleteTarget), machineLabel });

		new AlertDialogBuilder(activity).setTitle(title + "?")
			.setIcon(Drawables.warningIcon)
			.setMessage(resources.getString(Strings.confirmMessage, new Object[] { resources.getString(Strings.confirmDetail) }))
			.setPositiveButton(resources.getString(Strings.ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					closeDialogs();
					engine.stopPlayback(false, true);
					engine.beginEdit();
					engine.clearItem(position);
					engine.refreshItem(position);
				}
			}).setNegativeButton(resources.getString(Strings.cancel), dismissListener).show();
	}

	/**
	 * Zero-based positions chosen in the position picker, or null for all positions.
	 * SettingsSaveListener and the copy dialogs read it.
	 */
	public int[] selectedPositions;

	public void showSettingsDialog(int position, int operation)
	{
		showSettingsDialogWithCallback(position, operation, null);
	}

	/**
	 * Builds and shows the settings dialog for one item. operation selects the title, the prompt
	 * and the extra controls: 0 is copy-to with a mode spinner, 2 is copy-from, and 3 is reset
	 * with a warning icon. Any other value leaves the title and prompt null.
	 */
	public void showSettingsDialogWithCallback(final int position, final int operation, final CopyDialogBase.OnDoneCallback onDone)
	{
		// The position choice is reset for each new dialog, so a choice from an earlier dialog
		// does not carry over and the default is all positions.
		this.selectedPositions = null;
		final Resources resources = getResources();

		String label = itemLabel(position);
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View dialogView = inflater.inflate(Layouts.copySettingsDialog, null);

		final View topRow = dialogView.findViewById(Ids.topRow);
		setupRow(topRow);

		final View secondRow = dialogView.findViewById(Ids.secondRow);
		setupRow(secondRow);

		setupRow(dialogView.findViewById(Ids.thirdRow));

		// Every checkbox starts from this CopySettings. The same object goes to
		// SettingsSaveListener, which overwrites its flags on OK.
		final CopySettings settings = new CopySettings(true);

		final CheckBox amp = (CheckBox)dialogView.findViewById(Ids.ampCheck);
		amp.setChecked(settings.amp);

		final CheckBox lfo = (CheckBox)dialogView.findViewById(Ids.lfoCheck);
		lfo.setChecked(settings.lfo);

		final CheckBox lfoShape = (CheckBox)dialogView.findViewById(Ids.lfoShapeCheck);
		lfoShape.setChecked(settings.lfoShape);

		final CheckBox lfoRate = (CheckBox)dialogView.findViewById(Ids.lfoRateCheck);
		lfoRate.setChecked(settings.lfoRate);

		final CheckBox vca = (CheckBox)dialogView.findViewById(Ids.vcaCheck);
		vca.setChecked(settings.vca);

		final CheckBox envelope = (CheckBox)dialogView.findViewById(Ids.envelopeCheck);
		envelope.setChecked(settings.envelope);

		final CheckBox channelSettings = (CheckBox)dialogView.findViewById(Ids.channelSettingsCheck);
		channelSettings.setChecked(settings.channelSettings);

		// Hiding a row only changes visibility. Its checkboxes keep their states, and those states
		// are still read and saved on OK.
		if (AppFlags.hidesTopRow())
		{
			topRow.setVisibility(View.GONE);
		}

		final CheckBox filter = (CheckBox)dialogView.findViewById(Ids.filterCheck);
		filter.setChecked(settings.filter);

		final CheckBox envModTriangle = (CheckBox)dialogView.findViewById(Ids.envModTriangleCheck);
		envModTriangle.setChecked(settings.envModTriangle);

		final CheckBox filterEnvelope = (CheckBox)dialogView.findViewById(Ids.filterEnvelopeCheck);
		filterEnvelope.setChecked(settings.filterEnvelope);

		final CheckBox lfoSettings = (CheckBox)dialogView.findViewById(Ids.lfoSettingsCheck);
		lfoSettings.setChecked(settings.lfoSettings);

		final CheckBox modEnvSettings = (CheckBox)dialogView.findViewById(Ids.modEnvSettingsCheck);
		modEnvSettings.setChecked(settings.modEnvSettings);

		if (AppFlags.hidesSecondRow())
		{
			secondRow.setVisibility(View.GONE);
		}

		final CheckBox effectsGlobal = (CheckBox)dialogView.findViewById(Ids.effectsGlobalCheck);
		effectsGlobal.setChecked(settings.effectsGlobal);

		final CheckBox effectsLocal = (CheckBox)dialogView.findViewById(Ids.effectsLocalCheck);
		effectsLocal.setChecked(settings.effectsLocal);

		final CheckBox midi = (CheckBox)dialogView.findViewById(Ids.midiCheck);
		midi.setChecked(settings.midi);

		final CheckBox midiProgram = (CheckBox)dialogView.findViewById(Ids.midiProgramCheck);
		midiProgram.setChecked(settings.midiProgram);

		final CheckBox arp = (CheckBox)dialogView.findViewById(Ids.arpCheck);
		arp.setChecked(settings.arp);

		final CheckBox arpSeq = (CheckBox)dialogView.findViewById(Ids.arpSeqCheck);
		arpSeq.setChecked(settings.arpSeq);

		// When arpSeq is hidden, Select all still checks it and its state is still written into
		// the settings.
		if (!AppFlags.hasArpSeq())
		{
			arpSeq.setVisibility(View.GONE);
		}

		final CheckBox audioEditor = (CheckBox)dialogView.findViewById(Ids.audioEditorCheck);
		audioEditor.setChecked(settings.audioEditor);

		final CheckBox channelNames = (CheckBox)dialogView.findViewById(Ids.channelNamesCheck);
		channelNames.setChecked(settings.channelNames);

		View selectAll = dialogView.findViewById(Ids.selectAllButton);
		// Select all and Select none each set all 20 checkboxes; a checkbox added to the dialog
		// must be added to both lists and to SettingsSaveListener.
		selectAll.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				amp.setChecked(true);
				lfo.setChecked(true);
				channelSettings.setChecked(true);
				lfoShape.setChecked(true);
				lfoRate.setChecked(true);
				filter.setChecked(true);
				envModTriangle.setChecked(true);
				filterEnvelope.setChecked(true);
				effectsGlobal.setChecked(true);
				midi.setChecked(true);
				vca.setChecked(true);
				envelope.setChecked(true);
				lfoSettings.setChecked(true);
				modEnvSettings.setChecked(true);
				effectsLocal.setChecked(true);
				midiProgram.setChecked(true);
				arp.setChecked(true);
				arpSeq.setChecked(true);
				audioEditor.setChecked(true);
				channelNames.setChecked(true);
			}
		});

		View selectNone = dialogView.findViewById(Ids.selectNoneButton);
		selectNone.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				amp.setChecked(false);
				lfo.setChecked(false);
				channelSettings.setChecked(false);
				lfoShape.setChecked(false);
				lfoRate.setChecked(false);
				filter.setChecked(false);
				envModTriangle.setChecked(false);
				filterEnvelope.setChecked(false);
				effectsGlobal.setChecked(false);
				midi.setChecked(false);
				vca.setChecked(false);
				envelope.setChecked(false);
				lfoSettings.setChecked(false);
				modEnvSettings.setChecked(false);
				effectsLocal.setChecked(false);
				midiProgram.setChecked(false);
				arp.setChecked(false);
				arpSeq.setChecked(false);
				audioEditor.setChecked(false);
				channelNames.setChecked(false);
			}
		});

		String title = null;
		String positivePrompt = null;
		final Spinner spinner = (Spinner)dialogView.findViewById(Ids.modeSpinner);
		// operation 1 has no case body, so it falls out of the switch with title and
		// positivePrompt still null.
		switch (operation)
		{
			case 0:
				title = resources.getString(Strings.copyToTitle, new Object[] { resources.getString(Strings.settingsLabel), label + ": " });
				positivePrompt = resources.getString(Strings.copyToPrompt);

				((TextView)dialogView.findViewById(Ids.modeLabel)).setVisibility(View.VISIBLE);
				spinner.setVisibility(View.VISIBLE);

				// The entries come from getCopyModes(); their order must match the mode indices 0
				// to 3 that SettingsSaveListener handles.
				ArrayAdapter adapter = new ArrayAdapter(activity, 17367048, getCopyModes());
				adapter.setDropDownViewResource(17367049);
				spinner.setAdapter(adapter);
				spinner.setSelection(0);
				break;
			case 2:
				title = resources.getString(Strings.copyFromTitle, new Object[] { resources.getString(Strings.settingsLabel), label + ": " }) + "s";
				positivePrompt = resources.getString(Strings.copyFromPrompt);
				break;
			case 3:
				title = resources.getString(Strings.actionTitle, new Object[] { resources.getString(Strings.settingsLabel), AppFlags.prefixLabels() ? label + ": " : "" });

				positivePrompt = resources.getString(Strings.resetPrompt);
				break;
			case 1:
		}
		((TextView)dialogView.findViewById(Ids.promptText)).setText(positivePrompt);

		final RadioButton radioAll = (RadioButton)dialogView.findViewById(Ids.allPositionsRadio);
		final RadioButton radioSpecific = (RadioButton)dialogView.findViewById(Ids.specificPositionsRadio);
		// Choosing "all" drops any specific choice and restores the plain radio text.
		radioAll.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PatternDialogs.this.selectedPositions = null;
				radioSpecific.setText(resources.getString(Strings.specificPositions));
			}
		});
		// Every click reopens the picker, pre-checked with the current selectedPositions.
		radioSpecific.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showPositionSelectDialog(position, label, radioAll, radioSpecific);
			}
		});
		final Button showSettings = (Button)dialogView.findViewById(Ids.showSettingsButton);
		// The mode row is revealed only for copy-to, the one operation that uses the spinner; the
		// button hides itself once the panel is shown.
		showSettings.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (operation == 0)
				{
					dialogView.findViewById(Ids.modeRow).setVisibility(View.VISIBLE);
				}
				dialogView.findViewById(Ids.settingsPanel).setVisibility(View.VISIBLE);
				showSettings.setVisibility(View.GONE);
			}
		});
		// The OK listener captures every checkbox and the spinner itself rather than their values,
		// so it reads their states only when OK is pressed.
		new AlertDialogBuilder(activity).setTitle(title)
			.setIcon(operation == 3 ? Drawables.warningIcon : 0)
			.setView(dialogView)
			.setPositiveButton(resources.getString(Strings.ok), new SettingsSaveListener(this, settings, amp, lfo, lfoShape, 
					lfoRate, vca, envelope, channelSettings, filter, envModTriangle, filterEnvelope, lfoSettings, modEnvSettings, 
					effectsGlobal, effectsLocal, midi, midiProgram, arp, arpSeq, channelNames, audioEditor, operation, spinner, 
					position, dialogView, onDone, title, resources, label))
			.setNegativeButton(resources.getString(Strings.cancel), dismissListener).create().show();
	}

	/**
	 * Lets the user pick positions 1..resolution of the item's machine. It stores the zero-based
	 * choice in selectedPositions and shows it in radioSpecific's text.
	 */
	public void showPositionSelectDialog(final int position, String label, final RadioButton radioAll, final RadioButton radioSpecific)
	{
		this.pendingPositions = new ArrayList();
		MachineInfo machine = engine.getMachine(position);
		final Resources resources = getResources();

		int resolution = machine.resolution;
		final String[] options = new String[resolution];
		for (int i = 0; i < resolution; i++)
		{
			options[i] = ("Position " + (i + 1));
		}
		final ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemsCanFocus(false);
		list.setFastScrollEnabled(false);
		list.setCacheColorHint(0);
		list.setAdapter(new CheckableListAdapter(activity, Layouts.checkableListItem, Ids.listItemText, options));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView parent, View view, int position, long id)
			{
				pendingPositions.clear();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				for (int i = 0; i < options.length; i++)
				{
					if (checked.get(i))
					{
						pendingPositions.add(Integer.valueOf(i));
					}
				}
			}
		});
		// A previous choice is both checked in the list and seeded into pendingPositions, so
		// pressing OK without touching the list keeps it.
		if (this.selectedPositions != null)
		{
			for (int i = 0; i < this.selectedPositions.length; i++)
			{
				int si = this.selectedPositions[i];
				list.setItemChecked(si, true);
				this.pendingPositions.add(Integer.valueOf(si));
			}
		}
		new AlertDialogBuilder(activity).setTitle(label + ": " + resources.getString(Strings.selectPositionsTitle))
			.setView(list)
			.setPositiveButton(resources.getString(Strings.ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					ArrayList selected = pendingPositions;
					pendingPositions = null;
					// An empty choice falls back to all positions and switches the radios back, so
					// the radios never show "specific" with nothing selected.
					if (selected.isEmpty())
					{
						selectedPositions = null;
						radioAll.setChecked(true);
						radioSpecific.setChecked(false);
						radioSpecific.setText(resources.getString(Strings.specificPositions));
						Toast.makeText(activity, resources.getString(Strings.noPositionSelected), Toast.LENGTH_SHORT).show();
						return;
					}
					int size = selected.size();
					int[] indices = new int[size];
					for (int i = 0; i < selected.size(); i++)
					{
						indices[i] = ((Integer)selected.get(i)).intValue();
					}
					StringBuffer sel = new StringBuffer();
					for (int i = 0; i < size; i++)
					{
						if (i > 0)
						{
							sel.append(',');
						}
						// Positions are shown one-based: a stored choice of {0, 3} appears as
						// "(1,4)".
						sel.append(String.valueOf(indices[i] + 1));
					}
					selectedPositions = indices;
					radioSpecific.setText(resources.getString(Strings.specificPositions) + " (" + sel.toString() + ")");
				}
			}).setNegativeButton(resources.getString(Strings.cancel), dismissListener).setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				// Cancelling keeps an existing choice; the radios are reverted only when no choice
				// was stored before.
				public void onCancel(DialogInterface dialog)
				{
					if (PatternDialogs.this.selectedPositions == null)
					{
						radioAll.setChecked(true);
						radioSpecific.setChecked(false);
						radioSpecific.setText(resources.getString(Strings.specificPositions));
					}
				}
			}).show();
	}
}
