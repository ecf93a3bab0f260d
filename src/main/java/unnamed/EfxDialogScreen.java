/*
 * Drives an effects screen with three slot strips, twelve key rows and a menu whose entries open
 * multi-choice lists over the parameters of the engine's three units. Each list builder puts a
 * fresh list in the shared selectedItems field and keeps it in step with the checked rows. On OK
 * the selection is taken and nulled, confirmation is requested, and each chosen position is
 * decoded into a unit and a parameter code for an engine call followed by a controller refresh.
 * showMenuDialog is the only method here that stores a dialog in activeDialog, and confirm
 * handlers close that menu through dismissActiveDialog. onInitViews builds the strips through
 * setupTopControls before the rows through refreshLabels.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvilix.android.common.seekbar.HorizontalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.efx.EfxSettings;
import com.jalvilix.gstompercommon.GstBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class EfxDialogScreen extends BaseScreen {


    /**
     * Routes each message into refreshLabels through a weak reference, so a queued message does
     * not keep the screen reachable. If the screen has already been collected, the message is
     * dropped.
     */
    public static class DialogHandler extends BaseHandler {
        public final WeakReference screenRef;

        public DialogHandler(final EfxDialogScreen screen) {
            super();
            this.screenRef = new WeakReference(screen);
        }

        @Override
        public void handleMessage(final Message message) {
            final EfxDialogScreen efxDialogScreen = (EfxDialogScreen) this.screenRef.get();
            if (efxDialogScreen == null) {
                return;
            }
            // A NullPointerException raised while rows are rebuilt is swallowed, and the refresh
            // stops at that point without reporting.
            try {
                efxDialogScreen.refreshLabels();
            } catch (NullPointerException ex) {
            }
        }
    }

    /**
     * Passed to the automation lane in setupTopControls; any message handled by it rebuilds the
     * key rows.
     */
    public final Handler handler;
    /**
     * Only showMenuDialog stores a dialog here, and its dismiss listener sets the field back to
     * null. While it is non-null, no second menu opens.
     */
    public Dialog activeDialog;
    /**
     * Shared selection for whichever list dialog was built most recently. Each builder installs a
     * new empty list, item clicks refill it with checked positions, and the OK handlers take it
     * and set it to null so it is used only once.
     */
    public ArrayList selectedItems;
    /**
     * The three strips built by setupTopControls, indexed by slot number; the field stays null
     * until bindSlotListeners stores them.
     */
    public ChannelStrip2[] slotViews;
    public EfxValueHelper valueHelper;

    /**
     * activeDialog starts null, so the first showMenuDialog call proceeds. slotViews is only
     * filled later when onInitViews runs setupTopControls.
     */
    public EfxDialogScreen(final GstBaseActivity appContext, final int layoutId) {
        super(appContext, layoutId);
        this.handler = new DialogHandler(this);
        this.activeDialog = null;
        this.valueHelper = new EfxValueHelper(this);
    }

    /**
     * Static entry into applySlotState, so the value-editor callback in openSlotEditor can redraw
     * one slot.
     */
    public static void refreshSlot(final EfxDialogScreen dialogScreen, final int slot) {
        dialogScreen.applySlotState(slot);
    }

    /**
     * Returns the dialog unshown; the menu item calls show. selectedItems is reset before the lock
     * check, so it is replaced even when only the locked message comes back.
     */
    public Dialog buildParameterDialog() {
        this.selectedItems = new ArrayList();
        final Resources resources = resources();
        // While parameter actions are locked, the user gets only an information dialog with a
        // cancel button, and no list.
        if (AppSettings3.parameterActionsLocked) {
            return new AlertDialogBuilder(activity).setTitle(resources.getString(ResourceIds.lockedTitle)).setMessage(resources.getString(ResourceIds.lockedMessage)).setNegativeButton(resources.getString(ResourceIds.cancel), CancelListener.INSTANCE).create();
        }
        // Twelve labels, four per slot in the order X name, Y name, left slider, right slider. The
        // confirm handler decodes a position as slot = index / 4 and offset = index % 4.
        final String[] array = new String[12];
        // The settings are read once while the dialog is built, so the labels show the names in
        // effect at that moment. An open list does not follow later changes.
        final EfxSettings settings1 = this.controller.getEngine().units[0].params.getSettings();
        final EfxSettings settings2 = this.controller.getEngine().units[1].params.getSettings();
        final EfxSettings settings3 = this.controller.getEngine().units[2].params.getSettings();
        // Each slot prefix is the slot's name filled into slotLabelFormat, and it is prepended to
        // all four labels of that slot.
        final String string = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot1));
        final String string2 = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot2));
        final String string3 = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot3));
        array[0] = string + settings1.xName;
        array[1] = string + settings1.yName;
        // Slider entries show the slider's parameter through EfxValueHelper.formatParam, while X
        // and Y entries use the name strings from settings as they are.
        array[2] = string + EfxValueHelper.formatParam(settings1.leftSliderParam);
        array[3] = string + EfxValueHelper.formatParam(settings1.rightSliderParam);
        array[4] = string2 + settings2.xName;
        array[5] = string2 + settings2.yName;
        array[6] = string2 + EfxValueHelper.formatParam(settings2.leftSliderParam);
        array[7] = string2 + EfxValueHelper.formatParam(settings2.rightSliderParam);
        array[8] = string3 + settings3.xName;
        array[9] = string3 + settings3.yName;
        array[10] = string3 + EfxValueHelper.formatParam(settings3.leftSliderParam);
        array[11] = string3 + EfxValueHelper.formatParam(settings3.rightSliderParam);
        final String[] labels = array;
        final ListView listView = new ListView(activity);
        // Mode 2 is ListView.CHOICE_MODE_MULTIPLE, so several rows can be checked at once. A cache
        // colour hint of 0 means transparent.
        listView.setChoiceMode(2);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new CheckableListAdapter(activity, LayoutIds.multiChoiceItem, ResourceIds3.listItemText, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Rebuilds the whole selection on every click from the checked positions, so the list
            // stays in ascending order with no duplicates. Once an OK handler has nulled
            // selectedItems, clear() throws and the catch ignores the click.
            @Override
            public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
                try {
                    EfxDialogScreen.this.selectedItems.clear();
                    final SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                    for (int i = 0; i < labels.length; ++i) {
                        if (checkedItemPositions.get(i)) {
                            EfxDialogScreen.this.selectedItems.add(i);
                        }
                    }
                } catch (NullPointerException ex) {
                }
            }
        });
        return new AlertDialogBuilder(activity).setTitle(resources.getString(ResourceIds.parameterActionTitle)).setView(listView).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
            // Positive button: it consumes the selection and, when something is checked, opens a
            // second dialog whose own OK applies the parameter action.
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                // Taking the field and nulling it makes the selection single-use, so a repeated OK
                // finds null and does nothing.
                final ArrayList selectedItems = EfxDialogScreen.this.selectedItems;
                EfxDialogScreen.this.selectedItems = null;
                if (selectedItems == null) {
                    return;
                }
                // With nothing checked, the menu is closed through dismissActiveDialog and a toast
                // is shown in place of a confirmation.
                if (selectedItems.isEmpty()) {
                    EfxDialogScreen.this.dismissActiveDialog();
                    Toast.makeText(EfxDialogScreen.this.activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unboxes the Integer positions into a separate int array, which the confirm
                // handler below captures.
                final int[] array = new int[selectedItems.size()];
                for (int i = 0; i < selectedItems.size(); ++i) {
                    array[i] = (int) selectedItems.get(i);
                }
                // Builds one line per chosen label, each preceded by a newline, and passes the
                // text as the format argument of the confirmation message.
                final StringBuffer sb = new StringBuffer();
                for (int i2 = 0; i2 < array.length; ++i2) {
                    sb.append('\n');
                    sb.append(labels[array[i2]]);
                }
                new AlertDialogBuilder(EfxDialogScreen.this.activity).setTitle(resources.getString(ResourceIds.parameterActionConfirmTitle) + "?").setMessage(resources.getString(ResourceIds.parameterActionConfirmMessage, sb.toString())).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        // Closes the menu first, then applies the items in ascending position
                        // order and refreshes the controller after each one.
                        EfxDialogScreen.this.dismissActiveDialog();
                        for (int i = 0; i < array.length; ++i) {
                            final int index = array[i];
                            int param = 1;
                            int unit;
                            // Four entries per slot: 0–3 give unit 0, 4–7 unit 1 and 8–11 unit 2.
                            // The list has only twelve rows, so the -1 default is not reached from
                            // it.
                            switch (index) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    unit = 0;
                                    break;
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    unit = 1;
                                    break;
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                    unit = 2;
                                    break;
                                default:
                                    unit = -1;
                                    break;
                            }
                            // The offset within a slot picks the code: 0 gives 0, 1 keeps the
                            // starting 1, 2 gives 3 and 3 gives 4. For example, index 10 is unit 2
                            // with code 3, and index 5 is unit 1 with code 1.
                            switch (index) {
                                case 1:
                                case 5:
                                case 9:
                                    break;
                                case 2:
                                case 6:
                                case 10:
                                    param = 3;
                                    break;
                                case 3:
                                case 7:
                                case 11:
                                    param = 4;
                                    break;
                                default:
                                    param = 0;
                                    break;
                            }
                            // This flow passes the code and the unit number to the engine, rather
                            // than calling a method on a unit object as the 16-entry flows do.
                            EfxDialogScreen.this.controller.getEngine().applyParameterAction(param, unit);
                            EfxDialogScreen.this.controller.refreshEffects();
                        }
                    }
                }).setNegativeButton(resources.getString(ResourceIds.cancel), CancelListener.INSTANCE).show();
            }
        }).setNegativeButton(resources.getString(ResourceIds.cancel), CancelListener.INSTANCE).create();
    }

    /**
     * Sixteen labels: five per slot (X name, Y name, left slider, right slider and the extra
     * parameter) plus a master entry at index 15. ApplySelectionListener decodes these as slot =
     * index / 5 and offset = index % 5.
     */
    public Dialog buildMultiSelectDialog() {
        this.selectedItems = new ArrayList();
        final String[] array = new String[16];
        final Resources resources = resources();
        final EfxSettings settings1 = this.controller.getEngine().units[0].params.getSettings();
        final EfxSettings settings2 = this.controller.getEngine().units[1].params.getSettings();
        final EfxSettings settings3 = this.controller.getEngine().units[2].params.getSettings();
        final String string = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot1));
        final String string2 = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot2));
        final String string3 = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot3));
        array[0] = string + settings1.xName;
        array[1] = string + settings1.yName;
        array[2] = string + EfxValueHelper.formatParam(settings1.leftSliderParam);
        array[3] = string + EfxValueHelper.formatParam(settings1.rightSliderParam);
        // The fifth entry of every slot uses the same extraParamName string, so only the slot
        // prefix tells the three apart.
        array[4] = string + resources.getString(ResourceIds.extraParamName);
        array[5] = string2 + settings2.xName;
        array[6] = string2 + settings2.yName;
        array[7] = string2 + EfxValueHelper.formatParam(settings2.leftSliderParam);
        array[8] = string2 + EfxValueHelper.formatParam(settings2.rightSliderParam);
        array[9] = string2 + resources.getString(ResourceIds.extraParamName);
        array[10] = string3 + settings3.xName;
        array[11] = string3 + settings3.yName;
        array[12] = string3 + EfxValueHelper.formatParam(settings3.leftSliderParam);
        array[13] = string3 + EfxValueHelper.formatParam(settings3.rightSliderParam);
        array[14] = string3 + resources.getString(ResourceIds.extraParamName);
        // The master entry has no slot prefix. The apply listeners send position 15 to masterUnit.
        array[15] = resources.getString(ResourceIds.masterParamName);
        final String[] labels = array;
        final ListView listView = new ListView(activity);
        listView.setChoiceMode(2);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new CheckableListAdapter(activity, LayoutIds.multiChoiceItem, ResourceIds3.listItemText, labels));
        // Same click handling as the other lists: the selection is rebuilt in full from the
        // checked rows, and clicks are ignored once the selection has been consumed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
                try {
                    EfxDialogScreen.this.selectedItems.clear();
                    final SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                    for (int i = 0; i < labels.length; ++i) {
                        if (checkedItemPositions.get(i)) {
                            EfxDialogScreen.this.selectedItems.add(i);
                        }
                    }
                } catch (NullPointerException ex) {
                }
            }
        });
        // OK goes to SelectionConfirmListener, which reads selectedItems from this screen and
        // indexes labels. The dialog is returned unshown.
        return new AlertDialogBuilder(activity).setTitle(resources.getString(ResourceIds.selectionTitle)).setView(listView).setPositiveButton(resources.getString(ResourceIds.ok), new SelectionConfirmListener(this, labels, resources)).setNegativeButton(resources.getString(ResourceIds.cancel), CancelListener.INSTANCE).create();
    }

    /**
     * Builds the same 16-entry list as buildMultiSelectDialog, but its OK leads through
     * ClearSelectionListener to ApplyClearListener, which calls applyClear instead of
     * applySelection.
     */
    public Dialog buildSwitchDialog() {
        this.selectedItems = new ArrayList();
        final String[] array = new String[16];
        final Resources resources = resources();
        final EfxSettings settings1 = this.controller.getEngine().units[0].params.getSettings();
        final EfxSettings settings2 = this.controller.getEngine().units[1].params.getSettings();
        final EfxSettings settings3 = this.controller.getEngine().units[2].params.getSettings();
        final String string = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot1));
        final String string2 = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot2));
        final String string3 = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot3));
        array[0] = string + settings1.xName;
        array[1] = string + settings1.yName;
        array[2] = string + EfxValueHelper.formatParam(settings1.leftSliderParam);
        array[3] = string + EfxValueHelper.formatParam(settings1.rightSliderParam);
        array[4] = string + resources.getString(ResourceIds.extraParamName);
        array[5] = string2 + settings2.xName;
        array[6] = string2 + settings2.yName;
        array[7] = string2 + EfxValueHelper.formatParam(settings2.leftSliderParam);
        array[8] = string2 + EfxValueHelper.formatParam(settings2.rightSliderParam);
        array[9] = string2 + resources.getString(ResourceIds.extraParamName);
        array[10] = string3 + settings3.xName;
        array[11] = string3 + settings3.yName;
        array[12] = string3 + EfxValueHelper.formatParam(settings3.leftSliderParam);
        array[13] = string3 + EfxValueHelper.formatParam(settings3.rightSliderParam);
        array[14] = string3 + resources.getString(ResourceIds.extraParamName);
        array[15] = resources.getString(ResourceIds.masterParamName);
        final String[] labels = array;
        final ListView listView = new ListView(activity);
        listView.setChoiceMode(2);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new CheckableListAdapter(activity, LayoutIds.multiChoiceItem, ResourceIds3.listItemText, labels));
        // Keeps selectedItems equal to the checked rows, in ascending order; the catch covers
        // clicks after the selection has been taken.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
                try {
                    EfxDialogScreen.this.selectedItems.clear();
                    final SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                    for (int i = 0; i < labels.length; ++i) {
                        if (checkedItemPositions.get(i)) {
                            EfxDialogScreen.this.selectedItems.add(i);
                        }
                    }
                } catch (NullPointerException ex) {
                }
            }
        });
        // The clear flow is returned unshown, like the selection flow; showMenuDialog shows it.
        return new AlertDialogBuilder(activity).setTitle(resources.getString(ResourceIds.clearTitle)).setView(listView).setPositiveButton(resources.getString(ResourceIds.ok), new ClearSelectionListener(this, labels, resources)).setNegativeButton(resources.getString(ResourceIds.cancel), CancelListener.INSTANCE).create();
    }

    /**
     * Builds one slot strip from the panel with the given id. It looks up each child view, gives
     * buttons their backgrounds and text, registers the interactive views, and keeps alternate
     * backgrounds on the strip so callers can swap them later. The text argument becomes the name
     * button's label.
     */
    public final ChannelStrip2 createSlotViews(final int panelId, final String text) {
        final Resources resources = resources();
        final View view = this.findView(panelId);
        // Links the panel to its title view before any controls are read.
        ViewUtils.linkTitle(view, view.findViewById(ResourceIds3.slotTitle));
        final ChannelStrip2 channelStrip2 = new ChannelStrip2();
        channelStrip2.upperPanel = view.findViewById(ResourceIds3.slotUpperPanel);
        channelStrip2.lowerPanel = view.findViewById(ResourceIds3.slotLowerPanel);
        channelStrip2.smallToggle = (CustomToggleButton) view.findViewById(ResourceIds3.slotSmallToggle);
        channelStrip2.smallToggle.setBackground(DrawableFactory.layered(Assets.stateList("rbutton_small_on.9.png", "rbutton_small_off.9.png", true), null));
        channelStrip2.smallToggle.setCustomTextBoxFactor(0.83f);
        channelStrip2.smallToggle.setText(resources.getString(ResourceIds.smallToggleText));
        this.registerView(channelStrip2.smallToggle);
        channelStrip2.xyPad = (XyPad) view.findViewById(ResourceIds3.slotXyPad);
        this.setupXyPad(channelStrip2.xyPad, true);
        this.registerView(channelStrip2.xyPad);
        channelStrip2.leftSlider = (VerticalSeekBar) view.findViewById(ResourceIds3.slotLeftSlider);
        this.setupSeekBar(channelStrip2.leftSlider, true);
        this.registerView(channelStrip2.leftSlider);
        channelStrip2.rightSlider = (VerticalSeekBar) view.findViewById(ResourceIds3.slotRightSlider);
        this.setupSeekBar(channelStrip2.rightSlider, true);
        this.registerView(channelStrip2.rightSlider);
        channelStrip2.leftSliderLabel = (DynamicTextView) view.findViewById(ResourceIds3.slotLeftSliderLabel);
        this.registerView(channelStrip2.leftSliderLabel);
        channelStrip2.rightSliderLabel = (DynamicTextView) view.findViewById(ResourceIds3.slotRightSliderLabel);
        this.registerView(channelStrip2.rightSliderLabel);
        channelStrip2.titleLabel = (DynamicTextView) view.findViewById(ResourceIds3.slotTitle);
        channelStrip2.leftMeter = (VerticalProgressBar) view.findViewById(ResourceIds3.slotLeftMeter);
        this.setupVerticalMeter(channelStrip2.leftMeter);
        channelStrip2.rightMeter = (VerticalProgressBar) view.findViewById(ResourceIds3.slotRightMeter);
        this.setupVerticalMeter(channelStrip2.rightMeter);
        channelStrip2.horizontalMeter = (HorizontalProgressBar) view.findViewById(ResourceIds3.slotHorizontalMeter);
        this.setupHorizontalMeter(channelStrip2.horizontalMeter);
        // After the meter is set up, its top and bottom margins are forced to zero. The cast
        // requires the meter's parent to use margin layout parameters.
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) channelStrip2.horizontalMeter.getLayoutParams();
        marginLayoutParams.topMargin = 0;
        marginLayoutParams.bottomMargin = 0;
        channelStrip2.nameButton = (CustomButton) view.findViewById(ResourceIds3.slotNameButton);
        channelStrip2.nameButton.setBackground(DrawableFactory.layered(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        channelStrip2.nameButton.setText(text);
        // Each of the three toggles keeps an enabled and a disabled background on the strip, but
        // only the enabled one is applied here.
        channelStrip2.leftToggle = (CustomToggleButton) view.findViewById(ResourceIds3.slotLeftToggle);
        channelStrip2.leftToggleBg = DrawableFactory.layered(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", true), null);
        channelStrip2.leftToggleDisabledBg = DrawableFactory.layered(Assets.drawable("rbutton_disabled.9.png"), null);
        channelStrip2.leftToggle.setBackground(channelStrip2.leftToggleBg);
        channelStrip2.leftToggle.setText(resources.getString(ResourceIds.leftToggleText));
        this.registerView(channelStrip2.leftToggle);
        channelStrip2.middleToggle = (CustomToggleButton) view.findViewById(ResourceIds3.slotMiddleToggle);
        channelStrip2.middleToggleBg = DrawableFactory.layered(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", true), null);
        channelStrip2.middleToggleDisabledBg = DrawableFactory.layered(Assets.drawable("rbutton_disabled.9.png"), null);
        channelStrip2.middleToggle.setBackground(channelStrip2.middleToggleBg);
        channelStrip2.middleToggle.setText(resources.getString(ResourceIds.middleToggleText));
        this.registerView(channelStrip2.middleToggle);
        channelStrip2.rightToggle = (CustomToggleButton) view.findViewById(ResourceIds3.slotRightToggle);
        channelStrip2.rightToggleBg = DrawableFactory.layered(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", true), null);
        channelStrip2.rightToggleDisabledBg = DrawableFactory.layered(Assets.drawable("rbutton_disabled.9.png"), null);
        channelStrip2.rightToggle.setBackground(channelStrip2.rightToggleBg);
        channelStrip2.rightToggle.setText(resources.getString(ResourceIds.rightToggleText));
        this.registerView(channelStrip2.rightToggle);
        channelStrip2.waveButton = (CustomButton) view.findViewById(ResourceIds3.slotWaveButton);
        channelStrip2.waveButton.attachToolTip(this.toolTipAnchor, this.toolTipFont());
        // Seven waveform backgrounds in three variants each: normal, selected (the lcsel frames)
        // and disabled (a dimmed icon on the disabled frame). The wave button starts on the normal
        // triangle; the other twenty drawables are only stored.
        channelStrip2.triangleBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_ttriangle.png", false));
        channelStrip2.sawBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_tsaw.png", false));
        channelStrip2.pulseBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_tpulse.png", false));
        channelStrip2.randomBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_trandom.png", false));
        channelStrip2.randomSmoothBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_trandomsmooth.png", false));
        channelStrip2.triplePeakBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_ttriplepeak.png", false));
        channelStrip2.sineBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_tsine.png", false));
        channelStrip2.triangleSelBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_ttriangle.png", false));
        channelStrip2.sawSelBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_tsaw.png", false));
        channelStrip2.pulseSelBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_tpulse.png", false));
        channelStrip2.randomSelBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_trandom.png", false));
        channelStrip2.randomSmoothSelBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_trandomsmooth.png", false));
        channelStrip2.triplePeakSelBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_ttriplepeak.png", false));
        channelStrip2.sineSelBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_tsine.png", false));
        channelStrip2.triangleDisabledBg = DrawableFactory.layered(Assets.drawable("rbutton_disabled_lc.9.png"), DrawableFactory.dimmedIcon("rbutton_efxland_ttriangle.png", 4));
        channelStrip2.sawDisabledBg = DrawableFactory.layered(Assets.drawable("rbutton_disabled_lc.9.png"), DrawableFactory.dimmedIcon("rbutton_efxland_tsaw.png", 4));
        channelStrip2.pulseDisabledBg = DrawableFactory.layered(Assets.drawable("rbutton_disabled_lc.9.png"), DrawableFactory.dimmedIcon("rbutton_efxland_tpulse.png", 4));
        channelStrip2.randomDisabledBg = DrawableFactory.layered(Assets.drawable("rbutton_disabled_lc.9.png"), DrawableFactory.dimmedIcon("rbutton_efxland_trandom.png", 4));
        channelStrip2.randomSmoothDisabledBg = DrawableFactory.layered(Assets.drawable("rbutton_disabled_lc.9.png"), DrawableFactory.dimmedIcon("rbutton_efxland_trandomsmooth.png", 4));
        channelStrip2.triplePeakDisabledBg = DrawableFactory.layered(Assets.drawable("rbutton_disabled_lc.9.png"), DrawableFactory.dimmedIcon("rbutton_efxland_ttriplepeak.png", 4));
        channelStrip2.sineDisabledBg = DrawableFactory.layered(Assets.drawable("rbutton_disabled_lc.9.png"), DrawableFactory.dimmedIcon("rbutton_efxland_tsine.png", 4));
        channelStrip2.waveButton.setBackground(channelStrip2.triangleBg);
        this.registerView(channelStrip2.waveButton);
        // Action buttons ignore the pressed state and get no background here. Their off and on
        // drawables are only stored on the strip.
        channelStrip2.leftActionButton = (CustomButton) view.findViewById(ResourceIds3.slotLeftActionButton);
        channelStrip2.leftActionButton.setPressedStateAware(false);
        channelStrip2.leftActionOffBg = DrawableFactory.layered(Assets.drawable("rbutton_off.9.png"), null);
        channelStrip2.leftActionOnBg = DrawableFactory.layered(Assets.drawable("rbutton_on.9.png"), null);
        channelStrip2.leftActionButton.setText(resources.getString(ResourceIds.leftActionText));
        this.registerView(channelStrip2.leftActionButton);
        channelStrip2.rightActionButton = (CustomButton) view.findViewById(ResourceIds3.slotRightActionButton);
        channelStrip2.rightActionButton.setPressedStateAware(false);
        channelStrip2.rightActionOffBg = DrawableFactory.layered(Assets.drawable("rbutton_off.9.png"), null);
        channelStrip2.rightActionOnBg = DrawableFactory.layered(Assets.drawable("rbutton_on2.9.png"), null);
        channelStrip2.rightActionButton.setText(resources.getString(ResourceIds.rightActionText));
        // Only the right action button gets explicit text colours, taken from the first entry of
        // each shared colour table.
        channelStrip2.rightActionButton.setColors(AppSettings2.buttonTextColors[0], AppSettings2.pressedTextColors[0], AppSettings2.disabledTextColors[0]);
        this.registerView(channelStrip2.rightActionButton);
        channelStrip2.bottomToggle = (CustomToggleButton) view.findViewById(ResourceIds3.slotBottomToggle);
        channelStrip2.bottomToggle.setBackground(DrawableFactory.layered(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        channelStrip2.bottomToggle.setText(resources.getString(ResourceIds.bottomToggleText));
        this.registerView(channelStrip2.bottomToggle);
        return channelStrip2;
    }

    /**
     * Makes a new KeyRow for one button and its value label. It styles both views, binds the label
     * starting at 0, and prepares disabled, off, solo and mute backgrounds plus play variants that
     * pair the play frame with off, solo or mute. The button starts on playBg. Because every call
     * creates a new row, each refreshLabels rebuilds all twelve.
     */
    public final KeyRow createRowViews(final int buttonId, final String text, final int labelId) {
        final KeyRow keyRow = new KeyRow(9);
        this.setupRowButton(this.findView(buttonId));
        this.setupRowLabel(this.findView(labelId));
        keyRow.button = (CustomButton) this.findRowButton(buttonId);
        keyRow.button.setText(text);
        keyRow.labelState = this.bindLabel(keyRow.label = (DynamicSolidTwWithToolTip) this.findView(labelId), 0);
        keyRow.valueFormat = ViewUtils.valueFormatter(0);
        keyRow.disabledBg = DrawableFactory.layered(Assets.drawable("rbutton_disabled.9.png"), null);
        keyRow.offBg = DrawableFactory.layered(Assets.drawable("rbutton_off.9.png"), null);
        keyRow.soloBg = DrawableFactory.layered(Assets.drawable("rbutton_solo.9.png"), null);
        keyRow.muteBg = DrawableFactory.layered(Assets.drawable("rbutton_mute.9.png"), null);
        keyRow.playBg = DrawableFactory.layered(Assets.stateList("rbutton_playsound.9.png", "rbutton_off.9.png", false), null);
        keyRow.playSoloBg = DrawableFactory.layered(Assets.stateList("rbutton_playsound.9.png", "rbutton_solo.9.png", false), null);
        keyRow.playMuteBg = DrawableFactory.layered(Assets.stateList("rbutton_playsound.9.png", "rbutton_mute.9.png", false), null);
        keyRow.button.setBackground(keyRow.playBg);
        return keyRow;
    }

    /**
     * Builds the three slot strips and the automation lane, then calls bindSlotListeners last.
     * That call stores slotViews and passes both to the controller, which happens only after every
     * view has been set up.
     */
    public final void setupTopControls() {
        final ChannelStrip2[] array = new ChannelStrip2[3];
        final Resources resources = resources();
        // Each slot's name string also becomes the text of that strip's name button.
        array[0] = this.createSlotViews(ResourceIds3.efxSlot1Panel, resources.getString(ResourceIds.efxSlot1));
        array[1] = this.createSlotViews(ResourceIds3.efxSlot2Panel, resources.getString(ResourceIds.efxSlot2));
        array[2] = this.createSlotViews(ResourceIds3.efxSlot3Panel, resources.getString(ResourceIds.efxSlot3));
        final AutomationLane automationLane = new AutomationLane();
        automationLane.lockToggle = (CustomPaddingToggleButton) this.findControl(ResourceIds3.lockToggle);
        automationLane.lockToggle.setBackground(DrawableFactory.layered(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", true), DrawableFactory.sizedIcon(2, "rbutton_cmnland_tlockmaster.png", true)));
        ViewUtils.setToggleToolTip(automationLane.lockToggle, resources.getString(ResourceIds.lockToolTip));
        automationLane.menuButton = (CustomPaddingButton) findView(ResourceIds3.menuButton);
        ViewUtils.setButtonToolTip(automationLane.menuButton, resources.getString(ResourceIds.menuToolTip));
        automationLane.menuButton.setBackground(DrawableFactory.layered(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFactory.sizedIcon(2, "rbutton_cmnland_tmenu.png", false)));
        automationLane.upperModeToggle = (CustomToggleButton) findControl(ResourceIds3.upperModeToggle);
        automationLane.upperModeToggle.attachToolTip(this.toolTipAnchor, this.toolTipFont());
        // The two mode toggles keep a normal and a selected (lcsel) background, and start on the
        // normal one with text limited to two lines.
        automationLane.upperModeBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
        automationLane.upperModeSelBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
        automationLane.upperModeToggle.setBackground(automationLane.upperModeBg);
        automationLane.upperModeToggle.setMaxLines(2);
        automationLane.upperModeToggle.setText(resources.getString(ResourceIds.upperModeText));
        automationLane.lowerModeToggle = (CustomToggleButton) findControl(ResourceIds3.lowerModeToggle);
        automationLane.lowerModeToggle.attachToolTip(this.toolTipAnchor, this.toolTipFont());
        automationLane.lowerModeBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
        automationLane.lowerModeSelBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
        automationLane.lowerModeToggle.setBackground(automationLane.lowerModeBg);
        automationLane.lowerModeToggle.setMaxLines(2);
        automationLane.lowerModeToggle.setText(resources.getString(ResourceIds.lowerModeText));
        automationLane.screenText = (DynamicTextView) findView(ResourceIds3.screenText);
        ViewUtils.styleScreenText(automationLane.screenText);
        automationLane.screenPanel = findView(ResourceIds3.screenPanel);
        automationLane.screenBg = Assets.drawable("rbutton_screen_v.9.png");
        automationLane.screenDisabledBg = Assets.drawable("rbutton_screen_v_disabled.9.png");
        automationLane.upButton = (CustomButton) findControl(ResourceIds3.upButton);
        automationLane.upButton.setBackground(DrawableFactory.layered(Assets.stateListWithDisabled("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false), DrawableFactory.icon("rbutton_cmnland_tup.png", false)));
        automationLane.downButton = (CustomButton) findControl(ResourceIds3.downButton);
        automationLane.downButton.setBackground(DrawableFactory.layered(Assets.stateListWithDisabled("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false), DrawableFactory.icon("rbutton_cmnland_tdown.png", false)));
        automationLane.stateButton = (CustomButton) findControl(ResourceIds3.stateButton);
        automationLane.stateButton.setPressedStateAware(false);
        automationLane.soloBg = DrawableFactory.layered(Assets.drawable("rbutton_solo_lc.9.png"), null);
        automationLane.muteBg = DrawableFactory.layered(Assets.drawable("rbutton_mute_lc.9.png"), null);
        automationLane.playBg = DrawableFactory.layered(Assets.drawable("rbutton_playsound.9.png"), null);
        // The mute, solo and play texts are read once here and kept on the lane together with
        // their backgrounds.
        automationLane.muteText = resources.getString(ResourceIds.muteStateText);
        automationLane.soloText = resources.getString(ResourceIds.soloStateText);
        automationLane.playText = resources.getString(ResourceIds.playStateText);
        automationLane.multiMuteToggle = (CustomPaddingToggleButton) this.findControl(ResourceIds3.multiMuteToggle);
        ViewUtils.setToggleToolTip(automationLane.multiMuteToggle, resources.getString(ResourceIds.multiMuteToolTip));
        automationLane.multiMuteToggle.setColors(AppSettings2.toggleTextColors[0], AppSettings2.pressedTextColors[0], AppSettings2.disabledTextColors[0]);
        automationLane.multiMuteToggle.attachToolTip(this.toolTipAnchor, this.toolTipFont());
        // The multi-mute toggle likewise gets a normal and a selected background, and only the
        // normal one is set.
        automationLane.multiMuteBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), DrawableFactory.icon("rbutton_cmnland_tmultimute.png", true));
        automationLane.multiMuteSelBg = DrawableFactory.layered(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), DrawableFactory.icon("rbutton_cmnland_tmultimute.png", true));
        automationLane.multiMuteToggle.setBackground(automationLane.multiMuteBg);
        automationLane.actionButton = (CustomButton) this.findControl(ResourceIds3.actionButton);
        automationLane.actionButton.setBackground(DrawableFactory.layered(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        automationLane.actionButton.setText(resources.getString(ResourceIds.actionButtonText));
        automationLane.efxChainButton = (CustomPaddingButton) this.findControl(ResourceIds3.efxChainButton);
        automationLane.efxChainButton.setPressedStateAware(false);
        ViewUtils.setButtonToolTip(automationLane.efxChainButton, resources.getString(ResourceIds.efxChainToolTip));
        // Four chain backgrounds (off, 12, 23 and 123) are prepared and stored, and none of them
        // is set on the button here.
        automationLane.chainOffBg = DrawableFactory.layered(Assets.drawable("rbutton_off.9.png"), DrawableFactory.sizedDimmedIcon(2, "rbutton_cmnland_tefxchnoff.png", 3));
        automationLane.chain12Bg = DrawableFactory.layered(Assets.drawable("rbutton_on.9.png"), DrawableFactory.sizedDimmedIcon(2, "rbutton_cmnland_tefxchn12.png", 0));
        automationLane.chain23Bg = DrawableFactory.layered(Assets.drawable("rbutton_on.9.png"), DrawableFactory.sizedDimmedIcon(2, "rbutton_cmnland_tefxchn23.png", 0));
        automationLane.chain123Bg = DrawableFactory.layered(Assets.drawable("rbutton_on.9.png"), DrawableFactory.sizedDimmedIcon(2, "rbutton_cmnland_tefxchn123.png", 0));
        // Gives the lane the screen's weak-reference handler, so messages posted through it
        // rebuild the key rows.
        automationLane.handler = this.handler;
        this.bindSlotListeners(array, automationLane);
    }

    /**
     * Rebuilds the twelve key rows for the controller's display mode, marks which are usable and
     * hands them to the controller with bindRows. Returns early when resources are unavailable.
     */
    public void refreshLabels() {
        final Resources resources = this.resources();
        if (resources == null) {
            return;
        }
        final KeyRow[] array = new KeyRow[12];
        // Mode 0 labels the rows with names 1–12, and mode 1 reuses the same twelve button and
        // label views for names 13–24. Mode 2 shows names 1–12 with the alternative label format.
        switch (this.controller.displayMode) {
            default: {
                break;
            }
            case 0: {
                // Button and label views are paired by the same number, and the row's name is
                // filled into rowLabelFormat for the button text.
                array[0] = this.createRowViews(ResourceIds3.rowButton1, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName1)), ResourceIds3.rowLabel1);
                array[1] = this.createRowViews(ResourceIds3.rowButton2, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName2)), ResourceIds3.rowLabel2);
                array[2] = this.createRowViews(ResourceIds3.rowButton3, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName3)), ResourceIds3.rowLabel3);
                array[3] = this.createRowViews(ResourceIds3.rowButton4, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName4)), ResourceIds3.rowLabel4);
                array[4] = this.createRowViews(ResourceIds3.rowButton5, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName5)), ResourceIds3.rowLabel5);
                array[5] = this.createRowViews(ResourceIds3.rowButton6, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName6)), ResourceIds3.rowLabel6);
                array[6] = this.createRowViews(ResourceIds3.rowButton7, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName7)), ResourceIds3.rowLabel7);
                array[7] = this.createRowViews(ResourceIds3.rowButton8, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName8)), ResourceIds3.rowLabel8);
                array[8] = this.createRowViews(ResourceIds3.rowButton9, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName9)), ResourceIds3.rowLabel9);
                array[9] = this.createRowViews(ResourceIds3.rowButton10, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName10)), ResourceIds3.rowLabel10);
                array[10] = this.createRowViews(ResourceIds3.rowButton11, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName11)), ResourceIds3.rowLabel11);
                array[11] = this.createRowViews(ResourceIds3.rowButton12, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName12)), ResourceIds3.rowLabel12);
                break;
            }
            case 1: {
                array[0] = this.createRowViews(ResourceIds3.rowButton1, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName13)), ResourceIds3.rowLabel1);
                array[1] = this.createRowViews(ResourceIds3.rowButton2, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName14)), ResourceIds3.rowLabel2);
                array[2] = this.createRowViews(ResourceIds3.rowButton3, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName15)), ResourceIds3.rowLabel3);
                array[3] = this.createRowViews(ResourceIds3.rowButton4, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName16)), ResourceIds3.rowLabel4);
                array[4] = this.createRowViews(ResourceIds3.rowButton5, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName17)), ResourceIds3.rowLabel5);
                array[5] = this.createRowViews(ResourceIds3.rowButton6, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName18)), ResourceIds3.rowLabel6);
                array[6] = this.createRowViews(ResourceIds3.rowButton7, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName19)), ResourceIds3.rowLabel7);
                array[7] = this.createRowViews(ResourceIds3.rowButton8, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName20)), ResourceIds3.rowLabel8);
                array[8] = this.createRowViews(ResourceIds3.rowButton9, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName21)), ResourceIds3.rowLabel9);
                array[9] = this.createRowViews(ResourceIds3.rowButton10, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName22)), ResourceIds3.rowLabel10);
                array[10] = this.createRowViews(ResourceIds3.rowButton11, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName23)), ResourceIds3.rowLabel11);
                array[11] = this.createRowViews(ResourceIds3.rowButton12, resources.getString(ResourceIds.rowLabelFormat, resources.getString(ResourceIds.rowName24)), ResourceIds3.rowLabel12);
                break;
            }
            case 2: {
                array[0] = this.createRowViews(ResourceIds3.rowButton1, resources.getString(ResourceIds.altRowLabelFormat, resources.getString(ResourceIds.rowName1)), ResourceIds3.rowLabel1);
                array[1] = this.createRowViews(ResourceIds3.rowButton2, resources.getString(ResourceIds.altRowLabelFormat, resources.getString(ResourceIds.rowName2)), ResourceIds3.rowLabel2);
                array[2] = this.createRowViews(ResourceIds3.rowButton3, resources.getString(ResourceIds.altRowLabelFormat, resources.getString(ResourceIds.rowName3)), ResourceIds3.rowLabel3);
                array[3] = this.createRowViews(ResourceIds3.rowButton4, resources.getString(ResourceIds.altRowLabelFormat, resources.getString(ResourceIds.rowName4)), ResourceIds3.rowLabel4);
                array[4] = this.createRowViews(ResourceIds3.rowButton5, resources.getString(ResourceIds.altRowLabelFormat, resources.getString(ResourceIds.rowName5)), ResourceIds3.rowLabel5);
                array[5] = this.createRowViews(ResourceIds3.rowButton6, resources.getString(ResourceIds.altRowLabelFormat, resources.getString(ResourceIds.rowName6)), ResourceIds3.rowLabel6);
                array[6] = this.createRowViews(ResourceIds3.rowButton7, resources.getString(ResourceIds.altRowLabelFormat, resources.getString(ResourceIds.rowName7)), ResourceIds3.rowLabel7);
                array[7] = this.createRowViews(ResourceIds3.rowButton8, resources.getString(ResourceIds.altRowLabelFormat, resources.getString(ResourceIds.rowName8)), ResourceIds3.rowLabel8);
                array[8] = this.createRowViews(ResourceIds3.rowButton9, resources.getString(ResourceIds.altRowLabelFormat, resources.getString(ResourceIds.rowName9)), ResourceIds3.rowLabel9);
                array[9] = this.createRowViews(ResourceIds3.rowButton10, resources.getString(ResourceIds.altRowLabelFormat, resources.getString(ResourceIds.rowName10)), ResourceIds3.rowLabel10);
                array[10] = this.createRowViews(ResourceIds3.rowButton11, resources.getString(ResourceIds.altRowLabelFormat, resources.getString(ResourceIds.rowName11)), ResourceIds3.rowLabel11);
                array[11] = this.createRowViews(ResourceIds3.rowButton12, resources.getString(ResourceIds.altRowLabelFormat, resources.getString(ResourceIds.rowName12)), ResourceIds3.rowLabel12);
                break;
            }
        }
        // A row is available when its overall number is below the configured count. Mode 1 adds
        // 12, so with primaryRowCount 14 only rows 0 and 1 (numbers 12 and 13) are enabled there,
        // while mode 0 enables all of 0–11. Mode 2 compares against secondaryRowCount instead.
        for (int i = 0; i < 12; ++i) {
            int available = 0;
            switch (this.controller.displayMode) {
                default: {
                    available = 0;
                    break;
                }
                case 0: {
                    available = ((i < AppSettings.primaryRowCount) ? 1 : 0);
                    break;
                }
                case 1: {
                    available = ((i + 12 < AppSettings.primaryRowCount) ? 1 : 0);
                    break;
                }
                case 2: {
                    available = ((i < AppSettings.secondaryRowCount) ? 1 : 0);
                    break;
                }
            }
            array[i].setAvailable(available != 0);
            // An unavailable row shows "-" as its value text.
            if (available == 0) {
                array[i].setValueText("-");
            }
        }
        this.controller.bindRows(array);
    }

    /**
     * Redraws one slot strip from its unit's parameters. The active flag stays false when the
     * source has no settings, because getSettings is read only after hasSettings returns true. The
     * solo flag comes from controller.channelSolo for the same slot, and the rows are refreshed
     * after the strip.
     */
    public final void applySlotState(final int slot) {
        final ChannelStrip2 slotViews = this.slotViews[slot];
        final EfxParamSource params = this.controller.getEngine().units[slot].params;
        boolean active = false;
        if (params.hasSettings()) {
            active = params.getSettings().active;
        }
        this.controller.bindEffectRow(slotViews, params, this.controller.channelSolo[slot], active);
        this.controller.refreshRows();
    }

    /**
     * Wires each slot's name button to its editor and the menu button to the menu, then stores the
     * strips and binds them to the controller together with the lane.
     */
    public final void bindSlotListeners(final ChannelStrip2[] array, final AutomationLane channelViews) {
        for (int length = array.length, i = 0; i < length; ++i) {
            // A copy of the loop index, so each listener captures its own slot number rather than
            // the changing counter.
            final int slot = i;
            array[i].nameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    EfxDialogScreen.this.openSlotEditor(slot);
                }
            });
        }
        channelViews.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EfxDialogScreen.this.showMenuDialog();
            }
        });
        this.slotViews = array;
        this.controller.bindChannelViews(array, channelViews);
    }

    /**
     * Shows the main menu unless one is already open. Its five items open the selection, clear,
     * parameter, import and reset flows. The import and reset groups are made visible explicitly.
     * The dialog is kept in activeDialog so confirm handlers can close it.
     */
    public void showMenuDialog() {
        if (this.activeDialog != null) {
            return;
        }
        final View inflate = LayoutInflater.from(activity).inflate(LayoutIds.efxMenu, null);
        ViewUtils.styleMenuHeader(inflate.findViewById(ResourceIds3.menuHeader));
        ViewUtils.findMenuItem(inflate, ResourceIds3.menuSelectionItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Each click builds a new dialog, which resets selectedItems, so every list starts
                // with nothing checked.
                EfxDialogScreen.this.buildMultiSelectDialog().show();
            }
        });
        ViewUtils.findMenuItem(inflate, ResourceIds3.menuClearItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EfxDialogScreen.this.buildSwitchDialog().show();
            }
        });
        ViewUtils.findMenuItem(inflate, ResourceIds3.menuParameterItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EfxDialogScreen.this.buildParameterDialog().show();
            }
        });
        ViewUtils.findMenuItem(inflate, ResourceIds3.menuImportItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EfxDialogScreen.this.showImportDialog();
            }
        });
        inflate.findViewById(ResourceIds3.menuImportGroup).setVisibility(View.VISIBLE);
        ViewUtils.findMenuItem(inflate, ResourceIds3.menuResetItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EfxDialogScreen.this.showResetDialog();
            }
        });
        inflate.findViewById(ResourceIds3.menuResetGroup).setVisibility(View.VISIBLE);
        (this.activeDialog = new AlertDialogBuilder(activity).setView(inflate).create()).setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Clearing the field on dismissal lets the menu open again, and makes later
            // dismissActiveDialog calls do nothing.
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                EfxDialogScreen.this.activeDialog = null;
            }
        });
        this.activeDialog.show();
    }

    /**
     * First step of the import flow: shows the import options view, and if building it throws
     * NullPointerException no dialog appears. OK continues to the list, with the option mode read
     * at the moment OK is pressed.
     */
    public void showImportDialog() {
        final Resources resources = this.resources();
        View view;
        try {
            view = this.createImportView();
        } catch (NullPointerException ex) {
            return;
        }
        final String string = resources.getString(ResourceIds.importTitle);
        new AlertDialogBuilder(activity).setTitle(string).setView(view).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                EfxDialogScreen.this.showApplyDialog(AppSettings.currentOptionMode());
            }
        }).setNegativeButton(resources.getString(ResourceIds.cancel), CancelListener.INSTANCE).show();
    }

    /**
     * Second step of the import flow: a 12-entry list with the same labels and index decoding as
     * buildParameterDialog, shown immediately rather than returned. Each confirmed item calls
     * importParameter with the option mode passed in.
     */
    public void showApplyDialog(final OptionMode optionMode) {
        this.selectedItems = new ArrayList();
        final String[] array = new String[12];
        final Resources resources = this.resources();
        final EfxSettings settings1 = this.controller.getEngine().units[0].params.getSettings();
        final EfxSettings settings2 = this.controller.getEngine().units[1].params.getSettings();
        final EfxSettings settings3 = this.controller.getEngine().units[2].params.getSettings();
        final String string = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot1));
        final String string2 = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot2));
        final String string3 = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot3));
        array[0] = string + settings1.xName;
        array[1] = string + settings1.yName;
        array[2] = string + EfxValueHelper.formatParam(settings1.leftSliderParam);
        array[3] = string + EfxValueHelper.formatParam(settings1.rightSliderParam);
        array[4] = string2 + settings2.xName;
        array[5] = string2 + settings2.yName;
        array[6] = string2 + EfxValueHelper.formatParam(settings2.leftSliderParam);
        array[7] = string2 + EfxValueHelper.formatParam(settings2.rightSliderParam);
        array[8] = string3 + settings3.xName;
        array[9] = string3 + settings3.yName;
        array[10] = string3 + EfxValueHelper.formatParam(settings3.leftSliderParam);
        array[11] = string3 + EfxValueHelper.formatParam(settings3.rightSliderParam);
        final String[] labels = array;
        final ListView listView = new ListView(activity);
        listView.setChoiceMode(2);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new CheckableListAdapter(activity, LayoutIds.multiChoiceItem, ResourceIds3.listItemText, labels));
        // Same rebuild-on-click selection tracking as the other lists, with clicks ignored once
        // selectedItems is null.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
                try {
                    EfxDialogScreen.this.selectedItems.clear();
                    final SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                    for (int i = 0; i < labels.length; ++i) {
                        if (checkedItemPositions.get(i)) {
                            EfxDialogScreen.this.selectedItems.add(i);
                        }
                    }
                } catch (NullPointerException ex) {
                }
            }
        });
        new AlertDialogBuilder(activity).setTitle(resources.getString(ResourceIds.importTitle)).setView(listView).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                // Same single-use handoff as in the parameter dialog: the field is taken and
                // nulled, and an empty selection closes the menu and shows a toast.
                final ArrayList selectedItems = EfxDialogScreen.this.selectedItems;
                EfxDialogScreen.this.selectedItems = null;
                if (selectedItems == null) {
                    return;
                }
                if (selectedItems.isEmpty()) {
                    EfxDialogScreen.this.dismissActiveDialog();
                    Toast.makeText(EfxDialogScreen.this.activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
                    return;
                }
                final int[] array = new int[selectedItems.size()];
                for (int i = 0; i < selectedItems.size(); ++i) {
                    array[i] = (int) selectedItems.get(i);
                }
                final StringBuffer sb = new StringBuffer();
                for (int i2 = 0; i2 < array.length; ++i2) {
                    sb.append('\n');
                    sb.append(labels[array[i2]]);
                }
                // The confirmation title is the import title with a question mark appended, and
                // the message receives the newline-separated label lines.
                new AlertDialogBuilder(EfxDialogScreen.this.activity).setTitle(resources.getString(ResourceIds.importTitle) + "?").setMessage(resources.getString(ResourceIds.importConfirmMessage, sb.toString())).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        // Closes the menu before applying; its dismiss listener then resets
                        // activeDialog to null.
                        EfxDialogScreen.this.dismissActiveDialog();
                        for (int i = 0; i < array.length; ++i) {
                            final int index = array[i];
                            int param = 1;
                            int unit;
                            // Position / 4 gives the unit and position % 4 the code. For example,
                            // index 9 decodes to unit 2 with code 1, and index 4 to unit 1 with
                            // code 0.
                            switch (index) {
                                case 0:
                                case 1:
                                case 2:
                                case 3: {
                                    unit = 0;
                                    break;
                                }
                                case 4:
                                case 5:
                                case 6:
                                case 7: {
                                    unit = 1;
                                    break;
                                }
                                case 8:
                                case 9:
                                case 10:
                                case 11: {
                                    unit = 2;
                                    break;
                                }
                                default: {
                                    unit = -1;
                                    break;
                                }
                            }
                            switch (index) {
                                case 1:
                                case 5:
                                case 9: {
                                    break;
                                }
                                case 2:
                                case 6:
                                case 10: {
                                    param = 3;
                                    break;
                                }
                                case 3:
                                case 7:
                                case 11: {
                                    param = 4;
                                    break;
                                }
                                default: {
                                    param = 0;
                                    break;
                                }
                            }
                            // Scope, target and the controller's edit position are read anew for
                            // every item when it is applied. optionMode is fixed by the value
                            // captured when the import options dialog was confirmed.
                            EfxDialogScreen.this.controller.getEngine().importParameter(param, unit, optionMode, AppSettings.applyScope, EfxDialogScreen.this.controller.editPosition, AppSettings.applyTarget);
                            EfxDialogScreen.this.controller.refreshEffects();
                        }
                    }
                }).setNegativeButton(resources.getString(ResourceIds.cancel), CancelListener.INSTANCE).show();
            }
        }).setNegativeButton(resources.getString(ResourceIds.cancel), CancelListener.INSTANCE).show();
    }

    /**
     * First step of the reset flow: shows the reset view and, on OK, opens the parameter list
     * through showClearDialog.
     */
    public void showResetDialog() {
        final Resources resources = this.resources();
        final View view = this.createResetView();
        final String string = resources.getString(ResourceIds.resetTitle);
        new AlertDialogBuilder(activity).setTitle(string).setView(view).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                EfxDialogScreen.this.showClearDialog();
            }
        }).setNegativeButton(resources.getString(ResourceIds.cancel), CancelListener.INSTANCE).show();
    }

    /**
     * The reset flow's list uses the same twelve labels and decoding as the import list, but each
     * confirmed item calls resetParameter with AppSettings.defaultOptionMode rather than a chosen
     * mode.
     */
    public void showClearDialog() {
        this.selectedItems = new ArrayList();
        final String[] array = new String[12];
        final Resources resources = this.resources();
        final EfxSettings settings1 = this.controller.getEngine().units[0].params.getSettings();
        final EfxSettings settings2 = this.controller.getEngine().units[1].params.getSettings();
        final EfxSettings settings3 = this.controller.getEngine().units[2].params.getSettings();
        final String string = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot1));
        final String string2 = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot2));
        final String string3 = resources.getString(ResourceIds.slotLabelFormat, resources.getString(ResourceIds.efxSlot3));
        array[0] = string + settings1.xName;
        array[1] = string + settings1.yName;
        array[2] = string + EfxValueHelper.formatParam(settings1.leftSliderParam);
        array[3] = string + EfxValueHelper.formatParam(settings1.rightSliderParam);
        array[4] = string2 + settings2.xName;
        array[5] = string2 + settings2.yName;
        array[6] = string2 + EfxValueHelper.formatParam(settings2.leftSliderParam);
        array[7] = string2 + EfxValueHelper.formatParam(settings2.rightSliderParam);
        array[8] = string3 + settings3.xName;
        array[9] = string3 + settings3.yName;
        array[10] = string3 + EfxValueHelper.formatParam(settings3.leftSliderParam);
        array[11] = string3 + EfxValueHelper.formatParam(settings3.rightSliderParam);
        final String[] labels = array;
        final ListView listView = new ListView(activity);
        listView.setChoiceMode(2);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new CheckableListAdapter(activity, LayoutIds.multiChoiceItem, ResourceIds3.listItemText, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
                try {
                    EfxDialogScreen.this.selectedItems.clear();
                    final SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                    for (int i = 0; i < labels.length; ++i) {
                        if (checkedItemPositions.get(i)) {
                            EfxDialogScreen.this.selectedItems.add(i);
                        }
                    }
                } catch (NullPointerException ex) {
                }
            }
        });
        // Shown directly like the import list. Its OK consumes selectedItems, and a second OK does
        // nothing.
        new AlertDialogBuilder(activity).setTitle(resources.getString(ResourceIds.resetTitle)).setView(listView).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                final ArrayList selectedItems = EfxDialogScreen.this.selectedItems;
                EfxDialogScreen.this.selectedItems = null;
                if (selectedItems == null) {
                    return;
                }
                if (selectedItems.isEmpty()) {
                    EfxDialogScreen.this.dismissActiveDialog();
                    Toast.makeText(EfxDialogScreen.this.activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
                    return;
                }
                final int[] array = new int[selectedItems.size()];
                for (int i = 0; i < selectedItems.size(); ++i) {
                    array[i] = (int) selectedItems.get(i);
                }
                final StringBuffer sb = new StringBuffer();
                for (int i2 = 0; i2 < array.length; ++i2) {
                    sb.append('\n');
                    sb.append(labels[array[i2]]);
                }
                new AlertDialogBuilder(EfxDialogScreen.this.activity).setTitle(resources.getString(ResourceIds.resetTitle) + "?").setMessage(resources.getString(ResourceIds.resetConfirmMessage, sb.toString())).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        EfxDialogScreen.this.dismissActiveDialog();
                        for (int i = 0; i < array.length; ++i) {
                            final int index = array[i];
                            int param = 1;
                            int unit;
                            // For example, index 3 gives unit 0 with code 4, and index 11 gives
                            // unit 2 with code 4.
                            switch (index) {
                                case 0:
                                case 1:
                                case 2:
                                case 3: {
                                    unit = 0;
                                    break;
                                }
                                case 4:
                                case 5:
                                case 6:
                                case 7: {
                                    unit = 1;
                                    break;
                                }
                                case 8:
                                case 9:
                                case 10:
                                case 11: {
                                    unit = 2;
                                    break;
                                }
                                default: {
                                    unit = -1;
                                    break;
                                }
                            }
                            switch (index) {
                                case 1:
                                case 5:
                                case 9: {
                                    break;
                                }
                                case 2:
                                case 6:
                                case 10: {
                                    param = 3;
                                    break;
                                }
                                case 3:
                                case 7:
                                case 11: {
                                    param = 4;
                                    break;
                                }
                                default: {
                                    param = 0;
                                    break;
                                }
                            }
                            // As in the import flow, scope, edit position and target are read per
                            // item at confirm time.
                            EfxDialogScreen.this.controller.getEngine().resetParameter(param, unit, AppSettings.defaultOptionMode, AppSettings.applyScope, EfxDialogScreen.this.controller.editPosition, AppSettings.applyTarget);
                            EfxDialogScreen.this.controller.refreshEffects();
                        }
                    }
                }).setNegativeButton(resources.getString(ResourceIds.cancel), CancelListener.INSTANCE).show();
            }
        }).setNegativeButton(resources.getString(ResourceIds.cancel), CancelListener.INSTANCE).show();
    }

    /**
     * Opens the value editor for one slot's parameters. The callback looks up the unit again when
     * a value is picked, stores it as a step value with that slot's entry from
     * EffectsInit.unitParams, and redraws the slot.
     */
    public void openSlotEditor(final int slot) {
        final EfxParamSource efxParam = this.controller.getEngine().units[slot].params;
        valueHelper.showEditor(new EfxValueHelper.ValueEditor(efxParam) {
            @Override
            public void onValueSelected(final int value) {
                final EfxUnit efxUnit = EfxDialogScreen.this.controller.getEngine().units[slot];
                // The cast to byte keeps the low eight bits, so values above 127 wrap to negative
                // numbers (200 becomes -56).
                EfxDialogScreen.this.controller.setStepValue(efxUnit, (byte) value, EffectsInit.unitParams[slot]);
                refreshSlot(EfxDialogScreen.this, slot);
            }
        });
    }

    /**
     * Does nothing when no menu is open. The field is not cleared here; the menu's dismiss
     * listener resets it.
     */
    public void dismissActiveDialog() {
        if (this.activeDialog != null) {
            this.activeDialog.dismiss();
        }
    }

    /**
     * Calls the base pause first, then pauses the value helper. The controller's dialog and rows
     * are reset only outside the compact layout, while clearReferences runs whenever a controller
     * exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.valueHelper != null) {
            this.valueHelper.onPause();
        }
        if (this.controller != null) {
            if (!AppSettings2.compactLayout) {
                this.controller.dismissDialog();
                this.controller.resetRows();
            }
            this.controller.clearReferences();
        }
    }

    @Override
    public void onInitViews(final ViewGroup viewGroup) {
        // The base views and the value helper are initialised before any lookups below use
        // findView.
        super.onInitViews(viewGroup);
        if (this.valueHelper != null) {
            this.valueHelper.onInitViews(viewGroup);
        }
        this.resources();
        this.prepareLayout();
        // Pads the top bar, centre panel, slots panel and bottom bar with inset values from
        // ViewUtils.
        CancelListener.applyPadding(this.findView(ResourceIds3.topBar), 0.0f, ViewUtils.topInset, 0.0f, 0.0f);
        CancelListener.applyPadding(this.findView(ResourceIds3.centerPanel), 0.0f, ViewUtils.verticalInset, 0.0f, ViewUtils.verticalInset);
        CancelListener.applyPadding(this.findView(ResourceIds3.slotsPanel), ViewUtils.panelInset, ViewUtils.panelInset, ViewUtils.panelRightInset, ViewUtils.panelInset);
        CancelListener.applyPadding(this.findView(ResourceIds3.bottomBar), 0.0f, 0.0f, 0.0f, ViewUtils.bottomInset);
        ViewUtils.styleSeparator(this.findView(ResourceIds3.leftSeparator));
        ViewUtils.styleSeparator(this.findView(ResourceIds3.middleSeparator));
        ViewUtils.styleSeparator(this.findView(ResourceIds3.rightSeparator));
        // Strips and lane are built and bound to the controller before refreshLabels binds the
        // rows.
        this.setupTopControls();
        this.refreshLabels();
        // When actions are disabled, the action button is disabled and its background from
        // setupTopControls is replaced by the disabled drawable.
        if (AppFlags.isActionDisabled()) {
            final View view = this.findView(ResourceIds3.actionButton);
            view.setEnabled(false);
            view.setBackground(DrawableFactory.layered(Assets.drawable("rbutton_disabled.9.png"), null));
        }
        // In the compact layout the top bar is removed from the root layout, so it gets no
        // listeners. Otherwise the top bar receives the click listener and the long-press area the
        // long-click listener.
        if (AppSettings2.compactLayout) {
            final LinearLayout linearLayout = (LinearLayout) this.findView(ResourceIds3.rootLayout);
            linearLayout.removeView(this.findView(ResourceIds3.topBar));
        } else {
            this.attachClickListener(this.findView(ResourceIds3.topBar), this.clickListener);
            this.attachLongClickListener(this.findView(ResourceIds3.longPressArea), this.longClickListener);
        }
        // onViewsReady runs last, after every view has been built and wired.
        this.onViewsReady();
    }
}
