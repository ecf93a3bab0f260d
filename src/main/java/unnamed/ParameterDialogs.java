/*
 * Base screen that drives the parameter menu and its multi-choice dialogs for one slot and mode (0
 * primary, 1 secondary, any other value global). showMainMenu opens one menu whose buttons lead to
 * the copy, paste, remove, apply and clear flows. Each flow shows a checkable list of parameter
 * labels, and item clicks rebuild the shared selectedPositions list from the ListView's checked
 * rows. The OK handler takes that list, nulls the field so it is used once, asks for confirmation
 * with the chosen labels, and then changes the song or a loop map per parameter id, marking the
 * engine dirty. The dialog field tracks the open menu so a second one is not stacked, and confirm
 * handlers dismiss it before acting; pause, resume, attach and back events are passed on to the
 * parameter and effect panel controllers.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvilix.gstompercommon.GstBaseActivity;

import java.util.ArrayList;

public abstract class ParameterDialogs extends BaseScreen {
    /**
     * Holds the menu dialog from showMainMenu while it is open; its dismiss listener resets this
     * to null, and dismissDialog closes only this dialog.
     */
    public Dialog dialog = null;

    /**
     * Passes the parameter panel's new mode straight to the engine; effectModeListener does the
     * same for the effect mode.
     */
    public ParameterPanelController.Listener parameterModeListener = new  ParameterPanelController.Listener() {
        @Override
        public void onChanged(int newMode) {
            engine.setParameterMode(newMode);
        }
    };

    public EffectPanelController.Listener effectModeListener = new  EffectPanelController.Listener() {
        @Override
        public void onChanged(int newMode) {
            engine.setEffectMode(newMode);
        }
    };

    /**
     * Built by field initializers with this screen as owner, so they exist before the constructor
     * body runs.
     */
    public ParameterPanelController parameterController = new ParameterPanelController(this);
    public EffectPanelController effectController = new EffectPanelController(this);
    // the panels and their listeners under the names the screens use
    public ParameterPanelController rowController = parameterController, leftPanel = parameterController;
    public EffectPanelController rightPanel = effectController;
    public ParameterPanelController.Listener wmListener = parameterModeListener;
    public EffectPanelController.Listener smListener = effectModeListener;

    /**
     * Shared by every list dialog: each list builder replaces it with an empty list, item clicks
     * refill it, and an OK handler takes it and sets it to null. Because there is one field,
     * opening a new list dialog replaces the selection of any list still open.
     */
    public ArrayList selectedPositions;

    /**
     * Returns the dialog without showing it; the menu's remove button calls show() on the result.
     */
    public Dialog showRemoveDialog(final int slotIdx, final int mode) {
        selectedPositions = new ArrayList();

        final Resources resources = getResources();
        // In restricted mode the returned dialog only shows a message and Cancel; no list or
        // remove action is built, although selectedPositions was already reset above.
        if (AppSettings3.restricted) {
            return new AlertDialogBuilder(activity).setTitle(resources.getString(R.string.ac_stripguitar_remove_parameter_dialog_title2)).setMessage(resources.getString(R.string.ac_stripguitar_remove_parameter_dialog_message2)).setNegativeButton(resources.getString(R.string.cancel), CancelListener.INSTANCE).create();
        }
        final ParamNameList names = ParameterPanelController.getParamNames(mode);
        final ListView listView = new ListView(activity);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        // The adapter shows names.labels, so a row position is an index into labels and, through
        // names.ids, into parameter ids.
        listView.setAdapter(new CheckableListAdapter(activity, LayoutIds.multiple_choice_item, ResourceIds3.item_text, names.labels));
        // Each click rebuilds the whole selection from the checked positions instead of toggling
        // pos, so the list always matches the checkboxes in row order; with rows 2 and 0 checked,
        // it holds [0, 2].
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView aView, View v, int pos, long id) {
                try {
                    selectedPositions.clear();
                    SparseBooleanArray sba = listView.getCheckedItemPositions();
                    for (int i=0; i<names.count; i++) {
                        if (sba.get(i)) {
                            selectedPositions.add(i);
                        }
                    }
                } catch (NullPointerException nEx) {
                    return;
                }
            }
        });

        // RemoveListener reads the selection gathered here, asks for confirmation, and hands the
        // rows to RemoveSelectedListener.
        return new AlertDialogBuilder(activity).setTitle(parameterController.buildTitle(slotIdx, mode, resources.getString(R.string.ac_stripguitar_remove_parameter_dialog_title))).setView(listView).setPositiveButton(resources.getString(R.string.ok), new RemoveListener(this, names, resources, mode, slotIdx)).setNegativeButton(resources.getString(R.string.cancel), CancelListener.INSTANCE).create();
    }

    /**
     * Copies chosen parameters from one loop map, chosen by mode: the slot's primary or secondary
     * map, or the global map for any other mode, where slotIdx is not used as an index.
     */
    public Dialog showCopyDialog(final int slotIdx, final int mode) {
        selectedPositions = new ArrayList();

        final Resources resources = getResources();

        BitReader tmpBitReader;
        switch (mode) {
            case 0:
                tmpBitReader = engine.getSong().primaryLoopMaps[slotIdx];
                break;
            case 1:
                tmpBitReader = engine.getSong().secondaryLoopMaps[slotIdx];
                break;
            default:
                tmpBitReader = engine.getSong().globalLoopMaps;
        }
        // The map object is fixed when the dialog is built, and the confirm handler below copies
        // from this reference.
        final BitReader theLoopMaps = tmpBitReader;

        final ParamNameList names = ParameterPanelController.getParamNames(mode);
        final ListView listView = new ListView(activity);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new CheckableListAdapter(activity, LayoutIds.multiple_choice_item, ResourceIds3.item_text, names.labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView aView, View v, int pos, long id) {
                try {
                    selectedPositions.clear();
                    SparseBooleanArray sba = listView.getCheckedItemPositions();
                    for (int i=0; i<names.count; i++) {
                        if (sba.get(i)) {
                            selectedPositions.add(i);
                        }
                    }
                } catch (NullPointerException nEx) {
                    return;
                }
            }
        });

        return new AlertDialogBuilder(activity).setTitle(parameterController.buildTitle(slotIdx, mode, resources.getString(R.string.copy))).setView(listView).setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The same once-only hand-off as in the listener classes: a second OK finds null
                // and returns.
                final ArrayList _selectedPositions = selectedPositions;
                selectedPositions = null;

                if (_selectedPositions == null) return;
                // An empty selection closes the menu and shows a toast instead of a confirmation.
                if (_selectedPositions.isEmpty()) {
                    dismissDialog();
                    Toast.makeText(activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
                    return;
                }

                final int[] positions = new int[_selectedPositions.size()];
                // Unboxes each stored row position; the list holds only Integers added by the item
                // click handler.
                for (int i=0; i<_selectedPositions.size(); i++) positions[i] = (Integer) _selectedPositions.get(i);

                StringBuffer sb = new StringBuffer();
                for (int i=0; i<positions.length; i++) {
                    sb.append('\n');
                    sb.append(names.labels[positions[i]]);
                }
    
                // The confirmation lists one chosen label per line; its OK closes the menu and
                // copies each parameter in row order.
                new AlertDialogBuilder(activity).setTitle(resources.getString(R.string.copy)+"?").setMessage(resources.getString(R.string.ac_stripguitar_copy_multiple_dialog_message, sb.toString())).setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dismissDialog();
                        for (int j=0; j<positions.length; j++) {
                            // Row positions map to parameter ids through names.ids before the
                            // copy.
                            int param = names.ids[positions[j]];
                            theLoopMaps.copy(param);
                            // markDirty runs after each copied parameter, not once at the end.
                            engine.markDirty();
                        }
                    }
                }).setNegativeButton(resources.getString(R.string.cancel), CancelListener.INSTANCE).show();
            }
        }).setNegativeButton(resources.getString(R.string.cancel), CancelListener.INSTANCE).create();
    }

    /**
     * Follows showCopyDialog step for step, with paste in place of copy and its own title and
     * message strings.
     */
    public Dialog showPasteDialog(final int slotIdx, final int mode) {
        selectedPositions = new ArrayList();

        final Resources resources = getResources();

        BitReader tmpBitReader;
        switch (mode) {
            case 0:
                tmpBitReader = engine.getSong().primaryLoopMaps[slotIdx];
                break;
            case 1:
                tmpBitReader = engine.getSong().secondaryLoopMaps[slotIdx];
                break;
            default:
                tmpBitReader = engine.getSong().globalLoopMaps;
        }
        // As in the copy flow, the map is fixed here from mode and slotIdx, and the confirm
        // handler pastes into this reference.
        final BitReader theLoopMaps = tmpBitReader;

        final ParamNameList names = ParameterPanelController.getParamNames(mode);
        final ListView listView = new ListView(activity);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new CheckableListAdapter(activity, LayoutIds.multiple_choice_item, ResourceIds3.item_text, names.labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView aView, View v, int pos, long id) {
                try {
                    selectedPositions.clear();
                    SparseBooleanArray sba = listView.getCheckedItemPositions();
                    for (int i=0; i<names.count; i++) {
                        if (sba.get(i)) {
                            selectedPositions.add(i);
                        }
                    }
                } catch (NullPointerException nEx) {
                    return;
                }
            }
        });

        return new AlertDialogBuilder(activity).setTitle(parameterController.buildTitle(slotIdx, mode, resources.getString(R.string.paste))).setView(listView).setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final ArrayList _selectedPositions = selectedPositions;
                // Nulling the field ends this selection, so a repeated OK returns without opening
                // a second confirmation.
                selectedPositions = null;

                if (_selectedPositions == null) return;
                if (_selectedPositions.isEmpty()) {
                    dismissDialog();
                    Toast.makeText(activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
                    return;
                }

                final int[] positions = new int[_selectedPositions.size()];
                for (int i=0; i<_selectedPositions.size(); i++) positions[i] = (Integer) _selectedPositions.get(i);

                StringBuffer sb = new StringBuffer();
                for (int i=0; i<positions.length; i++) {
                    sb.append('\n');
                    sb.append(names.labels[positions[i]]);
                }
    
                new AlertDialogBuilder(activity).setTitle(resources.getString(R.string.ac_stripguitar_paste_multiple_dialog_title)+"?").setMessage(resources.getString(R.string.ac_stripguitar_paste_multiple_dialog_message, sb.toString())).setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dismissDialog();
                        for (int j=0; j<positions.length; j++) {
                            int param = names.ids[positions[j]];
                            // Each chosen parameter id is pasted separately, and the engine is
                            // marked dirty after each one.
                            theLoopMaps.paste(param);
                            engine.markDirty();
                        }
                    }
                }).setNegativeButton(resources.getString(R.string.cancel), CancelListener.INSTANCE).show();
            }
        }).setNegativeButton(resources.getString(R.string.cancel), CancelListener.INSTANCE).create();
    }

    /**
     * Returns at once while a menu is already open, so repeated taps do not stack menus.
     */
    public void showMainMenu(final int slotIdx, final int mode) {
        if (dialog != null) return;

        final View v = LayoutInflater.from(activity).inflate(LayoutIds.parameter_menu, null);

        ViewUtils.applyMenuStyle(v.findViewById(ResourceIds3.menu_panel));

        View copy = ViewUtils.findButton(v,ResourceIds3.copy_button);
        copy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The copy, paste and remove dialogs are built on each tap and shown here, on top
                // of the still-open menu.
                showCopyDialog(slotIdx, mode).show();
             }
        });

        View paste = ViewUtils.findButton(v,ResourceIds3.paste_button);
        paste.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPasteDialog(slotIdx, mode).show();
             }
        });

        View remove = ViewUtils.findButton(v,ResourceIds3.remove_button);
        remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showRemoveDialog(slotIdx, mode).show();
             }
        });

        View apply = ViewUtils.findButton(v,ResourceIds3.apply_button);
        apply.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Apply first shows an options dialog; showConfirmDialog shows its own dialogs and
                // returns nothing.
                showConfirmDialog(slotIdx, mode);
             }
        });
        View ecb = v.findViewById(ResourceIds3.apply_row);
        ecb.setVisibility(View.VISIBLE);

        // the "clear" button
        View clearbtn = ViewUtils.findButton(v,ResourceIds3.clear_button);
        clearbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clear follows the same pattern: an options dialog first, then the clear list.
                showClearConfirmDialog(slotIdx, mode);
             }
        });
        View orangebar = v.findViewById(ResourceIds3.clear_row);
        orangebar.setVisibility(View.VISIBLE);

        dialog = new AlertDialogBuilder(activity).setView(v).create();
        // Clearing the field on dismiss lets showMainMenu open again; without it, the guard at the
        // top would block every later menu.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                ParameterDialogs.this.dialog = null;
            }
        });
        dialog.show();
    }

    /**
     * Shows the apply options view, and on OK opens the parameter list with the option mode read
     * at that moment.
     */
    public void showConfirmDialog(final int slotIdx, final int mode) {
        final Resources resources = getResources();

        View dialogView;
        try {
            dialogView = createApplyOptionsView();
        } catch (NullPointerException e) {
            return;
        }

        final View _dialogView = dialogView;
        new AlertDialogBuilder(activity).setTitle(parameterController.buildTitle(slotIdx, mode, resources.getString(R.string.ac_stripguitar_apply_dialog_title))).setView(_dialogView).setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                // AppSettings.getOptionMode() is read when OK is pressed, not when the options
                // dialog opened, and the value is then fixed for the rest of the apply flow.
                showApplyDialog(slotIdx, mode, AppSettings.getOptionMode());
            }
        }).setNegativeButton(resources.getString(R.string.cancel), CancelListener.INSTANCE).show();
    }

    /**
     * Unlike the remove, copy and paste builders, this shows its dialog itself;
     * ApplyWithSourceListener takes the selection from its OK button.
     */
    public void showApplyDialog(final int slotIdx, final int mode, final OptionMode optionMode) {
        selectedPositions = new ArrayList();

        final Resources resources = getResources();
        final ParamNameList names = ParameterPanelController.getParamNames(mode);
        final ListView listView = new ListView(activity);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new CheckableListAdapter(activity, LayoutIds.multiple_choice_item, ResourceIds3.item_text, names.labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView aView, View v, int pos, long id) {
                try {
                    selectedPositions.clear();
                    SparseBooleanArray sba = listView.getCheckedItemPositions();
                    for (int i=0; i<names.count; i++) {
                        if (sba.get(i)) {
                            selectedPositions.add(i);
                        }
                    }
                } catch (NullPointerException nEx) {
                    return;
                }
            }
        });

        // The optionMode passed in travels through ApplyWithSourceListener to
        // ApplySelectedListener unchanged.
        new AlertDialogBuilder(activity).setTitle(parameterController.buildTitle(slotIdx, mode, resources.getString(R.string.ac_stripguitar_apply_dialog_title))).setView(listView).setPositiveButton(resources.getString(R.string.ok), new ApplyWithSourceListener(this, names, resources, mode, slotIdx, optionMode)).setNegativeButton(resources.getString(R.string.cancel), CancelListener.INSTANCE).show();
    }

    /**
     * First step of the clear flow: the clear options view, whose OK opens the clear list.
     */
    public void showClearConfirmDialog(final int slotIdx, final int mode) {
        final Resources resources = getResources();

        View dialogView = createClearOptionsView();

        final View _dialogView = dialogView;
        new AlertDialogBuilder(activity).setTitle(parameterController.buildTitle(slotIdx, mode, resources.getString(R.string.clear))).setView(_dialogView).setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                showClearDialog(slotIdx, mode);
            }
        }).setNegativeButton(resources.getString(R.string.cancel), CancelListener.INSTANCE).show();
    }

    /**
     * Clear list: confirmation and the work go through ApplyPlainListener and
     * ApplyPlainSelectedListener, which call the plain apply methods with
     * AppSettings.plainOptionMode.
     */
    public void showClearDialog(final int slotIdx, final int mode) {
        selectedPositions = new ArrayList();

        final Resources resources = getResources();
        final ParamNameList names = ParameterPanelController.getParamNames(mode);
        final ListView listView = new ListView(activity);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new CheckableListAdapter(activity, LayoutIds.multiple_choice_item, ResourceIds3.item_text, names.labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView aView, View v, int pos, long id) {
                try {
                    selectedPositions.clear();
                    SparseBooleanArray sba = listView.getCheckedItemPositions();
                    for (int i=0; i<names.count; i++) {
                        if (sba.get(i)) {
                            selectedPositions.add(i);
                        }
                    }
                } catch (NullPointerException nEx) {
                    return;
                }
            }
        });

        // Shown directly, like the apply list; the menu stays open until a confirm handler calls
        // dismissDialog.
        new AlertDialogBuilder(activity).setTitle(parameterController.buildTitle(slotIdx, mode, resources.getString(R.string.clear))).setView(listView).setPositiveButton(resources.getString(R.string.ok), new ApplyPlainListener(this, names, resources, mode, slotIdx)).setNegativeButton(resources.getString(R.string.cancel), CancelListener.INSTANCE).show();
    }

    /**
     * Closes only the menu dialog held in the field, whose dismiss listener then sets it to null;
     * it does nothing when no menu is open.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The base screen pauses first, then the parameter panel, then the effect panel; a null
     * controller is skipped.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (parameterController != null) parameterController.pause();
        if (effectController != null) effectController.pause();
    }

    /**
     * Resumes in the same order as pause: base screen, parameter panel, effect panel.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (parameterController != null) parameterController.resume();
        if (effectController != null) effectController.resume();
    }

    /**
     * Both panels attach to the same view group after the base screen has handled it.
     */
    @Override
    public void onViewAttached(ViewGroup group) {
        super.onViewAttached(group);
        if (parameterController != null) parameterController.attach(group);
        if (effectController != null) effectController.attach(group);
    }

    /**
     * The base screen gets the first chance, then the parameter panel, then the effect panel; the
     * first to return true consumes the press, and false means none of them handled it.
     */
    @Override
    public boolean handleBackPressed() {
        if (super.handleBackPressed()) return true;
        if (parameterController != null && parameterController.handleBack()) {
            return true;
        }
        if (effectController != null && effectController.handleBack()) {
            return true;
        }
        return false;
    }

    /**
     * Passes the activity and resource id to BaseScreen; the field initializers above run after
     * that call, before this body ends.
     */
    public ParameterDialogs(GstBaseActivity j, Integer theResId) {
        super(j, theResId);
    }
}
