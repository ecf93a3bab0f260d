/*
 * Builds and wires one sequencer control-panel screen. setupViews styles the inflated layout and
 * then builds, in order, the 15 step-grid rows, the pan/shift/value control panel, the footer
 * position controls and the 12 pad toggle groups, handing each group to the shared sequencer
 * through its bind* methods. The touch-options and mode dialogs write their choices back into
 * AppSettings3 fields and Preferences, or call sequencer.setPanelMode. A handler that holds the
 * screen only weakly rebuilds the pads and dispatches a transport command on every message it
 * receives. teardown dismisses, clears, resets and stops the sequencer in a fixed order.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.view.ReleaseAwarePaddingButton;
import com.jalvilix.gstompercommon.GstBaseActivity;

import java.lang.ref.WeakReference;

/**
 * Abstract screen built on BaseParameterDialogs. It relies on that base for the sequencer,
 * activity, viewDialog and tooltip host fields and for helpers such as findView, findButton and
 * registerView.
 */
public abstract class ControlPanelScreen extends BaseParameterDialogs {
    /**
     * Created once in the constructor and handed to the ControlPanel built in setupPanButtons.
     * Every message it receives runs ScreenRefreshHandler.handleMessage against this screen.
     */
    public final Handler refreshHandler;
    /**
     * Attached to the grid scroller in both branches of setupViews. It forwards each layout update
     * to onGridUpdate, which subclasses may override.
     */
    public ViewUtils.LayoutCallback gridCallback;
    /**
     * Holds the touch-options dialog while it is open and is null otherwise.
     * showTouchOptionsDialog uses it to refuse a second copy, and the dismiss listener clears it
     * so the dialog can be opened again.
     */
    public Dialog touchOptionsDialog;

    /**
     * Only builds the handler and the grid callback. No views are looked up until setupViews runs.
     */
    public ControlPanelScreen(GstBaseActivity baseActivity, int screenId) {
        super(baseActivity, screenId);
        // The handler is created with this screen but keeps only a weak reference to it, so
        // messages still pending after the screen is gone do nothing.
        this.refreshHandler = new ScreenRefreshHandler(this);
        this.gridCallback = new ViewUtils.LayoutCallback() {
            @Override
            public void onUpdate(EventItem[] eventItemArr, CursorHandler cursorHandler) {
                ControlPanelScreen.this.onGridUpdate(eventItemArr, cursorHandler);
            }
        };
        // Starts with no open dialog, so the first call to showTouchOptionsDialog goes ahead.
        this.touchOptionsDialog = null;
    }

