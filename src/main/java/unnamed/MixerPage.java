/*
 * Builds and refreshes a mixer screen: a grid of per-channel buttons, a send panel with a vertical
 * seek bar and level, mode, link, label and effect buttons, and a dialog for picking one of six
 * record modes. onBindViews drives setup in a fixed order. It calls refreshChannelGrid, then
 * setupLevelControls, then applies either the restricted or the unrestricted button wiring, and
 * ends with updateViews. refreshChannelGrid inflates a layout sized by GridConfig.channelsPerPage,
 * builds one Buffer per slot through createChannelButtonSet, releases views left in the layout it
 * replaces and hands the buffers to the shared controller. The inherited controller,
 * AppSettings2.restricted and GridConfig values are shared state read throughout, and WeakHandler
 * lets queued messages rebuild the grid without keeping the page alive.
 */
package unnamed;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.gstompercommon.GstBaseActivity;

import java.lang.ref.WeakReference;

/**
 * Abstract base that adds the mixer views on top of BaseParameterDialogs; the inherited
 * controller, activity, toolTipHost, viewDialog and click-listener fields are read here but never
 * assigned.
 */
public abstract class MixerPage extends BaseParameterDialogs {

	/**
	 * Handler given to the send panel in setupLevelControls; it holds this page only weakly, so
	 * messages that arrive after the page has been collected are dropped instead of keeping it in
	 * memory.
	 */
	public final Handler handler = new WeakHandler(this);

	/**
	 * Passes the activity and index straight to BaseParameterDialogs; all view work happens later,
	 * in onBindViews.
	 */
	public MixerPage(GstBaseActivity activity, int index) {
		super(activity, index);
	}

	/**
	 * Styles one row of the record-mode dialog and wires it to controller.setRecordMode with the
	 * row's index. The row whose index equals controller.bankIndexB is disabled and returns before
	 * any listener is attached, so tapping it does nothing. Every other row sets the mode and then
	 * dismisses the dialog. index and dialog are final because the anonymous listener captures
	 * them.
	 */
	private void setupDialogButton(int buttonId, final int index, View dialogView, final Dialog dialog) {
		CustomButton button = (CustomButton) dialogView.findViewById(buttonId);
		// The third image, where the link button passes its disabled artwork, is the on image
		// here, so the disabled row for the current index is drawn with on artwork.
		button.setBackground(DrawableFactory.compose(Assets.stateListWithDisabled("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_on.9.png", false), null));
		button.setColors(AppSettings2.buttonTextColors[0], AppSettings2.secondaryTextColors[0], AppSettings2.buttonTextColors[0]);
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		button.setUseDefaultPaddingX(true);
		// Both steps are needed: disabling greys out the interaction, and the early return keeps
		// the row without a click listener.
		if (controller.bankIndexB == index) {
			button.setEnabled(false);
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The mode is set before the dialog is dismissed, so the controller already holds
				// the new index when the dialog closes.
				controller.setRecordMode(index);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		if(controller != null) {
			if (!AppSettings2.restricted) {
				controller.dismissDialog();
				controller.resetRows();
			}

			controller.clearSlots();
		}
	}

	@Override
	public void onBindViews(ViewGroup rootView) {
		// The base class binds rootView first; every findView call below depends on that.
		super.onBindViews(rootView);

		Resources resources = getResources();

		// initPanel and initSeekBar run before the seek bar is looked up again through findControl
		// in setupLevelControls.
		initPanel();

		initSeekBar(ViewIds.SEEK_BAR_ID);

		View sendPanel = findView(ViewIds.SEND_PANEL_ID);
		// The same panel padding is used for three sides; only the top uses
		// ViewUtils.panelTopPadding.
		float dp24 = ViewUtils.panelPadding;
		ViewUtils.applyPadding(sendPanel, null, dp24, ViewUtils.panelTopPadding, dp24, dp24, true);

		View levelToggle = findView(ViewIds.LEVEL_TOGGLE_ID);
		// Only one of the four margins is non-zero, set to ViewUtils.panelMargin; the toggle gets
		// this margin even in restricted mode, where it is removed a few steps later.
		CancelListener.setMargins(levelToggle, 0.0f, ViewUtils.panelMargin, 0.0f, 0.0f);

		ViewUtils.applyButtonStyle(findView(ViewIds.STEP_BUTTON_0));
		ViewUtils.applyButtonStyle(findView(ViewIds.STEP_BUTTON_1));

		// refreshChannelGrid reads controller.bankIndexB and controller.pageOffset, so the
		// controller must already be set when views are bound.
		refreshChannelGrid();

		// setupLevelControls ends by handing the send-panel views to the controller, so the
		// controller holds them before either branch below runs.
		setupLevelControls();

		// In restricted mode the level toggle is removed from the send row, the mixer and
		// effect-edit buttons get disabled artwork and no listeners, and the toggle and type
		// bindings are skipped.
		if (AppSettings2.restricted) {
			((LinearLayout)findView(ViewIds.SEND_ROW_ID)).removeView(findView(ViewIds.LEVEL_TOGGLE_ID));

			// The tooltip text is still attached, so the disabled button keeps its label.
			CustomPaddingButton l43 = (CustomPaddingButton) findView(ViewIds.CHANNEL_BUTTON_ID);

			l43.setBackground(DrawableFactory.compose(Assets.image("rbutton_disabled.9.png"), DrawableFactory.icon(2, "rbutton_cmnland_tmixer.png", 4)));
			ViewUtils.setToolTip(l43, resources.getString(Strings.MIXER_LABEL));
			l43.setEnabled(false);

			CustomPaddingButton l54 = (CustomPaddingButton) findView(ViewIds.EDIT_BUTTON_ID);

			l54.setBackground(DrawableFactory.compose(Assets.image("rbutton_disabled_lc.9.png"), DrawableFactory.icon(2, "rbutton_cmnland_tefxedit.png", 4)));
			ViewUtils.setToolTip(l54, resources.getString(Strings.FX_EDIT_LABEL));
			l54.setEnabled(false);

			// GONE frees the tutorial button's space in the layout, while INVISIBLE keeps the
			// layout button's space, so its neighbours do not move.
			findView(ViewIds.TUTORIAL_BUTTON_ID).setVisibility(View.GONE);
			findView(ViewIds.LAYOUT_BUTTON_ID).setVisibility(View.INVISIBLE);
		}else {
			// Unrestricted: both buttons get a pressed/unpressed state list plus icon states, and
			// each opens another screen through the activity.
			CustomPaddingButton l43 = (CustomPaddingButton) findView(ViewIds.CHANNEL_BUTTON_ID);

			l43.setBackground(DrawableFactory.compose(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFactory.iconStates(2, "rbutton_cmnland_tmixer.png", false)));
			ViewUtils.setToolTip(l43, resources.getString(Strings.MIXER_LABEL));
			l43.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					activity.showScreen(ChannelAction.MIXER);
				}
			});

