/*
 * Builds and drives a two-channel mixer screen and its parameter dialogs. When its view is
 * attached, it looks up and styles two channel strips, an info area, an automation lane and twelve
 * track rows, then hands them to the sequencer for binding; onPause releases those bindings again.
 * A menu dialog opens checkable lists of effect parameters. Each item click rebuilds the shared
 * selectedItems list. The list's apply button passes that list to a listener class, which takes
 * it, asks for confirmation and applies the change to the mixer. Side panels, a per-channel value
 * editor and a handler that re-runs the row refresh complete the screen.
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

import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.gstompercommon.GstBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Fields used here but not declared, such as sequencer, activity, rowController and
 * effectController, are inherited.
 */
public abstract class MixerScreenBase extends ParameterDialogs {

    /**
     * Any message sent to this handler re-runs refreshRowStates on this screen. The automation
     * lane is given this handler when the screen views are built.
     */
    public final Handler handler = new UiHandler(this);

    /**
     * Non-null only while the menu dialog exists. showMenuDialog refuses to open a second menu
     * while it is set, and the dialog's dismiss listener resets it to null.
     */
    public Dialog menuDialog = null;
    /**
     * The two channel strips, index 0 and 1, stored by bindClickListeners. applySlotState reads
     * this array, so it only works after the screen views have been built.
     */
    public ChannelStrip2[] slots;
    /**
     * Value editor for the channel slots. This screen forwards its view-attach and pause events to
     * it.
     */
    public EfxValueHelper slotEditor = new EfxValueHelper(this);
    /**
     * Selection of whichever parameter list dialog was opened last. Each dialog builder replaces
     * it with an empty list, and item clicks refill it with the checked positions. The apply
     * listener then takes it and sets it to null.
     */
    public ArrayList selectedItems;

    public MixerScreenBase(GstBaseActivity activity, int id) {
        super(activity, id);
    }

    /**
     * Static entry into the private applySlotState, used by the value editor callback in
     * openSlotEditor.
     */
    public static void applyEfxSlot(MixerScreenBase mixerscreenbase, int slot) {
        mixerscreenbase.applySlotState(slot);
    }