    /**
     * Styles one mode-choice button in the inflated mode dialog and binds it to the given mode.
     * The button for the active mode (sequencer.currentMode2) is disabled and gets no listener, so
     * at most one of the six buttons is inert.
     */
    private void setupModeButton(int buttonId, final int mode, View view, final Dialog dialog) {
        // The id must belong to a CustomButton inside the given view; otherwise the cast or the
        // lookup fails.
        CustomButton customButton = (CustomButton) view.findViewById(buttonId);
        customButton.setBackground(DrawableFactory.combine(Assets.createSelectorWithDisabled("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_on.9.png", false), null));
        customButton.setColors(AppSettings2.textColors[0], AppSettings2.pressedTextColors[0], AppSettings2.textColors[0]);
        // 19 is the Android Gravity value for left plus centre-vertical, so the text sits at the
        // left edge.
        customButton.setGravity(19);
        customButton.setUseDefaultPaddingX(true);
        // the mode that is already active cannot be chosen again
        if (this.sequencer.currentMode2 == mode) {
            // Disabled rather than hidden, so the disabled image from the selector marks the
            // current mode.
            customButton.setEnabled(false);
        }
        else {
            // Captures both mode and dialog, so each listener sets its own mode and closes the
            // dialog it belongs to.
            customButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mode changes before the dismissal, so any dismiss handling already sees
                    // the new mode.
                    ControlPanelScreen.this.sequencer.setPanelMode(mode);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Shows the touch-options dialog with two mutually exclusive radio buttons for single-note
     * touch move and a checkbox for play-on-touch. Each change takes effect at once: it updates
     * the static AppSettings3 field and saves it to Preferences.
     */
    public void showTouchOptionsDialog() {
        // A dialog is already open, so a repeated tap does nothing instead of stacking a second
        // copy.
        if (this.touchOptionsDialog != null) {
            return;
        }
        // Inflated with no parent, so the AlertDialog becomes the view's container through
        // setView.
        View inflate = LayoutInflater.from(this.activity).inflate(LayoutIds.touchOptionsDialog, null);
        ViewUtils.applyDialogStyle(inflate.findViewById(ResourceIds3.touchOptionsTitle));
        ViewUtils.applyDialogStyle(inflate.findViewById(ResourceIds3.touchOptionsNote));
        // One preferences holder is shared by all three listeners; each listener opens its own
        // editor when it fires.
        final Preferences.PreferencesHolder preferences = Preferences.of(this.activity);
        // The radio state is seeded from the in-memory setting, not read back from Preferences, so
        // the two must already agree.
        boolean singleNoteTouchMove = AppSettings3.singleNoteTouchMove;
        RadioButton radioButton = (RadioButton) inflate.findViewById(ResourceIds3.singleNoteMoveOn);
        RadioButton radioButton2 = (RadioButton) inflate.findViewById(ResourceIds3.singleNoteMoveOff);
        // Exactly one radio starts checked, because the second one always gets the negation of the
        // first.
        radioButton.setChecked(singleNoteTouchMove);
        radioButton2.setChecked(!singleNoteTouchMove);
        // Both radio listeners write the same key with the value they have just assigned, so the
        // stored preference always matches AppSettings3.singleNoteTouchMove after a click.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings3.singleNoteTouchMove = true;
                // A fresh editor per click, committed by save, so each click is persisted on its
                // own.
                Preferences.PreferencesHolder.PreferencesEditor editor = preferences.edit();
                editor.putBoolean("tonalGridSingleNoteTouchMoveDrp", AppSettings3.singleNoteTouchMove);
                editor.save();
            }
        });
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings3.singleNoteTouchMove = false;
                Preferences.PreferencesHolder.PreferencesEditor editor = preferences.edit();
                editor.putBoolean("tonalGridSingleNoteTouchMoveDrp", AppSettings3.singleNoteTouchMove);
                editor.save();
            }
        });
        // The play-on-touch checkbox is stored under a different key from the radio pair.
        CheckBox checkBox = (CheckBox) inflate.findViewById(ResourceIds3.playOnTouchCheckbox);
        // The initial state is set before the listener is attached, so seeding the box does not
        // trigger a save.
        checkBox.setChecked(AppSettings3.playOnTouchGrid);
        // Fires on every change of the checked state, and uses the new state directly as both the
        // setting and the stored value.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppSettings3.playOnTouchGrid = isChecked;
                Preferences.PreferencesHolder.PreferencesEditor editor = preferences.edit();
                editor.putBoolean("nseqPlayOnTouchGrid", isChecked);
                editor.save();
            }
        });
        // Built from the project's AlertDialogBuilder with the inflated view as its whole content.
        Dialog create = new AlertDialogBuilder(this.activity).setView(inflate).create();
        // Stored before show(), so the guard at the top of the method already holds while the
        // dialog opens.
        this.touchOptionsDialog = create;
        // Covers every way the dialog can close, since the field is reset in the dismiss listener
        // rather than in a button handler.
        create.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the field is the only thing that allows showTouchOptionsDialog to build
                // the dialog again.
                ControlPanelScreen.this.touchOptionsDialog = null;
            }
        });
        // The dialog is shown only after every listener and the dismiss hook are in place.
        create.show();
    }

    /**
     * Opens the mode-choice dialog with six buttons for modes 0 to 5. Reached from the mode button
     * when AppSettings3.cycleModesDirectly is false.
     */
    public void showButtonGroupDialog() {
        // A null view means no dialog was produced, and the method then does nothing.
        View view = showInflatedDialog(LayoutIds.modeDialog);
        if (view == null) {
            return;
        }
        // Reads the inherited viewDialog field after showInflatedDialog, so the buttons close that
        // dialog.
        Dialog dialog = viewDialog;
        // Button ids and mode numbers are paired one to one; a new mode needs both a new layout id
        // and another call here.
        setupModeButton(ResourceIds3.modeOption0, 0, view, dialog);
        setupModeButton(ResourceIds3.modeOption1, 1, view, dialog);
        setupModeButton(ResourceIds3.modeOption2, 2, view, dialog);
        setupModeButton(ResourceIds3.modeOption3, 3, view, dialog);
        setupModeButton(ResourceIds3.modeOption4, 4, view, dialog);
        setupModeButton(ResourceIds3.modeOption5, 5, view, dialog);
        // Shown only after all six buttons are set up, so no button can be tapped before its state
        // is set.
        dialog.show();
    }

    /**
     * Calls the base teardown first, then releases sequencer state. It skips all sequencer work
     * when no sequencer is set.
     */
    @Override
    public void teardown() {
        super.teardown();
        // Copied into a local only for the null check; later calls read the field again.
        SequencerPanel panel = this.sequencer;
        if (panel != null) {
            // In restricted mode the sequencer's dialog is left alone; the cleanup steps below
            // still run.
            if (!AppSettings2.restrictedMode) {
                panel.dismissDialog();
            }
            // The order is fixed: the track views are cleared first, then the state is reset, and
            // playback is stopped last.
            this.sequencer.clearTrackViews();
            this.sequencer.resetState();
            this.sequencer.stopPlayback();
        }
    }

    /**
     * Builds the whole screen after the base class has set up the view group. The grid, the
     * control panel, the footer and the pads are bound before the touch-options button and the
     * mode-dependent buttons, and finishSetup runs last.
     */
    @Override
    public void setupViews(ViewGroup viewGroup) {
        // Must run first, since findView and the resource helpers depend on what the base class
        // sets up.
        super.setupViews(viewGroup);
        Resources h = getScreenResources();
        // Runs before any findView call below, which all expect the layout to be ready.
        initLayout();
        View gridContainer = findView(ResourceIds3.gridContainer);
        float paddingX = ViewUtils.paddingX;
        float paddingY = ViewUtils.paddingY;
        // The same horizontal padding is used on both sides and the same vertical padding on top
        // and bottom.
        ViewUtils.setBackgroundWithPadding(gridContainer, null, paddingX, paddingY, paddingX, paddingY);
        // Only the scroller gets the top inset and only the bottom bar gets the bottom inset, so
        // the grid clears the top system area and the footer clears the bottom one.
        CancelListener.setMargins(findView(ResourceIds3.gridScroller), 0.0f, ViewUtils.topInset, 0.0f, 0.0f);
        CancelListener.setMargins(findView(ResourceIds3.bottomBar), 0.0f, 0.0f, 0.0f, ViewUtils.bottomInset);
        ViewUtils.styleTitleBar(findView(ResourceIds3.headerLabel));
        ViewUtils.styleTitleBar(findView(ResourceIds3.footerLabel));
        ViewUtils.styleSection(findView(ResourceIds3.divider1));
        ViewUtils.styleSection(findView(ResourceIds3.divider2));
        ViewUtils.styleSection(findView(ResourceIds3.divider3));
        ViewUtils.styleSection(findView(ResourceIds3.divider4));
        ViewUtils.styleSection(findView(ResourceIds3.divider5));
        ViewUtils.styleSection(findView(ResourceIds3.divider6));
        // The grid rows are built first, and each is handed to sequencer.bindStepRows before the
        // controls and pads are bound.
        setupGridRows();
        setupPanButtons();
        setupFooter();
        // Builds the pads for the first time; ScreenRefreshHandler calls this again later to
        // rebuild them.
        updateNoteButtons();
        // The touch-options button is the same in both modes, so it is set up before the
        // restricted-mode branch.
        CustomButton b2 = (CustomButton) findView(ResourceIds3.touchOptionsButton);
        b2.setBackground(DrawableFactory.combine(Assets.createSelector("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlPanelScreen.this.showTouchOptionsDialog();
            }
        });
        // Allows the label to wrap to two lines.
        b2.setMaxLines(2);
        b2.setText(h.getString(StringIds.touchOptions));
        // In restricted mode the mixer and FX-edit buttons stay visible but disabled, with their
        // disabled images and no listeners. The extended controls are removed and their label is
        // hidden, and no navigation bar is wired.
        if (AppSettings2.restrictedMode) {
            attachGridCallback(findView(ResourceIds3.gridScroller), true, this.gridCallback);
            CustomPaddingButton customPaddingButton = (CustomPaddingButton) findView(ResourceIds3.mixerButton);
            // Uses a static disabled image with an icon instead of a state selector, since the
            // button can never be pressed.
            customPaddingButton.setBackground(DrawableFactory.combine(Assets.loadDrawable("rbutton_disabled.9.png"), DrawableFactory.createIcon(2, "rbutton_cmnland_tmixer.png", 4)));
            ViewUtils.setButtonText(customPaddingButton, h.getString(StringIds.mixer));
            customPaddingButton.setEnabled(false);
            CustomPaddingButton fxButton = (CustomPaddingButton) findView(ResourceIds3.fxEditButton);
            fxButton.setBackground(DrawableFactory.combine(Assets.loadDrawable("rbutton_disabled_lc.9.png"), DrawableFactory.createIcon(2, "rbutton_cmnland_tefxedit.png", 4)));
            ViewUtils.setButtonText(fxButton, h.getString(StringIds.fxEdit));
            fxButton.setEnabled(false);
            // 8 is View.GONE, so the extended controls give up their layout space.
            findView(ResourceIds3.extendedControls).setVisibility(8);
            // 4 is View.INVISIBLE, so the label keeps its space and the surrounding layout does
            // not shift.
            findView(ResourceIds3.extendedLabel).setVisibility(4);
        }
        else {
            // In full mode the mixer and FX-edit buttons open other screens through the activity,
            // and the navigation bar is wired.
            CustomPaddingButton mixerButton = (CustomPaddingButton) findView(ResourceIds3.mixerButton);
            mixerButton.setBackground(DrawableFactory.combine(Assets.createSelector("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFactory.createStateIcon(2, "rbutton_cmnland_tmixer.png", false)));
            ViewUtils.setButtonText(mixerButton, h.getString(StringIds.mixer));
            mixerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routes through activity.openScreen with the MIXER action.
                    ControlPanelScreen.this.activity.openScreen(ChannelAction.MIXER);
                }
            });
            CustomPaddingButton customButton = (CustomPaddingButton) findView(ResourceIds3.fxEditButton);
            customButton.setBackground(DrawableFactory.combine(Assets.createSelector("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.createStateIcon(2, "rbutton_cmnland_tefxedit.png", false)));
            ViewUtils.setButtonText(customButton, h.getString(StringIds.fxEdit));
            // A short tap opens FX edit, while a long press, bound below, opens FX settings
            // instead.
            customButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ControlPanelScreen.this.activity.openScreen(ChannelAction.FX_EDIT);
                }
            });
            customButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ControlPanelScreen.this.activity.openScreen(ChannelAction.FX_SETTINGS);
                    // Returning true consumes the long press, so the short-tap listener does not
                    // also fire and open FX edit.
                    return true;
                }
            });
            // The grid callback is attached in both branches with the same arguments.
            attachGridCallback(findView(ResourceIds3.gridScroller), true, this.gridCallback);
            // The navigation bar is wired only outside restricted mode.
            setupNavigation(findView(ResourceIds3.navigationBar), navigationListener);
        }
        // Runs only after every view above has been styled and bound.
        finishSetup();
    }

    /**
     * Returns 16 separate layered drawables in one colour, one per step, so no two step views
     * share a Drawable instance.
     */
    public Drawable[] createNoteDrawables(int color) {
        Resources res = getScreenResources();
        // Sixteen matches the number of step views per row that createNoteRow reads.
        Drawable[] drawables = new Drawable[16];
        for (int i = 0; i < 16; i++) {
            drawables[i] = createColoredLayer(color, res);
        }
        return drawables;
    }

    /**
     * Same as createNoteDrawables, but each of the 16 layers has a scaled bitmap from the named
     * asset as its base.
     */
    public Drawable[] createNoteDrawablesFromAsset(String assetName) {
        Resources res = getScreenResources();
        Drawable[] drawables = new Drawable[16];
        for (int i = 0; i < 16; i++) {
            drawables[i] = createBitmapLayer(assetName, res);
        }
        return drawables;
    }

    /**
     * Binds one grid row from its layout: child 0 is the key/label button and children 1 to 16 are
     * the step views. Every drawable array must hold at least 16 entries, since step i takes index
     * i from each one.
     */
    public final GateRow createNoteRow(int rowId, View marker, String label, Drawable labelBackground, Drawable[] noteDrawables, Drawable[] noteAltDrawables, Drawable[] backgrounds, Drawable[] altBackgrounds, Drawable[] selectedDrawables, Drawable[] selectedAltDrawables, Drawable[] activeDrawables, Drawable markerBackground, Typeface typeface, int typefaceStyle) {
        GateRow noteRow = new GateRow();
        ViewGroup row = (LinearLayout) findView(rowId);
        // Trigger and accent rows pass a null marker, which skips both the marker and
        // markerBackground.
        if (marker != null) {
            noteRow.marker = marker;
            marker.setBackground(markerBackground);
        }
        // Assumes the row's first child is a ReleaseAwarePaddingButton; the cast fails for any
        // other layout.
        ReleaseAwarePaddingButton releaseAwarePaddingButton = (ReleaseAwarePaddingButton) row.getChildAt(0);
        // 21 is the Android Gravity value for right plus centre-vertical, so the note name sits
        // against the grid.
        releaseAwarePaddingButton.setGravity(21);
        releaseAwarePaddingButton.setCustomTextBoxFactor(0.7f);
        releaseAwarePaddingButton.setRightPaddingFactor(0.15f);
        releaseAwarePaddingButton.setBackground(labelBackground);
        // The key button is stored for every row, including the fixed trigger and accent rows.
        noteRow.keyButton = releaseAwarePaddingButton;
        // trigger and accent rows have a fixed, non-clickable label
        if (rowId == ResourceIds3.triggerRow || rowId == ResourceIds3.accentRow) {
            releaseAwarePaddingButton.setTextColor(DynamicTextView.defaultTextColor);
            releaseAwarePaddingButton.setClickable(false);
            releaseAwarePaddingButton.setFocusable(false);
            releaseAwarePaddingButton.setText(label);
        }
        else {
            // Note rows keep their label on the row object instead of setting it as button text
            // here; rows with a null label, the unnamed half-step rows, store null.
            noteRow.label = label;
            releaseAwarePaddingButton.setColors(AppSettings2.labelTextColor, AppSettings2.labelPressedTextColor, AppSettings2.labelDisabledTextColor);
            registerView(releaseAwarePaddingButton);
        }
        // One StepButton per child view; the step array is indexed from zero while the step views
        // start at child 1.
        StepButton[] steps = new StepButton[16];
        // Child index i3 runs from 1 to 16 and maps to array index i4 = i3 - 1; for example child
        // 1 becomes step 0 and child 16 becomes step 15.
        for (int i3 = 1; i3 < 17; i3++) {
            int i4 = i3 - 1;
            TextView textView = (TextView) row.getChildAt(i3);
            textView.setBackground(backgrounds[i4]);
            // -1 is the ARGB int for opaque white.
            textView.setTextColor(-1);
            textView.setTypeface(typeface, typefaceStyle);
            registerView(textView);
            StepButton step = new StepButton();
            step.noteDrawable = noteDrawables[i4];
            step.noteAltDrawable = noteAltDrawables[i4];
            step.background = backgrounds[i4];
            step.altBackground = altBackgrounds[i4];
            step.selectedDrawable = selectedDrawables[i4];
            step.selectedAltDrawable = selectedAltDrawables[i4];
            step.reset();
            step.activeDrawable = activeDrawables[i4];
            step.view = textView;
            steps[i4] = step;
        }
        // The row is returned unbound; setupGridRows collects all rows and passes them to the
        // sequencer together.
        noteRow.steps = steps;
        return noteRow;
    }

    /**
     * Builds one pad toggle group from a button and its tooltip label, with one drawable for each
     * combination of on, off, solo, mute and playing. primaryStyle picks the plain image set and
     * findPrimaryButton; otherwise it uses the "_lc" image set and findButton.
     */
    public final Buffer createToggleGroup(int buttonId, String str, int labelId, boolean primaryStyle) {
        // Buffer(9) is used as it stands; the argument is passed straight to its constructor.
        Buffer player = new Buffer(9);
        // Both views are prepared before the cast below, so the same id is looked up first by
        // findView and then by the button lookup.
        prepareButton(findView(buttonId));
        prepareLabel(findView(labelId));
        CustomButton button;
        // updateNoteButtons sets this flag when the current mode is 4 or 5, so in those modes
        // every pad gets the primary style.
        if (primaryStyle) {
            button = (CustomButton) findPrimaryButton(buttonId);
        }
        else {
            button = (CustomButton) findButton(buttonId);
        }
        // Turned off so the pressed look does not replace the state image the sequencer sets.
        button.setPressedStateAware(false);
        player.button = button;
        button.setText(str);
        player.label = (DynamicSolidTwWithToolTip) findView(labelId);
        player.toolTip = createToolTip(player.label, 0);
        player.indicator = ViewUtils.createIndicator(0);
        // The plain playing image comes from the same asset in both styles.
        player.playingDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_playsound.9.png"), null);
        // The two branches fill the same 13 fields and differ only in the "_lc" suffix on the
        // assets; a new state needs an entry in both branches.
        if (primaryStyle) {
            player.disabledDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_disabled.9.png"), null);
            player.offDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_off.9.png"), null);
            player.onDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on.9.png"), null);
            player.soloDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_solo.9.png"), null);
            player.muteDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_mute.9.png"), null);
            player.onAndSoloDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on_and_solo.9.png"), null);
            player.onAndMuteDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on_and_mute.9.png"), null);
            player.playingOffDrawable = DrawableFactory.combine(Assets.createSelector("rbutton_playsound.9.png", "rbutton_off.9.png", false), null);
            player.playingOnDrawable = DrawableFactory.combine(Assets.createSelector("rbutton_playsound.9.png", "rbutton_on.9.png", false), null);
            player.playingSoloDrawable = DrawableFactory.combine(Assets.createSelector("rbutton_playsound.9.png", "rbutton_solo.9.png", false), null);
            player.playingMuteDrawable = DrawableFactory.combine(Assets.createSelector("rbutton_playsound.9.png", "rbutton_mute.9.png", false), null);
            player.playingOnAndSoloDrawable = DrawableFactory.combine(Assets.createSelector("rbutton_playsound.9.png", "rbutton_on_and_solo.9.png", false), null);
            player.playingOnAndMuteDrawable = DrawableFactory.combine(Assets.createSelector("rbutton_playsound.9.png", "rbutton_on_and_mute.9.png", false), null);
        }
        else {
            // Same fields as the primary branch, using the "_lc" variants of each asset.
            player.disabledDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_disabled_lc.9.png"), null);
            player.offDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_off_lc.9.png"), null);
            player.onDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on_lc.9.png"), null);
            player.soloDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_solo_lc.9.png"), null);
            player.muteDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_mute_lc.9.png"), null);
            player.onAndSoloDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on_and_solo_lc.9.png"), null);
            player.onAndMuteDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on_and_mute_lc.9.png"), null);
            player.playingOffDrawable = DrawableFactory.combine(Assets.createSelector("rbutton_playsound.9.png", "rbutton_off_lc.9.png", false), null);
            player.playingOnDrawable = DrawableFactory.combine(Assets.createSelector("rbutton_playsound.9.png", "rbutton_on_lc.9.png", false), null);
            player.playingSoloDrawable = DrawableFactory.combine(Assets.createSelector("rbutton_playsound.9.png", "rbutton_solo_lc.9.png", false), null);
            player.playingMuteDrawable = DrawableFactory.combine(Assets.createSelector("rbutton_playsound.9.png", "rbutton_mute_lc.9.png", false), null);
            player.playingOnAndSoloDrawable = DrawableFactory.combine(Assets.createSelector("rbutton_playsound.9.png", "rbutton_on_and_solo_lc.9.png", false), null);
            player.playingOnAndMuteDrawable = DrawableFactory.combine(Assets.createSelector("rbutton_playsound.9.png", "rbutton_on_and_mute_lc.9.png", false), null);
        }
        // Every pad starts showing the playing/off selector, whatever state the sequencer later
        // sets.
        player.button.setBackground(player.playingOffDrawable);
        return player;
    }

    /**
     * Layers a tinted grid background under the shared grid overlay. The gridBackground resource
     * must load as a GradientDrawable, since it is cast to that type before setColor.
     */
    public Drawable createColoredLayer(int color, Resources res) {
        Drawable[] drawables = new Drawable[2];
        // Loaded fresh on each call, so tinting one layer does not change the colour of another.
        drawables[0] = Assets.loadResource(IconRes.gridBackground);
        ((GradientDrawable) drawables[0]).setColor(color);
        // The overlay always gets ColorFilters.overlayFilter, so only the base layer carries the
        // colour.
        drawables[1] = Assets.loadResource(IconRes.gridOverlay);
        drawables[1].setColorFilter(ColorFilters.overlayFilter);
        return new LayerDrawable(drawables);
    }

    /**
     * Receives each grid update from gridCallback and passes the entries and cursor handler
     * unchanged to sequencer.setPresets.
     */
    @Override
    public void onGridUpdate(EventItem[] presetEntries, CursorHandler currentDirectory) {
        this.sequencer.setPresets(presetEntries, currentDirectory);
    }

    /**
     * Same two-layer structure as createColoredLayer, but the base is a scaled bitmap asset
     * instead of a tinted shape.
     */
    public Drawable createBitmapLayer(String assetName, Resources res) {
        Drawable[] drawables = new Drawable[2];
        // Loaded once per call, so each of the 16 steps gets its own bitmap drawable instance.
        drawables[0] = Assets.loadScaledDrawable(assetName, true);
        drawables[1] = Assets.loadResource(IconRes.gridOverlay);
        drawables[1].setColorFilter(ColorFilters.overlayFilter);
        return new LayerDrawable(drawables);
    }

    /**
     * Fills one ControlPanel and two ActionCallback objects, one for pan and one for shift, with
     * their buttons, value texts, state drawables and mode titles. It then hands all three to
     * bindClickHandlers, which wires the mode button and passes them to the sequencer.
     */
    public final void setupPanButtons() {
        Resources res = getScreenResources();
        // The ControlPanel collects the mode, option, primary, secondary, toggle, value, FX and
        // action controls.
        ControlPanel panel = new ControlPanel();
        // The pan and shift callbacks have the same shape: a decrement button, an increment button
        // and a value text.
        ActionCallback panControl = new ActionCallback();
        ActionCallback shiftControl = new ActionCallback();
        // The mode button's click listener is attached later in bindClickHandlers, not here.
        panel.modeButton = (CustomButton) findButton(ResourceIds3.modeButton);
        panel.modeButton.setPressedStateAware(false);
        panel.modeButton.setToolTip(toolTipHost, toolTipMode());
        panel.soloDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_solo_lc.9.png"), null);
        panel.muteDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_mute_lc.9.png"), null);
        panel.onDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on_lc.9.png"), null);
        panel.onSelectedDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on_lc_lcsel.9.png"), null);
        panel.playingDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_playsound.9.png"), null);
        // A second, separate instance of the same playing image, so the two fields never share one
        // Drawable.
        panel.playingAltDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_playsound.9.png"), null);
        panel.modeTitle0 = res.getString(StringIds.modeTitle0);
        panel.modeTitle1 = res.getString(StringIds.modeTitle1);
        panel.modeTitle2 = res.getString(StringIds.modeTitle2);
        panel.modeTitle3 = res.getString(StringIds.modeTitle3);
        panel.modeTitle4 = res.getString(StringIds.modeTitle4);
        panel.modeTitle5 = res.getString(StringIds.modeTitle5);
        panel.optionButton = (CustomButton) findButton(ResourceIds3.optionButton);
        panel.optionButton.setBackground(DrawableFactory.combine(Assets.createSelector("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        panel.optionButton.setText(res.getString(StringIds.optionButton));
        // Shares the screen's handler with the panel; any message sent to it runs
        // ScreenRefreshHandler.handleMessage.
        panel.refreshHandler = this.refreshHandler;
        panControl.decrementButton = (CustomButton) findButton(ResourceIds3.panLeftButton);
        panControl.decrementButton.setBackground(DrawableFactory.combine(Assets.createSelector("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.createSmallIcon("rbutton_ppansmall_tleft.png", false)));
        panControl.incrementButton = (CustomButton) findButton(ResourceIds3.panRightButton);
        panControl.incrementButton.setBackground(DrawableFactory.combine(Assets.createSelector("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.createSmallIcon("rbutton_ppansmall_tright.png", false)));
        panControl.valueText = (DynamicTextView) findView(ResourceIds3.panValueText);
        // The pan display passes 1 while the shift and value displays pass 0; the argument is
        // forwarded to bindValueDisplay unchanged.
        ViewUtils.bindValueDisplay(findView(ResourceIds3.panValueContainer), panControl.valueText, 1);
        // The secondary button's selector includes a disabled image, so the sequencer can grey it
        // out.
        panel.secondaryButton = (CustomButton) findButton(ResourceIds3.secondaryButton);
        panel.secondaryButton.setBackground(DrawableFactory.combine(Assets.createSelectorWithDisabled("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false), null));
        panel.secondaryButton.setToolTip(toolTipHost, toolTipMode());
        panel.secondaryButton.setText(res.getString(StringIds.secondaryButton));
        panel.primaryButton = (CustomButton) findButton(ResourceIds3.primaryButton);
        panel.primaryButton.setBackground(DrawableFactory.combine(Assets.createSelectorWithDisabled("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false), null));
        panel.primaryButton.setText(res.getString(StringIds.primaryButton));
        panel.toggleButton = (CustomToggleButton) findButton(ResourceIds3.toggleButton);
        panel.toggleButton.bindToolTip(toolTipHost, toolTipMode());
        panel.toggleButton.setBackground(DrawableFactory.combine(Assets.createSelectorWithDisabled("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", true), null));
        panel.toggleButton.setText(res.getString(StringIds.toggleButton));
        shiftControl.decrementButton = (CustomButton) findButton(ResourceIds3.shiftDownButton);
        shiftControl.decrementButton.setBackground(DrawableFactory.combine(Assets.createSelector("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.createSmallIcon("rbutton_ppansmall_tdown.png", false)));
        shiftControl.incrementButton = (CustomButton) findButton(ResourceIds3.shiftUpButton);
        shiftControl.incrementButton.setBackground(DrawableFactory.combine(Assets.createSelector("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.createSmallIcon("rbutton_ppansmall_tup.png", false)));
        shiftControl.valueText = (DynamicTextView) findView(ResourceIds3.shiftValueText);
        ViewUtils.bindValueDisplay(findView(ResourceIds3.shiftValueContainer), shiftControl.valueText, 0);
        panel.valueDownButton = (CustomButton) findButton(ResourceIds3.valueDownButton);
        panel.valueDownButton.setBackground(DrawableFactory.combine(Assets.createSelector("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFactory.createSmallIcon("rbutton_ppansmall_tdown.png", false)));
        panel.valueUpButton = (CustomButton) findButton(ResourceIds3.valueUpButton);
        panel.valueUpButton.setBackground(DrawableFactory.combine(Assets.createSelector("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFactory.createSmallIcon("rbutton_ppansmall_tup.png", false)));
        panel.valueText = (DynamicTextView) findView(ResourceIds3.valueText);
        ViewUtils.bindValueDisplay(findView(ResourceIds3.valueContainer), panel.valueText, 0);
        panel.fxButton = (CustomPaddingButton) findButton(ResourceIds3.fxButton);
        panel.fxButton.setPressedStateAware(false);
        ViewUtils.setButtonText(panel.fxButton, res.getString(StringIds.fxButton));
        panel.fxButton.setToolTip(toolTipHost, toolTipMode());
        // Four FX icons, index 0 for none and 1 to 3 for the FX levels. Each icon is reused in
        // both its normal and its selected button drawable.
        Drawable[] drawableArr = {DrawableFactory.createIcon(2, "rbutton_cmnland_tefxnone.png", 3), DrawableFactory.createIcon(2, "rbutton_cmnland_tefx1.png", 0), DrawableFactory.createIcon(2, "rbutton_cmnland_tefx2.png", 0), DrawableFactory.createIcon(2, "rbutton_cmnland_tefx3.png", 0)};
        // None uses the off images, while levels 1 to 3 use the on images; each level also has a
        // "_lcsel" variant for the selected look.
        panel.fxNoneDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_off_lc.9.png"), drawableArr[0]);
        panel.fxNoneSelectedDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_off_lc_lcsel.9.png"), drawableArr[0]);
        panel.fx1Drawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on_lc.9.png"), drawableArr[1]);
        panel.fx1SelectedDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on_lc_lcsel.9.png"), drawableArr[1]);
        panel.fx2Drawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on_lc.9.png"), drawableArr[2]);
        panel.fx2SelectedDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on_lc_lcsel.9.png"), drawableArr[2]);
        panel.fx3Drawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on_lc.9.png"), drawableArr[3]);
        panel.fx3SelectedDrawable = DrawableFactory.combine(Assets.loadDrawable("rbutton_on_lc_lcsel.9.png"), drawableArr[3]);
        // The options container is stored as a plain View.
        panel.optionsContainer = findView(ResourceIds3.optionsContainer);
        panel.optionToggle = (CustomToggleButton) findButton(ResourceIds3.optionToggle);
        panel.optionToggle.setBackground(DrawableFactory.combine(Assets.createSelector("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        panel.optionToggle.setMaxLines(2);
        panel.optionToggle.setText(res.getString(StringIds.optionToggle));
        panel.auxButton = (CustomButton) findButton(ResourceIds3.auxButton);
        panel.auxButton.setBackground(Assets.createSelector("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false));
        panel.auxButton.setMaxLines(2);
        panel.auxButton.setText(res.getString(StringIds.auxButton));
        panel.actionButton = (CustomButton) findButton(ResourceIds3.actionButton);
        panel.actionButton.setBackground(Assets.createSelectorWithDisabled("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false));
        panel.actionButton.setMaxLines(2);
        panel.actionButton.setText(res.getString(StringIds.actionButton));
        // Starts disabled; nothing in this method enables it.
        panel.actionButton.setEnabled(false);
        // Runs last, after every field of the three objects is set, because the sequencer receives
        // them in bindClickHandlers.
        bindClickHandlers(panel, panControl, shiftControl);
    }

    /**
     * Builds the 15 grid rows: 13 note rows from C up to the next C, then a trigger row and an
     * accent row, and binds them to the sequencer in that order. Rows with a note name use the
     * full-note background and colours; the unnamed rows between them use the half-note ones.
     */
    public final void setupGridRows() {
        // Fifteen entries are filled: indices 0 to 12 are note rows, 13 is triggers and 14 is
        // accents.
        GateRow[] rows = new GateRow[15];
        Resources res = getScreenResources();
        // These four drawable arrays are built once and passed to every note row, so all note rows
        // share the same 16 note and selection drawables per step.
        Drawable[] noteDrawables = createNoteDrawablesFromAsset("grid_note.9.png");
        Drawable[] noteAltDrawables = createNoteDrawablesFromAsset("grid_note2.9.png");
        Drawable[] selectedDrawables = createNoteDrawablesFromAsset("grid_note_sel.9.png");
        Drawable[] selectedAltDrawables = createNoteDrawablesFromAsset("grid_note_sel2.9.png");
        // A single marker background instance is passed to every note row's marker.
        Drawable activeRow = Assets.loadScaledDrawable("grid_activerow.9.png", true);
        Typeface typeface = AppSettings2.gridTypeface;
        int typefaceStyle = AppSettings2.gridTypefaceStyle;
        // The palette must have at least six entries: index 1/2 is the half colour and its
        // alternate, 3 is the active colour, and 4/5 are the full colour and its alternate.
        int[] colors = AppSettings2.gridColors;
        // Index 0 of the palette is not read here.
        int halfColor = colors[1];
        int halfAltColor = colors[2];
        int fullColor = colors[4];
        int fullAltColor = colors[5];
        int activeColor = colors[3];
        // Each row call builds new background, alternate and active arrays, so no row shares its
        // step backgrounds with another.
        rows[0] = createNoteRow(ResourceIds3.noteRow0, findView(ResourceIds3.noteRowMarker0), res.getString(StringIds.noteC), Assets.loadScaledDrawable("grid_fullnote_off.9.png", true), noteDrawables, noteAltDrawables, createNoteDrawables(fullColor), createNoteDrawables(fullAltColor), selectedDrawables, selectedAltDrawables, createNoteDrawables(activeColor), activeRow, typeface, typefaceStyle);
        // The pattern follows a chromatic octave: named rows get grid_fullnote_off and colours
        // 4/5, unnamed rows get grid_halfnote_off and colours 1/2. For example, row 1 between C
        // and D is a half row with a null label.
        rows[1] = createNoteRow(ResourceIds3.noteRow1, findView(ResourceIds3.noteRowMarker1), null, Assets.loadScaledDrawable("grid_halfnote_off.9.png", true), noteDrawables, noteAltDrawables, createNoteDrawables(halfColor), createNoteDrawables(halfAltColor), selectedDrawables, selectedAltDrawables, createNoteDrawables(activeColor), activeRow, typeface, typefaceStyle);
        rows[2] = createNoteRow(ResourceIds3.noteRow2, findView(ResourceIds3.noteRowMarker2), res.getString(StringIds.noteD), Assets.loadScaledDrawable("grid_fullnote_off.9.png", true), noteDrawables, noteAltDrawables, createNoteDrawables(fullColor), createNoteDrawables(fullAltColor), selectedDrawables, selectedAltDrawables, createNoteDrawables(activeColor), activeRow, typeface, typefaceStyle);
        rows[3] = createNoteRow(ResourceIds3.noteRow3, findView(ResourceIds3.noteRowMarker3), null, Assets.loadScaledDrawable("grid_halfnote_off.9.png", true), noteDrawables, noteAltDrawables, createNoteDrawables(halfColor), createNoteDrawables(halfAltColor), selectedDrawables, selectedAltDrawables, createNoteDrawables(activeColor), activeRow, typeface, typefaceStyle);
        rows[4] = createNoteRow(ResourceIds3.noteRow4, findView(ResourceIds3.noteRowMarker4), res.getString(StringIds.noteE), Assets.loadScaledDrawable("grid_fullnote_off.9.png", true), noteDrawables, noteAltDrawables, createNoteDrawables(fullColor), createNoteDrawables(fullAltColor), selectedDrawables, selectedAltDrawables, createNoteDrawables(activeColor), activeRow, typeface, typefaceStyle);
        rows[5] = createNoteRow(ResourceIds3.noteRow5, findView(ResourceIds3.noteRowMarker5), res.getString(StringIds.noteF), Assets.loadScaledDrawable("grid_fullnote_off.9.png", true), noteDrawables, noteAltDrawables, createNoteDrawables(fullColor), createNoteDrawables(fullAltColor), selectedDrawables, selectedAltDrawables, createNoteDrawables(activeColor), activeRow, typeface, typefaceStyle);
        rows[6] = createNoteRow(ResourceIds3.noteRow6, findView(ResourceIds3.noteRowMarker6), null, Assets.loadScaledDrawable("grid_halfnote_off.9.png", true), noteDrawables, noteAltDrawables, createNoteDrawables(halfColor), createNoteDrawables(halfAltColor), selectedDrawables, selectedAltDrawables, createNoteDrawables(activeColor), activeRow, typeface, typefaceStyle);
        rows[7] = createNoteRow(ResourceIds3.noteRow7, findView(ResourceIds3.noteRowMarker7), res.getString(StringIds.noteG), Assets.loadScaledDrawable("grid_fullnote_off.9.png", true), noteDrawables, noteAltDrawables, createNoteDrawables(fullColor), createNoteDrawables(fullAltColor), selectedDrawables, selectedAltDrawables, createNoteDrawables(activeColor), activeRow, typeface, typefaceStyle);
        rows[8] = createNoteRow(ResourceIds3.noteRow8, findView(ResourceIds3.noteRowMarker8), null, Assets.loadScaledDrawable("grid_halfnote_off.9.png", true), noteDrawables, noteAltDrawables, createNoteDrawables(halfColor), createNoteDrawables(halfAltColor), selectedDrawables, selectedAltDrawables, createNoteDrawables(activeColor), activeRow, typeface, typefaceStyle);
        rows[9] = createNoteRow(ResourceIds3.noteRow9, findView(ResourceIds3.noteRowMarker9), res.getString(StringIds.noteA), Assets.loadScaledDrawable("grid_fullnote_off.9.png", true), noteDrawables, noteAltDrawables, createNoteDrawables(fullColor), createNoteDrawables(fullAltColor), selectedDrawables, selectedAltDrawables, createNoteDrawables(activeColor), activeRow, typeface, typefaceStyle);
        rows[10] = createNoteRow(ResourceIds3.noteRow10, findView(ResourceIds3.noteRowMarker10), null, Assets.loadScaledDrawable("grid_halfnote_off.9.png", true), noteDrawables, noteAltDrawables, createNoteDrawables(halfColor), createNoteDrawables(halfAltColor), selectedDrawables, selectedAltDrawables, createNoteDrawables(activeColor), activeRow, typeface, typefaceStyle);
        rows[11] = createNoteRow(ResourceIds3.noteRow11, findView(ResourceIds3.noteRowMarker11), res.getString(StringIds.noteB), Assets.loadScaledDrawable("grid_fullnote_off.9.png", true), noteDrawables, noteAltDrawables, createNoteDrawables(fullColor), createNoteDrawables(fullAltColor), selectedDrawables, selectedAltDrawables, createNoteDrawables(activeColor), activeRow, typeface, typefaceStyle);
        rows[12] = createNoteRow(ResourceIds3.noteRow12, findView(ResourceIds3.noteRowMarker12), res.getString(StringIds.noteC), Assets.loadScaledDrawable("grid_fullnote_off.9.png", true), noteDrawables, noteAltDrawables, createNoteDrawables(fullColor), createNoteDrawables(fullAltColor), selectedDrawables, selectedAltDrawables, createNoteDrawables(activeColor), activeRow, typeface, typefaceStyle);
        // trigger and accent rows share the same colour drawables
        Drawable[] sharedColors = createNoteDrawables(halfColor);
        // Built once and shared by the trigger and accent rows, unlike the note rows, which each
        // get their own arrays.
        Drawable[] sharedAltColors = createNoteDrawables(halfAltColor);
        Drawable[] sharedActive = createNoteDrawables(activeColor);
        // The null marker and null label background skip the marker step, and this rowId matches
        // the branch in createNoteRow that fixes the label text.
        rows[13] = createNoteRow(ResourceIds3.triggerRow, null, res.getString(StringIds.triggers), null, createNoteDrawablesFromAsset("grid_trig.9.png"), createNoteDrawablesFromAsset("grid_trig2.9.png"), sharedColors, sharedAltColors, selectedDrawables, selectedAltDrawables, sharedActive, null, typeface, typefaceStyle);
        rows[14] = createNoteRow(ResourceIds3.accentRow, null, res.getString(StringIds.accents), null, createNoteDrawablesFromAsset("grid_acc.9.png"), createNoteDrawablesFromAsset("grid_acc2.9.png"), sharedColors, sharedAltColors, selectedDrawables, selectedAltDrawables, sharedActive, null, typeface, typefaceStyle);
        // The order of the array is the row order the sequencer receives.
        this.sequencer.bindStepRows(rows);
    }

    /**
     * Creates the position controls from their container and the sequencer, then binds them back
     * to the same sequencer.
     */
    public final void setupFooter() {
        this.sequencer.bindPositionControls(createPositionControls(findView(ResourceIds3.positionControls), this.sequencer));
    }

    /**
     * Rebuilds the 12 pad toggle groups for the current page and style and binds them to the
     * sequencer. It is called from setupViews and again from ScreenRefreshHandler on every
     * message.
     */
    public void updateNoteButtons() {
        Resources res = getScreenResources();
        // With no resources available it returns early and binds nothing, so the sequencer keeps
        // its previous pads.
        if (res == null) {
            return;
        }
        // A new array and new groups on every call; the previously bound pads are replaced only by
        // the bindPads call at the end.
        Buffer[] pads = new Buffer[12];
        // pageMode 1 shows pad names 13 to 24; any other value shows names 1 to 12.
        int pageMode = this.sequencer.pageMode;
        // Modes 4 and 5 select the primary image set for all 12 pads.
        boolean isActivePage = this.sequencer.currentMode2 == 4 || this.sequencer.currentMode2 == 5;
        // Both branches use the same button and label ids and differ only in the name string, so
        // the same 12 views serve both pages.
        if (pageMode == 1) {
            pads[0] = createToggleGroup(ResourceIds3.padButton1, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName13)), ResourceIds3.padLabel1, isActivePage);
            pads[1] = createToggleGroup(ResourceIds3.padButton2, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName14)), ResourceIds3.padLabel2, isActivePage);
            pads[2] = createToggleGroup(ResourceIds3.padButton3, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName15)), ResourceIds3.padLabel3, isActivePage);
            pads[3] = createToggleGroup(ResourceIds3.padButton4, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName16)), ResourceIds3.padLabel4, isActivePage);
            pads[4] = createToggleGroup(ResourceIds3.padButton5, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName17)), ResourceIds3.padLabel5, isActivePage);
            pads[5] = createToggleGroup(ResourceIds3.padButton6, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName18)), ResourceIds3.padLabel6, isActivePage);
            pads[6] = createToggleGroup(ResourceIds3.padButton7, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName19)), ResourceIds3.padLabel7, isActivePage);
            pads[7] = createToggleGroup(ResourceIds3.padButton8, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName20)), ResourceIds3.padLabel8, isActivePage);
            pads[8] = createToggleGroup(ResourceIds3.padButton9, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName21)), ResourceIds3.padLabel9, isActivePage);
            pads[9] = createToggleGroup(ResourceIds3.padButton10, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName22)), ResourceIds3.padLabel10, isActivePage);
            pads[10] = createToggleGroup(ResourceIds3.padButton11, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName23)), ResourceIds3.padLabel11, isActivePage);
            pads[11] = createToggleGroup(ResourceIds3.padButton12, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName24)), ResourceIds3.padLabel12, isActivePage);
        }
        else {
            // First page, used for every pageMode other than 1.
            pads[0] = createToggleGroup(ResourceIds3.padButton1, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName1)), ResourceIds3.padLabel1, isActivePage);
            pads[1] = createToggleGroup(ResourceIds3.padButton2, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName2)), ResourceIds3.padLabel2, isActivePage);
            pads[2] = createToggleGroup(ResourceIds3.padButton3, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName3)), ResourceIds3.padLabel3, isActivePage);
            pads[3] = createToggleGroup(ResourceIds3.padButton4, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName4)), ResourceIds3.padLabel4, isActivePage);
            pads[4] = createToggleGroup(ResourceIds3.padButton5, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName5)), ResourceIds3.padLabel5, isActivePage);
            pads[5] = createToggleGroup(ResourceIds3.padButton6, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName6)), ResourceIds3.padLabel6, isActivePage);
            pads[6] = createToggleGroup(ResourceIds3.padButton7, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName7)), ResourceIds3.padLabel7, isActivePage);
            pads[7] = createToggleGroup(ResourceIds3.padButton8, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName8)), ResourceIds3.padLabel8, isActivePage);
            pads[8] = createToggleGroup(ResourceIds3.padButton9, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName9)), ResourceIds3.padLabel9, isActivePage);
            pads[9] = createToggleGroup(ResourceIds3.padButton10, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName10)), ResourceIds3.padLabel10, isActivePage);
            pads[10] = createToggleGroup(ResourceIds3.padButton11, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName11)), ResourceIds3.padLabel11, isActivePage);
            pads[11] = createToggleGroup(ResourceIds3.padButton12, res.getString(StringIds.padTitleFormat, res.getString(StringIds.padName12)), ResourceIds3.padLabel12, isActivePage);
        }
        // Marks pads past the configured pad count as unavailable. For example, with
        // AppSettings.padCount = 16 on page two, slot 3 stands for pad 15 (15 < 16, available),
        // while slots 4 to 11 stand for 16 to 23 and get "-".
        for (int i2 = 0; i2 < 12; i2++) {
            // on the second page the pads stand for indices 12..23
            boolean available = (pageMode == 1 ? i2 + 12 : i2) < AppSettings.padCount;
            // Runs for every slot, so a pad that becomes available again after a refresh is
            // re-enabled.
            pads[i2].setAvailable(available);
            // Unavailable pads have their label replaced with "-".
            if (!available) {
                pads[i2].setLabelText("-");
            }
        }
        // The pads are bound together with the inherited dialog and toast handlers.
        this.sequencer.bindPads(pads, dialogHandler, toastHandler);
    }

    /**
     * Attaches the mode button's click behaviour, then passes the panel and both callbacks to
     * sequencer.bindControls.
     */
    public void bindClickHandlers(ControlPanel panel, ActionCallback panControl, ActionCallback shiftControl) {
        panel.modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The setting is read on every click, so changing it takes effect without
                // rebinding.
                if (AppSettings3.cycleModesDirectly) {
                    SequencerPanel sequencerPanel = ControlPanelScreen.this.sequencer;
                    sequencerPanel.setPanelMode(sequencerPanel.nextMode());
                }
                else {
                    // Otherwise the six-option mode dialog is opened.
                    ControlPanelScreen.this.showButtonGroupDialog();
                }
            }
        });
        // Passed after the mode listener is set, so the sequencer receives a fully wired panel.
        this.sequencer.bindControls(panel, panControl, shiftControl);
    }

    /**
     * Static, so it holds no implicit reference to the screen; the screen is reached only through
     * the weak reference.
     */
    public static class ScreenRefreshHandler extends BaseHandler {
        /**
         * Declared as a raw WeakReference, so handleMessage must cast the result of get() back to
         * ControlPanelScreen.
         */
        public final WeakReference screen;

        public ScreenRefreshHandler(ControlPanelScreen screen) {
            // Once the screen has been garbage collected, get() returns null and messages are
            // ignored.
            this.screen = new WeakReference<>(screen);
        }

        /**
         * The message contents are never read: every message rebuilds the pads and then dispatches
         * a transport command.
         */
        @Override
        public void handleMessage(Message message) {
            // Returns null once the screen has been collected, in which case neither step runs.
            ControlPanelScreen controlPanelScreen = (ControlPanelScreen) this.screen.get();
            if (controlPanelScreen != null) {
                // A NullPointerException from rebuilding the pads is swallowed, so the transport
                // command below is still dispatched.
                try {
                    controlPanelScreen.updateNoteButtons();
                }
                catch (NullPointerException ignored) {
                }
                // Runs after the pad rebuild whether or not it threw a NullPointerException.
                controlPanelScreen.sequencer.dispatchTransportCommand();
            }
        }
    }
}