			CustomPaddingButton l54 = (CustomPaddingButton) findView(ViewIds.EDIT_BUTTON_ID);

			l54.setBackground(DrawableFactory.compose(Assets.stateList("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.iconStates(2, "rbutton_cmnland_tefxedit.png", false)));
			ViewUtils.setToolTip(l54, resources.getString(Strings.FX_EDIT_LABEL));
			l54.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					activity.showScreen(ChannelAction.FX_EDIT);
				}
			});

			// Returning true consumes the long press, so Android does not also deliver a normal
			// click for the same gesture.
			l54.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					activity.showScreen(ChannelAction.FX_EDIT_LONG);
					return true;
				}
			});

			// Only this branch binds the level toggle and type button; in restricted mode the
			// toggle has already been taken out of the send row.
			bindToggleView(findView(ViewIds.LEVEL_TOGGLE_ID), toggleListener);
			bindTypeView(findView(ViewIds.TYPE_BUTTON_ID), typeListener);
		}
		// Runs after both branches, so the displayed state reflects whichever bindings were
		// applied.
		updateViews();
	}

	/**
	 * Creates the Buffer that holds one channel button, its value view and every background the
	 * channel can switch between. The capacity passed to Buffer depends only on
	 * GridConfig.channelsPerPage: 6 gives 42, 12 gives 31 and any other value gives 21. When
	 * previousRoot is given, the views with the same ids in the old layout are released first.
	 * active picks the standard artwork when true and the _lc artwork when false;
	 * refreshChannelGrid passes one flag for the whole page.
	 */
	public final Buffer createChannelButtonSet(View rootView, View previousRoot, int buttonId, int toolTipId, String label, boolean active) {
		int slots;
		switch (GridConfig.channelsPerPage) {
			case 6:
				slots = 42;
				break;
			case 12:
				slots = 31;
				break;
			default:
				slots = 21;
				break;
		}

		Buffer bufferSet = new Buffer(slots);

		// previousRoot is null on the first build, when the container had no child, so there is
		// nothing to release.
		if (previousRoot != null) {
			View previousButton = previousRoot.findViewById(buttonId);
			if (previousButton != null) {
				// Each id in the old layout is released once per refresh: ids the new layout
				// reuses are handled here, and the rest by clearButtonTooltips.
				releaseView(previousButton);
			}

			DynamicSolidTwWithToolTip previousTooltip = (DynamicSolidTwWithToolTip) previousRoot.findViewById(toolTipId);
			if (previousTooltip != null) {
				previousTooltip.onUpdate();
			}
		}

		// Precondition: rootView must contain a button under buttonId, because it is styled with
		// no null check.
		CustomPaddingButton channelButton = (CustomPaddingButton) rootView.findViewById(buttonId);
		if(active){
			applyStandardStyle(channelButton);
		}else{
			applyLcStyle(channelButton);
		}

		// Press-state drawing is turned off, and the text sits at the top left inside a 0.36 text
		// box with fractional top and left padding.
		channelButton.setPressedStateAware(false);
		channelButton.setCustomTextBoxFactor(0.36f);
		channelButton.setGravity(Gravity.TOP | Gravity.LEFT);
		channelButton.setTopPaddingFactor(0.085f);
		channelButton.setLeftPaddingFactor(0.105f);
		channelButton.setText(label);
		bufferSet.button = channelButton;

		// The value view is bound through bindValueView with 0 as its second argument, and a fresh
		// counter starts from 0.
		bufferSet.valueView = (DynamicSolidTwWithToolTip) rootView.findViewById(toolTipId);
		bufferSet.valueBinding = bindValueView(bufferSet.valueView, 0);
		bufferSet.counter = ViewUtils.newCounter(0);
		// playDrawable is identical in both artwork sets; every other drawable below has a
		// standard and an _lc variant.
		bufferSet.playDrawable = DrawableFactory.compose(Assets.image("rbutton_playsound.9.png"), null);

		// Every drawable is built once here, per channel, so later state changes only swap
		// backgrounds; each state has a plain image and a play variant that pairs the play-sound
		// image with that state's image in a state list.
		if(active) {
			bufferSet.disabledDrawable = DrawableFactory.compose(Assets.image("rbutton_disabled.9.png"), null);
			bufferSet.offDrawable = DrawableFactory.compose(Assets.image("rbutton_off.9.png"), null);
			bufferSet.onDrawable = DrawableFactory.compose(Assets.image("rbutton_on.9.png"), null);
			bufferSet.soloDrawable = DrawableFactory.compose(Assets.image("rbutton_solo.9.png"), null);
			bufferSet.muteDrawable = DrawableFactory.compose(Assets.image("rbutton_mute.9.png"), null);
			bufferSet.onAndSoloDrawable = DrawableFactory.compose(Assets.image("rbutton_on_and_solo.9.png"), null);
			bufferSet.onAndMuteDrawable = DrawableFactory.compose(Assets.image("rbutton_on_and_mute.9.png"), null);
			bufferSet.playOffDrawable = DrawableFactory.compose(Assets.stateList("rbutton_playsound.9.png", "rbutton_off.9.png", false), null);
			bufferSet.playOnDrawable = DrawableFactory.compose(Assets.stateList("rbutton_playsound.9.png", "rbutton_on.9.png", false), null);
			bufferSet.playSoloDrawable = DrawableFactory.compose(Assets.stateList("rbutton_playsound.9.png", "rbutton_solo.9.png", false), null);
			bufferSet.playMuteDrawable = DrawableFactory.compose(Assets.stateList("rbutton_playsound.9.png", "rbutton_mute.9.png", false), null);
			bufferSet.playOnAndSoloDrawable = DrawableFactory.compose(Assets.stateList("rbutton_playsound.9.png", "rbutton_on_and_solo.9.png", false), null);
			bufferSet.playOnAndMuteDrawable = DrawableFactory.compose(Assets.stateList("rbutton_playsound.9.png", "rbutton_on_and_mute.9.png", false), null);
		}else {
			bufferSet.disabledDrawable = DrawableFactory.compose(Assets.image("rbutton_disabled_lc.9.png"), null);
			bufferSet.offDrawable = DrawableFactory.compose(Assets.image("rbutton_off_lc.9.png"), null);
			bufferSet.onDrawable = DrawableFactory.compose(Assets.image("rbutton_on_lc.9.png"), null);
			bufferSet.soloDrawable = DrawableFactory.compose(Assets.image("rbutton_solo_lc.9.png"), null);
			bufferSet.muteDrawable = DrawableFactory.compose(Assets.image("rbutton_mute_lc.9.png"), null);
			bufferSet.onAndSoloDrawable = DrawableFactory.compose(Assets.image("rbutton_on_and_solo_lc.9.png"), null);
			bufferSet.onAndMuteDrawable = DrawableFactory.compose(Assets.image("rbutton_on_and_mute_lc.9.png"), null);
			bufferSet.playOffDrawable = DrawableFactory.compose(Assets.stateList("rbutton_playsound.9.png", "rbutton_off_lc.9.png", false), null);
			bufferSet.playOnDrawable = DrawableFactory.compose(Assets.stateList("rbutton_playsound.9.png", "rbutton_on_lc.9.png", false), null);
			bufferSet.playSoloDrawable = DrawableFactory.compose(Assets.stateList("rbutton_playsound.9.png", "rbutton_solo_lc.9.png", false), null);
			bufferSet.playMuteDrawable = DrawableFactory.compose(Assets.stateList("rbutton_playsound.9.png", "rbutton_mute_lc.9.png", false), null);
			bufferSet.playOnAndSoloDrawable = DrawableFactory.compose(Assets.stateList("rbutton_playsound.9.png", "rbutton_on_and_solo_lc.9.png", false), null);
			bufferSet.playOnAndMuteDrawable = DrawableFactory.compose(Assets.stateList("rbutton_playsound.9.png", "rbutton_on_and_mute_lc.9.png", false), null);
		}

		return bufferSet;
	}

	/**
	 * Collects the send-panel controls into a new SendPanelViews, gives each one its background
	 * and text, and preloads the alternative drawables and strings that can later be swapped in.
	 * Each call builds a fresh view set and ends with attachSendPanelListeners, which passes it to
	 * the controller.
	 */
	public final void setupLevelControls() {
		Resources resources = getResources();
		SendPanelViews sendPanel = new SendPanelViews();

		// All send-panel views are looked up with findControl, unlike the findView lookups in
		// onBindViews.
		sendPanel.seekBar = (VerticalSeekBar) findControl(ViewIds.SEEK_BAR_ID);

		sendPanel.levelButton = (CustomButton) findControl(ViewIds.LEVEL_TEXT_ID);

		// The level button shows a two-state list normally, and the plain on image is kept
		// separately in levelButtonOnDrawable for later use.
		sendPanel.levelButtonDrawable = DrawableFactory.compose(Assets.stateList("rbutton_small_on.9.png", "rbutton_small_off.9.png", false), null);
		sendPanel.levelButtonOnDrawable = DrawableFactory.compose(Assets.image("rbutton_small_on.9.png"), null);
		sendPanel.levelButton.setBackground(sendPanel.levelButtonDrawable);
		sendPanel.levelButton.setCustomTextBoxFactor(0.67f);
		sendPanel.levelText = resources.getString(Strings.LEVEL_TEXT);
		sendPanel.levelTextAlt = resources.getString(Strings.LEVEL_TEXT_ALT);
		// The button starts with levelText; levelTextAlt is stored only for switching later.
		sendPanel.levelButton.setText(sendPanel.levelText);

		sendPanel.modeButton = (CustomButton) findControl(ViewIds.LEVEL_SELECT_ID);

		sendPanel.modeButton.setPressedStateAware(false);
		sendPanel.modeButton.setCustomWidthTextBoxFactor(0.35f);
		// The mode button gets a tooltip on the shared toolTipHost with the tooltip typeface, like
		// the effect button below.
		sendPanel.modeButton.attachToolTipWithFont(toolTipHost, getToolTipTypeface());

		sendPanel.soloDrawable = DrawableFactory.compose(Assets.image("rbutton_solo_lc.9.png"), null);
		sendPanel.muteDrawable = DrawableFactory.compose(Assets.image("rbutton_mute_lc.9.png"), null);
		sendPanel.onDrawable = DrawableFactory.compose(Assets.image("rbutton_on_lc.9.png"), null);
		sendPanel.onSelectedDrawable = DrawableFactory.compose(Assets.image("rbutton_on_lc_lcsel.9.png"), null);

		sendPanel.playDrawable = DrawableFactory.compose(Assets.image("rbutton_playsound.9.png"), null);
		sendPanel.playDrawableAlt = DrawableFactory.compose(Assets.image("rbutton_playsound.9.png"), null);

		// Six mode names are stored, the same count as the rows offered by showOptionsDialog.
		sendPanel.modeName0 = resources.getString(Strings.MODE_NAME_0);
		sendPanel.modeName1 = resources.getString(Strings.MODE_NAME_1);
		sendPanel.modeName2 = resources.getString(Strings.MODE_NAME_2);
		sendPanel.modeName3 = resources.getString(Strings.MODE_NAME_3);
		sendPanel.modeName4 = resources.getString(Strings.MODE_NAME_4);
		sendPanel.modeName5 = resources.getString(Strings.MODE_NAME_5);

		sendPanel.linkButton = (CustomButton) findControl(ViewIds.LINK_BUTTON_ID);

		// The only control in this method with a distinct disabled image, so the link button can
		// be shown as unavailable.
		sendPanel.linkButton.setBackground(DrawableFactory.compose(Assets.stateListWithDisabled("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false), null));
		sendPanel.linkButton.setCustomWidthTextBoxFactor(0.35f);
		sendPanel.linkButton.setText(resources.getString(Strings.LINK_LABEL));
		// Three link texts are stored for the controller to swap in; the button itself starts with
		// LINK_LABEL.
		sendPanel.linkText1 = resources.getString(Strings.LINK_TEXT_1);
		sendPanel.linkText2 = resources.getString(Strings.LINK_TEXT_2);
		sendPanel.linkText3 = resources.getString(Strings.LINK_TEXT_3);

		sendPanel.labelButton = (CustomButton) findControl(ViewIds.LEVEL_LABEL_ID);

		sendPanel.labelButton.setBackground(DrawableFactory.compose(Assets.stateList("rbutton_on.9.png", "rbutton_off.9.png", false), null));
		sendPanel.labelButton.setCustomWidthTextBoxFactor(0.35f);
		// The panel gets the page's WeakHandler, whose messages 0 and 1 rebuild the channel grid.
		sendPanel.handler = handler;

		sendPanel.fxButton = (CustomPaddingButton) findControl(ViewIds.FX_BUTTON_ID);

		ViewUtils.setToolTip(sendPanel.fxButton, resources.getString(Strings.FX_LABEL));
		sendPanel.fxButton.attachToolTipWithFont(toolTipHost, getToolTipTypeface());

		// Each icon is built once and shared by a plain and a selected background below.
		Drawable[] fxDrawables = {
				DrawableFactory.icon(2, "rbutton_cmnland_tefxnone.png", 3),
				DrawableFactory.icon(2, "rbutton_cmnland_tefx1.png", 0),
				DrawableFactory.icon(2, "rbutton_cmnland_tefx2.png", 0),
				DrawableFactory.icon(2, "rbutton_cmnland_tefx3.png", 0)
		};

		// Every effect state has a normal and an _lcsel background; only the no-effect state uses
		// the off image, and the other three use the on image.
		sendPanel.fxNoneDrawable = DrawableFactory.compose(Assets.image("rbutton_off_lc.9.png"), fxDrawables[0]);
		sendPanel.fxNoneSelectedDrawable = DrawableFactory.compose(Assets.image("rbutton_off_lc_lcsel.9.png"), fxDrawables[0]);
		sendPanel.fx1Drawable = DrawableFactory.compose(Assets.image("rbutton_on_lc.9.png"), fxDrawables[1]);
		sendPanel.fx1SelectedDrawable = DrawableFactory.compose(Assets.image("rbutton_on_lc_lcsel.9.png"), fxDrawables[1]);
		sendPanel.fx2Drawable = DrawableFactory.compose(Assets.image("rbutton_on_lc.9.png"), fxDrawables[2]);
		sendPanel.fx2SelectedDrawable = DrawableFactory.compose(Assets.image("rbutton_on_lc_lcsel.9.png"), fxDrawables[2]);
		sendPanel.fx3Drawable = DrawableFactory.compose(Assets.image("rbutton_on_lc.9.png"), fxDrawables[3]);
		sendPanel.fx3SelectedDrawable = DrawableFactory.compose(Assets.image("rbutton_on_lc_lcsel.9.png"), fxDrawables[3]);

		// The effect button starts with the first effect's artwork, not the no-effect one.
		sendPanel.fxButton.setBackground(sendPanel.fx1Drawable);

		// Called last, so the listeners and the controller receive the fully filled view set.
		attachSendPanelListeners(sendPanel);
	}

	/**
	 * Rebuilds the channel grid for the current page. It inflates a new layout, creates a Buffer
	 * per slot, swaps the layout into the container, enables only slots that map to existing
	 * channels and passes the buffers to the controller. It returns with no change when
	 * getResources() is null. It can run repeatedly; each run releases the views of the layout it
	 * replaces.
	 */
	public void refreshChannelGrid() {
		Resources resources = getResources();
		if (resources == null) {
			return;
		}

		ViewGroup channelContainer = (ViewGroup) findView(ViewIds.CHANNEL_CONTAINER_ID);
		// Only the first child is treated as the previous grid; it is null on the first build,
		// which makes createChannelButtonSet and clearButtonTooltips skip their cleanup.
		View previousChild = channelContainer.getChildCount() > 0 ? channelContainer.getChildAt(0) : null;
		LayoutInflater inflater = LayoutInflater.from(activity);
		int channelCount = GridConfig.channelsPerPage;
		Buffer[] buffers = new Buffer[channelCount];

		// One flag for the whole page: true when controller.bankIndexB is not 0, choosing the
		// standard artwork, and false for bank 0, choosing the _lc artwork.
		boolean page1Active = controller.bankIndexB != 0;
		View childView;
		// Labels follow the page. With 12 per page, pageOffset 1 shows names 13 to 24 and any
		// other offset shows 1 to 12. With 6 per page, offsets 1, 2 and 3 show 7 to 12, 13 to 18
		// and 19 to 24, and any other offset shows 1 to 6. Each label is CHANNEL_LABEL_FORMAT
		// filled with the channel name.
		switch(channelCount){
			case 12:
				childView = inflater.inflate(LayoutIds.CHANNELS_12, null);
				switch(controller.pageOffset){
					case 1:
						buffers[0] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_0, ViewIds.TOOLTIP_0, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_13)), page1Active);
						buffers[1] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_1, ViewIds.TOOLTIP_1, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_14)), page1Active);
						buffers[2] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_2, ViewIds.TOOLTIP_2, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_15)), page1Active);
						buffers[3] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_3, ViewIds.TOOLTIP_3, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_16)), page1Active);
						buffers[4] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_4, ViewIds.TOOLTIP_4, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_17)), page1Active);
						buffers[5] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_5, ViewIds.TOOLTIP_5, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_18)), page1Active);
						buffers[6] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_6, ViewIds.TOOLTIP_6, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_19)), page1Active);
						buffers[7] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_7, ViewIds.TOOLTIP_7, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_20)), page1Active);
						buffers[8] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_8, ViewIds.TOOLTIP_8, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_21)), page1Active);
						buffers[9] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_9, ViewIds.TOOLTIP_9, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_22)), page1Active);
						buffers[10] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_10, ViewIds.TOOLTIP_10, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_23)), page1Active);
						buffers[11] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_11, ViewIds.TOOLTIP_11, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_24)), page1Active);
						break;
					default:
						buffers[0] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_0, ViewIds.TOOLTIP_0, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_1)), page1Active);
						buffers[1] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_1, ViewIds.TOOLTIP_1, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_2)), page1Active);
						buffers[2] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_2, ViewIds.TOOLTIP_2, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_3)), page1Active);
						buffers[3] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_3, ViewIds.TOOLTIP_3, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_4)), page1Active);
						buffers[4] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_4, ViewIds.TOOLTIP_4, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_5)), page1Active);
						buffers[5] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_5, ViewIds.TOOLTIP_5, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_6)), page1Active);
						buffers[6] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_6, ViewIds.TOOLTIP_6, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_7)), page1Active);
						buffers[7] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_7, ViewIds.TOOLTIP_7, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_8)), page1Active);
						buffers[8] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_8, ViewIds.TOOLTIP_8, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_9)), page1Active);
						buffers[9] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_9, ViewIds.TOOLTIP_9, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_10)), page1Active);
						buffers[10] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_10, ViewIds.TOOLTIP_10, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_11)), page1Active);
						buffers[11] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_11, ViewIds.TOOLTIP_11, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_12)), page1Active);
				}
				// Ids 12 to 23 are not used by the 12-channel layout, so any of them left in the
				// previous layout are released here instead of in createChannelButtonSet.
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_12, ViewIds.TOOLTIP_12);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_13, ViewIds.TOOLTIP_13);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_14, ViewIds.TOOLTIP_14);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_15, ViewIds.TOOLTIP_15);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_16, ViewIds.TOOLTIP_16);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_17, ViewIds.TOOLTIP_17);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_18, ViewIds.TOOLTIP_18);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_19, ViewIds.TOOLTIP_19);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_20, ViewIds.TOOLTIP_20);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_21, ViewIds.TOOLTIP_21);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_22, ViewIds.TOOLTIP_22);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_23, ViewIds.TOOLTIP_23);
				break;
			case 6:
				childView = inflater.inflate(LayoutIds.CHANNELS_6, null);
				switch(controller.pageOffset){
					case 1:
						buffers[0] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_0, ViewIds.TOOLTIP_0, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_7)), page1Active);
						buffers[1] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_1, ViewIds.TOOLTIP_1, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_8)), page1Active);
						buffers[2] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_2, ViewIds.TOOLTIP_2, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_9)), page1Active);
						buffers[3] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_3, ViewIds.TOOLTIP_3, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_10)), page1Active);
						buffers[4] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_4, ViewIds.TOOLTIP_4, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_11)), page1Active);
						buffers[5] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_5, ViewIds.TOOLTIP_5, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_12)), page1Active);
						break;
					case 2:
						buffers[0] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_0, ViewIds.TOOLTIP_0, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_13)), page1Active);
						buffers[1] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_1, ViewIds.TOOLTIP_1, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_14)), page1Active);
						buffers[2] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_2, ViewIds.TOOLTIP_2, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_15)), page1Active);
						buffers[3] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_3, ViewIds.TOOLTIP_3, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_16)), page1Active);
						buffers[4] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_4, ViewIds.TOOLTIP_4, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_17)), page1Active);
						buffers[5] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_5, ViewIds.TOOLTIP_5, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_18)), page1Active);
						break;
					case 3:
						buffers[0] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_0, ViewIds.TOOLTIP_0, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_19)), page1Active);
						buffers[1] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_1, ViewIds.TOOLTIP_1, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_20)), page1Active);
						buffers[2] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_2, ViewIds.TOOLTIP_2, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_21)), page1Active);
						buffers[3] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_3, ViewIds.TOOLTIP_3, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_22)), page1Active);
						buffers[4] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_4, ViewIds.TOOLTIP_4, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_23)), page1Active);
						buffers[5] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_5, ViewIds.TOOLTIP_5, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_24)), page1Active);
						break;
					default:
						buffers[0] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_0, ViewIds.TOOLTIP_0, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_1)), page1Active);
						buffers[1] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_1, ViewIds.TOOLTIP_1, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_2)), page1Active);
						buffers[2] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_2, ViewIds.TOOLTIP_2, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_3)), page1Active);
						buffers[3] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_3, ViewIds.TOOLTIP_3, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_4)), page1Active);
						buffers[4] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_4, ViewIds.TOOLTIP_4, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_5)), page1Active);
						buffers[5] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_5, ViewIds.TOOLTIP_5, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_6)), page1Active);
				}
				// Same cleanup for the 6-channel layout, which leaves ids 6 to 23 unused.
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_6, ViewIds.TOOLTIP_6);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_7, ViewIds.TOOLTIP_7);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_8, ViewIds.TOOLTIP_8);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_9, ViewIds.TOOLTIP_9);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_10, ViewIds.TOOLTIP_10);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_11, ViewIds.TOOLTIP_11);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_12, ViewIds.TOOLTIP_12);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_13, ViewIds.TOOLTIP_13);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_14, ViewIds.TOOLTIP_14);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_15, ViewIds.TOOLTIP_15);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_16, ViewIds.TOOLTIP_16);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_17, ViewIds.TOOLTIP_17);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_18, ViewIds.TOOLTIP_18);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_19, ViewIds.TOOLTIP_19);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_20, ViewIds.TOOLTIP_20);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_21, ViewIds.TOOLTIP_21);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_22, ViewIds.TOOLTIP_22);
				this.clearButtonTooltips(previousChild, ViewIds.CHANNEL_BUTTON_23, ViewIds.TOOLTIP_23);
				break;
			// Any other count inflates the 24-channel layout and fills slots 0 to 23 with names 1
			// to 24 without reading pageOffset; every id from 0 to 23 passes through
			// createChannelButtonSet, so no separate cleanup follows.
			default:
				childView = inflater.inflate(LayoutIds.CHANNELS_24, null);
				buffers[0] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_0, ViewIds.TOOLTIP_0, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_1)), page1Active);
				buffers[1] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_1, ViewIds.TOOLTIP_1, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_2)), page1Active);
				buffers[2] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_2, ViewIds.TOOLTIP_2, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_3)), page1Active);
				buffers[3] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_3, ViewIds.TOOLTIP_3, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_4)), page1Active);
				buffers[4] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_4, ViewIds.TOOLTIP_4, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_5)), page1Active);
				buffers[5] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_5, ViewIds.TOOLTIP_5, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_6)), page1Active);
				buffers[6] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_6, ViewIds.TOOLTIP_6, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_7)), page1Active);
				buffers[7] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_7, ViewIds.TOOLTIP_7, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_8)), page1Active);
				buffers[8] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_8, ViewIds.TOOLTIP_8, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_9)), page1Active);
				buffers[9] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_9, ViewIds.TOOLTIP_9, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_10)), page1Active);
				buffers[10] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_10, ViewIds.TOOLTIP_10, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_11)), page1Active);
				buffers[11] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_11, ViewIds.TOOLTIP_11, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_12)), page1Active);
				buffers[12] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_12, ViewIds.TOOLTIP_12, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_13)), page1Active);
				buffers[13] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_13, ViewIds.TOOLTIP_13, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_14)), page1Active);
				buffers[14] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_14, ViewIds.TOOLTIP_14, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_15)), page1Active);
				buffers[15] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_15, ViewIds.TOOLTIP_15, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_16)), page1Active);
				buffers[16] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_16, ViewIds.TOOLTIP_16, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_17)), page1Active);
				buffers[17] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_17, ViewIds.TOOLTIP_17, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_18)), page1Active);
				buffers[18] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_18, ViewIds.TOOLTIP_18, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_19)), page1Active);
				buffers[19] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_19, ViewIds.TOOLTIP_19, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_20)), page1Active);
				buffers[20] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_20, ViewIds.TOOLTIP_20, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_21)), page1Active);
				buffers[21] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_21, ViewIds.TOOLTIP_21, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_22)), page1Active);
				buffers[22] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_22, ViewIds.TOOLTIP_22, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_23)), page1Active);
				buffers[23] = this.createChannelButtonSet(childView, previousChild, ViewIds.CHANNEL_BUTTON_23, ViewIds.TOOLTIP_23, resources.getString(Strings.CHANNEL_LABEL_FORMAT, resources.getString(Strings.CHANNEL_NAME_24)), page1Active);
		}
		// -1 is MATCH_PARENT for width and height, so the grid fills the container.
		childView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		// The buffers were built against the old child before it is removed here, because the
		// cleanup steps look up old views inside it.
		channelContainer.removeAllViews();
		channelContainer.addView(childView);
		int i = 0;
		while (i < channelCount) {
			Buffer bufferSet = buffers[i];
			// The global channel index is channelsPerPage * pageOffset + i, and the slot is
			// enabled only when that index lies in [0, AppState.totalChannels). For example, with
			// 6 per page, pageOffset 2 and 16 channels, i = 3 gives 15 and is enabled, while i = 4
			// gives 16 and is disabled.
			boolean active = (GridConfig.channelsPerPage * controller.pageOffset) + i >= 0 && (GridConfig.channelsPerPage * controller.pageOffset) + i < AppState.totalChannels;
			bufferSet.setEnabledState(active);
			View button = bufferSet.button;
			// Enabled slots start from the off artwork; disabled slots get the disabled artwork
			// and "-" as their value text.
			if (active) {
				button.setBackground(bufferSet.offDrawable);
			} else {
				button.setBackground(bufferSet.disabledDrawable);
				bufferSet.setValueText("-");
			}

			i++;
		}
		// The controller receives the buffers only after their enabled state and backgrounds are
		// set, together with the page's inherited click and long-click listeners.
		controller.bindStepViews(buffers, channelClickListener, channelLongClickListener);
	}

	/**
	 * A mode-button click either steps straight to the next mode, when GridConfig.cycleModeOnClick
	 * is set, or opens the six-row chooser. The same view set is then shared with the controller
	 * and bound to its seek-bar handling, in that order.
	 */
	public void attachSendPanelListeners(SendPanelViews viewSet) {
		viewSet.modeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GridConfig.cycleModeOnClick) {
					// nextStepC supplies the index passed to setRecordMode, the same method the
					// dialog rows call.
					controller.setRecordMode(controller.nextStepC());
				} else {
					showOptionsDialog();
				}
			}
		});
		this.controller.shareSendPanel(viewSet);
		this.controller.bindSeekBarPanel(viewSet);
	}

	/**
	 * Shows the chooser, with rows 0 to 5 each bound to the record mode of the same index. It does
	 * nothing if inflateDialog returns null.
	 */
	public void showOptionsDialog() {
		View dialogView = inflateDialog(LayoutIds.DIALOG_MODE_CHOOSE);
		if (dialogView == null) {
			return;
		}

		// viewDialog is the inherited field, read after inflateDialog has run; each row's listener
		// captures this dialog so it can dismiss it.
		Dialog dialog = viewDialog;
		setupDialogButton(ViewIds.ROW_0, 0, dialogView, dialog);
		setupDialogButton(ViewIds.ROW_1, 1, dialogView, dialog);
		setupDialogButton(ViewIds.ROW_2, 2, dialogView, dialog);
		setupDialogButton(ViewIds.ROW_3, 3, dialogView, dialog);
		setupDialogButton(ViewIds.ROW_4, 4, dialogView, dialog);
		setupDialogButton(ViewIds.ROW_5, 5, dialogView, dialog);

		// Shown only after all six rows are configured.
		dialog.show();
	}


	/**
	 * Message handler that rebuilds the grid of the page it refers to. Because it keeps only a
	 * WeakReference, the page can be garbage collected while messages are still queued, and those
	 * messages are then ignored.
	 */
	public static class WeakHandler extends BaseHandler {
		public final WeakReference panelRef;

		public WeakHandler(MixerPage panel) {
			this.panelRef = new WeakReference(panel);
		}

		@Override
		public void handleMessage(Message msg) {
			// get() returns null once the page has been collected, which skips every case.
			MixerPage panel = (MixerPage) this.panelRef.get();
			if (panel != null) {
				switch (msg.what) {
					// what 1 only refreshes; a NullPointerException from the refresh is swallowed
					// and the message ends.
					case 1:
						try {
							panel.refreshChannelGrid();
							return;
						} catch (NullPointerException e) {
							return;
						}
					// what 0 refreshes, ignoring a NullPointerException, and then always calls
					// applyTuningMode, so that step still runs after a failed refresh.
					case 0:
						try {
							panel.refreshChannelGrid();
						} catch (NullPointerException e2) {
						}
						panel.controller.applyTuningMode();
						return;
					// Any other what value is ignored.
					default:
						return;
				}
			}
		}
	}

	/**
	 * Releases the button and updates the tooltip that carry the given ids in an old layout the
	 * new layout does not reuse. A null root or a missing id is skipped, so calling it on the
	 * first build or for ids the old layout lacked does nothing.
	 */
	public final void clearButtonTooltips(View root, int buttonId, int textViewId) {
		if (root != null) {
			View view = root.findViewById(buttonId);
			if (view != null) {
				releaseView(view);
			}
			DynamicSolidTwWithToolTip tooltip = (DynamicSolidTwWithToolTip)root.findViewById(textViewId);
			if (tooltip != null) {
				tooltip.onUpdate();
			}
		}
	}
}