    /**
     * Finds every view of one channel strip under the container viewId, gives each one its
     * background and text, registers the interactive controls and returns the references. Several
     * alternative backgrounds, such as the selected and disabled variants, are only stored on the
     * returned strip and are not applied here.
     */
    private ChannelStrip2 createChannelViews(int viewId, String trackName) {
        Resources resources = getResources();
        View root = findView(viewId);
        ViewUtils.linkLabel(root, root.findViewById(ResourceIds3.channelNameText));

        ChannelStrip2 channelRefs = new ChannelStrip2();

        channelRefs.topArea = root.findViewById(ResourceIds3.channelTopArea);
        channelRefs.bottomArea = root.findViewById(ResourceIds3.channelBottomArea);

        // The effects button gets an on/off state-list background and its localised label before
        // it is registered.
        channelRefs.effectsButton = root.findViewById(ResourceIds3.channelEffectsButton);
        channelRefs.effectsButton.setBackground(DrawableFactory.combine(Assets.stateList("rbutton_small_on.9.png", "rbutton_small_off.9.png", true), null));
        channelRefs.effectsButton.setCustomTextBoxFactor(0.83F);
        channelRefs.effectsButton.setText(resources.getString(StringIds.effects));
        registerControl(channelRefs.effectsButton);
        channelRefs.xyPad = root.findViewById(ResourceIds3.channelXyPad);
        setupXyPad(channelRefs.xyPad, true);
        registerControl(channelRefs.xyPad);
        channelRefs.leftSeekBar = root.findViewById(ResourceIds3.channelLeftSeekBar);
        setupChannelSeekBar(channelRefs.leftSeekBar, true);
        registerControl(channelRefs.leftSeekBar);
        channelRefs.rightSeekBar = root.findViewById(ResourceIds3.channelRightSeekBar);
        setupChannelSeekBar(channelRefs.rightSeekBar, true);
        registerControl(channelRefs.rightSeekBar);
        // The two value texts are registered as controls; the name text and the meters below are
        // not.
        channelRefs.leftValueText = root.findViewById(ResourceIds3.channelLeftValue);
        registerControl(channelRefs.leftValueText);
        channelRefs.rightValueText = root.findViewById(ResourceIds3.channelRightValue);
        registerControl(channelRefs.rightValueText);
        channelRefs.nameText = root.findViewById(ResourceIds3.channelNameText);
        // The two vertical meters and the horizontal meter each go through their own setup helper.
        channelRefs.leftMeter = root.findViewById(ResourceIds3.channelLeftMeter);
        setupProgressBar(channelRefs.leftMeter);
        channelRefs.rightMeter = root.findViewById(ResourceIds3.channelRightMeter);
        setupProgressBar(channelRefs.rightMeter);
        channelRefs.horizontalMeter = root.findViewById(ResourceIds3.channelHorizontalMeter);
        setupHorizontalProgressBar(channelRefs.horizontalMeter);

        // This cast needs the meter's layout params to be margin params, or a ClassCastException
        // is thrown. The top and bottom margins are zeroed in place, and the params object is not
        // set again.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) channelRefs.horizontalMeter.getLayoutParams();
        margin.topMargin = 0;
        margin.bottomMargin = 0;

        // The name button shows the track name passed in. bindClickListeners later makes it open
        // the value editor for this strip.
        channelRefs.nameButton = root.findViewById(ResourceIds3.channelNameButton);
        channelRefs.nameButton.setBackground(DrawableFactory.combine(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        channelRefs.nameButton.setText(trackName);
        // The mono, invert and bypass buttons each keep an enabled state-list background and a
        // disabled nine-patch on the strip. Only the enabled background is applied now.
        channelRefs.monoButton = root.findViewById(ResourceIds3.channelMonoButton);
        channelRefs.monoBg = DrawableFactory.combine(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", true), null);
        channelRefs.monoDisabledBg = DrawableFactory.combine(Assets.ninePatch("rbutton_disabled.9.png"), null);
        channelRefs.monoButton.setBackground(channelRefs.monoBg);
        channelRefs.monoButton.setText(resources.getString(StringIds.mono));
        registerControl(channelRefs.monoButton);
        channelRefs.invertButton = root.findViewById(ResourceIds3.channelInvertButton);
        channelRefs.invertBg = DrawableFactory.combine(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", true), null);
        channelRefs.invertDisabledBg = DrawableFactory.combine(Assets.ninePatch("rbutton_disabled.9.png"), null);
        channelRefs.invertButton.setBackground(channelRefs.invertBg);
        channelRefs.invertButton.setText(resources.getString(StringIds.invert));
        registerControl(channelRefs.invertButton);
        channelRefs.bypassButton = root.findViewById(ResourceIds3.channelBypassButton);
        channelRefs.bypassBg = DrawableFactory.combine(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", true), null);
        channelRefs.bypassDisabledBg = DrawableFactory.combine(Assets.ninePatch("rbutton_disabled.9.png"), null);
        channelRefs.bypassButton.setBackground(channelRefs.bypassBg);
        channelRefs.bypassButton.setText(resources.getString(StringIds.efxbypass));
        registerControl(channelRefs.bypassButton);
        channelRefs.waveButton = root.findViewById(ResourceIds3.channelWaveButton);
        // The wave button's tooltip uses the screen's tooltip anchor and font.
        channelRefs.waveButton.attachToolTipWithFont(toolTipAnchor, getToolTipFont());

        // Each of the seven waveform shapes gets three backgrounds: normal (on/off state list),
        // selected (lcsel state list) and disabled (disabled nine-patch with a dimmed icon). Only
        // the normal triangle background is applied below.
        channelRefs.triangleBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_ttriangle.png", false));
        channelRefs.sawBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_tsaw.png", false));
        channelRefs.pulseBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_tpulse.png", false));
        channelRefs.randomBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_trandom.png", false));
        channelRefs.randomSmoothBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_trandomsmooth.png", false));
        channelRefs.triplePeakBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_ttriplepeak.png", false));
        channelRefs.sineBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.icon("rbutton_efxland_tsine.png", false));

        channelRefs.triangleSelBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_ttriangle.png", false));
        channelRefs.sawSelBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_tsaw.png", false));
        channelRefs.pulseSelBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_tpulse.png", false));
        channelRefs.randomSelBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_trandom.png", false));
        channelRefs.randomSmoothSelBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_trandomsmooth.png", false));
        channelRefs.triplePeakSelBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_ttriplepeak.png", false));
        channelRefs.sineSelBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.icon("rbutton_efxland_tsine.png", false));

        channelRefs.triangleDisabledBg = DrawableFactory.combine(Assets.ninePatch("rbutton_disabled_lc.9.png"), DrawableFactory.disabledIcon("rbutton_efxland_ttriangle.png", 4));
        channelRefs.sawDisabledBg = DrawableFactory.combine(Assets.ninePatch("rbutton_disabled_lc.9.png"), DrawableFactory.disabledIcon("rbutton_efxland_tsaw.png", 4));
        channelRefs.pulseDisabledBg = DrawableFactory.combine(Assets.ninePatch("rbutton_disabled_lc.9.png"), DrawableFactory.disabledIcon("rbutton_efxland_tpulse.png", 4));
        channelRefs.randomDisabledBg = DrawableFactory.combine(Assets.ninePatch("rbutton_disabled_lc.9.png"), DrawableFactory.disabledIcon("rbutton_efxland_trandom.png", 4));
        channelRefs.randomSmoothDisabledBg = DrawableFactory.combine(Assets.ninePatch("rbutton_disabled_lc.9.png"), DrawableFactory.disabledIcon("rbutton_efxland_trandomsmooth.png", 4));
        channelRefs.triplePeakDisabledBg = DrawableFactory.combine(Assets.ninePatch("rbutton_disabled_lc.9.png"), DrawableFactory.disabledIcon("rbutton_efxland_ttriplepeak.png", 4));
        channelRefs.sineDisabledBg = DrawableFactory.combine(Assets.ninePatch("rbutton_disabled_lc.9.png"), DrawableFactory.disabledIcon("rbutton_efxland_tsine.png", 4));

        // The wave button starts showing the triangle background.
        channelRefs.waveButton.setBackground(channelRefs.triangleBg);
        registerControl(channelRefs.waveButton);
        // The none and edit buttons ignore the pressed state and keep separate off and on
        // backgrounds on the strip. Neither background is applied here.
        channelRefs.noneButton = root.findViewById(ResourceIds3.channelNoneButton);
        channelRefs.noneButton.setPressedStateAware(false);
        channelRefs.noneOffBg = DrawableFactory.combine(Assets.ninePatch("rbutton_off.9.png"), null);
        channelRefs.noneOnBg = DrawableFactory.combine(Assets.ninePatch("rbutton_on.9.png"), null);
        channelRefs.noneButton.setText(resources.getString(StringIds.none));
        registerControl(channelRefs.noneButton);
        channelRefs.editButton = root.findViewById(ResourceIds3.channelEditButton);
        channelRefs.editButton.setPressedStateAware(false);
        channelRefs.editOffBg = DrawableFactory.combine(Assets.ninePatch("rbutton_off.9.png"), null);
        channelRefs.editOnBg = DrawableFactory.combine(Assets.ninePatch("rbutton_on2.9.png"), null);
        channelRefs.editButton.setText(resources.getString(StringIds.edit));
        // The edit button's text colours come from the first entry of each colour table.
        channelRefs.editButton.setColors(AppSettings2.buttonTextColors[0], AppSettings2.pressedTextColors[0], AppSettings2.disabledTextColors[0]);
        registerControl(channelRefs.editButton);
        channelRefs.fullStripButton = root.findViewById(ResourceIds3.channelFullStripButton);
        channelRefs.fullStripButton.setBackground(DrawableFactory.combine(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        channelRefs.fullStripButton.setText(resources.getString(StringIds.fullstrip));
        registerControl(channelRefs.fullStripButton);

        return channelRefs;
    }

    /**
     * Refreshes one channel strip from the mixer. It binds strip slots[slot] to that track's
     * effect parameters and alternative mode, passing false last, and then asks the sequencer to
     * refresh its slots. It needs slots to be set and a slot within its two entries.
     */
    private void applySlotState(int slot) {
        ChannelStrip2 tot = slots[slot];
        EfxParamSource effectParam = sequencer.getMixer().tempoTracks[slot].params;
        SequencerPanel seq = sequencer;
        seq.bindEffectRow(tot, effectParam, seq.altModes[slot], false);
        sequencer.refreshSlots();
    }

    /**
     * Builds the ten-entry parameter list whose apply button clears the chosen parameters through
     * ClearParamListener. When the feature is locked, it returns a message dialog with only a
     * cancel button instead.
     */
    public Dialog createParamSelectDialog() {
        // The selection is reset before the lock check, so even the locked dialog drops any
        // earlier selection.
        selectedItems = new ArrayList();
        Resources resSource = getResources();
        if (AppSettings3.featureLocked) {
            return new AlertDialogBuilder(activity).
                    setTitle(resSource.getString(StringIds.MnuPrimaryparameter)).
                    setMessage(resSource.getString(StringIds.PopupSecondaryparameterMessageStoring)).
                    setNegativeButton(resSource.getString(StringIds.cancel), CancelListener.dismiss).
                    create();
        }

        // Ten labels: 0–3 are track 0's four effect parameters, 4–7 are the same for track 1, and
        // 8–9 are the two global entries. ClearParamApplier maps positions in exactly this order.
        final String labels[] = new String[10];
        com.jalvilix.audio.efx.EffectDescriptor efx1 = sequencer.getMixer().tempoTracks[0].params.getEfx();
        com.jalvilix.audio.efx.EffectDescriptor efx2 = sequencer.getMixer().tempoTracks[1].params.getEfx();
        // Each prefix puts the track or global name into the same label pattern, and the parameter
        // name is appended to it.
        String s2 = resSource.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resSource.getString(StringIds.PlayMode1)});
        String s3 = resSource.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resSource.getString(StringIds.PlayMode2)});
        String s4 = resSource.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resSource.getString(StringIds.PlayDefaultName)});
        labels[0] = (new StringBuilder(String.valueOf(s2))).append(efx1.firstParamName).toString();
        labels[1] = (new StringBuilder(String.valueOf(s2))).append(efx1.secondParamName).toString();
        // The third and fourth parameters go through formatParam; the first two names are appended
        // as they are.
        labels[2] = (new StringBuilder(String.valueOf(s2))).append(EfxValueHelper.formatParam(efx1.thirdParam)).toString();
        labels[3] = (new StringBuilder(String.valueOf(s2))).append(EfxValueHelper.formatParam(efx1.fourthParam)).toString();

        labels[4] = (new StringBuilder(String.valueOf(s3))).append(efx2.firstParamName).toString();
        labels[5] = (new StringBuilder(String.valueOf(s3))).append(efx2.secondParamName).toString();
        labels[6] = (new StringBuilder(String.valueOf(s3))).append(EfxValueHelper.formatParam(efx2.thirdParam)).toString();
        labels[7] = (new StringBuilder(String.valueOf(s3))).append(EfxValueHelper.formatParam(efx2.fourthParam)).toString();

        // The two global labels use fixed resource strings rather than effect descriptor fields.
        labels[8] = (new StringBuilder(String.valueOf(s4))).append(resSource.getString(StringIds.Stepclocksn)).toString();
        labels[9] = (new StringBuilder(String.valueOf(s4))).append(resSource.getString(StringIds.Interpolationtypesn)).toString();

