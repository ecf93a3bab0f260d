/*
 * Builds and wires the preset screen. setupLayout hides the header views, pads the panels and
 * calls initPresetViews. initPresetViews uses createPresetRow to build sixteen slot rows, then
 * fills a SetItemView with pads, toggles, navigation and loop controls. bindListeners then routes
 * slot taps to soundEditor, opens the name and options dialogs, and hands both view sets to the
 * inherited sequencerPanel. The setItemView, optionsDialog and soundEditor fields are the state
 * that the listeners and dialogs share.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalvilix.android.common.seekbar.HorizontalProgressBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.gstompercommon.GstBaseActivity;

public abstract class PresetScreenBase extends BaseScreen {

	/**
	 * Assigned only at the end of bindListeners, so it stays null until initPresetViews has run.
	 */
	public SetItemView setItemView;
	/**
	 * Non-null while the options dialog exists: showOptionsDialog returns early while it is set,
	 * and the dialog's dismiss listener sets it back to null.
	 */
	public Dialog optionsDialog = null;
	/** The sound editor slot taps go to; null until there is one. */
	public SoundEditorBase soundEditor;

	public PresetScreenBase(GstBaseActivity activity, int layoutId) {
		super(activity, layoutId);
	}

	/**
	 * Builds one slot from the container found by contRow. The button, progress bar and four text
	 * views are looked up by fixed ids inside that container, so every row layout must hold them.
	 * The name view is looked up screen-wide by textRow. All colours come from index 0 of the
	 * shared colour arrays.
	 */
	public final SynthSlotView createPresetRow(int contRow, String indexLabel, int textRow, float textFactor, float leftPaddingFactor, float topPaddingFactor, String leftLabel, String rightLabel, String unitLabel, String unitLabel2) {
		SynthSlotView view1 = new SynthSlotView(27);
		View view2 = this.findView(contRow);
		CustomPaddingButton button1 = (CustomPaddingButton)view2.findViewById(ViewIds.slotButton);
		button1.setPressedStateAware(false);
		this.styleButton(button1);
		button1.setCustomTextBoxFactor(textFactor);
		// 51 equals Gravity.TOP | Gravity.LEFT (48 | 3), the same alignment the pads set by name
		// further down.
		button1.setGravity(51);
		button1.setTopPaddingFactor(topPaddingFactor);
		button1.setLeftPaddingFactor(leftPaddingFactor);
		button1.setText(indexLabel);
		view1.button = button1;
		view1.slotButton = button1; // the same view under the sequencer panel's name
		view1.activeColor = AppSettings2.activeColors[0];
		view1.selectedColor = AppSettings2.pressedColors[0];
		view1.defaultColor = AppSettings2.disabledColors[0];
		// The two unit strings and the two suffixes are only stored on the slot here and are not
		// written into any view.
		view1.positionUnit = unitLabel;
		view1.valueUnit = unitLabel2;
		view1.leftCountSuffix = leftLabel;
		view1.rightCountSuffix = rightLabel;
		HorizontalProgressBar progressH = (HorizontalProgressBar)view2.findViewById(ViewIds.slotProgressBar);
		// ProgressBar clamps progress to 0..max, so values set on this bar must be scaled to
		// 0..128.
		progressH.setMax(128);
		// Layers the background, primary and secondary images into one drawable for the horizontal
		// bar.
		Drawable progressDrawable = ProgressDrawables.create(Assets.loadImage("rprogress_h_bg.9.png"), Assets.loadImage("rprogress_h_prim.9.png"), Assets.loadImage("rprogress_h_sec.9.png"));
		progressH.setProgressDrawable(progressDrawable);
		view1.progressBar = progressH;
		view1.titleView = (DynamicSolidTextView)view2.findViewById(ViewIds.slotTitleText);
		view1.badgeView = (DynamicSolidTextView)view2.findViewById(ViewIds.slotBadgeText);
		view1.positionView = (DynamicSolidTextView)view2.findViewById(ViewIds.slotPositionText);
		view1.valueView = (DynamicSolidTextView)view2.findViewById(ViewIds.slotValueText);
		view1.nameView = (DynamicSolidTwWithToolTip) this.findView(textRow);
		// The name view's tip setup supplies the active background, while a divider serves as the
		// inactive one.
		view1.activeBackground = attachTip(view1.nameView, 0);
		view1.inactiveBackground = ViewUtils.createDivider(0);
		// Each background below wraps one image with no overlay. None is applied here; they are
		// only stored on the slot.
		Drawable onImage = Assets.loadImage("rbutton_on_lc.9.png");
		Drawable onBackground = DrawableFactory.createButtonDrawable(onImage, null);
		view1.onBackground = onBackground;
		Drawable offImage = Assets.loadImage("rbutton_off_lc.9.png");
		Drawable offBackground = DrawableFactory.createButtonDrawable(offImage, null);
		view1.offBackground = offBackground;
		Drawable offAltImage = Assets.loadImage("rbutton_pslot_eop_lc.9.png");
		Drawable offAltBackground = DrawableFactory.createButtonDrawable(offAltImage, null);
		view1.offAltBackground = offAltBackground;
		Drawable onAltImage = Assets.loadImage("rbutton_pslot_eob_lc.9.png");
		Drawable onAltBackground = DrawableFactory.createButtonDrawable(onAltImage, null);
		view1.onAltBackground = onAltBackground;

		// A third alternate background, stored next to the on and off alternates.
		Drawable thirdAltImage = Assets.loadImage("rbutton_pslot_eobkp_lc.9.png");
		Drawable thirdAltBackground = DrawableFactory.createButtonDrawable(thirdAltImage, null);
		view1.thirdAltBackground = thirdAltBackground;

		Drawable dnBackground = Assets.loadImage("rbutton_disabled_lc.9.png");
		view1.disabledBackground = DrawableFactory.createButtonDrawable(dnBackground, null);

		return view1;
	}

	/**
	 * Builds all screen controls. It ends with bindListeners, which needs the slot buttons,
	 * loopClearButton and the title container to exist already, so that call must stay last.
	 */
	public final void initPresetViews() {
		// Row position within each group of four. A slot's array index is col + group * 4.
		int col0 = 0, col1 = 1, col2 = 2, col3 = 3;

		// Shared by all sixteen rows and all four pads, except that the pads use their own left
		// padding of 0.17.
		float textBoxFactor = 0.39F;
		float topPaddingFactor = 0.085F;
		float leftPaddingFactor = 0.08F;

		// Fixed at sixteen, and each index is filled exactly once below. The font loop
		// dereferences every entry, so an index left unassigned would throw a
		// NullPointerException.
		SynthSlotView[] views = new SynthSlotView[16];

		Resources local_res = this.resources();
		// Local object that shadows the field; the field is set from it only inside bindListeners.
		SetItemView setItemView = new SetItemView();

		// Texts
		String leftSuffix = local_res.getString(ResourceIds.slotLeftSuffix);
		// Each of the four strings is fetched once and passed to all sixteen rows.
		String rightSuffix = local_res.getString(ResourceIds.slotRightSuffix);
		String positionUnit = local_res.getString(ResourceIds.slotPositionUnit);
		String valueUnit = local_res.getString(ResourceIds.slotValueUnit);

		// Presets
		views[col0] = this.createPresetRow(ViewIds.slotRow1, local_res.getString(ResourceIds.slotLabel1), ViewIds.slotName1, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);
		views[col1] = this.createPresetRow(ViewIds.slotRow2, local_res.getString(ResourceIds.slotLabel2), ViewIds.slotName2, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);
		views[col2] = this.createPresetRow(ViewIds.slotRow3, local_res.getString(ResourceIds.slotLabel3), ViewIds.slotName3, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);
		views[col3] = this.createPresetRow(ViewIds.slotRow4, local_res.getString(ResourceIds.slotLabel4), ViewIds.slotName4, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);

		// Second group: slotRow5..8 go to indices 4..7, e.g. slotRow6 is col1 + 4 = 5.
		views[col0+4] = this.createPresetRow(ViewIds.slotRow5, local_res.getString(ResourceIds.slotLabel5), ViewIds.slotName5, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);
		views[col1+4] = this.createPresetRow(ViewIds.slotRow6, local_res.getString(ResourceIds.slotLabel6), ViewIds.slotName6, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);
		views[col2+4] = this.createPresetRow(ViewIds.slotRow7, local_res.getString(ResourceIds.slotLabel7), ViewIds.slotName7, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);
		views[col3+4] = this.createPresetRow(ViewIds.slotRow8, local_res.getString(ResourceIds.slotLabel8), ViewIds.slotName8, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);

		// Third group: col0 + 2 * 4 = 8, so slotRow9..12 fill indices 8..11.
		views[col0+(2*4)] = this.createPresetRow(ViewIds.slotRow9, local_res.getString(ResourceIds.slotLabel9), ViewIds.slotName9, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);
		views[col1+(2*4)] = this.createPresetRow(ViewIds.slotRow10, local_res.getString(ResourceIds.slotLabel10), ViewIds.slotName10, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);
		views[col2+(2*4)] = this.createPresetRow(ViewIds.slotRow11, local_res.getString(ResourceIds.slotLabel11), ViewIds.slotName11, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);
		views[col3+(2*4)] = this.createPresetRow(ViewIds.slotRow12, local_res.getString(ResourceIds.slotLabel12), ViewIds.slotName12, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);

		// Fourth group: slotRow13..16 fill indices 12..15, the end of the array.
		views[col0+(3*4)] = this.createPresetRow(ViewIds.slotRow13, local_res.getString(ResourceIds.slotLabel13), ViewIds.slotName13, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);
		views[col1+(3*4)] = this.createPresetRow(ViewIds.slotRow14, local_res.getString(ResourceIds.slotLabel14), ViewIds.slotName14, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);
		views[col2+(3*4)] = this.createPresetRow(ViewIds.slotRow15, local_res.getString(ResourceIds.slotLabel15), ViewIds.slotName15, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);
		views[col3+(3*4)] = this.createPresetRow(ViewIds.slotRow16, local_res.getString(ResourceIds.slotLabel16), ViewIds.slotName16, textBoxFactor, leftPaddingFactor, topPaddingFactor, leftSuffix, rightSuffix, positionUnit, valueUnit);

		// Fonts
		Typeface typeface = AppSettings2.typeface;
		int style = AppSettings2.typefaceStyle;
		// Gives the four text views of every slot the app-wide typeface and style.
		for ( int i=0; i < views.length; i++ )
		{
			views[i].titleView.setTypeface(typeface, style);
			views[i].badgeView.setTypeface(typeface, style);
			views[i].positionView.setTypeface(typeface, style);
			views[i].valueView.setTypeface(typeface, style);
		}

		// Same pad setup as the later three: off background applied, active background only
		// stored.
		setItemView.firstPad = (CustomPaddingButton)this.findChild(ViewIds.firstPad);
		setItemView.pageButton1 = setItemView.firstPad; // the same view under the sequencer panel's name
		setItemView.firstPad.setPressedStateAware(false);

		Drawable bg1 = Assets.loadImage("rbutton_off.9.png");
		setItemView.padDefaultBackground = DrawableFactory.createButtonDrawable(bg1, null);

		Drawable bg3 = Assets.loadImage("rbutton_on.9.png");
		setItemView.firstPadActiveBackground = DrawableFactory.createButtonDrawable(bg3, null);

		setItemView.firstPad.setCustomTextBoxFactor(textBoxFactor);
		setItemView.firstPad.setGravity(Gravity.TOP | Gravity.LEFT);
		setItemView.firstPad.setTopPaddingFactor(topPaddingFactor);
		setItemView.firstPad.setLeftPaddingFactor(0.17F);
		setItemView.firstPad.setText(local_res.getString(ResourceIds.firstPadLabel));

		// The pad starts with its off background; firstPadActiveBackground is kept but not applied
		// here.
		setItemView.firstPad.setBackground(setItemView.padDefaultBackground);


		// Same settings as the first pad, only set in a different order.
		setItemView.secondPad = (CustomPaddingButton)this.findChild(ViewIds.secondPad);
		setItemView.pageButton2 = setItemView.secondPad; // the same view under the sequencer panel's name
		setItemView.secondPad.setPressedStateAware(false);

		Drawable bg2 = Assets.loadImage("rbutton_off.9.png");
		setItemView.padSecondBackground = DrawableFactory.createButtonDrawable(bg2, null);

		Drawable bg4 = Assets.loadImage("rbutton_on.9.png");
		setItemView.secondPadActiveBackground = DrawableFactory.createButtonDrawable(bg4, null);

		setItemView.secondPad.setGravity(Gravity.TOP | Gravity.LEFT);
		setItemView.secondPad.setTopPaddingFactor(topPaddingFactor);
		setItemView.secondPad.setLeftPaddingFactor(0.17F);
		setItemView.secondPad.setCustomTextBoxFactor(textBoxFactor);
		setItemView.secondPad.setText(local_res.getString(ResourceIds.secondPadLabel));
		setItemView.secondPad.setBackground(setItemView.padSecondBackground);


		// Third pad, configured like the others with off and on backgrounds.
		setItemView.thirdPad = (CustomPaddingButton)this.findChild(ViewIds.thirdPad);
		setItemView.pageButton3 = setItemView.thirdPad; // the same view under the sequencer panel's name
		setItemView.thirdPad.setPressedStateAware(false);
		Drawable thirdOff = Assets.loadImage("rbutton_off.9.png");
		setItemView.thirdPadBackground = DrawableFactory.createButtonDrawable(thirdOff, null);
		Drawable thirdOn = Assets.loadImage("rbutton_on.9.png");
		setItemView.thirdPadActiveBackground = DrawableFactory.createButtonDrawable(thirdOn, null);
		setItemView.thirdPad.setGravity(Gravity.TOP | Gravity.LEFT);
		setItemView.thirdPad.setTopPaddingFactor(topPaddingFactor);
		setItemView.thirdPad.setLeftPaddingFactor(0.17F);
		setItemView.thirdPad.setCustomTextBoxFactor(textBoxFactor);
		setItemView.thirdPad.setText(local_res.getString(ResourceIds.thirdPadLabel));
		setItemView.thirdPad.setBackground(setItemView.thirdPadBackground);


		// Fourth pad, configured like the others; it starts on its off background.
		setItemView.fourthPad = (CustomPaddingButton)this.findChild(ViewIds.fourthPad);
		setItemView.pageButton4 = setItemView.fourthPad; // the same view under the sequencer panel's name
		setItemView.fourthPad.setPressedStateAware(false);

		Drawable fourthOff = Assets.loadImage("rbutton_off.9.png");
		setItemView.fourthPadBackground = DrawableFactory.createButtonDrawable(fourthOff, null);
		Drawable fourthOn = Assets.loadImage("rbutton_on.9.png");
		setItemView.fourthPadActiveBackground = DrawableFactory.createButtonDrawable(fourthOn, null);

		setItemView.fourthPad.setGravity(Gravity.TOP | Gravity.LEFT);
		setItemView.fourthPad.setTopPaddingFactor(topPaddingFactor);
		setItemView.fourthPad.setLeftPaddingFactor(0.17F);
		setItemView.fourthPad.setCustomTextBoxFactor(textBoxFactor);
		setItemView.fourthPad.setText(local_res.getString(ResourceIds.fourthPadLabel));
		setItemView.fourthPad.setBackground(setItemView.fourthPadBackground);

		setItemView.titleView = (DynamicTextView)this.findView(ViewIds.titleText);
		View view2 = this.findView(ViewIds.titleContainer);
		ViewUtils.configureText(view2, setItemView.titleView, 3);
		DynamicTextView txtSel = (DynamicTextView)this.findView(ViewIds.selectedMarkerText);
		setItemView.selectedMarkerView = txtSel;
		ViewUtils.applyTextStyle(setItemView.selectedMarkerView);
		// Gives the marker text its own padding through the shared helper, with 0 for the fourth
		// side.
		CancelListener.setPadding(setItemView.selectedMarkerView, CancelListener.dp(10.0F), CancelListener.dp(5.0F), CancelListener.dp(10.0F), 0.0F);

		// Solo keeps two backgrounds that share one icon layer and differ only in the lcsel base
		// images. The off one is applied now.
		setItemView.soloButton = (CustomPaddingToggleButton)this.findChild(ViewIds.soloButton);
		setItemView.chainButton = setItemView.soloButton; // the same view under the sequencer panel's name
		setItemView.soloButton.attachToolTipWithFont(toolTipParent, this.typeface());

		Drawable b1 = Assets.loadTwoStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true);
		Drawable s1 = DrawableFactory.createLayeredDrawable(2, "rbutton_cmnland_tchainptchng.png", true);
		setItemView.soloOffBackground = DrawableFactory.createButtonDrawable(b1, s1);

		Drawable b2 = Assets.loadTwoStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true);
		Drawable s2 = DrawableFactory.createLayeredDrawable(2, "rbutton_cmnland_tchainptchng.png", true);
		setItemView.soloOnBackground = DrawableFactory.createButtonDrawable(b2, s2);

		Drawable soloBackground = setItemView.soloOffBackground;
		setItemView.soloButton.setBackground(soloBackground);

		String solo = local_res.getString(ResourceIds.soloToolTip);
		ViewUtils.applyToolTip(setItemView.soloButton, solo);


		// Unlike solo and auto, record gets a single background and no attachToolTipWithFont call.
		setItemView.recordButton = (CustomPaddingToggleButton)findChild(ViewIds.recordButton);
		setItemView.linkButton = setItemView.recordButton; // the same view under the sequencer panel's name

		// The b1 and s1 variables are reused here; the solo backgrounds built from them earlier
		// keep their own drawables.
		b1 = Assets.loadTwoStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true);
		s1 = DrawableFactory.createLayeredDrawable(2, "rbutton_cmnland_tlockmaster.png", true);
		Drawable recordBackground = DrawableFactory.createButtonDrawable(b1, s1);
		setItemView.recordButton.setBackground(recordBackground);

		ViewUtils.applyToolTip(setItemView.recordButton, local_res.getString(ResourceIds.recordToolTip));


		// Auto follows the solo pattern: off and on backgrounds stored, off applied, both with the
		// song-mode icon.
		setItemView.autoButton = (CustomPaddingToggleButton)this.findChild(ViewIds.autoButton);
		setItemView.songButton = setItemView.autoButton; // the same view under the sequencer panel's name
		setItemView.autoButton.attachToolTipWithFont(toolTipParent, this.typeface());

		b1 = Assets.loadTwoStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true);
		s1 = DrawableFactory.createLayeredDrawable(2, "rbutton_cmnland_tsongmode.png", true);
		setItemView.autoOffBackground = DrawableFactory.createButtonDrawable(b1, s1);

		b2 = Assets.loadTwoStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true);
		s2 = DrawableFactory.createLayeredDrawable(2, "rbutton_cmnland_tsongmode.png", true);
		setItemView.autoOnBackground = DrawableFactory.createButtonDrawable(b2, s2);

		Drawable autoBackground = setItemView.autoOffBackground;
		setItemView.autoButton.setBackground(autoBackground);

		ViewUtils.applyToolTip(setItemView.autoButton, local_res.getString(ResourceIds.autoToolTip));


		setItemView.positionView = (DynamicTextView)this.findView(ViewIds.positionText);
		ViewUtils.applyTextStyle(setItemView.positionView);


		// The enabled and disabled panel backgrounds are stored, but neither is applied to the
		// panel here.
		setItemView.bottomPanelView = this.findView(ViewIds.bottomPanel);
		Drawable panelOn = Assets.loadImage("rbutton_screen_v.9.png");
		setItemView.enabledPanelBackground = panelOn;
		Drawable panelOff = Assets.loadImage("rbutton_screen_v_disabled.9.png");
		setItemView.disabledPanelBackground = panelOff;

		// Three-state background (on, off, disabled) under an up-arrow overlay; next uses the
		// down-arrow overlay.
		setItemView.prevButton = (CustomButton)this.findChild(ViewIds.prevButton);
		setItemView.prevPageButton = setItemView.prevButton; // the same view under the sequencer panel's name
		Drawable prevStates = Assets.loadThreeStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false);
		Drawable prevOverlay = DrawableFactory.createOverlayDrawable("rbutton_cmnland_tup.png", false);
		Drawable prevDrawable = DrawableFactory.createButtonDrawable(prevStates, prevOverlay);
		setItemView.prevButton.setBackground(prevDrawable);

		setItemView.nextButton = (CustomButton)this.findChild(ViewIds.nextButton);
		setItemView.nextSlotButton = setItemView.nextButton; // the same view under the sequencer panel's name
		Drawable nextStates = Assets.loadThreeStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false);
		Drawable nextOverlay = DrawableFactory.createOverlayDrawable("rbutton_cmnland_tdown.png", false);
		Drawable nextDrawable = DrawableFactory.createButtonDrawable(nextStates, nextOverlay);
		setItemView.nextButton.setBackground(nextDrawable);

		// Mute keeps the plain three-state set as its off background and the lcsel set as its on
		// background. The off one is applied and the label may wrap to two lines.
		setItemView.muteButton = (CustomToggleButton)this.findChild(ViewIds.muteButton);
		setItemView.followButton = setItemView.muteButton; // the same view under the sequencer panel's name
		Drawable muteStates = Assets.loadThreeStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", true);
		Drawable buttonDrawable = DrawableFactory.createButtonDrawable(muteStates, null);
		setItemView.muteOffBackground = buttonDrawable;
		Drawable muteSelectedStates = Assets.loadThreeStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", "rbutton_disabled_lc.9.png", true);
		Drawable buttonDrawable2 = DrawableFactory.createButtonDrawable(muteSelectedStates, null);
		setItemView.muteOnBackground = buttonDrawable2;
		setItemView.muteButton.setBackground(buttonDrawable);
		setItemView.muteButton.setMaxLines(2);
		setItemView.muteButton.setText(local_res.getString(ResourceIds.muteLabel));
		setItemView.muteButton.attachToolTipWithFont(toolTipParent, this.typeface());

		DynamicTextView loopLabelText = (DynamicTextView)this.findView(ViewIds.loopLabel);
		setItemView.loopLabel = loopLabelText;
		ViewUtils.applyTextStyle(setItemView.loopLabel);

		// Like the bottom panel, both loop panel backgrounds are stored but not applied.
		View loopPanelView = this.findView(ViewIds.loopPanel);
		setItemView.loopPanel = loopPanelView;

		Drawable loopOn = Assets.loadImage("rbutton_screen_v.9.png");
		setItemView.loopOnBackground = loopOn;

		Drawable loopOff = Assets.loadImage("rbutton_screen_v_disabled.9.png");
		setItemView.loopOffBackground = loopOff;

		// The loop in and out buttons use the same up and down arrow backgrounds as prev and next.
		setItemView.loopInButton = (CustomButton)this.findChild(ViewIds.loopInButton);
		setItemView.prevTrackButton = setItemView.loopInButton; // the same view under the sequencer panel's name
		Drawable loopInStates = Assets.loadThreeStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false);
		Drawable loopInOverlay = DrawableFactory.createOverlayDrawable("rbutton_cmnland_tup.png", false);
		Drawable loopInDrawable = DrawableFactory.createButtonDrawable(loopInStates, loopInOverlay);
		setItemView.loopInButton.setBackground(loopInDrawable);

		setItemView.loopOutButton = (CustomButton)this.findChild(ViewIds.loopOutButton);
		setItemView.nextTrackButton = setItemView.loopOutButton; // the same view under the sequencer panel's name
		Drawable loopOutStates = Assets.loadThreeStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false);
		Drawable loopOutOverlay = DrawableFactory.createOverlayDrawable("rbutton_cmnland_tdown.png", false);
		Drawable loopOutDrawable = DrawableFactory.createButtonDrawable(loopOutStates, loopOutOverlay);
		setItemView.loopOutButton.setBackground(loopOutDrawable);

		// Looked up with findView rather than findChild; a tap on it opens the options dialog.
		setItemView.loopClearButton = (CustomPaddingButton)this.findView(ViewIds.loopClearButton);

		Drawable menuStates = Assets.loadThreeStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false);
		Drawable menuOverlay = DrawableFactory.createOverlayDrawable("rbutton_cmnland_tmenu.png", false);
		Drawable menuDrawable = DrawableFactory.createButtonDrawable(menuStates, menuOverlay);

		setItemView.loopClearButton.setBackground(menuDrawable);
		ViewUtils.setToolTipText(setItemView.loopClearButton, local_res.getString(ResourceIds.loopClearToolTip));
		setItemView.loopClearButton.setColors(AppSettings2.activeColors[0], AppSettings2.pressedColors[0], AppSettings2.disabledColors[0]);

		// Must run last, after every control used by a listener has been looked up.
		this.bindListeners(setItemView, views);

	}

	/**
	 * Wires the slot buttons, loop clear and title container, then stores state in setItemView and
	 * passes both view sets to sequencerPanel.attachViews. The slot listeners read soundEditor and
	 * sequencerPanel.pageIndex when the event fires, not when they are bound, so a later editor or
	 * page change takes effect.
	 */
	public final void bindListeners(SetItemView state, final SynthSlotView[] slots) {
		for (int i = 0, count = slots.length; i < count; ++i) {
			// A fresh final copy per iteration, so each listener reports its own slot index
			// (0..slots.length - 1).
			final int index = i;
			slots[index].button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					soundEditor.onSlotTapped(index, sequencerPanel.pageIndex, false, view);
				}
			});
			slots[index].button.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View view) {
					// Returns false when no editor is set, so the long press is not consumed;
					// otherwise it returns the editor's answer.
					return soundEditor != null && soundEditor.onSlotClicked(index, sequencerPanel.pageIndex, false, view);
				}
			});
		}
		state.loopClearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showOptionsDialog();
			}
		});
		// Tap and long press on the title both open the name editor; the long press returns true,
		// so it is always consumed.
		View titleContainer = this.findView(ViewIds.titleContainer);
		titleContainer.setClickable(true);
		titleContainer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showNameEditor();
			}
		});
		titleContainer.setLongClickable(true);
		titleContainer.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View view) {
				showNameEditor();
				return true;
			}
		});
		this.setItemView = state;
		// The same SetItemView and slot array are now shared by this screen and sequencerPanel.
		this.sequencerPanel.attachViews(state, slots);
	}

	/**
	 * Opens a dialog to rename sequencerPanel.label. The field is prefilled with the current
	 * label, styled input is flattened, and a clear button empties the field. OK stores the text,
	 * always calls pushPlaybackPosition, and calls dirty3 only when the text differs from the
	 * starting value.
	 */
	public void showNameEditor() {
		Resources local_res = this.resources();
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(LayoutIds.nameEditorDialog, (ViewGroup)null);
		final EditText input = (EditText)view.findViewById(ViewIds.nameEdit);
		input.setHint(local_res.getString(ResourceIds.nameHint));
		// Replaces styled input with its plain text
		InputFilter filter = new InputFilter() {
			public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
				// Returning null keeps the source unchanged under the InputFilter contract, so
				// only Spanned input is replaced.
				return src instanceof Spanned ? src.toString() : null;
			}
		};
		// Appends the new filter after the existing ones, e.g. with one existing filter the new
		// array has length 2 and the new filter sits at index 1.
		InputFilter[] filters = input.getFilters();
		InputFilter[] newFilters;
		if (filters != null) {
			newFilters = new InputFilter[filters.length + 1];
		} else {
			newFilters = new InputFilter[1];
		}
		System.arraycopy(filters, 0, newFilters, 0, filters.length);
		newFilters[filters.length] = filter;
		input.setFilters(newFilters);
		final Button clearButton = (Button)view.findViewById(ViewIds.nameClearButton);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				input.setText((CharSequence)null);
			}
		});
		String name = this.sequencerPanel.label;
		// A null label shows as an empty field, and the same empty string is the comparison base.
		// So with a null label, an OK on an empty field counts as unchanged but still sets label
		// to "".
		if (name == null) {
			name = "";
		}
		final String initialName = name;
		input.setText(name);
		Dialogs.show(new AlertDialogBuilder(activity).setTitle(local_res.getString(ResourceIds.nameDialogTitle)).setView(view).setCancelable(true)
				.setPositiveButton(local_res.getString(ResourceIds.okLabel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				String newName = input.getText().toString();
				// Compared against the value captured when the dialog opened, not against the
				// label at OK time.
				boolean unchanged = newName.equals(initialName);
				PresetScreenBase.this.sequencerPanel.label = newName;
				PresetScreenBase.this.sequencerPanel.pushPlaybackPosition();
				if (!unchanged) {
					PresetScreenBase.this.sequencerPanel.dirty3();
				}
			}
		}).setNegativeButton(local_res.getString(ResourceIds.cancelLabel), CancelListener.cancelListener).create(), activity);
	}

 	/**
 	 * Shows at most one options dialog at a time. The rows shown depend on
 	 * sequencerPanel.currentSelection.index: 0 shows only forward. Any other value below 999
 	 * (negatives included) shows backward, forward-alt and advance. 999 and above shows only
 	 * advance. Example: index 5 shows three rows; index 1200 shows one.
 	 */
 	public void showOptionsDialog() {
		if (this.optionsDialog != null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		View view = inflater.inflate(LayoutIds.optionsDialog, (ViewGroup)null);
		ViewUtils.hideViewGroup(view.findViewById(ViewIds.optionsHeader));
		int preset = this.sequencerPanel.currentSelection.index;
		if (preset == 0) {
			ViewUtils.findIn(view, ViewIds.optionsForwardButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					PresetScreenBase.this.sequencerPanel.stepForward2();
					// Dismissing fires the dismiss listener, which clears optionsDialog so the
					// dialog can open again.
					optionsDialog.dismiss();
				}
			});
			view.findViewById(ViewIds.optionsForwardRow).setVisibility(View.VISIBLE);
		} else {
			if (preset < 999) {
				ViewUtils.findIn(view, ViewIds.optionsBackwardButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						PresetScreenBase.this.sequencerPanel.stepBackward();
						optionsDialog.dismiss();
					}
				});
				view.findViewById(ViewIds.optionsBackwardRow).setVisibility(View.VISIBLE);
				ViewUtils.findIn(view, ViewIds.optionsForwardAltButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						PresetScreenBase.this.sequencerPanel.stepForward2();
						optionsDialog.dismiss();
					}
				});
				view.findViewById(ViewIds.optionsForwardAltRow).setVisibility(View.VISIBLE);
			}
			ViewUtils.findIn(view, ViewIds.optionsAdvanceButton).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view) {
					PresetScreenBase.this.sequencerPanel.advanceStep();
					optionsDialog.dismiss();
				}
			});
			view.findViewById(ViewIds.optionsAdvanceRow).setVisibility(View.VISIBLE);
		}
		AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
		Dialog dialog = builder.setView(view).create();
		// Stored before show(), so the guard above holds from the moment the dialog exists.
		this.optionsDialog = dialog;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				optionsDialog = null;
			}
		 });
		dialog.show();
	}

	/**
	 * Does nothing beyond super when sequencerPanel is null. Dialog dismissal and row reset happen
	 * only in the non-compact layout, while the editor release and clearing tempoDirty happen in
	 * both.
	 */
	@Override
	public void onPause () {
		super.onPause();
		if (sequencerPanel != null) {
			if (!AppSettings2.compactLayout) {
				this.sequencerPanel.dismissDialog();
				this.sequencerPanel.resetRows();
			}
 			this.sequencerPanel.releaseEditor();
 			this.sequencerPanel.tempoDirty = false;
		}
	}

	/**
	 * The order matters. Headers are hidden and panels initialised and padded before
	 * initPresetViews builds and binds the controls. Only then is the extra panel removed
	 * (compact) or given its background. refreshLayout follows, and tempoDirty is set last.
	 */
	@Override
	public void setupLayout (ViewGroup layout) {
		super.setupLayout(layout);
		this.resources();

		View view1 = findView(ViewIds.headerViewPrimary);
		ViewUtils.hideView(view1);
		view1 = findView(ViewIds.headerViewSecondary);
		ViewUtils.hideView(view1);

		initPanels();

      	View view2 = this.findView(ViewIds.contentPanel);
      	// padding is reused for the middle panel before being switched to mediumPadding for the
      	// extra panel's top margin.
      	float padding = ViewUtils.smallPadding;
      	float innerPadding = ViewUtils.tinyPadding;
      	ViewUtils.applyPadding(view2, null, padding, padding, innerPadding, innerPadding, true);

      	view2 = this.findView(ViewIds.middlePanel);
      	CancelListener.setMargins(view2, 0.0F, padding, 0.0F, padding);

      	view2 = this.findView(ViewIds.extraPanel);
      	padding = ViewUtils.mediumPadding;
      	CancelListener.setMargins(view2, 0.0F, padding, 0.0F, 0.0F);

		this.initPresetViews();

		// In the compact layout the extra panel is removed from the main layout after its margins
		// were set and after initPresetViews has run.
		if (AppSettings2.compactLayout) {
			LinearLayout mainLayout = (LinearLayout)this.findView(ViewIds.mainLayout);
			mainLayout.removeView(findView(ViewIds.extraPanel));
		}
		else {
		    view2 = this.findView(ViewIds.extraPanel);
			applyBackground(view2, this.leftBackground);

			view2 = this.findView(ViewIds.backgroundPanel);
			applyBackgroundAlt(view2, this.rightBackground);
		}

		refreshLayout();

		// Set on each layout setup; onPause clears it again.
		this.sequencerPanel.tempoDirty = true;
	}

}
