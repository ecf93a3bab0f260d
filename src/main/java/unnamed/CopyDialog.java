/*
 * Builds the dialogs for copying one pattern. showCopyOptionsDialog is the entry point, and its OK
 * button is handled by CopyClickListener. That listener may open createNamedSelectionDialog or
 * createGroupSelectionDialog for a multi-choice list of patterns or groups of 16 patterns. Each
 * list keeps its choices in a field (selectedSlots or selectedGroups). The field is created when
 * the dialog is built, rebuilt on every item click and set to null on OK. The OK handler then
 * resets the copy buffer, copies the source slot, pastes to the chosen patterns and reports them
 * in a toast.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalvilix.gstompercommon.GstBaseActivity;

import java.util.ArrayList;

public class CopyDialog extends CopyDialogBase {
    /**
     * Null until createNamedSelectionDialog runs, and null again once its OK is pressed.
     */
    public ArrayList<Integer> selectedSlots;
    public ArrayList<Integer> selectedGroups;

    public CopyDialog(GstBaseActivity baseActivity, ProgressDrawer progressDrawer, OnDoneCallback onDoneCallback) {
        super(baseActivity, progressDrawer, onDoneCallback);
    }

    public Dialog createGroupSelectionDialog(int slot, String s, int[] destinations, boolean doCopyDeviceValues) {
        selectedGroups = new ArrayList<>();

        final Resources res = getResources();

        // Integer division: a patternCount of 64 gives 4 groups, and a patternCount of 70 also
        // gives 4, leaving patterns 64 to 69 out of every group.
        final int noOfGroups = AppSettings.patternCount / 16;
        final String[] groupNames = new String[noOfGroups];
        for (int i = 0; i < groupNames.length; i++) {
            groupNames[i] = getGroupLabel(i);
        }

        final ListView listView = new ListView(activity);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        final CheckableListAdapter adapter = new CheckableListAdapter(activity, Layouts.checkableListItem, Ids.itemText, groupNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int index, long l) {
                // Rebuilt from the ListView's checked positions on every click, so unchecking is
                // reflected and the indices stay in ascending order.
                selectedGroups.clear();
                final SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                for (int i = 0; i < groupNames.length; i++) {
                    final boolean isSel = checkedItemPositions.get(i);
                    if (isSel) {
                        selectedGroups.add(i);
                    }
                }
            }
        });

        return new AlertDialogBuilder(activity).setTitle(res.getString(Strings.copyToGroupsTitle, s)).setView(listView).setPositiveButton(res.getString(Strings.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogIncerface, int which) {
                // Called before the empty check, so it runs even when nothing was chosen and the
                // copy is abandoned.
                startAction();

                final ArrayList<Integer> locGroups = selectedGroups;
                // Cleared so that a second OK or a new dialog never reuses this selection.
                selectedGroups = null;

                if (locGroups.isEmpty()) {
                    Toast.makeText(
                            activity,
                            res.getString(Strings.noGroupSelected),
                            Toast.LENGTH_SHORT
                    ).show();
                    return;
                }

                // Each group stands for 16 consecutive patterns
                int n = 0;
                // Example: groups [1, 3] give 32 indices, 16 to 31 followed by 48 to 63.
                final int[] iArray = new int[locGroups.size() * 16];
                for (int i = 0; i < locGroups.size(); i++) {
                    final int n2 = locGroups.get(i);
                    for (int j = 0; j < 16; j++) {
                        iArray[n++] = n2 * 16 + j;
                    }
                }

                // Labels are joined with commas and no spaces for the toast text.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < locGroups.size(); i++) {
                    if (i > 0) {
                        stringBuffer.append(',');
                    }
                    stringBuffer.append(getGroupLabel(locGroups.get(i)));
                }

                // Same reset, copy, paste order as the listener's position 1, but with the chosen
                // indices instead of null.
                model.resetCopyBuffer();
                model.copyPattern(slot, new CopyOptions(destinations, doCopyDeviceValues));
                model.pasteTo(iArray);
                Toast.makeText(
                        activity,
                        res.getString(Strings.copiedToGroups, stringBuffer.toString()),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }).setNegativeButton(res.getString(Strings.cancel), cancelListener).create();
    }

    public Dialog createNamedSelectionDialog(int slot, String s, int[] destinations, boolean doCopyDeviceValues) {
        selectedSlots = new ArrayList<>();

        final Resources res = getResources();

        final int slotCount = AppSettings.patternCount;
        final String[] items = new String[slotCount];
        for (int i = 0; i < items.length; i++) {
            // Each row shows the pattern label, ": " and the pattern's name. A null or empty name
            // is shown as "<unnamed>".
            String name = model.getPattern(i).name;

            if (name == null || name.length() == 0) {
                name = "<unnamed>";
            }

            items[i] = getPatternLabel(i) + ": " + name;
        }

        final ListView listView = new ListView(activity);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        CheckableListAdapter adapter = new CheckableListAdapter(activity, Layouts.checkableListItem, Ids.itemText, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int index, long l) {
                selectedSlots.clear();
                final SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                for (int i = 0; i < items.length; i++) {
                    final boolean isSel = checkedItemPositions.get(i);
                    if (isSel) {
                        selectedSlots.add(i);
                    }
                }
            }
        });

        return new AlertDialogBuilder(activity).setTitle(res.getString(Strings.copyToPatternsTitle, s)).setView(listView).setPositiveButton(res.getString(Strings.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                startAction();

                final ArrayList<Integer> locSlots = selectedSlots;
                selectedSlots = null;

                if (locSlots.isEmpty()) {
                    Toast.makeText(
                            activity,
                            res.getString(Strings.noPatternSelected),
                            Toast.LENGTH_SHORT
                    ).show();
                    return;
                }

                // The list index is the pattern index, since each row i is pattern i.
                int n = locSlots.size();
                final int[] iArray = new int[n];
                for (int i = 0; i < locSlots.size(); i++) {
                    iArray[i] = locSlots.get(i);
                }

                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < n; i++) {
                    if (i > 0) {
                        stringBuffer.append(',');
                    }
                    stringBuffer.append(getPatternLabel(iArray[i]));
                }

                model.resetCopyBuffer();
                model.copyPattern(slot, new CopyOptions(destinations, doCopyDeviceValues));
                model.pasteTo(iArray);
                Toast.makeText(
                        activity,
                        res.getString(Strings.copiedToPatterns, stringBuffer.toString()),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }).setNegativeButton(res.getString(Strings.cancel), cancelListener).create();
    }

    /**
     * All three checkboxes start checked and the spinner starts at position 0. The order of the
     * entries from getDestinationNames must match positions 0 to 3 as CopyClickListener handles
     * them.
     */
    public void showCopyOptionsDialog(int slot, final OnDoneCallback onDoneCallback) {
        final Resources res = getResources();
        String s = getPatternLabel(slot);
        final View view = LayoutInflater.from(activity).inflate(Layouts.copyOptionsDialog, null);
        CopyDialogBase.initDialogContent(view.findViewById(Ids.copyOptionsContent));
        final CheckBox box = view.findViewById(Ids.copyFirstCheck);
        final CheckBox box2 = view.findViewById(Ids.copySecondCheck);
        final CheckBox box3 = view.findViewById(Ids.copyThirdCheck);

        box.setChecked(true);
        box2.setChecked(true);
        box3.setChecked(true);

        view.findViewById(Ids.selectAllButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                box.setChecked(true);
                box2.setChecked(true);
                box3.setChecked(true);
            }
        });
        view.findViewById(Ids.selectNoneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                box.setChecked(false);
                box2.setChecked(false);
                box3.setChecked(false);
            }
        });

        final Spinner spinner = view.findViewById(Ids.destinationSpinner);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(activity, android.R.layout.simple_spinner_item, getDestinationNames());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);

        // s5 is reused as the title of the completion message, and s, the source pattern label, is
        // the name shown in the selection titles and completion text.
        final String s5 = res.getString(Strings.copyOptionsTitle, res.getString(Strings.copyLabel), s + ": ");
        new AlertDialogBuilder(activity).setTitle(s5)
                .setView(view)
                .setPositiveButton(res.getString(Strings.ok),
                        new CopyClickListener(this,
                                box,
                                box2,
                                box3,
                                spinner,
                                slot,
                                view,
                                onDoneCallback,
                                s5,
                                res,
                                s))
                .setNegativeButton(res.getString(Strings.cancel), cancelListener).show();
    }
}