        // Choice mode 2 is ListView.CHOICE_MODE_MULTIPLE, so any number of rows can be checked. A
        // cache colour hint of 0 is transparent.
        final ListView list = new ListView(activity);
        list.setChoiceMode(2);
        list.setItemsCanFocus(false);
        list.setFastScrollEnabled(false);
        list.setCacheColorHint(0);
        list.setAdapter(new CheckableListAdapter(activity, LayoutIds.checkableListItem, ResourceIds3.checkableItemText, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Rebuilds the whole selection from the checked positions on every click. Unchecking a
            // row therefore removes it, and the list stays in ascending order. Example: checking
            // rows 6 and then 1 gives [1, 6], and unchecking 6 leaves [1]. A NullPointerException
            // is swallowed, such as when the apply listener has already set selectedItems to null.
            public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
                try {
                    selectedItems.clear();
                    SparseBooleanArray sparsearray = list.getCheckedItemPositions();
                    for (int i = 0; i < labels.length; i++) {
                        if (sparsearray.get(i))
                            selectedItems.add((i));
                    }

                } catch (NullPointerException npe2) {

                }
            }
        });
        // The listener gets the labels array so that its confirmation can name the chosen entries.
        return new AlertDialogBuilder(activity).
                setTitle(resSource.getString(StringIds.MnuPlayEfxparameter)).
                setView(list).
                setPositiveButton(resSource.getString(StringIds.apply), new ClearParamListener(this, labels, resSource)).
                setNegativeButton(resSource.getString(StringIds.cancel), CancelListener.dismiss).
                create();
    }

    /**
     * Confirmation for the reset action. Its message is formatted with the master volume label and
     * the value of readMasterLevel(1). On apply it does these steps in order: close the menu
     * dialog, call applyMasterPan(1), notify the sequencer, send noteOff(0, 0, -1) and refresh the
     * info display.
     */
    public Dialog createResetConfirmDialog() {
        Resources resSource = getResources();
        // The mixer is captured when the dialog is built, so the apply callback acts on that
        // instance.
        final MixerChannels mixer = sequencer.getMixer();
        return new AlertDialogBuilder(activity).setTitle((new StringBuilder(String.valueOf(resSource.getString(StringIds.resetdetail)))).append("?").toString()).setMessage(resSource.getString(StringIds.popupResetmessage, new Object[]{(new StringBuilder(String.valueOf(resSource.getString(StringIds.mastervolumedetail)))).append(": ").append(resSource.getString(StringIds.bracketsday)).toString(), mixer.readMasterLevel(1)})).setPositiveButton(resSource.getString(StringIds.apply), new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialoginterface, int i) {
                dismissMenuDialog();
                mixer.applyMasterPan(1);
                sequencer.onMixerChanged();
                sequencer.noteOff(0, (byte) 0, -1);
                sequencer.updateInfoDisplay();
            }
        }
        ).setNegativeButton(resSource.getString(StringIds.cancel), CancelListener.dismiss).create();
    }

    /**
     * Follows the same flow as the reset dialog but uses the clear texts. Apply calls
     * applyMasterLevel(1) instead of applyMasterPan(1).
     */
    public Dialog createClearConfirmDialog() {
        Resources resources = getResources();
        final MixerChannels mixer = sequencer.getMixer();
        return new AlertDialogBuilder(activity).setTitle((new StringBuilder(String.valueOf(resources.getString(StringIds.cleardetail)))).append("?").toString()).setMessage(resources.getString(StringIds.popupClearmessage, new Object[]{(new StringBuilder(String.valueOf(resources.getString(StringIds.mastervolumedetail)))).append(": ").append(resources.getString(StringIds.bracketsday)).toString(), mixer.readMasterLevel(1)})).setPositiveButton(resources.getString(StringIds.apply), new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dismissMenuDialog();
                mixer.applyMasterLevel(1);
                sequencer.onMixerChanged();
                sequencer.noteOff(0, (byte) 0, -1);
                sequencer.updateInfoDisplay();
            }
        }
        ).setNegativeButton(resources.getString(StringIds.cancel), CancelListener.dismiss).create();
    }

    /**
     * Builds a twelve-entry list whose apply button goes through SelectedParamListener to
     * applyPrimary. Each track contributes five entries, the fifth being its bypass parameter, so
     * the positions differ from the ten-entry dialogs.
     */
    public Dialog createPrimaryParamDialog() {
        selectedItems = new ArrayList();
        // Layout: 0–4 are track 0 (four effect parameters, then bypass), 5–9 are track 1 in the
        // same order, and 10–11 are the global entries. SelectedParamApplier decodes these
        // positions.
        final String labels[] = new String[12];
        Resources resources = getResources();
        com.jalvilix.audio.efx.EffectDescriptor efx1 = sequencer.getMixer().tempoTracks[0].params.getEfx();
        com.jalvilix.audio.efx.EffectDescriptor efx2 = sequencer.getMixer().tempoTracks[1].params.getEfx();
        String s1 = resources.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resources.getString(StringIds.PlayMode1)});
        String s2 = resources.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resources.getString(StringIds.PlayMode2)});
        String s3 = resources.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resources.getString(StringIds.PlayDefaultName)});
        labels[0] = (new StringBuilder(String.valueOf(s1))).append(efx1.firstParamName).toString();
        labels[1] = (new StringBuilder(String.valueOf(s1))).append(efx1.secondParamName).toString();
        labels[2] = (new StringBuilder(String.valueOf(s1))).append(EfxValueHelper.formatParam(efx1.thirdParam)).toString();
        labels[3] = (new StringBuilder(String.valueOf(s1))).append(EfxValueHelper.formatParam(efx1.fourthParam)).toString();
        labels[4] = (new StringBuilder(String.valueOf(s1))).append(resources.getString(StringIds.efxbypassparam)).toString();

        labels[5] = (new StringBuilder(String.valueOf(s2))).append(efx2.firstParamName).toString();
        labels[6] = (new StringBuilder(String.valueOf(s2))).append(efx2.secondParamName).toString();
        labels[7] = (new StringBuilder(String.valueOf(s2))).append(EfxValueHelper.formatParam(efx2.thirdParam)).toString();
        labels[8] = (new StringBuilder(String.valueOf(s2))).append(EfxValueHelper.formatParam(efx2.fourthParam)).toString();
        labels[9] = (new StringBuilder(String.valueOf(s2))).append(resources.getString(StringIds.efxbypassparam)).toString();

        labels[10] = (new StringBuilder(String.valueOf(s3))).append(resources.getString(StringIds.Stepclocksn)).toString();
        labels[11] = (new StringBuilder(String.valueOf(s3))).append(resources.getString(StringIds.Interpolationtypesn)).toString();

        final ListView list = new ListView(activity);
        list.setChoiceMode(2);
        list.setItemsCanFocus(false);
        list.setFastScrollEnabled(false);
        list.setCacheColorHint(0);
        list.setAdapter(new CheckableListAdapter(activity, LayoutIds.checkableListItem, ResourceIds3.checkableItemText, labels));
        // Rebuilds the selection the same way as the other list dialogs, over twelve positions.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView adapterview, View view, int i, long l) {
                try {
                    selectedItems.clear();
                    SparseBooleanArray s = list.getCheckedItemPositions();
                    for (int j = 0; j < labels.length; j++) {
                        if (s.get(j))
                            selectedItems.add((j));
                    }

                } catch (NullPointerException nullpointerexception) {

                }
            }

        }
        );
        return new AlertDialogBuilder(activity).
                setTitle(resources.getString(StringIds.MnuSecondaryparameter)).
                setView(list).
                setPositiveButton(resources.getString(StringIds.apply), new SelectedParamListener(this, labels, resources)).
                setNegativeButton(resources.getString(StringIds.cancel), CancelListener.dismiss).
                create();
    }

    /**
     * Uses the same twelve labels in the same order as createPrimaryParamDialog, but apply goes
     * through SecondaryParamListener, which ends in applySecondary.
     */
    public Dialog createSecondaryParamDialog() {
        selectedItems = new ArrayList();
        final String labels[] = new String[12];
        Resources resources = getResources();
        com.jalvilix.audio.efx.EffectDescriptor efx1 = sequencer.getMixer().tempoTracks[0].params.getEfx();
        com.jalvilix.audio.efx.EffectDescriptor efx2 = sequencer.getMixer().tempoTracks[1].params.getEfx();
        String s1 = resources.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resources.getString(StringIds.PlayMode1)});
        String s2 = resources.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resources.getString(StringIds.PlayMode2)});
        String s3 = resources.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resources.getString(StringIds.PlayDefaultName)});
        labels[0] = (new StringBuilder(String.valueOf(s1))).append(efx1.firstParamName).toString();
        labels[1] = (new StringBuilder(String.valueOf(s1))).append(efx1.secondParamName).toString();
        labels[2] = (new StringBuilder(String.valueOf(s1))).append(EfxValueHelper.formatParam(efx1.thirdParam)).toString();
        labels[3] = (new StringBuilder(String.valueOf(s1))).append(EfxValueHelper.formatParam(efx1.fourthParam)).toString();
        labels[4] = (new StringBuilder(String.valueOf(s1))).append(resources.getString(StringIds.efxbypassparam)).toString();

        labels[5] = (new StringBuilder(String.valueOf(s2))).append(efx2.firstParamName).toString();
        labels[6] = (new StringBuilder(String.valueOf(s2))).append(efx2.secondParamName).toString();
        labels[7] = (new StringBuilder(String.valueOf(s2))).append(EfxValueHelper.formatParam(efx2.thirdParam)).toString();
        labels[8] = (new StringBuilder(String.valueOf(s2))).append(EfxValueHelper.formatParam(efx2.fourthParam)).toString();
        labels[9] = (new StringBuilder(String.valueOf(s2))).append(resources.getString(StringIds.efxbypassparam)).toString();

        labels[10] = (new StringBuilder(String.valueOf(s3))).append(resources.getString(StringIds.Stepclocksn)).toString();
        labels[11] = (new StringBuilder(String.valueOf(s3))).append(resources.getString(StringIds.Interpolationtypesn)).toString();

        final ListView list = new ListView(activity);
        list.setChoiceMode(2);
        list.setItemsCanFocus(false);
        list.setFastScrollEnabled(false);
        list.setCacheColorHint(0);
        list.setAdapter(new CheckableListAdapter(activity, LayoutIds.checkableListItem, ResourceIds3.checkableItemText, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView adapterview, View view, int i, long l) {
                try {
                    selectedItems.clear();
                    SparseBooleanArray s = list.getCheckedItemPositions();
                    for (int j = 0; j < labels.length; j++) {
                        if (s.get(j))
                            selectedItems.add((j));
                    }

                } catch (NullPointerException nullpointerexception) {

                }
            }

        }
        );
        return new AlertDialogBuilder(activity).
                setTitle(resources.getString(StringIds.MnuRemoveparameter)).
                setView(list).
                setPositiveButton(resources.getString(StringIds.apply), new SecondaryParamListener(this, labels, resources)).
                setNegativeButton(resources.getString(StringIds.cancel), CancelListener.dismiss).
                create();
    }

    /**
     * Builds the references for one track row. It prepares the button and its value box, sets the
     * row name, binds the value view, and stores a background for each row state. The play
     * variants combine the play-sound image with the off, solo or mute image in a state list. The
     * row starts on the play/off background.
     */
    public final RowKeyPlaceholder createRowViews(int rowViewId, String trackName, int numBoxId) {
        RowKeyPlaceholder rowrefs = new RowKeyPlaceholder(9);
        prepareRowButton(findView(rowViewId));
        prepareRowValue(findView(numBoxId));
        rowrefs.button = (CustomButton) findButton(rowViewId);
        rowrefs.button.setText(trackName);
        rowrefs.valueView = (DynamicSolidTwWithToolTip) findView(numBoxId);
        // The value binding and value format are both created with 0 and kept on the row.
        rowrefs.valueBinding = bindValueView(rowrefs.valueView, 0);
        rowrefs.valueFormat = ViewUtils.createValueFormat(0);
        rowrefs.disabledBg = DrawableFactory.combine(Assets.ninePatch("rbutton_disabled.9.png"), null);
        rowrefs.offBg = DrawableFactory.combine(Assets.ninePatch("rbutton_off.9.png"), null);
        rowrefs.soloBg = DrawableFactory.combine(Assets.ninePatch("rbutton_solo.9.png"), null);
        rowrefs.muteBg = DrawableFactory.combine(Assets.ninePatch("rbutton_mute.9.png"), null);
        rowrefs.playOffBg = DrawableFactory.combine(Assets.stateList("rbutton_playsound.9.png", "rbutton_off.9.png", false), null);
        rowrefs.playSoloBg = DrawableFactory.combine(Assets.stateList("rbutton_playsound.9.png", "rbutton_solo.9.png", false), null);
        rowrefs.playMuteBg = DrawableFactory.combine(Assets.stateList("rbutton_playsound.9.png", "rbutton_mute.9.png", false), null);
        rowrefs.button.setBackground(rowrefs.playOffBg);

        return rowrefs;
    }

    /**
     * Creates the two channel strips, the info area and the automation lane, then passes all three
     * to bindClickListeners. That call wires the clicks, stores the strips in slots and hands them
     * to the sequencer. Strip 0 is named after the first play mode and strip 1 after the second.
     */
    public final void createScreenViews() {
        ChannelStrip2[] s = new ChannelStrip2[2];
        Resources r = getResources();
        s[0] = createChannelViews(ResourceIds3.channel1, r.getString(StringIds.PlayMode1));
        s[1] = createChannelViews(ResourceIds3.channel2, r.getString(StringIds.PlayMode2));

        InfoDisplay ir = new InfoDisplay();
        // Each seek bar is looked up as a control and then configured by its id.
        ir.tempoSeekBar = (VerticalSeekBar) findControl(ResourceIds3.tempoSeekBar);
        setupSeekBar(ResourceIds3.tempoSeekBar);
        ir.masterSeekBar = (VerticalSeekBar) findControl(ResourceIds3.masterSeekBar);
        setupSeekBar(ResourceIds3.masterSeekBar);
        ir.bpmLabel = (DynamicTextView) findControl(ResourceIds3.bpmLabel);
        ir.tempoMasterLabel = (DynamicTextView) findControl(ResourceIds3.tempoMasterLabel);
        ir.tempoMeter = (VerticalProgressBar) findView(ResourceIds3.tempoMeter);
        setupProgressBar(ir.tempoMeter);
        ir.masterMeter = (VerticalProgressBar) findView(ResourceIds3.masterMeter);
        setupProgressBar(ir.masterMeter);
        // The MIDI and port buttons ignore the pressed state and keep on and off backgrounds,
        // which are not applied here.
        ir.midiButton = (CustomButton) findControl(ResourceIds3.midiButton);
        ir.midiButton.setPressedStateAware(false);
        ir.midiOnBg = DrawableFactory.combine(Assets.ninePatch("rbutton_on.9.png"), null);
        ir.midiOffBg = DrawableFactory.combine(Assets.ninePatch("rbutton_off.9.png"), null);
        ir.midiButton.setText(r.getString(StringIds.midioffon));
        ir.portButton = (CustomButton) findControl(ResourceIds3.portButton);
        ir.portButton.setPressedStateAware(false);
        ir.portOnBg = DrawableFactory.combine(Assets.ninePatch("rbutton_on.9.png"), null);
        ir.portOffBg = DrawableFactory.combine(Assets.ninePatch("rbutton_off.9.png"), null);
        ir.portButton.setText(r.getString(StringIds.port1));
        ir.voiceButton = (CustomButton) findControl(ResourceIds3.voiceButton);
        // The voice button shows a state-list background; a separate pressed nine-patch is kept on
        // the info display.
        ir.voiceBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), null);
        ir.voicePressedBg = DrawableFactory.combine(Assets.ninePatch("rbutton_on_lc.9.png"), null);
        ir.voiceButton.setBackground(ir.voiceBg);
        ir.voiceButton.setText(r.getString(StringIds.voice));
        ir.fullStripButton = (CustomToggleButton) findControl(ResourceIds3.fullStripButton);
        ir.fullStripButton.setBackground(DrawableFactory.combine(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        ir.fullStripButton.setText(r.getString(StringIds.fullstrip));
        ir.soundMasterButton = (CustomPaddingToggleButton) findControl(ResourceIds3.soundMasterButton);
        // The sound master toggle puts a padded lock icon over the on/off background and shows the
        // sound master text as its tooltip.
        ir.soundMasterButton.setBackground(DrawableFactory.combine(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", true), DrawableFactory.paddedIcon(2, "rbutton_cmnland_tlockmaster.png", true)));
        ViewUtils.setToggleToolTip(ir.soundMasterButton, r.getString(StringIds.soundmaster));

        AutomationLane ar = new AutomationLane();
        ar.tempoLockButton = (CustomPaddingToggleButton) findControl(ResourceIds3.tempoLockButton);
        // Tempo lock uses the same padded lock icon, with the tempo text as its tooltip.
        ar.tempoLockButton.setBackground(DrawableFactory.combine(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", true), DrawableFactory.paddedIcon(2, "rbutton_cmnland_tlockmaster.png", true)));
        ViewUtils.setToggleToolTip(ar.tempoLockButton, r.getString(StringIds.tempo));
        ar.menuButton = (CustomPaddingButton) findView(ResourceIds3.menuButton);
        ViewUtils.setButtonToolTip(ar.menuButton, r.getString(StringIds.mbMenuname));
        ar.menuButton.setBackground(DrawableFactory.combine(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFactory.paddedIcon(2, "rbutton_cmnland_tmenu.png", false)));
        // The clear-global and setup-global toggles each keep a normal and a selected background.
        // They start on the normal one and allow two lines of text.
        ar.clearGlobalButton = (CustomToggleButton) findControl(ResourceIds3.clearGlobalButton);
        ar.clearGlobalButton.attachToolTipWithFont(toolTipAnchor, getToolTipFont());
        ar.clearGlobalBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
        ar.clearGlobalSelBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
        ar.clearGlobalButton.setBackground(ar.clearGlobalBg);
        ar.clearGlobalButton.setMaxLines(2);
        ar.clearGlobalButton.setText(r.getString(StringIds.clearglobal));
        ar.setupGlobalButton = (CustomToggleButton) findControl(ResourceIds3.setupGlobalButton);
        ar.setupGlobalButton.attachToolTipWithFont(toolTipAnchor, getToolTipFont());
        ar.setupGlobalBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
        ar.setupGlobalSelBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
        ar.setupGlobalButton.setBackground(ar.setupGlobalBg);
        ar.setupGlobalButton.setMaxLines(2);
        ar.setupGlobalButton.setText(r.getString(StringIds.setupdetail));
        // The bars-delta text is assigned and styled in one call. The two screen backgrounds that
        // follow are plain nine-patches, one enabled and one disabled.
        ViewUtils.styleToolTipText(ar.barsDeltaText = (DynamicTextView) findView(ResourceIds3.barsDeltaText));
        ar.barsDeltaView = findView(ResourceIds3.barsDeltaView);
        ar.screenBg = Assets.ninePatch("rbutton_screen_v.9.png");
        ar.screenDisabledBg = Assets.ninePatch("rbutton_screen_v_disabled.9.png");
        ar.upButton = (CustomButton) findControl(ResourceIds3.upButton);

        // The up and down backgrounds include a disabled image, so no separate disabled drawable
        // is stored for them.
        ar.upButton.setBackground(DrawableFactory.combine(Assets.stateListWithDisabled("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false), DrawableFactory.icon("rbutton_cmnland_tup.png", false)));

        ar.downButton = (CustomButton) findControl(ResourceIds3.downButton);
        ar.downButton.setBackground(DrawableFactory.combine(Assets.stateListWithDisabled("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false), DrawableFactory.icon("rbutton_cmnland_tdown.png", false)));

        // The solo button ignores the pressed state. The solo, mute and listen backgrounds and
        // their short texts are kept on the lane.
        ar.soloButton = (CustomButton) findControl(ResourceIds3.soloButton);
        ar.soloButton.setPressedStateAware(false);
        ar.soloBg = DrawableFactory.combine(Assets.ninePatch("rbutton_solo_lc.9.png"), null);
        ar.muteBg = DrawableFactory.combine(Assets.ninePatch("rbutton_mute_lc.9.png"), null);
        ar.listenBg = DrawableFactory.combine(Assets.ninePatch("rbutton_playsound.9.png"), null);
        ar.muteText = r.getString(StringIds.m);
        ar.soloText = r.getString(StringIds.s);
        ar.listenText = r.getString(StringIds.listen);
        // The multi-mute toggle is assigned and given its tooltip in one call, then gets its
        // colours, tooltip font and normal and selected backgrounds.
        ViewUtils.setToggleToolTip(ar.multiMuteButton = (CustomPaddingToggleButton) findControl(ResourceIds3.multiMuteButton), r.getString(StringIds.M));
        ar.multiMuteButton.setColors(AppSettings2.toggleTextColors[0], AppSettings2.pressedTextColors[0], AppSettings2.disabledTextColors[0]);
        ar.multiMuteButton.attachToolTipWithFont(toolTipAnchor, getToolTipFont());
        ar.multiMuteBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), DrawableFactory.icon("rbutton_cmnland_tmultimute.png", true));
        ar.multiMuteSelBg = DrawableFactory.combine(Assets.stateList("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), DrawableFactory.icon("rbutton_cmnland_tmultimute.png", true));
        ar.multiMuteButton.setBackground(ar.multiMuteBg);
        ar.unmuteButton = (CustomButton) findControl(ResourceIds3.unmuteButton);
        ar.unmuteButton.setBackground(DrawableFactory.combine(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        ar.unmuteButton.setText(r.getString(StringIds.U));
        // The lane holds this screen's handler; any message posted to it re-runs refreshRowStates.
        ar.handler = handler;

        bindClickListeners(s, ar, ir);
    }

    /**
     * Rebuilds all twelve track rows for the sequencer's layout mode, enables only the rows within
     * the track limit, and passes them to the sequencer. It returns at once when there are no
     * resources. Each call recreates the row references and backgrounds from scratch, and the UI
     * handler calls it for every message.
     */
    public void refreshRowStates() {
        Resources resources = getResources();
        if (resources == null)
            return;
        RowKeyPlaceholder[] rowrefs = new RowKeyPlaceholder[12];
        int mode = sequencer.layoutMode;
        // Mode 0 labels the rows with the 3rd to 14th track names and mode 1 with the 15th to
        // 26th, both through track_exp. Mode 2 uses track_indexed with the 3rd to 14th names.
        switch (mode) {
            case 0: // '\0'
                rowrefs[0] = createRowViews(ResourceIds3.rowButton1, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_3rd)), ResourceIds3.rowValue1);
                rowrefs[1] = createRowViews(ResourceIds3.rowButton2, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_4th)), ResourceIds3.rowValue2);
                rowrefs[2] = createRowViews(ResourceIds3.rowButton3, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_5th)), ResourceIds3.rowValue3);
                rowrefs[3] = createRowViews(ResourceIds3.rowButton4, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_6th)), ResourceIds3.rowValue4);
                rowrefs[4] = createRowViews(ResourceIds3.rowButton5, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_7th)), ResourceIds3.rowValue5);
                rowrefs[5] = createRowViews(ResourceIds3.rowButton6, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_8th)), ResourceIds3.rowValue6);
                rowrefs[6] = createRowViews(ResourceIds3.rowButton7, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_9th)), ResourceIds3.rowValue7);
                rowrefs[7] = createRowViews(ResourceIds3.rowButton8, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_10th)), ResourceIds3.rowValue8);
                rowrefs[8] = createRowViews(ResourceIds3.rowButton9, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_11th)), ResourceIds3.rowValue9);
                rowrefs[9] = createRowViews(ResourceIds3.rowButton10, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_12th)), ResourceIds3.rowValue10);
                rowrefs[10] = createRowViews(ResourceIds3.rowButton11, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_13th)), ResourceIds3.rowValue11);
                rowrefs[11] = createRowViews(ResourceIds3.rowButton12, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_14th)), ResourceIds3.rowValue12);
                break;

            case 1: // '\001'
                rowrefs[0] = createRowViews(ResourceIds3.rowButton1, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_15th)), ResourceIds3.rowValue1);
                rowrefs[1] = createRowViews(ResourceIds3.rowButton2, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_16th)), ResourceIds3.rowValue2);
                rowrefs[2] = createRowViews(ResourceIds3.rowButton3, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_17th)), ResourceIds3.rowValue3);
                rowrefs[3] = createRowViews(ResourceIds3.rowButton4, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_18th)), ResourceIds3.rowValue4);
                rowrefs[4] = createRowViews(ResourceIds3.rowButton5, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_19th)), ResourceIds3.rowValue5);
                rowrefs[5] = createRowViews(ResourceIds3.rowButton6, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_20th)), ResourceIds3.rowValue6);
                rowrefs[6] = createRowViews(ResourceIds3.rowButton7, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_21st)), ResourceIds3.rowValue7);
                rowrefs[7] = createRowViews(ResourceIds3.rowButton8, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_22nd)), ResourceIds3.rowValue8);
                rowrefs[8] = createRowViews(ResourceIds3.rowButton9, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_23rd)), ResourceIds3.rowValue9);
                rowrefs[9] = createRowViews(ResourceIds3.rowButton10, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_24th)), ResourceIds3.rowValue10);
                rowrefs[10] = createRowViews(ResourceIds3.rowButton11, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_25th)), ResourceIds3.rowValue11);
                rowrefs[11] = createRowViews(ResourceIds3.rowButton12, resources.getString(StringIds.track_exp, resources.getString(StringIds.track_short_26th)), ResourceIds3.rowValue12);
                break;

            case 2: // '\002'
                rowrefs[0] = createRowViews(ResourceIds3.rowButton1, resources.getString(StringIds.track_indexed, resources.getString(StringIds.track_short_3rd)), ResourceIds3.rowValue1);
                rowrefs[1] = createRowViews(ResourceIds3.rowButton2, resources.getString(StringIds.track_indexed, resources.getString(StringIds.track_short_4th)), ResourceIds3.rowValue2);
                rowrefs[2] = createRowViews(ResourceIds3.rowButton3, resources.getString(StringIds.track_indexed, resources.getString(StringIds.track_short_5th)), ResourceIds3.rowValue3);
                rowrefs[3] = createRowViews(ResourceIds3.rowButton4, resources.getString(StringIds.track_indexed, resources.getString(StringIds.track_short_6th)), ResourceIds3.rowValue4);
                rowrefs[4] = createRowViews(ResourceIds3.rowButton5, resources.getString(StringIds.track_indexed, resources.getString(StringIds.track_short_7th)), ResourceIds3.rowValue5);
                rowrefs[5] = createRowViews(ResourceIds3.rowButton6, resources.getString(StringIds.track_indexed, resources.getString(StringIds.track_short_8th)), ResourceIds3.rowValue6);
                rowrefs[6] = createRowViews(ResourceIds3.rowButton7, resources.getString(StringIds.track_indexed, resources.getString(StringIds.track_short_9th)), ResourceIds3.rowValue7);
                rowrefs[7] = createRowViews(ResourceIds3.rowButton8, resources.getString(StringIds.track_indexed, resources.getString(StringIds.track_short_10th)), ResourceIds3.rowValue8);
                rowrefs[8] = createRowViews(ResourceIds3.rowButton9, resources.getString(StringIds.track_indexed, resources.getString(StringIds.track_short_11th)), ResourceIds3.rowValue9);
                rowrefs[9] = createRowViews(ResourceIds3.rowButton10, resources.getString(StringIds.track_indexed, resources.getString(StringIds.track_short_12th)), ResourceIds3.rowValue10);
                rowrefs[10] = createRowViews(ResourceIds3.rowButton11, resources.getString(StringIds.track_indexed, resources.getString(StringIds.track_short_13th)), ResourceIds3.rowValue11);
                rowrefs[11] = createRowViews(ResourceIds3.rowButton12, resources.getString(StringIds.track_indexed, resources.getString(StringIds.track_short_14th)), ResourceIds3.rowValue12);
                break;
        }

        // Mode 0 enables row i when i < trackLimit. Mode 1 shifts by twelve and enables the row
        // when i + 12 < trackLimit. Mode 2 compares i with altTrackLimit. Example: with trackLimit
        // 16, mode 0 enables all twelve rows, while mode 1 enables rows 0–3 (tracks 12–15) and
        // disables rows 4–11.
        for (int i = 0; i < 12; i++) {
            boolean enable = false;
            switch (mode) {
                case 0: // '\0'
                    if (i < AppSettings.trackLimit) {
                        enable = true;
                    } else {
                        enable = false;
                    }
                    break;

                case 1: // '\001'
                    if (i + 12 < AppSettings.trackLimit) {
                        enable = true;
                    } else {
                        enable = false;
                    }
                    break;

                case 2: // '\002'
                    if (i < AppSettings.altTrackLimit) {
                        enable = true;
                    } else {
                        enable = false;
                    }
                    break;
            }
            rowrefs[i].setEnabled(enable);
            // A disabled row shows "-" in place of its value.
            if (!enable) {
                rowrefs[i].setValueText("-");
            }
        }
        // The rows are bound only after their enabled state and placeholder text have been set.
        sequencer.bindRows(rowrefs);
    }

    /**
     * Releases what attaching bound. It pauses the slot editor first. If the sequencer is set, it
     * then clears the channel and row bindings only outside compact mode. It always clears the
     * info bindings and the row and effect panels for index 2.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (slotEditor != null)
            slotEditor.onPause();
        if (sequencer != null) {
            if (!AppSettings2.compactMode) {
                sequencer.clearChannelBindings();
                sequencer.clearRowBindings();
            }
            sequencer.clearInfoBindings();
            sequencer.clearRowPanel(2);
            sequencer.clearEffectPanel(2);
        }
    }

    /**
     * Wires the strip name buttons, the menu button and the voice button. It then records the
     * strips in slots and gives the strips, lane and info display to SequencerEngine and to the
     * sequencer.
     */
    public final void bindClickListeners(ChannelStrip2[] listBlocks, AutomationLane lane, InfoDisplay info) {
        int j = 0;
        // The loop bound is read once into i. idx is a fresh final copy on each pass, so each
        // listener opens its own slot; for example, strip 1's name button calls openSlotEditor(1).
        for (int i = listBlocks.length; j < i; j++) {
            final int idx = j;
            listBlocks[j].nameButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openSlotEditor(idx);
                }
            });

        }

        lane.menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showMenuDialog();
            }
        }
        );

        // On a click, onResume runs first if handleBackPressed returns true and no row panel is
        // active. The left panel is then requested either way, and showLeftPanel itself returns
        // when one is already open.
        info.voiceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (handleBackPressed())
                    if (rowController.activePanel == null)
                        onResume();

                showLeftPanel();
            }
        }
        );
        // The long click does the same for the effect panel and the right panel. It returns true,
        // which consumes the long press so the plain click does not also fire.
        info.voiceButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (handleBackPressed())
                    if (effectController.activePanel == null)
                        onResume();
                showRightPanel();
                return true;
            }
        }
        );

        // slots is assigned here, so applySlotState can only index it after this method has run.
        slots = listBlocks;
        SequencerEngine.shareMixerViews(listBlocks, lane, info);
        sequencer.bindChannels(listBlocks, lane, info);
    }

    /**
     * Shows the save-options view in a dialog. If building that view throws a
     * NullPointerException, no dialog appears. Apply reads the current option mode at click time
     * and opens the list for saving.
     */
    public void showInfoDialog() {
        Resources resources = getResources();
        View view;
        try {
            view = createSaveOptionsView();
        } catch (NullPointerException nullpointerexception) {
            return;
        }
        new AlertDialogBuilder(activity).
                setTitle(resources.getString(StringIds.saveEfxDlgTitle)).
                setView(view).
                setPositiveButton(resources.getString(StringIds.apply), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        showSaveDialog(AppSettings.getOptionMode());
                    }
                }
                ).
                setNegativeButton(resources.getString(StringIds.cancel), CancelListener.dismiss).
                show();
    }

    /**
     * Ten-entry parameter list in the same order as the clear dialog: 0–3 track 0, 4–7 track 1,
     * 8–9 global. Its apply button goes through ParamSaveListener and carries the chosen save
     * option.
     */
    public void showSaveDialog(final OptionMode saveOption) {
        selectedItems = new ArrayList();
        final String labels[] = new String[10];
        Resources resources = getResources();
        com.jalvilix.audio.efx.EffectDescriptor efx1 = sequencer.getMixer().tempoTracks[0].params.getEfx();
        com.jalvilix.audio.efx.EffectDescriptor efx2 = sequencer.getMixer().tempoTracks[1].params.getEfx();
        String s1 = resources.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resources.getString(StringIds.PlayMode1)});
        String s2 = resources.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resources.getString(StringIds.PlayMode2)});
        String s3 = resources.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resources.getString(StringIds.PlayDefaultName)});
        labels[0] = (new StringBuilder(String.valueOf(s1))).append(efx1.firstParamName).toString();
        labels[1] = (new StringBuilder(String.valueOf(s1))).append(efx1.secondParamName).toString();
        labels[2] = (new StringBuilder(String.valueOf(s1))).append(EfxValueHelper.formatParam(efx1.thirdParam)).toString();
        labels[3] = (new StringBuilder(String.valueOf(s1))).append(EfxValueHelper.formatParam(efx1.fourthParam)).toString();

        labels[4] = (new StringBuilder(String.valueOf(s2))).append(efx2.firstParamName).toString();
        labels[5] = (new StringBuilder(String.valueOf(s2))).append(efx2.secondParamName).toString();
        labels[6] = (new StringBuilder(String.valueOf(s2))).append(EfxValueHelper.formatParam(efx2.thirdParam)).toString();
        labels[7] = (new StringBuilder(String.valueOf(s2))).append(EfxValueHelper.formatParam(efx2.fourthParam)).toString();

        labels[8] = (new StringBuilder(String.valueOf(s3))).append(resources.getString(StringIds.Stepclocksn)).toString();
        labels[9] = (new StringBuilder(String.valueOf(s3))).append(resources.getString(StringIds.Interpolationtypesn)).toString();

        final ListView list = new ListView(activity);
        list.setChoiceMode(2);
        list.setItemsCanFocus(false);
        list.setFastScrollEnabled(false);
        list.setCacheColorHint(0);
        list.setAdapter(new CheckableListAdapter(activity, LayoutIds.checkableListItem, ResourceIds3.checkableItemText, labels));
        // Rebuilds the selection the same way as the other list dialogs.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView adapterview, View v, int i, long l) {
                try {
                    selectedItems.clear();
                    SparseBooleanArray a = list.getCheckedItemPositions();
                    for (int k = 0; k < labels.length; k++) {
                        if (((SparseBooleanArray) (a)).get(k))
                            selectedItems.add((k));
                    }

                } catch (NullPointerException nullpointerexception) {

                }
            }
        }
        );

        // Unlike the create… methods, this one shows the dialog itself instead of returning it.
        new AlertDialogBuilder(activity).
                setTitle(resources.getString(StringIds.saveEfxDlgTitle)).
                setView(list).
                setPositiveButton(resources.getString(StringIds.apply), new ParamSaveListener(this, labels, resources, saveOption)).
                setNegativeButton(resources.getString(StringIds.cancel), CancelListener.dismiss).
                show();
    }

    /**
     * Opens the right-hand effect panel unless one is already active. It inflates the layout, sets
     * it up with -1 and 2, and binds its button to the sequencer. Its show-left button gets the
     * same back-press logic as the voice button, and the panel then opens with smListener.
     */
    public void showRightPanel() {
        if (effectController.activePanel != null)
            return;

        ViewGroup viewgroup = (ViewGroup) LayoutInflater.from(activity).inflate(LayoutIds.rightPanel, null);
        effectController.setupPanel(viewgroup, -1, 2);
        sequencer.bindButton(this.effectController.findButtonView(viewgroup, -1), 2);
        viewgroup.findViewById(ResourceIds3.showLeftButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (handleBackPressed())
                    if (rowController.activePanel == null)
                        onResume();

                showLeftPanel();
            }
        }
        );

        effectController.openPanel(viewgroup, 2, smListener);
    }

    /**
     * Left-hand counterpart for the row controller. It binds the row and button containers and
     * wires the main-menu button to showMainMenu(-1, 2). It wires the show-right button too, then
     * shows the panel with wmListener.
     */
    public void showLeftPanel() {
        if (rowController.activePanel != null)
            return;

        ViewGroup viewgroup = (ViewGroup) LayoutInflater.from(activity).inflate(LayoutIds.leftPanel, null);
        rowController.preparePanel(viewgroup, -1, 2);
        sequencer.bindRow(this.rowController.findRowContainer(viewgroup), this.rowController.findButtonContainer(viewgroup, -1), 2);
        viewgroup.findViewById(ResourceIds3.mainMenuButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showMainMenu(-1, 2);
            }
        }
        );

        viewgroup.findViewById(ResourceIds3.showRightButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (handleBackPressed())
                    if (effectController.activePanel == null)
                        onResume();

                showRightPanel();
            }
        }
        );

        rowController.showPanel(viewgroup, 2, wmListener);
    }

    /**
     * Opens the screen menu, and only one at a time: it returns while menuDialog is set. Each
     * entry opens its sub-dialog on top of the menu. The menu is closed later by
     * dismissMenuDialog, which the apply handlers call.
     */
    public void showMenuDialog() {
        if (menuDialog != null)
            return;

        View view = LayoutInflater.from(activity).inflate(LayoutIds.menuDialog, null);
        ViewUtils.styleMenuHeader(view.findViewById(ResourceIds3.menuHeader));
        ViewUtils.findMenuItem(view, ResourceIds3.menuPrimaryParam).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createPrimaryParamDialog().show();
            }
        }
        );

        ViewUtils.findMenuItem(view, ResourceIds3.menuSecondaryParam).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createSecondaryParamDialog().show();
            }
        }
        );

        ViewUtils.findMenuItem(view, ResourceIds3.menuParamSelect).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                createParamSelectDialog().show();
            }
        }
        );

        ViewUtils.findMenuItem(view, ResourceIds3.menuSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showInfoDialog();
            }
        }
        );

        // The save, remove, reset and clear rows are each made visible explicitly after their item
        // is wired.
        view.findViewById(ResourceIds3.menuSaveRow).setVisibility(View.VISIBLE);

        ViewUtils.findMenuItem(view, ResourceIds3.menuRemove).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDeleteDialog();
            }
        }
        );

        view.findViewById(ResourceIds3.menuRemoveRow).setVisibility(View.VISIBLE);


        ViewUtils.findMenuItem(view, ResourceIds3.menuReset).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createResetConfirmDialog().show();
            }
        }
        );

        view.findViewById(ResourceIds3.menuResetRow).setVisibility(View.VISIBLE);

        ViewUtils.findMenuItem(view, ResourceIds3.menuClear).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createClearConfirmDialog().show();
            }
        }
        );

        view.findViewById(ResourceIds3.menuClearRow).setVisibility(View.VISIBLE);

        // The dismiss listener clears menuDialog, which is what lets showMenuDialog open the menu
        // again.
        menuDialog = new AlertDialogBuilder(activity).
                setView(view).
                create();
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                MixerScreenBase.this.menuDialog = null;
            }
        }
        );
        menuDialog.show();
    }

    /**
     * Shows the remove-options view; apply then opens the ten-entry removal list.
     */
    public void showDeleteDialog() {
        Resources resources = getResources();
        View view = createRemoveOptionsView();
        new AlertDialogBuilder(activity).
                setTitle(resources.getString(StringIds.removeEfxDlgTitle)).
                setView(view).
                setPositiveButton(resources.getString(StringIds.apply), new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialoginterface, int i) {
                        showRemoveDialog();
                    }
                }
                ).
                setNegativeButton(resources.getString(StringIds.cancel), CancelListener.dismiss).
                show();
    }

    /**
     * Uses the same ten labels in the same order as showSaveDialog; apply goes through
     * RemoveParamListener.
     */
    public void showRemoveDialog() {
        selectedItems = new ArrayList();
        final String labels[] = new String[10];
        Resources resources = getResources();
        com.jalvilix.audio.efx.EffectDescriptor efx1 = sequencer.getMixer().tempoTracks[0].params.getEfx();
        com.jalvilix.audio.efx.EffectDescriptor efx2 = sequencer.getMixer().tempoTracks[1].params.getEfx();
        String s1 = resources.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resources.getString(StringIds.PlayMode1)});
        String s2 = resources.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resources.getString(StringIds.PlayMode2)});
        String s3 = resources.getString(StringIds.MnuPrimaryparametersnLabel, new Object[]{resources.getString(StringIds.PlayDefaultName)});
        labels[0] = (new StringBuilder(String.valueOf(s1))).append(efx1.firstParamName).toString();
        labels[1] = (new StringBuilder(String.valueOf(s1))).append(efx1.secondParamName).toString();
        labels[2] = (new StringBuilder(String.valueOf(s1))).append(EfxValueHelper.formatParam(efx1.thirdParam)).toString();
        labels[3] = (new StringBuilder(String.valueOf(s1))).append(EfxValueHelper.formatParam(efx1.fourthParam)).toString();

        labels[4] = (new StringBuilder(String.valueOf(s2))).append(efx2.firstParamName).toString();
        labels[5] = (new StringBuilder(String.valueOf(s2))).append(efx2.secondParamName).toString();
        labels[6] = (new StringBuilder(String.valueOf(s2))).append(EfxValueHelper.formatParam(efx2.thirdParam)).toString();
        labels[7] = (new StringBuilder(String.valueOf(s2))).append(EfxValueHelper.formatParam(efx2.fourthParam)).toString();

        labels[8] = (new StringBuilder(String.valueOf(s3))).append(resources.getString(StringIds.Stepclocksn)).toString();
        labels[9] = (new StringBuilder(String.valueOf(s3))).append(resources.getString(StringIds.Interpolationtypesn)).toString();

        final ListView list = new ListView(activity);
        list.setChoiceMode(2);
        list.setItemsCanFocus(false);
        list.setFastScrollEnabled(false);
        list.setCacheColorHint(0);
        list.setAdapter(new CheckableListAdapter(activity, LayoutIds.checkableListItem, ResourceIds3.checkableItemText, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView adapterview, View v, int i, long l) {
                try {
                    selectedItems.clear();
                    SparseBooleanArray a = list.getCheckedItemPositions();
                    for (int k = 0; k < labels.length; k++) {
                        if (a.get(k))
                            selectedItems.add((k));
                    }

                } catch (NullPointerException nullpointerexception) {

                }
            }
        }
        );

        new AlertDialogBuilder(activity).
                setTitle(resources.getString(StringIds.removeEfxDlgTitle)).
                setView(list).
                setPositiveButton(resources.getString(StringIds.apply), new RemoveParamListener(this, labels, resources)).
                setNegativeButton(resources.getString(StringIds.cancel), CancelListener.dismiss).
                show();
    }

    /**
     * Opens the value editor for one channel slot on that track's effect parameters. When a value
     * is picked, the track is read from the mixer again. The picked index is set as the step value
     * with the slot's channel from EffectsInit, and the strip is then rebound through
     * applyEfxSlot.
     */
    public void openSlotEditor(final int slot) {
        EfxParamSource track = sequencer.getMixer().tempoTracks[slot].params;

        EfxValueHelper.ValueEditor editor = new EfxValueHelper.ValueEditor(track) {
            public void onValueSelected(int paramIdx) {
                EfxUnit tempoTrack = sequencer.getMixer().tempoTracks[slot];
                // The cast to byte keeps only the low eight bits of paramIdx.
                sequencer.setStepValue(tempoTrack, ((byte) paramIdx), EffectsInit.slotChannels[slot]);
                applyEfxSlot(MixerScreenBase.this, slot);
            }
        };
        slotEditor.showValueEditor(editor);

    }

    /**
     * Builds the screen once its view group is attached. The order is: superclass and slot editor
     * attach, initLayout, paddings and dividers, createScreenViews and then refreshRowStates, the
     * limited and compact adjustments, and finishLayout last.
     */
    @Override
    public void onViewAttached(ViewGroup group) {
        super.onViewAttached(group);
        EfxValueHelper efxhelper = slotEditor;
        if (efxhelper != null)
            efxhelper.onViewAttached(group);

        getResources();
        initLayout();

        // The side bar is padded only at the top. The centre, inner and bottom areas take their
        // insets from ViewUtils.
        ViewUtils.linkLabel(findView(ResourceIds3.infoArea), findView(ResourceIds3.infoLabel));
        CancelListener.setPadding(findView(ResourceIds3.sideBar), 0.0F, ViewUtils.topInset, 0.0F, 0.0F);
        CancelListener.setPadding(findView(ResourceIds3.centerArea), 0.0F, ViewUtils.edgeInset, 0.0F, ViewUtils.edgeInset);
        CancelListener.setPadding(findView(ResourceIds3.innerArea), ViewUtils.innerInset, ViewUtils.innerInset, ViewUtils.sideInset, ViewUtils.innerInset);
        CancelListener.setPadding(findView(ResourceIds3.bottomArea), 0.0F, 0.0F, 0.0F, ViewUtils.bottomInset);
        ViewUtils.styleDivider(findView(ResourceIds3.divider1));
        ViewUtils.styleDivider(findView(ResourceIds3.divider2));
        ViewUtils.styleDivider(findView(ResourceIds3.divider3));
        createScreenViews();
        refreshRowStates();

        // When AppFlags.isLimited() is true, the unmute button is disabled and given the disabled
        // background.
        if (AppFlags.isLimited()) {
            View unmute = findView(ResourceIds3.unmuteButton);
            unmute.setEnabled(false);
            unmute.setBackground(DrawableFactory.combine(Assets.ninePatch("rbutton_disabled.9.png"), null));
        }

        // Compact mode removes the side bar from the main layout, whose cast needs a LinearLayout.
        // Otherwise, the outer and inner touch listeners are attached to the side bar and the
        // content area.
        if (AppSettings2.compactMode) {
            ((LinearLayout) findView(ResourceIds3.mainLayout)).removeView(findView(ResourceIds3.sideBar));
        } else {
            attachOuterTouch(findView(ResourceIds3.sideBar), outerTouchListener);
            attachInnerTouch(findView(ResourceIds3.contentArea), innerTouchListener);
        }
        finishLayout();
    }

    /**
     * Does nothing when no menu is open. Dismissing runs the dismiss listener, which nulls
     * menuDialog.
     */
    public void dismissMenuDialog() {
        if (menuDialog != null)
            menuDialog.dismiss();
    }

    /**
     * Holds the screen through a WeakReference, so a queued message does not keep it from being
     * collected. Once the reference is cleared, a message does nothing.
     */
    public static class UiHandler extends BaseHandler {
        public final WeakReference ref;

        public UiHandler(MixerScreenBase mixerScreenBase) {
            ref = new WeakReference(mixerScreenBase);
        }

        @Override
        public void handleMessage(Message msg) {
            MixerScreenBase mixerScreenBase = (MixerScreenBase) ref.get();
            if (mixerScreenBase == null) {
                return;
            }

            // Every message re-runs refreshRowStates, whatever its what value. A
            // NullPointerException from that call is swallowed.
            try {
                mixerScreenBase.refreshRowStates();
            } catch (NullPointerException nullpointerexception) {
                return;
            }
        }
    }
}
