/*
 * Builds a mixer-style screen with twelve slider rows and a control lane, plus the panels and
 * dialogs that edit two effect slots (A and B) per track or channel. initLayout styles the fixed
 * views, then calls buildControlLane and buildEffectGrid; buildEffectGrid labels the rows by
 * ui.layoutMode2 and wires each active row's buttons to the left, right and center (or secondary)
 * slide-in panels. Those panels link to one another, and each show method returns early while its
 * panel's root or panelRoot is already set. The multi-select dialogs share selectedSlots or
 * selectedItems between the list's click listener and the OK handler, which takes and nulls the
 * list, asks for confirmation, then applies each picked position to the mixer and calls
 * ui.notifyChanged. mainDialog and effectDialog each hold the one open popup of their kind and are
 * cleared by its dismiss listener.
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

import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.audio.efx.Effect;
import com.jalvilix.gstompercommon.GstBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Fields used here but not declared here, such as ui, activity, leftPanel, rightPanel, themeId,
 * smListener, wmListener, slotOuterListener and valuePanelListener, come from ParameterDialogs or
 * above. Subclasses must supply whatever abstract members that chain leaves open.
 */
public abstract class EffectMenuScreen extends ParameterDialogs {

	/**
	 * Checked list positions for the whole-mixer dialogs: target alt, preset list, select A,
	 * select C and the preset helper. Each of those replaces it with a new list when it is built,
	 * refills it on every item click, and nulls it in its OK handler.
	 */
	public ArrayList selectedItems;
	/**
	 * Checked list positions for the per-step dialogs: efx, alt, mod, target and mapping params.
	 * It follows the same replace, refill and null cycle as selectedItems, so only the most
	 * recently built dialog of this group owns it.
	 */
	public ArrayList selectedSlots;

	/**
	 * Set while the main popup is showing and nulled by that popup's dismiss listener. A non-null
	 * value makes showMainPopup return at once, and dismissMainDialog closes this dialog after
	 * confirmed whole-mixer actions.
	 */
	public Dialog mainDialog = null;

	// Slider margins are only applied while the rows are built the first time
	public boolean layoutPending = true;

	/**
	 * Built once per screen and passed to the control lane in buildControlLane. Any message it
	 * receives rebuilds the slider grid.
	 */
	public final Handler handler = new RefreshHandler(this);

	/**
	 * Holds the open effect edit popup while it is showing; its dismiss listener resets it to
	 * null. showEfxEditPopup opens nothing while it is set, and the per-step dialogs close it
	 * through dismissEffectDialog.
	 */
	public Dialog effectDialog = null;

	/**
	 * Passed to slotPanelHelper.showSlots by both the center and secondary menus.
	 */
	public SlotPanelHelper.IntListener valueListener = new SlotPanelHelper.IntListener()
	{
		@Override public void onValue(int k)
		{
			// Takes the value k reported by the slot panel and passes it to ui.clearChannel.
			// onPause makes the same call for 0 and 1.
			EffectMenuScreen.this.ui.clearChannel(k);
		}
	};

	/**
	 * Both helpers get this screen at construction. initLayout attaches them to the root view, and
	 * onPause disposes or releases them.
	 */
	public EfxValueHelper efxHelper = new EfxValueHelper(this);

	public SlotPanelHelper slotPanelHelper = new SlotPanelHelper(this);

	/**
	 * Passes the activity and index to ParameterDialogs unchanged; all view setup waits for
	 * initLayout.
	 */
	public EffectMenuScreen(GstBaseActivity activity, int index) {
		super(activity, index);
	}

	/**
	 * Static nested class, so it holds no hidden reference to the screen. It reaches the screen
	 * only through the weak reference, and the garbage collector can free the screen while
	 * messages are still queued.
	 */
	public static class RefreshHandler extends BaseHandler {
		/**
		 * Raw WeakReference, so handleMessage must cast what get() returns.
		 */
		public final WeakReference activityRef;

		public RefreshHandler(EffectMenuScreen activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// get() returns null once the screen has been collected; the null check then drops the
			// message.
			EffectMenuScreen activity = (EffectMenuScreen)activityRef.get();
			if (activity != null) {
				try {
					// The message's what and arg fields are never read: every message triggers the
					// same full grid rebuild. A NullPointerException thrown during the rebuild is
					// caught and dropped, so in that case the refresh does nothing.
					activity.buildEffectGrid();
				} catch (NullPointerException npe) {}
			}
		}
	}

	@Override
	public void initLayout(ViewGroup rootView) {
		// Runs the base layout before the helpers attach to the same root view and before any
		// findView lookups below.
		super.initLayout(rootView);

		// The null checks only matter if a subclass or the superclass constructor has cleared the
		// field initializers; as declared, both helpers are always created.
		if (efxHelper != null) {
			efxHelper.attachLayout(rootView);
		}

		if (slotPanelHelper != null) {
			slotPanelHelper.attach(rootView);
		}

		Resources res = getRes();

		// Called before any padding or margins are set, so the shared setup runs first.
		initCommon();

		View panelHeader = findView(ResourceIds3.panel_header);
		final float padPanelL = ViewUtils.paddingSmall;
		final float padPanelR = ViewUtils.paddingSmall;
		final float padPanelT = ViewUtils.paddingTiny;
		final float padPanelB = ViewUtils.paddingTiny;
		// The panel header gets small horizontal padding and tiny vertical padding. The null
		// argument is passed to ViewUtils.setPadding as given.
		ViewUtils.setPadding(panelHeader, null, padPanelL, padPanelR, padPanelT, padPanelB);

		View slotHeader = findView(ResourceIds3.slot_header);
		final float padLeft = 0f;
		final float padTop = ViewUtils.paddingSmall;
		final float padRight = 0f;
		final float padBottom = ViewUtils.paddingSmall;
		// Only the vertical margins of the slot header are set, both small; left and right stay at
		// zero.
		CancelListener.setMargins(slotHeader, padLeft, padTop, padRight, padBottom);

		View slotOuter = findView(ResourceIds3.slot_outer);
		final float padSOLeft = 0f;
		final float padSOTop = ViewUtils.paddingLarge;
		final float padSORight = 0f;
		final float padSOBottom = 0f;
		// Gives the slot outer area a large top margin. In simple mode this view is removed from
		// its container a few lines later, so the margin only matters in the normal layout.
		CancelListener.setMargins(slotOuter, padSOLeft, padSOTop, padSORight, padSOBottom);

		// The control lane is built before the grid. buildControlLane stores the handler in the
		// lane, and that handler calls buildEffectGrid.
		buildControlLane();

		// First grid build. layoutPending is still true here, so buildSliderRow applies slider
		// styling and margins on this pass only; rebuilds from RefreshHandler skip them.
		buildEffectGrid();

		ViewUtils.styleDivider(findView(ResourceIds3.divider_1));
		ViewUtils.styleDivider(findView(ResourceIds3.divider_2));

		// When only channels are shown, the action button is disabled and gets the disabled
		// background. Its normal background was set in buildControlLane and is replaced here.
		if (AppFlags.isChannelsOnly()) {
			View actionView = findView(ResourceIds3.action_button);
			actionView.setEnabled(false);
			actionView.setBackground(DrawableFactory.combine(Assets.load("rbutton_disabled.9.png"), null));
		}

		// Simple mode removes the slot outer view and leaves the edit button disabled with a faded
		// icon. No click listeners are bound in this branch, and bindSlotOuter and bindValuePanel
		// are skipped.
		if (AppSettings2.simpleMode) {
			LinearLayout slotHV = (LinearLayout)findView(ResourceIds3.slot_container);
			// The view is looked up again by id rather than reusing slotOuter. Removing it from
			// slot_container takes it out of the layout.
			slotHV.removeView(findView(ResourceIds3.slot_outer));

			CustomPaddingButton btnEdit = (CustomPaddingButton)findView(ResourceIds3.efx_edit_button);
			btnEdit.setBackground(DrawableFactory.combine(Assets.load("rbutton_disabled_lc.9.png"), DrawableFactory.scaledIconAlpha(2, "rbutton_cmnland_tefxedit.png", 4)));
			ViewUtils.setButtonLabel(btnEdit, res.getString(ResourceIds.efx_edit));
			// Disabling the button keeps it from receiving clicks, so it needs no listener.
			btnEdit.setEnabled(false);
		}
		else {
			// Normal mode gives the edit button a two-state background and icon. A short press
			// opens EFX_EDIT and a long press opens EFX_EDIT_ALT, both through
			// activity.openScreen.
			CustomPaddingButton btnEdit = (CustomPaddingButton)findView(ResourceIds3.efx_edit_button);
			btnEdit.setBackground(DrawableFactory.combine(Assets.toggleStates("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
					DrawableFactory.scaledIcon(2, "rbutton_cmnland_tefxedit.png", false)));
			ViewUtils.setButtonLabel(btnEdit, res.getString(ResourceIds.efx_edit));

			btnEdit.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					activity.openScreen(ChannelAction.EFX_EDIT);
				}
			});

			btnEdit.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override public boolean onLongClick(View v)
				{
					activity.openScreen(ChannelAction.EFX_EDIT_ALT);
					// Returning true marks the long click as consumed, so Android does not also
					// deliver a click and open EFX_EDIT.
					return true;
				}
			});

			// Binds the slot outer view and the value panel to listeners that come from the
			// superclass. This happens only in normal mode, because simple mode removed
			// slot_outer.
			bindSlotOuter(findView(ResourceIds3.slot_outer), slotOuterListener);
			bindValuePanel(findView(ResourceIds3.value_panel), valuePanelListener);
		}

		// Runs last, after the lane, the grid and the mode-specific edits are in place.
		finishLayout();
	}

	/**
	 * Rebuilds all twelve row views for the current ui.layoutMode2 and hands them to ui. Mode 0
	 * labels the rows with tracks 1 to 12, mode 1 with tracks 13 to 24, and mode 2 with channels 1
	 * to 12. The second loop then wires or clears each row's buttons, depending on whether a track
	 * or channel exists behind it.
	 */
	public void buildEffectGrid() {
		// Four division labels built once and copied into every row as divLabel0 to divLabel3.
		String[] divs = new String[4];

		Resources res = getRes();

		// One entry per row view row_1 to row_12. The loop below assumes all twelve entries are
		// filled by the switch.
		ExtraRowView[] extraRows = new ExtraRowView[12];

		// Read once so that the labelling switch and the wiring switch below see the same mode
		// even if ui changes meanwhile.
		int mode = ui.layoutMode2;

		// The same mute, solo, left and center texts go to every row; only the row label differs.
		String mute = res.getString(ResourceIds.mute);
		String solo = res.getString(ResourceIds.solo);
		String leftLabel = res.getString(ResourceIds.left_button);
		String centerLabel = res.getString(ResourceIds.center_button);

		divs[0] = res.getString(ResourceIds.division_format, "\u2011"); // non-breaking hyphen
		divs[1] = res.getString(ResourceIds.division_format, res.getString(ResourceIds.division_b));
		divs[2] = res.getString(ResourceIds.division_format, res.getString(ResourceIds.division_c));
		divs[3] = res.getString(ResourceIds.division_format, res.getString(ResourceIds.division_d));

		// The three cases differ only in the label string format and number resource; the row ids
		// are the same twelve in each.
		switch (mode) {
		case 0:
		{
			extraRows[0] = buildSliderRow(ResourceIds3.row_1, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_1)), divs, leftLabel, centerLabel);
			extraRows[1] = buildSliderRow(ResourceIds3.row_2, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_2)), divs, leftLabel, centerLabel);
			extraRows[2] = buildSliderRow(ResourceIds3.row_3, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_3)), divs, leftLabel, centerLabel);
			extraRows[3] = buildSliderRow(ResourceIds3.row_4, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_4)), divs, leftLabel, centerLabel);

			extraRows[4] = buildSliderRow(ResourceIds3.row_5, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_5)), divs, leftLabel, centerLabel);
			extraRows[5] = buildSliderRow(ResourceIds3.row_6, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_6)), divs, leftLabel, centerLabel);
			extraRows[6] = buildSliderRow(ResourceIds3.row_7, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_7)), divs, leftLabel, centerLabel);
			extraRows[7] = buildSliderRow(ResourceIds3.row_8, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_8)), divs, leftLabel, centerLabel);

			extraRows[8] = buildSliderRow(ResourceIds3.row_9, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_9)), divs, leftLabel, centerLabel);
			extraRows[9] = buildSliderRow(ResourceIds3.row_10, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_10)), divs, leftLabel, centerLabel);
			extraRows[10] = buildSliderRow(ResourceIds3.row_11, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_11)), divs, leftLabel, centerLabel);
			extraRows[11] = buildSliderRow(ResourceIds3.row_12, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_12)), divs, leftLabel, centerLabel);
		} break;

		// Reuses the same twelve row views as mode 0 but labels them with numbers 13 to 24.
		case 1:
		{
			extraRows[0] = buildSliderRow(ResourceIds3.row_1, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_13)), divs, leftLabel, centerLabel);
			extraRows[1] = buildSliderRow(ResourceIds3.row_2, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_14)), divs, leftLabel, centerLabel);
			extraRows[2] = buildSliderRow(ResourceIds3.row_3, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_15)), divs, leftLabel, centerLabel);
			extraRows[3] = buildSliderRow(ResourceIds3.row_4, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_16)), divs, leftLabel, centerLabel);

			extraRows[4] = buildSliderRow(ResourceIds3.row_5, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_17)), divs, leftLabel, centerLabel);
			extraRows[5] = buildSliderRow(ResourceIds3.row_6, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_18)), divs, leftLabel, centerLabel);
			extraRows[6] = buildSliderRow(ResourceIds3.row_7, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_19)), divs, leftLabel, centerLabel);
			extraRows[7] = buildSliderRow(ResourceIds3.row_8, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_20)), divs, leftLabel, centerLabel);

			extraRows[8] = buildSliderRow(ResourceIds3.row_9, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_21)), divs, leftLabel, centerLabel);
			extraRows[9] = buildSliderRow(ResourceIds3.row_10, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_22)), divs, leftLabel, centerLabel);
			extraRows[10] = buildSliderRow(ResourceIds3.row_11, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_23)), divs, leftLabel, centerLabel);
			extraRows[11] = buildSliderRow(ResourceIds3.row_12, mute, solo,
					res.getString(ResourceIds.track_row_format, res.getString(ResourceIds.number_24)), divs, leftLabel, centerLabel);
		} break;

		// Uses channel_row_format instead of track_row_format, with numbers 1 to 12.
		case 2:
		{
			extraRows[0] = buildSliderRow(ResourceIds3.row_1, mute, solo,
					res.getString(ResourceIds.channel_row_format, res.getString(ResourceIds.number_1)), divs, leftLabel, centerLabel);
			extraRows[1] = buildSliderRow(ResourceIds3.row_2, mute, solo,
					res.getString(ResourceIds.channel_row_format, res.getString(ResourceIds.number_2)), divs, leftLabel, centerLabel);
			extraRows[2] = buildSliderRow(ResourceIds3.row_3, mute, solo,
					res.getString(ResourceIds.channel_row_format, res.getString(ResourceIds.number_3)), divs, leftLabel, centerLabel);
			extraRows[3] = buildSliderRow(ResourceIds3.row_4, mute, solo,
					res.getString(ResourceIds.channel_row_format, res.getString(ResourceIds.number_4)), divs, leftLabel, centerLabel);

			extraRows[4] = buildSliderRow(ResourceIds3.row_5, mute, solo,
					res.getString(ResourceIds.channel_row_format, res.getString(ResourceIds.number_5)), divs, leftLabel, centerLabel);
			extraRows[5] = buildSliderRow(ResourceIds3.row_6, mute, solo,
					res.getString(ResourceIds.channel_row_format, res.getString(ResourceIds.number_6)), divs, leftLabel, centerLabel);
			extraRows[6] = buildSliderRow(ResourceIds3.row_7, mute, solo,
					res.getString(ResourceIds.channel_row_format, res.getString(ResourceIds.number_7)), divs, leftLabel, centerLabel);
			extraRows[7] = buildSliderRow(ResourceIds3.row_8, mute, solo,
					res.getString(ResourceIds.channel_row_format, res.getString(ResourceIds.number_8)), divs, leftLabel, centerLabel);

			extraRows[8] = buildSliderRow(ResourceIds3.row_9, mute, solo,
					res.getString(ResourceIds.channel_row_format, res.getString(ResourceIds.number_9)), divs, leftLabel, centerLabel);
			extraRows[9] = buildSliderRow(ResourceIds3.row_10, mute, solo,
					res.getString(ResourceIds.channel_row_format, res.getString(ResourceIds.number_10)), divs, leftLabel, centerLabel);
			extraRows[10] = buildSliderRow(ResourceIds3.row_11, mute, solo,
					res.getString(ResourceIds.channel_row_format, res.getString(ResourceIds.number_11)), divs, leftLabel, centerLabel);
			extraRows[11] = buildSliderRow(ResourceIds3.row_12, mute, solo,
					res.getString(ResourceIds.channel_row_format, res.getString(ResourceIds.number_12)), divs, leftLabel, centerLabel);
		} break;
		}

		// Cleared after the switch, not inside buildSliderRow, so every one of the twelve rows of
		// the first pass still gets the one-time styling.
		layoutPending = false;

		// ui receives the fresh row objects before the listeners below are set or cleared.
		ui.bindSeekRows(extraRows);

		// Second pass over the same twelve rows: decides whether each row is active and sets or
		// clears its button listeners.
		for (int i = 0; i < 12; i++) {
			ExtraRowView extraRow = extraRows[i];

			// Starts as false and becomes true only if the case below finds a real track or
			// channel for the row.
			boolean bm = false;

			switch (mode) {
			case 0:
				// Only rows whose index is below the track count become active. Example: with
				// trackCount 8, rows 0 to 7 are wired and rows 8 to 11 are cleared below.
				if (i < AppSettings.trackCount) {
					bm = true;

					// A final copy of the loop index, so each anonymous listener keeps the index
					// of its own row.
					final int j = i;
					extraRow.leftButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v)
						{
							// If handleBackPressed reports that something is open and the left
							// panel has no root, onResume runs and hides the slot panel before the
							// left menu opens. Without this, the center panel could stay up behind
							// the new one.
							if (handleBackPressed()) {
								if (leftPanel.root == null) {
									onResume();
								}
							}
							// showLeftMenu returns at once if a left panel is already showing, so
							// repeated taps do not stack panels.
							showLeftMenu(j);
						}
					});

					// A long press on the left button opens the right menu instead; the same
					// hide-first step is checked against rightPanel.
					extraRow.leftButton.setOnLongClickListener(new View.OnLongClickListener() {
						@Override public boolean onLongClick(View v)
						{
							if (handleBackPressed()) {
								if (rightPanel.root == null) {
									onResume();
								}
							}
							// Returning true below consumes the long press, so the short-click
							// handler that opens the left menu does not also run.
							showRightMenu(j);
							return true;
						}
					});

					// The center button opens the two-slot effect panel; this time the guard
					// checks slotPanelHelper.panelRoot.
					extraRow.centerButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v)
						{
							if (handleBackPressed()) {
								if (slotPanelHelper.panelRoot == null) {
									onResume();
								}
							}
							showCenterMenu(j);
						}
					});
				}
				break;
			case 1:
				// the second page shows tracks 13 to 24
				if ((i + 12) < AppSettings.trackCount) {
					bm = true;

					// Shifts the row index by twelve. Example: with trackCount 20, row 0 maps to
					// track index 12 and row 7 to index 19; rows 8 to 11 fail the check above and
					// stay inactive.
					final int j = i + 12;
					extraRow.leftButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v)
						{
							if (handleBackPressed()) {
								if (leftPanel.root == null) {
									onResume();
								}
							}
							showLeftMenu(j);
						}
					});

					extraRow.leftButton.setOnLongClickListener(new View.OnLongClickListener() {
						@Override public boolean onLongClick(View v)
						{
							if (handleBackPressed()) {
								if (rightPanel.root == null) {
									onResume();
								}
							}
							showRightMenu(j);
							return true;
						}
					});

					extraRow.centerButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v)
						{
							if (handleBackPressed()) {
								if (slotPanelHelper.panelRoot == null) {
									onResume();
								}
							}
							showCenterMenu(j);
						}
					});
				}
				break;
			// Channel mode uses channelCount and the slot-menu variants, which pass type 1 to the
			// panels instead of 0.
			case 2:
				if (i < AppSettings.channelCount) {
					bm = true;

					final int j = i;
					extraRow.leftButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v)
						{
							if (handleBackPressed()) {
								if (leftPanel.root == null) {
									onResume();
								}
							}
							// Channel rows open showLeftSlotMenu, showRightSlotMenu and
							// showSecondaryMenu rather than the track menus.
							showLeftSlotMenu(j);
						}
					});

					extraRow.leftButton.setOnLongClickListener(new View.OnLongClickListener() {
						@Override public boolean onLongClick(View v)
						{
							if (handleBackPressed()) {
								if (rightPanel.root == null) {
									onResume();
								}
							}
							showRightSlotMenu(j);
							return true;
						}
					});

					extraRow.centerButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v)
						{
							if (handleBackPressed()) {
								if (slotPanelHelper.panelRoot == null) {
									onResume();
								}
							}
							showSecondaryMenu(j);
						}
					});
				}
				break;
			}

			// Inactive rows show "-" with all bars at zero. Their left and center click listeners
			// and the left long-click listener are removed, so a row left over from an earlier
			// mode no longer opens a panel.
			extraRow.setActive(bm);

			if (!bm) {
				extraRow.setValueText("-");

				extraRow.seekBar.setProgress(0);
				extraRow.seekBar.setSecondaryProgress(0);
				extraRow.progressBar.setProgress(0);
				extraRow.progressBar.setSecondaryProgress(0);

				extraRow.leftButton.setOnClickListener(null);
				extraRow.leftButton.setOnLongClickListener(null);
				extraRow.centerButton.setOnClickListener(null);
			}
		}
	}

	/**
	 * Builds a fresh ExtraRowView for the row panel with id k and fills it with that panel's child
	 * views and the drawables it needs. Child ids are looked up inside the panel, so the same ids
	 * serve all twelve rows. Parameters: top is the mute text, topHigh the solo text, base the row
	 * label, middle the left-button text and bottom the center-button text.
	 */
	public final ExtraRowView buildSliderRow(int k, String top, String topHigh, String base, String[] divs, String middle, String bottom) {
		// findView(k) must find the row panel; every child lookup below goes through it.
		View panel = findView(k);

		ExtraRowView extraRow = new ExtraRowView(8);

		// Registers the seek bar, mute, solo and label views for sizing before they are cast and
		// stored.
		registerSized(panel.findViewById(ResourceIds3.row_seekbar));
		registerSized(panel.findViewById(ResourceIds3.row_mute));
		registerSized(panel.findViewById(ResourceIds3.row_solo));
		registerSized(panel.findViewById(ResourceIds3.row_label));

		// The select button is registered as square and the value view as wide; these
		// registrations happen on every rebuild, not only the first.
		registerSquare(panel.findViewById(ResourceIds3.row_select), true);
		registerWide(panel.findViewById(ResourceIds3.row_value));

		// The cast assumes the layout holds a VerticalSeekBar at row_seekbar; a different view
		// type would throw ClassCastException.
		extraRow.seekBar = (VerticalSeekBar)panel.findViewById(ResourceIds3.row_seekbar);
		registerScaled(extraRow.seekBar);

		extraRow.progressBar = (VerticalProgressBar)panel.findViewById(ResourceIds3.row_progress);

		// Styling and margin changes edit the existing layout params objects in place; the views
		// keep them across rebuilds, so later passes do not need to repeat them.
		if (layoutPending) {
			int offs = Assets.getSliderMargin();

			styleSeekBar(extraRow.seekBar, true);

			// The cast needs the seek bar's parent to hand out margin-aware layout params.
			ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams)extraRow.seekBar.getLayoutParams();
			params1.leftMargin = offs;

			styleProgressBar(extraRow.progressBar);

			ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams)extraRow.progressBar.getLayoutParams();
			params2.leftMargin = 0;
			// The right margin is 1.75 times the slider margin, rounded half up by adding 0.5
			// before truncating. Example: offs 10 gives 17.5 + 0.5 = 18, and offs 8 gives 14.5,
			// which truncates to 14.
			params2.rightMargin = (int)(offs * 1.75f + 0.5f);
		}

		// Mute and solo are toggle buttons and are registered as toggles; their texts and
		// drawables are set further down.
		extraRow.muteButton = (CustomToggleButton)panel.findViewById(ResourceIds3.row_mute);
		registerToggle(extraRow.muteButton);

		extraRow.soloButton = (CustomToggleButton)panel.findViewById(ResourceIds3.row_solo);
		registerToggle(extraRow.soloButton);

		extraRow.selectButton = (CustomButton)panel.findViewById(ResourceIds3.row_select);
		// The select button does not follow the pressed state, and it takes this screen's theme
		// colors.
		extraRow.selectButton.setPressedStateAware(false);
		extraRow.selectButton.setThemeColors(themeId, getThemeSet());
		registerScaled(extraRow.selectButton);

		extraRow.leftButton = (CustomButton)panel.findViewById(ResourceIds3.row_left);
		// Left and center buttons use the same text box factor, so their labels size alike.
		extraRow.leftButton.setCustomTextBoxFactor(0.79f);

		extraRow.centerButton = (CustomButton)panel.findViewById(ResourceIds3.row_center);
		extraRow.centerButton.setCustomTextBoxFactor(0.79f);

		extraRow.label = (DynamicTextView)panel.findViewById(ResourceIds3.row_label);
		registerScaled(extraRow.label);
		// The label text is the formatted track or channel name built by the caller.
		extraRow.label.setText(base);

		extraRow.valueView = (DynamicSolidTwWithToolTip)panel.findViewById(ResourceIds3.row_value);
		// The value view gets a binding and a matching value format, both created with the
		// argument 1.
		extraRow.valueBinding = createValueBinding(extraRow.valueView, 1);
		extraRow.valueFormat = ViewUtils.createValueFormat(1);

		// Mute drawables for the normal and disabled states are stored on the row rather than set
		// as backgrounds here; they are left for later state changes.
		extraRow.muteDrawable = DrawableFactory.combine(Assets.toggleStates("rbutton_mute.9.png", "rbutton_off.9.png", true), null);
		extraRow.muteDisabledDrawable = DrawableFactory.combine(Assets.load("rbutton_disabled.9.png"), null);

		extraRow.muteButton.setText(top);
		// Solo gets the same pair of normal and disabled drawables as mute, with its own on image.
		extraRow.soloDrawable = DrawableFactory.combine(Assets.toggleStates("rbutton_solo.9.png", "rbutton_off.9.png", true), null);
		extraRow.soloDisabledDrawable = DrawableFactory.combine(Assets.load("rbutton_disabled.9.png"), null);

		extraRow.soloButton.setText(topHigh);
		// Three select drawables: a two-state one, a fixed on one and a disabled one.
		extraRow.selectDrawable = DrawableFactory.combine(Assets.toggleStates("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), null);
		extraRow.selectOnDrawable = DrawableFactory.combine(Assets.load("rbutton_on_lc.9.png"), null);
		extraRow.selectDisabledDrawable = DrawableFactory.combine(Assets.load("rbutton_small_disabled.9.png"), null);

		extraRow.leftButton.setText(middle);
		// The small-button drawables follow the same three-way pattern as the select drawables.
		extraRow.smallDrawable = DrawableFactory.combine(Assets.toggleStates("rbutton_small_on.9.png", "rbutton_small_off.9.png", false), null);
		extraRow.smallOnDrawable = DrawableFactory.combine(Assets.load("rbutton_small_on.9.png"), null);
		extraRow.smallDisabledDrawable = DrawableFactory.combine(Assets.load("rbutton_small_disabled.9.png"), null);

		extraRow.centerButton.setText(bottom);
		// Each row keeps its own references to the four shared division strings.
		extraRow.divLabel0 = divs[0];

		extraRow.divLabel1 = divs[1];
		extraRow.divLabel2 = divs[2];
		extraRow.divLabel3 = divs[3];

		// Five lc-style drawables covering off, off-selected, disabled, on and on-selected are
		// stored for later use; none are applied here.
		extraRow.offDrawable = DrawableFactory.combine(Assets.load("rbutton_off_lc.9.png"), null);
		extraRow.offSelDrawable = DrawableFactory.combine(Assets.load("rbutton_off_lc_lcsel.9.png"), null);
		extraRow.disabledDrawable = DrawableFactory.combine(Assets.load("rbutton_disabled_lc.9.png"), null);
		extraRow.onDrawable = DrawableFactory.combine(Assets.load("rbutton_on_lc.9.png"), null);
		extraRow.onSelDrawable = DrawableFactory.combine(Assets.load("rbutton_on_lc_lcsel.9.png"), null);

		return extraRow;
	}

	/**
	 * Collects the control lane's views and drawables into one ExpressionLane, applies the initial
	 * backgrounds and texts, and hands the lane to bindPanel. Several Sel or on/off drawable
	 * variants are stored but not applied here.
	 */
	public final void buildControlLane() {
		Resources res = getRes();

		// A new lane is built on each call; initLayout calls this once, before the grid.
		ExpressionLane controlLane = new ExpressionLane();

		controlLane.firstToggle = (CustomToggleButton)bindView(ResourceIds3.first_toggle);
		controlLane.firstToggle.setThemeColors(themeId, getThemeSet());

		// The first toggle starts with its normal drawable; the selected variant is kept in the
		// lane for later swaps.
		controlLane.firstToggleDrawable = DrawableFactory.combine(Assets.toggleStates("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
		controlLane.firstToggleSelDrawable = DrawableFactory.combine(Assets.toggleStates("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
		controlLane.firstToggle.setBackground(controlLane.firstToggleDrawable);
		// Allows labels to wrap onto a second line.
		controlLane.firstToggle.setMaxLines(2);
		controlLane.firstToggle.setText(res.getString(ResourceIds.first_toggle));

		// The second toggle is set up exactly like the first, with its own label.
		controlLane.secondToggle = (CustomToggleButton)bindView(ResourceIds3.second_toggle);
		controlLane.secondToggle.setThemeColors(themeId, getThemeSet());

		controlLane.secondToggleDrawable = DrawableFactory.combine(Assets.toggleStates("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
		controlLane.secondToggleSelDrawable = DrawableFactory.combine(Assets.toggleStates("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
		controlLane.secondToggle.setBackground(controlLane.secondToggleDrawable);
		controlLane.secondToggle.setMaxLines(2);
		controlLane.secondToggle.setText(res.getString(ResourceIds.second_toggle));

		// The title and screen views are found with findView, not bindView, like the menu button
		// below.
		controlLane.titleView = (DynamicTextView)findView(ResourceIds3.title_text);
		ViewUtils.styleTitle(controlLane.titleView);

		// Only the drawables for the screen area are stored; its background is not set here.
		controlLane.screenView = findView(ResourceIds3.screen);
		controlLane.screenDrawable = Assets.load("rbutton_screen_v.9.png");
		controlLane.screenDisabledDrawable = Assets.load("rbutton_screen_v_disabled.9.png");

		// The up and down buttons use three-state backgrounds that include a disabled image, with
		// arrow icons on top.
		controlLane.upButton = (CustomButton)bindView(ResourceIds3.up_button);
		controlLane.upButton.setBackground(DrawableFactory.combine(Assets.buttonStates("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false),
				DrawableFactory.icon("rbutton_cmnland_tup.png", false)));

		controlLane.downButton = (CustomButton)bindView(ResourceIds3.down_button);
		controlLane.downButton.setBackground(DrawableFactory.combine(Assets.buttonStates("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false),
				DrawableFactory.icon("rbutton_cmnland_tdown.png", false)));

		// The multi-mute toggle takes custom text colors from index 0 of the shared color arrays,
		// then the theme colors.
		controlLane.multiMuteButton = (CustomPaddingToggleButton)bindView(ResourceIds3.multi_mute_button);
		ViewUtils.setToggleLabel(controlLane.multiMuteButton, res.getString(ResourceIds.multi_mute));
		// Text colors are set before the theme colors; the later call may override them.
		controlLane.multiMuteButton.setTextColors(AppSettings2.multiMuteColors[0], AppSettings2.textColors[0], AppSettings2.shadowColors[0]);
		controlLane.multiMuteButton.setThemeColors(themeId, getThemeSet());
		controlLane.multiMuteDrawable = DrawableFactory.combine(Assets.toggleStates("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true),
				DrawableFactory.icon("rbutton_cmnland_tmultimute.png", true));
		controlLane.multiMuteSelDrawable = DrawableFactory.combine(Assets.toggleStates("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true),
				DrawableFactory.icon("rbutton_cmnland_tmultimute.png", true));
		controlLane.multiMuteButton.setBackground(controlLane.multiMuteDrawable);

		// The action button's background here is replaced in initLayout when only channels are
		// shown.
		controlLane.actionButton = (CustomButton)bindView(ResourceIds3.action_button);
		controlLane.actionButton.setBackground(DrawableFactory.combine(Assets.toggleStates("rbutton_on.9.png", "rbutton_off.9.png", false), null));
		controlLane.actionButton.setCustomWidthTextBoxFactor(0.35f);
		controlLane.actionButton.setText(res.getString(ResourceIds.action));

		// The state button does not follow the pressed state; its four on/off and selected
		// drawables are stored but none is applied.
		controlLane.stateButton = (CustomButton)bindView(ResourceIds3.state_button);
		controlLane.stateButton.setPressedStateAware(false);
		controlLane.stateOnDrawable = DrawableFactory.combine(Assets.load("rbutton_on_lc.9.png"), null);
		controlLane.stateOffDrawable = DrawableFactory.combine(Assets.load("rbutton_off_lc.9.png"), null);
		controlLane.stateOnSelDrawable = DrawableFactory.combine(Assets.load("rbutton_on_lc_lcsel.9.png"), null);
		controlLane.stateOffSelDrawable = DrawableFactory.combine(Assets.load("rbutton_off_lc_lcsel.9.png"), null);
		controlLane.stateButton.setCustomWidthTextBoxFactor(0.35f);
		controlLane.stateButton.setThemeColors(themeId, getThemeSet());
		controlLane.stateButton.setText(res.getString(ResourceIds.state));

		// The mode button keeps on and off drawables for later and also ignores the pressed state.
		controlLane.modeButton = (CustomButton)bindView(ResourceIds3.mode_button);
		controlLane.modeButton.setPressedStateAware(false);
		controlLane.modeOnDrawable = DrawableFactory.combine(Assets.load("rbutton_on2.9.png"), null);
		controlLane.modeOffDrawable = DrawableFactory.combine(Assets.load("rbutton_off.9.png"), null);
		controlLane.modeButton.setCustomWidthTextBoxFactor(0.35f);
		controlLane.modeButton.setText(res.getString(ResourceIds.mode));
		controlLane.modeButton.setTextColors(AppSettings2.modeColors[0], AppSettings2.textColors[0], AppSettings2.shadowColors[0]);

		// Right and left extra buttons share the same background and the same label string.
		controlLane.rightExtraButton = (CustomButton)bindView(ResourceIds3.right_extra_button);
		controlLane.rightExtraButton.setBackground(DrawableFactory.combine(Assets.toggleStates("rbutton_on.9.png", "rbutton_off.9.png", false), null));
		controlLane.rightExtraButton.setText(res.getString(ResourceIds.extra));

		controlLane.leftExtraButton = (CustomButton)bindView(ResourceIds3.left_extra_button);
		controlLane.leftExtraButton.setBackground(DrawableFactory.combine(Assets.toggleStates("rbutton_on.9.png", "rbutton_off.9.png", false), null));
		controlLane.leftExtraButton.setText(res.getString(ResourceIds.extra));

		// The menu button is the one control whose click listener is set here, through bindPanel.
		controlLane.menuButton = (CustomPaddingButton)findView(ResourceIds3.menu_button);
		ViewUtils.setButtonLabel(controlLane.menuButton, res.getString(ResourceIds.menu));
		controlLane.menuButton.setBackground(DrawableFactory.combine(Assets.toggleStates("rbutton_on.9.png", "rbutton_off.9.png", false),
				DrawableFactory.scaledIcon(2, "rbutton_cmnland_tmenu.png", false)));

		// Lock and lock master use the same icon and differ only in their label.
		controlLane.lockButton = (CustomPaddingToggleButton)bindView(ResourceIds3.lock_button);
		controlLane.lockButton.setBackground(DrawableFactory.combine(Assets.toggleStates("rbutton_on.9.png", "rbutton_off.9.png", true),
				DrawableFactory.scaledIcon(2, "rbutton_cmnland_tlockmaster.png", true)));
		ViewUtils.setToggleLabel(controlLane.lockButton, res.getString(ResourceIds.lock));

		controlLane.lockMasterButton = (CustomPaddingToggleButton)bindView(ResourceIds3.lock_master_button);
		controlLane.lockMasterButton.setBackground(DrawableFactory.combine(Assets.toggleStates("rbutton_on.9.png", "rbutton_off.9.png", true),
				DrawableFactory.scaledIcon(2, "rbutton_cmnland_tlockmaster.png", true)));
		ViewUtils.setToggleLabel(controlLane.lockMasterButton, res.getString(ResourceIds.lock_master));

		// Shares the screen's refresh handler with the lane.
		controlLane.handler = handler;

		// Called last, so ui.bindControlLane receives a lane with every field filled.
		bindPanel(controlLane);
	}

	/**
	 * Runs the base pause first, then releases both helpers and resets the ui state for index 0
	 * and 1 of each slot kind.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (efxHelper != null) {
			efxHelper.dispose();
		}

		if (slotPanelHelper != null) {
			slotPanelHelper.release();
		}

		if (ui != null) {
			// In simple mode the dialog and rows are left as they are; only the panel references
			// and slot state are cleared.
			if (!AppSettings2.simpleMode) {
				ui.dismissDialog();
				ui.resetRows();
			}
			ui.clearPanelRefs();
			ui.clearSlot2(0);
			ui.clearSlot2(1);

			// Same call that valueListener makes for a value reported by the slot panel.
			ui.clearChannel(0);
			ui.clearChannel(1);

			ui.clearSlot(0);
			ui.clearSlot(1);
		}
	}

	/**
	 * Hides the slot panel after the base resume. The navigation listeners also call onResume
	 * directly to close the slot panel before switching panels.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (slotPanelHelper != null) {
			slotPanelHelper.hide();
		}
	}

	/**
	 * Reports true if the base class handled back or the slot panel is open. This override does
	 * not close the slot panel itself; callers follow it with onResume when they need it closed.
	 */
	@Override
	public boolean handleBackPressed() {
		if (super.handleBackPressed()) {
			return true;
		}

		return (slotPanelHelper != null) && (slotPanelHelper.isOpen());
	}

	/**
	 * Wires the lane's menu button to the main popup and then registers the lane with ui.
	 */
	public void bindPanel(ExpressionLane lane) {
		lane.menuButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				showMainPopup();
			}
		});

		ui.bindControlLane(lane);
	}

	/**
	 * Opens the right panel for track k unless one is already showing. It inflates a fresh panel,
	 * sets it up and binds it with type 0, links its center and left buttons to the other track
	 * panels, and shows it last.
	 */
	public void showRightMenu(final int k) {
		if (rightPanel.root != null) {
			return;
		}

		// With a null parent, the inflated root is not attached and its layout params are not
		// applied; showRight places it.
		ViewGroup outer = (ViewGroup)LayoutInflater.from(activity).inflate(LayoutIds.right_panel, null);

		// Type 0 marks a track panel; showRightSlotMenu passes 1 for channels.
		rightPanel.setupRight(outer, k, 0);

		ui.bindRightPanel(rightPanel.getRightPanel(outer, k), 0);

		// The navigation buttons use the same hide-first step as the grid rows before opening the
		// other panel for the same index.
		outer.findViewById(ResourceIds3.center_nav_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (handleBackPressed()) {
					if (slotPanelHelper.panelRoot == null) {
						onResume();
					}
				}
				showCenterMenu(k);
			}
		});

		outer.findViewById(ResourceIds3.left_nav_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (handleBackPressed()) {
					if (leftPanel.root == null) {
						onResume();
					}
				}
				showLeftMenu(k);
			}
		});

		// Shown only after all listeners are set.
		rightPanel.showRight(outer, 0, smListener);
	}

	/**
	 * Left-panel counterpart of showRightMenu for track k. It also wires the edit button to
	 * showMainMenu(k, 0), and center and right navigation to the other track panels.
	 */
	public void showLeftMenu(final int k) {
		if (leftPanel.root != null) {
			return;
		}

		ViewGroup outer = (ViewGroup)LayoutInflater.from(activity).inflate(LayoutIds.left_panel, null);

		leftPanel.setupLeft(outer, k, 0);

		// ui gets both the selection panel and the module panel of the new layout.
		ui.bindLeftPanels(leftPanel.getSelectionPanel(outer), leftPanel.getModulePanel(outer, k), 0);

		outer.findViewById(ResourceIds3.edit_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				showMainMenu(k, 0);
			}
		});

		outer.findViewById(ResourceIds3.center_nav_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (handleBackPressed()) {
					if (slotPanelHelper.panelRoot == null) {
						onResume();
					}
				}
				showCenterMenu(k);
			}
		});

		outer.findViewById(ResourceIds3.right_nav_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (handleBackPressed()) {
					if (rightPanel.root == null) {
						onResume();
					}
				}
				showRightMenu(k);
			}
		});

		// wmListener is used for left panels and smListener for right panels.
		leftPanel.showLeft(outer, 0, wmListener);
	}

	/**
	 * Channel version of showRightMenu: same layout, type 1, and the center button goes to
	 * showSecondaryMenu.
	 */
	public void showRightSlotMenu(final int k) {
		if (rightPanel.root != null) {
			return;
		}

		ViewGroup outer = (ViewGroup)LayoutInflater.from(activity).inflate(LayoutIds.right_panel, null);

		rightPanel.setupRight(outer, k, 1);

		ui.bindRightPanel(rightPanel.getRightPanel(outer, k), 1);

		outer.findViewById(ResourceIds3.center_nav_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (handleBackPressed()) {
					if (slotPanelHelper.panelRoot == null) {
						onResume();
					}
				}
				// Channel panels navigate to the secondary menu, not the track center menu.
				showSecondaryMenu(k);
			}
		});

		outer.findViewById(ResourceIds3.left_nav_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (handleBackPressed()) {
					if (leftPanel.root == null) {
						onResume();
					}
				}
				showLeftSlotMenu(k);
			}
		});

		rightPanel.showRight(outer, 1, smListener);
	}

	/**
	 * Channel version of showLeftMenu with type 1; edit opens showMainMenu(k, 1).
	 */
	public void showLeftSlotMenu(final int k) {
		if (leftPanel.root != null) {
			return;
		}

		ViewGroup outer = (ViewGroup)LayoutInflater.from(activity).inflate(LayoutIds.left_panel, null);

		leftPanel.setupLeft(outer, k, 1);

		ui.bindLeftPanels(leftPanel.getSelectionPanel(outer), leftPanel.getModulePanel(outer, k), 1);

		outer.findViewById(ResourceIds3.edit_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				showMainMenu(k, 1);
			}
		});

		outer.findViewById(ResourceIds3.center_nav_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (handleBackPressed()) {
					if (slotPanelHelper.panelRoot == null) {
						onResume();
					}
				}
				showSecondaryMenu(k);
			}
		});

		outer.findViewById(ResourceIds3.right_nav_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (handleBackPressed()) {
					if (rightPanel.root == null) {
						onResume();
					}
				}
				showRightSlotMenu(k);
			}
		});

		leftPanel.showLeft(outer, 1, wmListener);
	}

	/**
	 * Opens the two-slot effect panel for track k unless a slot panel is already open. It creates
	 * strips for slot A and slot B, wires their buttons with bindSlotButtons using slot 0, and
	 * links edit, left and right buttons before showing.
	 */
	public void showCenterMenu(final int k) {
		if (slotPanelHelper.panelRoot != null) {
			return;
		}

		// One strip per effect slot; bindSlotButtons uses the array position as the effect index.
		ChannelStrip2[] channels = new ChannelStrip2[2];

		Resources res = getRes();

		ViewGroup outer = (ViewGroup)LayoutInflater.from(activity).inflate(LayoutIds.slot_panel, null);

		slotPanelHelper.setupSlots(outer, k, 0);

		// Slot A is created with the argument 0 and slot B with 2.
		channels[0] = slotPanelHelper.createStrip(outer, ResourceIds3.efx_slot_1, res.getString(ResourceIds.efx_slot_a), 0, k, 0);
		channels[1] = slotPanelHelper.createStrip(outer, ResourceIds3.efx_slot_2, res.getString(ResourceIds.efx_slot_b), 2, k, 0);

		// Must run after both strips exist, since it wires their buttons and passes the array to
		// ui.bindRow.
		bindSlotButtons(slotPanelHelper.getSlotPanel(outer, k), channels, 0);

		// The edit popup receives the track index as slotType and 0 as channelType.
		outer.findViewById(ResourceIds3.edit_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v) {
				showEfxEditPopup(k, 0);
			}
		});

		outer.findViewById(ResourceIds3.left_nav_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (handleBackPressed()) {
					if (leftPanel.root == null) {
						onResume();
					}
				}
				showLeftMenu(k);
			}
		});

		outer.findViewById(ResourceIds3.right_nav_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (handleBackPressed()) {
					if (rightPanel.root == null) {
						onResume();
					}
				}
				showRightMenu(k);
			}
		});

		// valueListener is passed to showSlots for this panel.
		slotPanelHelper.showSlots(outer, 0, valueListener);
	}

	/**
	 * Channel version of showCenterMenu: type 1 throughout, and navigation goes to the channel
	 * slot menus.
	 */
	public void showSecondaryMenu(final int k) {
		if (slotPanelHelper.panelRoot != null) {
			return;
		}

		ChannelStrip2[] channels = new ChannelStrip2[2];

		Resources res = getRes();

		ViewGroup outer = (ViewGroup)LayoutInflater.from(activity).inflate(LayoutIds.slot_panel, null);
		slotPanelHelper.setupSlots(outer, k, 1);

		// The strips take the same arguments as in showCenterMenu except for the final type 1.
		channels[0] = slotPanelHelper.createStrip(outer, ResourceIds3.efx_slot_1, res.getString(ResourceIds.efx_slot_a), 0, k, 1);
		channels[1] = slotPanelHelper.createStrip(outer, ResourceIds3.efx_slot_2, res.getString(ResourceIds.efx_slot_b), 2, k, 1);

		bindSlotButtons(slotPanelHelper.getSlotPanel(outer, k), channels, 1);

		outer.findViewById(ResourceIds3.edit_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v) {
				showEfxEditPopup(k, 1);
			}
		});

		outer.findViewById(ResourceIds3.left_nav_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (handleBackPressed()) {
					if (leftPanel.root == null) {
						onResume();
					}
				}
				showLeftSlotMenu(k);
			}
		});

		outer.findViewById(ResourceIds3.right_nav_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (handleBackPressed()) {
					if (rightPanel.root == null) {
						onResume();
					}
				}
				showRightSlotMenu(k);
			}
		});

		slotPanelHelper.showSlots(outer, 1, valueListener);
	}

	/**
	 * Selects the effect in ui with the inverted flag stored at
	 * invertedStates[slot][chan.index][k], then refreshes that slot's channel view and the step
	 * values of the strip's index. chooseEffect calls it after a value is applied.
	 */
	public final void applyEffectSelection(int k, ChannelStrip2 chan, EfxParamSource src, int slot) {
		// The final false is passed to selectEffect as given.
		ui.selectEffect(chan, src, ui.invertedStates[slot][chan.index][k], false);

		ui.refreshChannel(slot);

		ui.updateStepValues(chan.index);
	}

	/**
	 * Shows the option view in a dialog whose OK opens showMappingDialog for the same slot and
	 * channel type. If building the option view throws NullPointerException, no dialog appears.
	 */
	public void showDirectionDialog(final int slotType, final int channelType) {
		Resources res = getRes();

		View dynamic;

		try {
			dynamic = createOptionView();
		} catch (NullPointerException npe) {
			return;
		}

		new AlertDialogBuilder(activity)
		.setTitle(slotPanelHelper.formatTitle(slotType, channelType, res.getString(ResourceIds.mapping_title)))
		.setView(dynamic)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int id) {
				// The option mode is read when OK is pressed, not when the dialog opens.
				showMappingDialog(slotType, channelType, AppSettings.getOptionMode());
			}
		})
		.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
	}

	/**
	 * Lists ten parameters of the step's two effects, five per slot in the order name, preset,
	 * first value, second value and extra. After confirmation it applies each picked one to that
	 * slot's Effect with applyEfxParam.
	 */
	public void showEfxParamsDialog(final int slotType, final int channelType) {
		// Replaced before the step lookup, so a missing step still discards any earlier selection.
		selectedSlots = new ArrayList();
		Resources res = getRes();
		// Positions 0 to 4 belong to slot A and 5 to 9 to slot B; the confirm handler relies on
		// this layout.
		String[] items = new String[10];
		Step step = ui.getSlotByType(slotType, channelType);
		// No step for these types means no dialog.
		if (step == null) {
			return;
		}

		// A null descriptor means the slot has nothing assigned; its four entries then show "-",
		// but the extra entry is still listed.
		com.jalvilix.audio.efx.EffectDescriptor l1 = step.effects[0].source.getDescriptor();
		com.jalvilix.audio.efx.EffectDescriptor l2 = step.effects[1].source.getDescriptor();

		// Prefixes that mark each entry as slot A or slot B.
		String sc1 = res.getString(ResourceIds.efx_item_prefix, res.getString(ResourceIds.efx_slot_a));
		String sc2 = res.getString(ResourceIds.efx_item_prefix, res.getString(ResourceIds.efx_slot_b));

		if (l1 == null) {
			items[0] = sc1 + "-";
			items[1] = sc1 + "-";
			items[2] = sc1 + "-";
			items[3] = sc1 + "-";
		} else {
			items[0] = sc1 + l1.name;
			items[1] = sc1 + l1.presetName;
			items[2] = sc1 + EfxValueHelper.formatValue(l1.firstValue);
			items[3] = sc1 + EfxValueHelper.formatValue(l1.secondValue);
		}
		items[4] = sc1 + res.getString(ResourceIds.efx_param_extra);
		if (l2 == null) {
			items[5] = sc2 + "-";
			items[6] = sc2 + "-";
			items[7] = sc2 + "-";
			items[8] = sc2 + "-";
		} else {
			items[5] = sc2 + l2.name;
			items[6] = sc2 + l2.presetName;
			items[7] = sc2 + EfxValueHelper.formatValue(l2.firstValue);
			items[8] = sc2 + EfxValueHelper.formatValue(l2.secondValue);
		}
		items[9] = sc2 + res.getString(ResourceIds.efx_param_extra);

		// A plain list with multiple choice, placed in the dialog as its view.
		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemsCanFocus(false);
		list.setFastScrollEnabled(false);
		// A cache color hint of 0 makes the list background transparent while scrolling.
		list.setCacheColorHint(0);
		list.setAdapter(new CheckableListAdapter(activity, LayoutIds.list_item_multi, ResourceIds3.list_item_check, items));
		// Each click rebuilds selectedSlots from the list's checked positions rather than toggling
		// one entry, so the list stays in ascending position order. Example: checking 7 and then 2
		// gives [2, 7].
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView parent, View v, int position, long id)
			{
				// If selectedSlots has already been nulled, clear() throws NullPointerException;
				// it is caught and the click changes nothing.
				try {
					selectedSlots.clear();
					SparseBooleanArray checked = list.getCheckedItemPositions();
					for (int i = 0; i < items.length; i++) {
						if (checked.get(i)) {
							selectedSlots.add(i);
						}
					}
				} catch (NullPointerException npe) {

				}
			}
		});

		new AlertDialogBuilder(activity)
		.setTitle(slotPanelHelper.formatTitle(slotType, channelType, res.getString(ResourceIds.efx_title)))
		.setView(list)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int whichButton)
			{
				// Takes the list and nulls the field, so a repeated OK finds null and returns.
				ArrayList selItems = selectedSlots;
				selectedSlots = null;

				if (selItems == null) {
					return;
				}

				// With nothing checked, the effect popup is closed and a short toast appears
				// instead of the confirmation.
				if (selItems.isEmpty()) {
					dismissEffectDialog();
					Toast.makeText(activity, "No Parameter selected",
						Toast.LENGTH_SHORT).show();
					return;
				}

				// Unboxes the Integer positions into an int array captured by the confirm handler.
				int nsel = selItems.size();
				int[] vals = new int[nsel];

				for (int i = 0; i < selItems.size(); i++) {
					vals[i] = (Integer)selItems.get(i);
				}

				final int[] picked = vals;
				// Builds the confirmation text by putting each picked item's label on its own
				// line. Example: picks [0, 6] give "\n" + slot A name entry + "\n" + slot B preset
				// entry.
				StringBuffer stringBuffer = new StringBuffer();

				for (int j = 0; j < nsel; j++) {
					stringBuffer.append('\n');
					stringBuffer.append(items[picked[j]]);
				}

				new AlertDialogBuilder(activity)
				.setTitle(res.getString(ResourceIds.efx_confirm_title) + '?')
				.setMessage(res.getString(ResourceIds.efx_confirm_message, stringBuffer.toString()))
				.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dlg, int whichButton)
					{
						// Closes the effect popup before applying, so it does not stay open behind
						// the changes.
						dismissEffectDialog();

						for (int i = 0; i < picked.length; i++) {
							int value;
							int slotOption;

							// Positions 0 to 4 address slot A (0) and 5 to 9 address slot B (1).
							switch (picked[i]) {
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
								slotOption = 0;
								break;
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
								slotOption = 1;
								break;
								default:
									slotOption = -1;
									break;
							}

							// The value is the entry's place within its group of five: name 0,
							// preset 1, first value 3, second value 4, extra 2. Example: position
							// 7 gives slotOption 1 and value 3.
							switch (picked[i]) {
							case 1:
							case 6:
								value = 1;
								break;
							case 2:
							case 7:
								value = 3;
								break;
							case 3:
							case 8:
								value = 4;
								break;
							case 4:
							case 9:
								value = 2;
								break;
								default:
									value = 0;
									break;
							}

							// Uses the step captured when the dialog was built and notifies ui
							// after each applied parameter.
							step.effects[slotOption].applyEfxParam(value);
							ui.notifyChanged();
						}
					}
				})
				.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
			}
		})
		.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).create().show();
	}

	/**
	 * Lists two entries per track and/or channel, depending on the app flags, and after
	 * confirmation targets each picked entry through MixerChannels with the current target
	 * settings. The OK path closes the main popup.
	 */
	public void showTargetAltDialog() {
		selectedItems = new ArrayList();

		Resources res = getRes();

		// The lengths of the mixer arrays set the entry counts; AppSettings counts are not used
		// here.
		Track[] track = ui.getMixerChannels().tracks;
		ChannelState2[] channel = ui.getMixerChannels().channels;

		int numTrackSlots = track.length;
		int numChannelSlots = channel.length;

		// Suffixes for the first and second entry of each track or channel.
		String strFirst = res.getString(ResourceIds.item_suffix, res.getString(ResourceIds.param_a));
		String strSecond = res.getString(ResourceIds.item_suffix, res.getString(ResourceIds.param_b));

		String[] items;

		// two entries per track or channel
		if (AppFlags.isTracksOnly()) {
			items = new String[numTrackSlots * 2];

			int i = 0;

			for (int j = 0; j < numTrackSlots; j++) {
				items[i++] = ViewUtils.getTrackName(j) + strFirst;
				items[i++] = ViewUtils.getTrackName(j) + strSecond;
			}
		} else if (AppFlags.isChannelsOnly()) {
			items = new String[numChannelSlots * 2];

			int i = 0;

			for (int j = 0; j < numChannelSlots; j++) {
				items[i++] = ViewUtils.getChannelName(j) + strFirst;
				items[i++] = ViewUtils.getChannelName(j) + strSecond;
			}
		}
		else {
			// Mixed mode lists every track pair first, then every channel pair.
			items = new String[(numTrackSlots + numChannelSlots) * 2];

			int i = 0;

			for (int j = 0; j < numTrackSlots; j++) {
				items[i++] = ViewUtils.getTrackName(j) + strFirst;
				items[i++] = ViewUtils.getTrackName(j) + strSecond;
			}

			for (int j = 0; j < numChannelSlots; j++) {
				items[i++] = ViewUtils.getChannelName(j) + strFirst;
				items[i++] = ViewUtils.getChannelName(j) + strSecond;
			}
		}

		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemsCanFocus(false);
		list.setFastScrollEnabled(false);
		list.setCacheColorHint(0);
		list.setAdapter(new CheckableListAdapter(activity, LayoutIds.list_item_multi, ResourceIds3.list_item_check, items));
		// Same rebuild-on-click scheme as the per-step dialogs, using selectedItems.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView parent, View v, int position, long id) {
				try {
					selectedItems.clear();
					SparseBooleanArray checked = list.getCheckedItemPositions();
					for (int i = 0; i < items.length; i++) {
						if (checked.get(i)) {
							selectedItems.add(i);
						}
					}
				} catch (NullPointerException npe) {

				}
			}
		});

		new AlertDialogBuilder(activity)
		.setTitle(res.getString(ResourceIds.target_title))
		.setView(list)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int whichButton)
			{
				// Takes and nulls selectedItems so a second OK does nothing.
				ArrayList selItems = selectedItems;
				selectedItems = null;

				if (selItems == null) {
					return;
				}

				// Empty selection closes the main popup and shows a toast.
				if (selItems.isEmpty()) {
					dismissMainDialog();
					Toast.makeText(activity, "No Parameter selected",
						Toast.LENGTH_SHORT).show();
					return;
				}

				int nsel = selItems.size();
				int[] vals = new int[nsel];

				for (int i = 0; i < selItems.size(); i++) {
					vals[i] = (Integer)selItems.get(i);
				}

				final int[] picked = vals;

				StringBuffer stringBuffer = new StringBuffer();

				for (int j = 0; j < nsel; j++) {
					stringBuffer.append('\n');
					stringBuffer.append(items[picked[j]]);
				}

				new AlertDialogBuilder(activity)
				.setTitle(res.getString(ResourceIds.target_title) + '?')
				.setMessage(res.getString(ResourceIds.target_confirm_message, stringBuffer.toString()))
				.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dlg, int whichButton)
					{
						// The main popup is closed before any change is applied.
						dismissMainDialog();

						for (int i = 0; i < picked.length; i++)
						{
							// Even positions are the first entry of a pair and odd ones the
							// second; the even one passes code 27 for a track or 1 for a channel,
							// and the odd one passes 2.
							int disableEnable = picked[i] % 2;
							// Integer division turns a list position back into the pair index.
							int slot = picked[i] / 2;

							if (AppFlags.isTracksOnly()) {
								// Target mode, range mode, edit position and range length are read
								// when the confirmation is accepted.
								ui.getMixerChannels().targetTrackParam(disableEnable == 0 ? 27 : 2, slot, AppSettings.targetMode, AppSettings.rangeMode, ui.editPosition, AppSettings.rangeLength);
								ui.notifyChanged();
							} else if (AppFlags.isChannelsOnly()) {
								ui.getMixerChannels().targetChannelParam(disableEnable == 0 ? 1 : 2, slot, AppSettings.targetMode, AppSettings.rangeMode, ui.editPosition, AppSettings.rangeLength);
								ui.notifyChanged();
							}
							else {
								// In mixed mode, pair indices at or beyond the track count are
								// channels. Example: with 4 tracks, position 9 gives pair 4, which
								// becomes channel 0 with code 2.
								if (slot > (numTrackSlots - 1)) {
									slot -= numTrackSlots;

									ui.getMixerChannels().targetChannelParam(disableEnable == 0 ? 1 : 2, slot, AppSettings.targetMode, AppSettings.rangeMode, ui.editPosition, AppSettings.rangeLength);
									ui.notifyChanged();
								}
								else {
									ui.getMixerChannels().targetTrackParam(disableEnable == 0 ? 27 : 2, slot, AppSettings.targetMode, AppSettings.rangeMode, ui.editPosition, AppSettings.rangeLength);
									ui.notifyChanged();
								}
							}
						}
					}
				}
				)
				.setNegativeButton(
						res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
			}
		}
		)
		.setNegativeButton(
				res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
	}

	/**
	 * Shows the target view and, on OK, opens the two-entry target list for the whole mixer.
	 */
	public void showTargetDefaultDialog() {
		Resources res = getRes();

		// The target view is built with no catch, unlike the option view in showDirectionDialog.
		View dynamic = createTargetView();

		String dtitle = res.getString(ResourceIds.target_title);

		new AlertDialogBuilder(activity)
		.setTitle(dtitle)
		.setView(dynamic)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int id) {
				showTargetAltDialog();
			}
		})
		.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
	}

	/**
	 * Lists eight parameters of the step's two effects, four per slot in the order name, preset,
	 * first value and second value, with no extra entry. Confirmed picks are sent to the mixer as
	 * track or channel targets, chosen by channelType.
	 */
	public void showTargetParamsDialog(final int slotType, final int channelType) {
		selectedSlots = new ArrayList();
		Resources res = getRes();
		// Positions 0 to 3 are slot A and 4 to 7 are slot B; the mapping switches below depend on
		// this.
		String[] items = new String[8];
		Step step = ui.getSlotByType(slotType, channelType);
		if (step == null) {
			return;
		}

		// Null descriptors give "-" entries, as in the ten-entry dialogs.
		com.jalvilix.audio.efx.EffectDescriptor l1 = step.effects[0].source.getDescriptor();
		com.jalvilix.audio.efx.EffectDescriptor l2 = step.effects[1].source.getDescriptor();

		String sc1 = res.getString(ResourceIds.efx_item_prefix, res.getString(ResourceIds.efx_slot_a));
		String sc2 = res.getString(ResourceIds.efx_item_prefix, res.getString(ResourceIds.efx_slot_b));

		if (l1 == null) {
			items[0] = sc1 + "-";
			items[1] = sc1 + "-";
			items[2] = sc1 + "-";
			items[3] = sc1 + "-";
		} else {
			items[0] = sc1 + l1.name;
			items[1] = sc1 + l1.presetName;
			items[2] = sc1 + EfxValueHelper.formatValue(l1.firstValue);
			items[3] = sc1 + EfxValueHelper.formatValue(l1.secondValue);
		}

		if (l2 == null) {
			items[4] = sc2 + "-";
			items[5] = sc2 + "-";
			items[6] = sc2 + "-";
			items[7] = sc2 + "-";
		} else {
			items[4] = sc2 + l2.name;
			items[5] = sc2 + l2.presetName;
			items[6] = sc2 + EfxValueHelper.formatValue(l2.firstValue);
			items[7] = sc2 + EfxValueHelper.formatValue(l2.secondValue);
		}

		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemsCanFocus(false);
		list.setFastScrollEnabled(false);
		list.setCacheColorHint(0);
		list.setAdapter(new CheckableListAdapter(activity, LayoutIds.list_item_multi, ResourceIds3.list_item_check, items));
		// Rebuilds selectedSlots from the checked positions on each click.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView parent, View v, int position, long id)
			{
				try {
					selectedSlots.clear();
					SparseBooleanArray checked = list.getCheckedItemPositions();
					for (int i = 0; i < items.length; i++) {
						if (checked.get(i)) {
							selectedSlots.add(i);
						}
					}
				} catch (NullPointerException npe) {

				}
			}
		});

		new AlertDialogBuilder(activity)
		.setTitle(slotPanelHelper.formatTitle(slotType, channelType, res.getString(ResourceIds.target_title)))
		.setView(list)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int whichButton)
			{
				// Takes and nulls the shared list before reading it.
				ArrayList selItems = selectedSlots;
				selectedSlots = null;

				if (selItems == null) {
					return;
				}

				// Empty selection closes the effect popup and shows a toast.
				if (selItems.isEmpty()) {
					dismissEffectDialog();
					Toast.makeText(activity, "No Parameter selected",
						Toast.LENGTH_SHORT).show();
					return;
				}

				int nsel = selItems.size();
				int[] vals = new int[nsel];

				for (int i = 0; i < selItems.size(); i++) {
					vals[i] = (Integer)selItems.get(i);
				}

				final int[] picked = vals;
				StringBuffer stringBuffer = new StringBuffer();

				for (int j = 0; j < nsel; j++) {
					stringBuffer.append('\n');
					stringBuffer.append(items[picked[j]]);
				}

				new AlertDialogBuilder(activity)
				.setTitle(res.getString(ResourceIds.target_title) + '?')
				.setMessage(res.getString(ResourceIds.target_confirm_message, stringBuffer.toString()))
				.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dlg, int whichButton)
					{
						// Closes the effect popup first, then applies each pick in ascending
						// position order.
						dismissEffectDialog();

						for (int i = 0; i < picked.length; i++) {
							int value;
							int slotOption;

							// Eight-entry layout: 0 to 3 address slot A and 4 to 7 slot B.
							switch (picked[i]) {
							case 0:
							case 1:
							case 2:
							case 3:
								slotOption = 0;
								break;
							case 4:
							case 5:
							case 6:
							case 7:
								slotOption = 1;
								break;
								default:
									slotOption = -1;
									break;
							}

							// Place within each group of four: name 0, preset 1, first value 3,
							// second value 4. Example: position 6 gives slot B and value 3.
							switch (picked[i]) {
							case 1:
							case 5:
								value = 1;
								break;
							case 2:
							case 6:
								value = 3;
								break;
							case 3:
							case 7:
								value = 4;
								break;
								default:
									value = 0;
									break;
							}

							// channelType 0 sends a track target and 1 a channel target; any other
							// value applies nothing and skips the notification.
							switch (channelType) {
							case 0:
								// The target and range settings are read from AppSettings and ui
								// when the confirmation is accepted.
								ui.getMixerChannels().targetTrackEfxParam(value, slotType, slotOption, AppSettings.targetMode, AppSettings.rangeMode,
										ui.editPosition, AppSettings.rangeLength);

								ui.notifyChanged();
								break;
							case 1:
								ui.getMixerChannels().targetChannelEfxParam(value, slotType, slotOption, AppSettings.targetMode, AppSettings.rangeMode,
										ui.editPosition, AppSettings.rangeLength);

								ui.notifyChanged();
								break;
							}
						}
					}
				})
				.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
			}
		})
		.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
	}

	/**
	 * Shows the option view for the whole mixer and, on OK, opens the preset list with the option
	 * mode current at that moment. A NullPointerException while building the view means no dialog.
	 */
	public void showDefaultPresetDialog() {
		Resources res = getRes();

		View dynamic;

		try {
			dynamic = createOptionView();
		} catch (NullPointerException npe) {
			return;
		}

		String dtitle = res.getString(ResourceIds.mapping_title);

		// The mapping title is reused for this first dialog as well as the list that follows.
		new AlertDialogBuilder(activity)
		.setTitle(dtitle)
		.setView(dynamic)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int id) {
				showPresetListDialog(AppSettings.getOptionMode());
			}
		})
		.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
	}

	/**
	 * Two-entry list like showTargetAltDialog, but confirmed picks are mapped through
	 * mapTrackParam or mapChannelParam. It uses the optionMode passed in when the list was opened.
	 */
	public void showPresetListDialog(final OptionMode optionMode) {
		// Shares selectedItems with the other whole-mixer dialogs; opening this list resets any
		// selection held for them.
		selectedItems = new ArrayList();

		Resources res = getRes();

		Track[] track = ui.getMixerChannels().tracks;
		ChannelState2[] channel = ui.getMixerChannels().channels;

		int numTrackSlots = track.length;
		int numChannelSlots = channel.length;

		String strFirst = res.getString(ResourceIds.item_suffix, res.getString(ResourceIds.param_a));

		String strSecond = res.getString(ResourceIds.item_suffix, res.getString(ResourceIds.param_b));

		String[] items;

		// Entry layout matches showTargetAltDialog: tracks first, two entries each, then channels.
		if (AppFlags.isTracksOnly()) {
			items = new String[numTrackSlots * 2];

			int i = 0;

			for (int j = 0; j < numTrackSlots; j++) {
				items[i++] = ViewUtils.getTrackName(j) + strFirst;
				items[i++] = ViewUtils.getTrackName(j) + strSecond;
			}
		} else if (AppFlags.isChannelsOnly()) {
			items = new String[numChannelSlots * 2];

			int i = 0;

			for (int j = 0; j < numChannelSlots; j++) {
				items[i++] = ViewUtils.getChannelName(j) + strFirst;
				items[i++] = ViewUtils.getChannelName(j) + strSecond;
			}
		}
		else {
			items = new String[(numTrackSlots + numChannelSlots) * 2];

			int i = 0;

			for (int j = 0; j < numTrackSlots; j++) {
				items[i++] = ViewUtils.getTrackName(j) + strFirst;
				items[i++] = ViewUtils.getTrackName(j) + strSecond;
			}

			for (int j = 0; j < numChannelSlots; j++) {
				items[i++] = ViewUtils.getChannelName(j) + strFirst;
				items[i++] = ViewUtils.getChannelName(j) + strSecond;
			}
		}

		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemsCanFocus(false);
		list.setFastScrollEnabled(false);
		list.setCacheColorHint(0);
		list.setAdapter(new CheckableListAdapter(activity, LayoutIds.list_item_multi, ResourceIds3.list_item_check, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView parent, View v, int position, long id) {
				try {
					selectedItems.clear();
					SparseBooleanArray checked = list.getCheckedItemPositions();
					for (int i = 0; i < items.length; i++) {
						if (checked.get(i)) {
							selectedItems.add(i);
						}
					}
				} catch (NullPointerException npe) {

				}
			}
		});

		new AlertDialogBuilder(activity)
		.setTitle(res.getString(ResourceIds.mapping_title))
		.setView(list)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int whichButton)
			{
				// Takes and nulls the selection so the confirm step works on a private copy.
				ArrayList selItems = selectedItems;
				selectedItems = null;

				if (selItems == null) {
					return;
				}

				if (selItems.isEmpty()) {
					dismissMainDialog();
					Toast.makeText(activity, "No Parameter selected",
						Toast.LENGTH_SHORT).show();
					return;
				}

				int nsel = selItems.size();
				int[] vals = new int[nsel];

				for (int i = 0; i < selItems.size(); i++) {
					vals[i] = (Integer)selItems.get(i);
				}

				final int[] picked = vals;
				StringBuffer stringBuffer = new StringBuffer();

				for (int j = 0; j < nsel; j++) {
					stringBuffer.append('\n');
					stringBuffer.append(items[picked[j]]);
				}

				new AlertDialogBuilder(activity)
				.setTitle(res.getString(ResourceIds.mapping_title) + '?')
				.setMessage(res.getString(ResourceIds.mapping_confirm_message, stringBuffer.toString()))
				.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dlg, int whichButton)
					{
						// The main popup is closed before the mappings are applied.
						dismissMainDialog();

						for (int i = 0; i < picked.length; i++)
						{
							// Even positions pass code 27 for tracks or 1 for channels, and odd
							// positions pass 2, as in the target dialog.
							int disableEnable = picked[i] % 2;
							int slot = picked[i] / 2;

							if (AppFlags.isTracksOnly()) {
								ui.getMixerChannels().mapTrackParam(disableEnable == 0 ? 27 : 2, slot, optionMode, AppSettings.rangeMode, ui.editPosition, AppSettings.rangeLength);

								ui.notifyChanged();
							} else if (AppFlags.isChannelsOnly()) {
								ui.getMixerChannels().mapChannelParam(disableEnable == 0 ? 1 : 2, slot, optionMode, AppSettings.rangeMode, ui.editPosition, AppSettings.rangeLength);

								ui.notifyChanged();
							}
							else {
								// Pairs at or past the track count address channels, shifted down
								// by the track count.
								if (slot > (numTrackSlots - 1)) {
									slot -= numTrackSlots;

									ui.getMixerChannels().mapChannelParam(disableEnable == 0 ? 1 : 2, slot, optionMode, AppSettings.rangeMode, ui.editPosition, AppSettings.rangeLength);

									ui.notifyChanged();
								}
								else {
									ui.getMixerChannels().mapTrackParam(disableEnable == 0 ? 27 : 2, slot, optionMode, AppSettings.rangeMode, ui.editPosition, AppSettings.rangeLength);

									ui.notifyChanged();
								}
							}
						}
					}
				})
				.setNegativeButton(
						res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
			}
		}
		)
		.setNegativeButton(
				res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
	}

	/**
	 * Eight-entry per-step list like showTargetParamsDialog, but confirmed picks are mapped
	 * through mapTrackEfxParam or mapChannelEfxParam with the given optionMode.
	 */
	public void showMappingDialog(final int slotType, final int channelType, final OptionMode optionMode) {
		selectedSlots = new ArrayList();
		Resources res = getRes();
		String[] items = new String[8];
		// Looks the step up before building items; a missing step shows nothing.
		Step step = ui.getSlotByType(slotType, channelType);
		if (step == null) {
			return;
		}

		com.jalvilix.audio.efx.EffectDescriptor l1 = step.effects[0].source.getDescriptor();
		com.jalvilix.audio.efx.EffectDescriptor l2 = step.effects[1].source.getDescriptor();

		String sc1 = res.getString(ResourceIds.efx_item_prefix, res.getString(ResourceIds.efx_slot_a));
		String sc2 = res.getString(ResourceIds.efx_item_prefix, res.getString(ResourceIds.efx_slot_b));

		if (l1 == null) {
			items[0] = sc1 + "-";
			items[1] = sc1 + "-";
			items[2] = sc1 + "-";
			items[3] = sc1 + "-";
		} else {
			items[0] = sc1 + l1.name;
			items[1] = sc1 + l1.presetName;
			items[2] = sc1 + EfxValueHelper.formatValue(l1.firstValue);
			items[3] = sc1 + EfxValueHelper.formatValue(l1.secondValue);
		}

		if (l2 == null) {
			items[4] = sc2 + "-";
			items[5] = sc2 + "-";
			items[6] = sc2 + "-";
			items[7] = sc2 + "-";
		} else {
			items[4] = sc2 + l2.name;
			items[5] = sc2 + l2.presetName;
			items[6] = sc2 + EfxValueHelper.formatValue(l2.firstValue);
			items[7] = sc2 + EfxValueHelper.formatValue(l2.secondValue);
		}

		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemsCanFocus(false);
		list.setFastScrollEnabled(false);
		list.setCacheColorHint(0);
		list.setAdapter(new CheckableListAdapter(activity, LayoutIds.list_item_multi, ResourceIds3.list_item_check, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView parent, View v, int position, long id)
			{
				try {
					selectedSlots.clear();
					SparseBooleanArray checked = list.getCheckedItemPositions();
					for (int i = 0; i < items.length; i++) {
						if (checked.get(i)) {
							selectedSlots.add(i);
						}
					}
				} catch (NullPointerException npe) {

				}
			}
		});

		// The title combines the slot and channel types with the mapping title through
		// slotPanelHelper.
		new AlertDialogBuilder(activity)
		.setTitle(slotPanelHelper.formatTitle(slotType, channelType, res.getString(ResourceIds.mapping_title)))
		.setView(list)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int whichButton)
			{
				// Takes and nulls selectedSlots so a repeated OK returns.
				ArrayList selItems = selectedSlots;
				selectedSlots = null;

				if (selItems == null) {
					return;
				}

				if (selItems.isEmpty()) {
					dismissEffectDialog();
					Toast.makeText(activity, "No Parameter selected",
						Toast.LENGTH_SHORT).show();
					return;
				}

				int nsel = selItems.size();
				int[] vals = new int[nsel];

				for (int i = 0; i < selItems.size(); i++) {
					vals[i] = (Integer)selItems.get(i);
				}

				final int[] picked = vals;
				StringBuffer stringBuffer = new StringBuffer();

				for (int j = 0; j < nsel; j++) {
					stringBuffer.append('\n');
					stringBuffer.append(items[picked[j]]);
				}

				new AlertDialogBuilder(activity)
				.setTitle(res.getString(ResourceIds.mapping_title) + '?')
				.setMessage(res.getString(ResourceIds.mapping_confirm_message, stringBuffer.toString()))
				.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dlg, int whichButton)
					{
						// Closes the effect popup before the mappings are applied.
						dismissEffectDialog();

						for (int i = 0; i < picked.length; i++) {
							int value;
							int slotOption;

							// Same slot split as the target dialog: 0 to 3 map to slot 0 and 4 to
							// 7 to slot 1.
							switch (picked[i]) {
							case 0:
							case 1:
							case 2:
							case 3:
								slotOption = 0;
								break;
							case 4:
							case 5:
							case 6:
							case 7:
								slotOption = 1;
								break;
								default:
									slotOption = -1;
									break;
							}

							// Same value mapping as the target dialog: preset 1, first value 3,
							// second value 4, and name 0 by default.
							switch (picked[i]) {
							case 1:
							case 5:
								value = 1;
								break;
							case 2:
							case 6:
								value = 3;
								break;
							case 3:
							case 7:
								value = 4;
								break;
								default:
									value = 0;
									break;
							}

							// channelType 0 maps to tracks and 1 to channels; other values map
							// nothing.
							switch (channelType) {
							case 0:
								ui.getMixerChannels().mapTrackEfxParam(value, slotType, slotOption, optionMode, AppSettings.rangeMode,
									ui.editPosition, AppSettings.rangeLength);

								ui.notifyChanged();
								break;
							case 1:
								ui.getMixerChannels().mapChannelEfxParam(value, slotType, slotOption, optionMode, AppSettings.rangeMode,
									ui.editPosition, AppSettings.rangeLength);

								ui.notifyChanged();
								break;
							}
						}
					}
				})
				.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
			}
		})
		.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
	}

	/**
	 * Eight-entry per-step list whose confirmed picks go to modTrackEfxParam or
	 * modChannelEfxParam, which take no range or edit-position arguments. In restricted mode it
	 * shows a notice instead.
	 */
	public void showModParamsDialog(final int slotType, final int channelType) {
		// Reset before the restricted check, so even the notice path drops any earlier per-step
		// selection.
		selectedSlots = new ArrayList();
		Resources res = getRes();

		if (AppSettings3.restricted) {
			// The notice has only a cancel button and nothing is applied.
			new AlertDialogBuilder(activity)
			.setTitle(res.getString(ResourceIds.restricted_title))
			.setMessage(res.getString(ResourceIds.restricted_message))
			.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
			return;
		}

		// The items array, step lookup and descriptor handling follow the same eight-entry layout
		// as the other per-step lists.
		String[] items = new String[8];
		Step step = ui.getSlotByType(slotType, channelType);
		if (step == null) {
			return;
		}

		com.jalvilix.audio.efx.EffectDescriptor l1 = step.effects[0].source.getDescriptor();
		com.jalvilix.audio.efx.EffectDescriptor l2 = step.effects[1].source.getDescriptor();

		String sc1 = res.getString(ResourceIds.efx_item_prefix, res.getString(ResourceIds.efx_slot_a));
		String sc2 = res.getString(ResourceIds.efx_item_prefix, res.getString(ResourceIds.efx_slot_b));

		if (l1 == null) {
			items[0] = sc1 + "-";
			items[1] = sc1 + "-";
			items[2] = sc1 + "-";
			items[3] = sc1 + "-";
		} else {
			items[0] = sc1 + l1.name;
			items[1] = sc1 + l1.presetName;
			items[2] = sc1 + EfxValueHelper.formatValue(l1.firstValue);
			items[3] = sc1 + EfxValueHelper.formatValue(l1.secondValue);
		}

		if (l2 == null) {
			items[4] = sc2 + "-";
			items[5] = sc2 + "-";
			items[6] = sc2 + "-";
			items[7] = sc2 + "-";
		} else {
			items[4] = sc2 + l2.name;
			items[5] = sc2 + l2.presetName;
			items[6] = sc2 + EfxValueHelper.formatValue(l2.firstValue);
			items[7] = sc2 + EfxValueHelper.formatValue(l2.secondValue);
		}

		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemsCanFocus(false);
		list.setFastScrollEnabled(false);
		list.setCacheColorHint(0);
		list.setAdapter(new CheckableListAdapter(activity, LayoutIds.list_item_multi, ResourceIds3.list_item_check, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView parent, View v, int position, long id)
			{
				try {
					selectedSlots.clear();
					SparseBooleanArray checked = list.getCheckedItemPositions();
					for (int i = 0; i < items.length; i++) {
						if (checked.get(i)) {
							selectedSlots.add(i);
						}
					}
				} catch (NullPointerException npe) {

				}
			}
		});

		// The list dialog is created and then shown, as in the efx and alt params dialogs.
		new AlertDialogBuilder(activity)
		.setTitle(slotPanelHelper.formatTitle(slotType, channelType, res.getString(ResourceIds.mod_title)))
		.setView(list)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int whichButton)
			{
				ArrayList selItems = selectedSlots;
				selectedSlots = null;

				if (selItems == null) {
					return;
				}

				if (selItems.isEmpty()) {
					dismissEffectDialog();
					Toast.makeText(activity, "No Parameter selected",
						Toast.LENGTH_SHORT).show();
					return;
				}

				int nsel = selItems.size();
				int[] vals = new int[nsel];

				for (int i = 0; i < selItems.size(); i++) {
					vals[i] = (Integer)selItems.get(i);
				}

				final int[] picked = vals;
				StringBuffer stringBuffer = new StringBuffer();

				for (int j = 0; j < nsel; j++) {
					stringBuffer.append('\n');
					stringBuffer.append(items[picked[j]]);
				}

				new AlertDialogBuilder(activity)
				.setTitle(res.getString(ResourceIds.mod_confirm_title) + '?')
				.setMessage(res.getString(ResourceIds.mod_confirm_message, stringBuffer.toString()))
				.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dlg, int whichButton)
					{
						// Closes the effect popup before the mod calls run.
						dismissEffectDialog();

						// Slot and value mappings match the other eight-entry dialogs; only the
						// mixer calls differ.
						for (int i = 0; i < picked.length; i++) {
							int slotOption;

							switch (picked[i]) {
							case 0:
							case 1:
							case 2:
							case 3:
								slotOption = 0;
								break;
							case 4:
							case 5:
							case 6:
							case 7:
								slotOption = 1;
								break;
								default:
									slotOption = -1;
									break;
							}

							int value;

							switch (picked[i]) {
							case 1:
							case 5:
								value = 1;
								break;
							case 2:
							case 6:
								value = 3;
								break;
							case 3:
							case 7:
								value = 4;
								break;
								default:
									value = 0;
									break;
							}

							// channelType 0 sends the change to the track method and 1 to the
							// channel method; nothing happens for other values.
							switch (channelType) {
							case 0:
								ui.getMixerChannels().modTrackEfxParam(value, slotType, slotOption);
								ui.notifyChanged();
								break;
							case 1:
								ui.getMixerChannels().modChannelEfxParam(value, slotType, slotOption);
								ui.notifyChanged();
								break;
							}
						}
					}
				})
				.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
			}
		})
		.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).create().show();
	}

	/**
	 * Shows the target view titled for this slot and channel type, and on OK opens
	 * showTargetParamsDialog with the same two types.
	 */
	public void showTargetDialog(final int slotType, final int channelType) {
		Resources res = getRes();
		// Built without a catch, unlike createOptionView in showDirectionDialog.
		View dynamic = createTargetView();

		String dtitle = slotPanelHelper.formatTitle(slotType, channelType, res.getString(ResourceIds.target_title));

		new AlertDialogBuilder(activity)
		.setTitle(dtitle)
		.setView(dynamic)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int id) {
				showTargetParamsDialog(slotType, channelType);
			}
		})
		.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
	}

	/**
	 * Wires each strip's effect button: a click opens the value picker, and a long press on an
	 * assigned slot asks to reselect before applying directly. Finally it registers the panel and
	 * strips with ui.
	 */
	public final void bindSlotButtons(ModulePanel selPanel, final ChannelStrip2[] channels, final int slot) {
		final Resources res = getRes();

		// The array position j is also the effect index inside Step.effects, so the two strips
		// address effects[0] and effects[1].
		int len = channels.length;

		for (int j = 0; j < len; j++) {
			final ChannelStrip2 chan = channels[j];
			// A final copy of the loop index for the listeners.
			final int i = j;

			chan.effectButton.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					// Passes false, so chooseEffect shows the value picker.
					chooseEffect(i, slot, chan, false);
				}
			});

			chan.effectButton.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override public boolean onLongClick(View v)
				{
					// The strip's index is passed as the slot type and the slot argument as the
					// channel type.
					Step step = ui.getSlotByType(chan.index, slot);
					if (step == null) {
						return true;
					}

					// A long press on an empty slot does nothing but still consumes the event.
					if (!step.effects[i].source.isAssigned()) {
						return true;
					}

					String channelLabel = null;

					// Slot 0 labels with a track name and 1 with a channel name; any other slot
					// returns without a dialog.
					switch (slot) {
					case 0:
						channelLabel = ViewUtils.getTrackName(chan.index);
						break;
					case 1:
						channelLabel = ViewUtils.getChannelName(chan.index);
						break;
						default:
							return true;
					}

					// The title names the track or channel and the slot; the message names the
					// slot again.
					new AlertDialogBuilder(activity)
					.setTitle(res.getString(ResourceIds.efx_reselect_title, channelLabel, slotPanelHelper.getSlotName(i)))
					.setMessage(res.getString(ResourceIds.efx_reselect_message, slotPanelHelper.getSlotName(i)))
					.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
						@Override public void onClick(
								DialogInterface dialog, int which)
						{
							// Passing true skips the picker and applies the effect directly.
							chooseEffect(i, slot, chan, true);
						}
					})
					.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();

					// Consumes the long press, so the click listener does not also open the
					// picker.
					return true;
				}
			});
		}

		// ui receives the panel, strips and slot after the listeners are set.
		ui.bindRow(selPanel, channels, slot);
	}

	/**
	 * Builds a value editor for effect i of the step and either opens the picker or, when
	 * bShowDialog is true, applies the value -1 at once. Applying a value sends it to ui by slot
	 * kind, updates the selection, and may show an info note.
	 */
	public void chooseEffect(final int i, final int slot, final ChannelStrip2 chan, final boolean bShowDialog) {
		// No step for this strip means nothing happens.
		Step step = ui.getSlotByType(chan.index, slot);
		if (step == null) {
			return;
		}

		// The effect is captured once; the editor's callback uses this instance.
		final Effect effect = step.effects[i];

		EfxValueHelper.ValueEditor editor = new EfxValueHelper.ValueEditor(effect.source)
		{
			@Override public void onValueSelected(int nval)
			{
				// Slot 1 goes through applyEditValue with the channel effect table, and slot 0
				// through sendValue with the track effect table; any other slot sends nothing.
				if (slot != 0) {
					if (slot == 1) {
						// The value is narrowed to a byte. -1 stays -1, and values above 127 wrap,
						// for example 200 becomes -56.
						EffectMenuScreen.this.ui.applyEditValue(chan.index, effect, (byte)nval, EffectsInit.channelEffects[i]);
					}
				}
				else {
					EffectMenuScreen.this.ui.sendValue(chan.index, effect, (byte)nval, EffectsInit.trackEffects[i]);
				}

				// Runs for every slot value, even when nothing was sent.
				EffectMenuScreen.this.applyEffectSelection(i, chan, effect.source, slot);

				// The note appears only on the picker path and while the showSelEfxConfirm
				// preference is true, which is its default; the same key goes to Dialogs.showInfo.
				if (!bShowDialog && Preferences.get(EffectMenuScreen.this.activity).getBoolean("showSelEfxConfirm", true)) {
					Resources res = EffectMenuScreen.this.getRes();
					// The message names the slot through slotPanelHelper.getSlotName(i).
					Dialogs.showInfo(EffectMenuScreen.this.activity, res.getString(ResourceIds.efx_selected_title),
						res.getString(ResourceIds.efx_selected_message, EffectMenuScreen.this.slotPanelHelper.getSlotName(i)),
						"showSelEfxConfirm");
				}
			}
		};

		// The reselect path calls onValueSelected(-1) directly and never opens the picker.
		if (bShowDialog) {
			editor.onValueSelected(-1);
			return;
		}
		// The picker calls onValueSelected with the chosen value.
		efxHelper.showValuePicker(editor);
	}

	/**
	 * Same ten-entry list as showEfxParamsDialog, but confirmed picks call applyAltParam on the
	 * chosen slot's Effect, and the titles and messages are the alt ones.
	 */
	public void showAltParamsDialog(final int slotType, final int channelType) {
		selectedSlots = new ArrayList();
		Resources res = getRes();
		String[] items = new String[10];
		Step step = ui.getSlotByType(slotType, channelType);
		if (step == null) {
			return;
		}

		com.jalvilix.audio.efx.EffectDescriptor l1 = step.effects[0].source.getDescriptor();
		com.jalvilix.audio.efx.EffectDescriptor l2 = step.effects[1].source.getDescriptor();

		String sc1 = res.getString(ResourceIds.efx_item_prefix, res.getString(ResourceIds.efx_slot_a));
		String sc2 = res.getString(ResourceIds.efx_item_prefix, res.getString(ResourceIds.efx_slot_b));

		if (l1 == null) {
			items[0] = sc1 + "-";
			items[1] = sc1 + "-";
			items[2] = sc1 + "-";
			items[3] = sc1 + "-";
		} else {
			items[0] = sc1 + l1.name;
			items[1] = sc1 + l1.presetName;
			items[2] = sc1 + EfxValueHelper.formatValue(l1.firstValue);
			items[3] = sc1 + EfxValueHelper.formatValue(l1.secondValue);
		}
		// The fifth entry of each group is the extra parameter and is listed even when the slot's
		// descriptor is null.
		items[4] = sc1 + res.getString(ResourceIds.efx_param_extra);
		if (l2 == null) {
			items[5] = sc2 + "-";
			items[6] = sc2 + "-";
			items[7] = sc2 + "-";
			items[8] = sc2 + "-";
		} else {
			items[5] = sc2 + l2.name;
			items[6] = sc2 + l2.presetName;
			items[7] = sc2 + EfxValueHelper.formatValue(l2.firstValue);
			items[8] = sc2 + EfxValueHelper.formatValue(l2.secondValue);
		}
		// Position 9 is slot B's extra entry, which maps to value 2 below.
		items[9] = sc2 + res.getString(ResourceIds.efx_param_extra);

		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemsCanFocus(false);
		list.setFastScrollEnabled(false);
		list.setCacheColorHint(0);
		list.setAdapter(new CheckableListAdapter(activity, LayoutIds.list_item_multi, ResourceIds3.list_item_check, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView parent, View v, int position, long id)
			{
				try {
					selectedSlots.clear();
					SparseBooleanArray checked = list.getCheckedItemPositions();
					for (int i = 0; i < items.length; i++) {
						if (checked.get(i)) {
							selectedSlots.add(i);
						}
					}
				} catch (NullPointerException npe) {

				}
			}
		});

		// The dialog is created, then shown, after the list and its listener are set.
		new AlertDialogBuilder(activity)
		.setTitle(slotPanelHelper.formatTitle(slotType, channelType, res.getString(ResourceIds.alt_title)))
		.setView(list)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int whichButton)
			{
				ArrayList selItems = selectedSlots;
				selectedSlots = null;

				if (selItems == null) {
					return;
				}

				if (selItems.isEmpty()) {
					dismissEffectDialog();
					Toast.makeText(activity, "No Parameter selected",
						Toast.LENGTH_SHORT).show();
					return;
				}

				int nsel = selItems.size();
				int[] vals = new int[nsel];

				for (int i = 0; i < selItems.size(); i++) {
					vals[i] = (Integer)selItems.get(i);
				}

				final int[] picked = vals;
				StringBuffer stringBuffer = new StringBuffer();

				for (int j = 0; j < nsel; j++) {
					stringBuffer.append('\n');
					stringBuffer.append(items[picked[j]]);
				}

				new AlertDialogBuilder(activity)
				.setTitle(res.getString(ResourceIds.alt_title) + '?')
				.setMessage(res.getString(ResourceIds.alt_confirm_message, stringBuffer.toString()))
				.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dlg, int whichButton)
					{
						// The effect popup is closed before the parameters change.
						dismissEffectDialog();

						for (int i = 0; i < picked.length; i++) {
							int value;
							int slotOption;

							// Positions 0 to 4 map to slot 0 and 5 to 9 to slot 1.
							switch (picked[i]) {
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
								slotOption = 0;
								break;
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
								slotOption = 1;
								break;
								default:
									slotOption = -1;
									break;
							}

							// Within a group of five: preset 1, first value 3, second value 4,
							// extra 2, and name 0 by default.
							switch (picked[i]) {
							case 1:
							case 6:
								value = 1;
								break;
							case 2:
							case 7:
								value = 3;
								break;
							case 3:
							case 8:
								value = 4;
								break;
							case 4:
							case 9:
								value = 2;
								break;
								default:
									value = 0;
									break;
							}

							// Applies to the step captured when the list was built and notifies ui
							// after each pick.
							step.effects[slotOption].applyAltParam(value);
							ui.notifyChanged();
						}
					}
				})
				.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
			}
		})
		.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).create().show();
	}

	/**
	 * Opens a popup with five entries for the given slot and channel type: alt params, efx params,
	 * mod params, direction and target. It returns at once while another effect popup is open.
	 */
	public void showEfxEditPopup(final int slotType, final int channelType) {
		// Keeps at most one effect popup open; the dismiss listener below clears the field.
		if (effectDialog != null) {
			return;
		}

		// Same popup layout as showMainPopup, which shows two more rows.
		View layout = LayoutInflater.from(activity).inflate(LayoutIds.menu_popup, null);

		View btnLayout = layout.findViewById(ResourceIds3.menu_buttons);
		// The button bar is styled before its buttons get listeners.
		ViewUtils.styleButtonBar(btnLayout);

		// Entries 1 to 4 are visible by default; entry 5 and its divider are turned on further
		// down.
		View dialogButton = ViewUtils.findButton(layout, ResourceIds3.menu_item_1);
		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Each entry opens a dialog over the popup; the dialogs close this popup only
				// after their own OK.
				showAltParamsDialog(slotType, channelType);
			}
		});

		dialogButton = ViewUtils.findButton(layout, ResourceIds3.menu_item_2);
		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				showEfxParamsDialog(slotType, channelType);
			}
		});

		dialogButton = ViewUtils.findButton(layout, ResourceIds3.menu_item_3);
		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				showModParamsDialog(slotType, channelType);
			}
		});

		dialogButton = ViewUtils.findButton(layout, ResourceIds3.menu_item_4);
		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				showDirectionDialog(slotType, channelType);
			}
		});

		// The divider above row 5 starts hidden in the layout and is made visible here.
		layout.findViewById(ResourceIds3.menu_divider_5).setVisibility(View.VISIBLE);

		dialogButton = ViewUtils.findButton(layout, ResourceIds3.menu_item_5);
		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				showTargetDialog(slotType, channelType);
			}
		});

		// Row 5 is made visible; rows 6 and 7 stay hidden in this popup.
		layout.findViewById(ResourceIds3.menu_row_5).setVisibility(View.VISIBLE);

		// Stored before the dismiss listener is set, so the guard above sees the popup at once.
		effectDialog = new AlertDialogBuilder(activity).setView(layout).create();
		effectDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override public void onDismiss(DialogInterface dlg)
			{
				// Clearing the field on any dismissal, whether by code or by the user, allows the
				// next open.
				effectDialog = null;
			}
		});

		effectDialog.show();
	}

	/**
	 * Does nothing when no effect popup is open; the field is reset by the dismiss listener, not
	 * here.
	 */
	public void dismissEffectDialog() {
		if (effectDialog != null) {
			effectDialog.dismiss();
		}
	}

	/**
	 * Opens the main popup with seven whole-mixer entries, the last three made visible here. It
	 * returns at once while the popup is already open.
	 */
	public void showMainPopup() {
		if (mainDialog != null) {
			return;
		}

		// Each call inflates a new layout, so the listeners below belong to this popup only.
		View layout = LayoutInflater.from(activity).inflate(LayoutIds.menu_popup, null);

		View btnLayout = layout.findViewById(ResourceIds3.menu_buttons);
		ViewUtils.styleButtonBar(btnLayout);

		View dialogButton = ViewUtils.findButton(layout, ResourceIds3.menu_item_1);
		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Each click builds a new dialog, so the list reflects the current mixer and
				// selectedItems is reset.
				showPresetListDialogHelper().show();
			}
		});

		dialogButton = ViewUtils.findButton(layout, ResourceIds3.menu_item_2);
		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Entry 2 is the three-entry efx dialog, and entry 3 is select A, a two-entry mod
				// dialog.
				createSelectDialogC().show();
			}
		});

		dialogButton = ViewUtils.findButton(layout, ResourceIds3.menu_item_3);
		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				createSelectDialogA().show();
			}
		});

		dialogButton = ViewUtils.findButton(layout, ResourceIds3.menu_item_4);
		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Entry 4 goes through the option view before the preset list.
				showDefaultPresetDialog();
			}
		});

		// Rows 5 to 7 and the divider above row 5 start hidden and are shown for this popup.
		layout.findViewById(ResourceIds3.menu_divider_5).setVisibility(View.VISIBLE);

		dialogButton = ViewUtils.findButton(layout, ResourceIds3.menu_item_5);
		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				showTargetDefaultDialog();
			}
		});

		layout.findViewById(ResourceIds3.menu_row_5).setVisibility(View.VISIBLE);

		dialogButton = ViewUtils.findButton(layout, ResourceIds3.menu_item_6);
		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Entries 6 and 7 use the same list builder: true leads to clear and false to
				// restore.
				createEffectListDialog(true).show();
			}
		});

		layout.findViewById(ResourceIds3.menu_row_6).setVisibility(View.VISIBLE);

		dialogButton = ViewUtils.findButton(layout, ResourceIds3.menu_item_7);
		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				createEffectListDialog(false).show();
			}
		});

		layout.findViewById(ResourceIds3.menu_row_7).setVisibility(View.VISIBLE);

		// Stored before show, so a second tap while opening finds it set.
		mainDialog = new AlertDialogBuilder(activity).setView(layout).create();
		mainDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override public void onDismiss(DialogInterface dlg)
			{
				// Nulled on every dismissal, which also lets dismissMainDialog become a no-op
				// afterward.
				mainDialog = null;
			}
		});

		mainDialog.show();
	}

	/**
	 * Used by whole-mixer dialogs to close the main popup before they apply changes.
	 */
	public void dismissMainDialog() {
		if (mainDialog != null) {
			mainDialog.dismiss();
		}
	}

	/**
	 * Builds, but does not show, a two-entry mod dialog for all tracks and/or channels. Confirmed
	 * picks call modTrackParam or modChannelParam, and in restricted mode a notice dialog is
	 * returned instead.
	 */
	public Dialog createSelectDialogA() {
		// Reset before the restricted check, so even the notice path drops any earlier selection.
		selectedItems = new ArrayList();
		Resources res = getRes();

		if (AppSettings3.restricted) {
			// The caller shows this notice dialog exactly like the real one.
			return new AlertDialogBuilder(activity)
			.setTitle(res.getString(ResourceIds.restricted_title))
			.setMessage(res.getString(ResourceIds.restricted_message))
			.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).create();
		}

		// Entry counts come from the mixer array lengths, as in the other two-entry dialogs.
		Track[] track = ui.getMixerChannels().tracks;
		ChannelState2[] channel = ui.getMixerChannels().channels;

		int numTrackSlots = track.length;
		int numChannelSlots = channel.length;

		// The names strOn and strOff hold the same param_a and param_b suffixes that the other
		// dialogs call first and second.
		String strOn = res.getString(ResourceIds.item_suffix, res.getString(ResourceIds.param_a));
		String strOff = res.getString(ResourceIds.item_suffix, res.getString(ResourceIds.param_b));

		String[] items;

		// Same track-first layout with two entries each.
		if (AppFlags.isTracksOnly()) {
			items = new String[numTrackSlots * 2];

			int i = 0;

			for (int j = 0; j < numTrackSlots; j++) {
				items[i++] = ViewUtils.getTrackName(j) + strOn;
				items[i++] = ViewUtils.getTrackName(j) + strOff;
			}
		} else if (AppFlags.isChannelsOnly()) {
			items = new String[numChannelSlots * 2];

			int i = 0;

			for (int j = 0; j < numChannelSlots; j++) {
				items[i++] = ViewUtils.getChannelName(j) + strOn;
				items[i++] = ViewUtils.getChannelName(j) + strOff;
			}
		}
		else {
			items = new String[(numTrackSlots + numChannelSlots) * 2];

			int i = 0;

			for (int j = 0; j < numTrackSlots; j++) {
				items[i++] = ViewUtils.getTrackName(j) + strOn;
				items[i++] = ViewUtils.getTrackName(j) + strOff;
			}

			for (int j = 0; j < numChannelSlots; j++) {
				items[i++] = ViewUtils.getChannelName(j) + strOn;
				items[i++] = ViewUtils.getChannelName(j) + strOff;
			}
		}

		final String[] fItems = items;

		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemsCanFocus(false);
		list.setFastScrollEnabled(false);
		list.setCacheColorHint(0);
		list.setAdapter(new CheckableListAdapter(activity, LayoutIds.list_item_multi, ResourceIds3.list_item_check, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView parent, View v, int position, long id) {
				try {
					selectedItems.clear();
					SparseBooleanArray checked = list.getCheckedItemPositions();
					for (int i = 0; i < fItems.length; i++) {
						if (checked.get(i)) {
							selectedItems.add(i);
						}
					}
				} catch (NullPointerException npe) {

				}
			}
		});

		// Returned unshown; showMainPopup calls show.
		return new AlertDialogBuilder(activity)
		.setTitle(res.getString(ResourceIds.mod_title))
		.setView(list)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int whichButton)
			{
				// Takes and nulls the shared list before reading it.
				ArrayList selItems = selectedItems;
				selectedItems = null;

				if (selItems == null) {
					return;
				}

				// Empty selection closes the main popup and shows a toast.
				if (selItems.isEmpty()) {
					dismissMainDialog();
					Toast.makeText(activity, "No Parameter selected",
						Toast.LENGTH_SHORT).show();
					return;
				}

				int nsel = selItems.size();
				int[] vals = new int[nsel];

				for (int i = 0; i < selItems.size(); i++) {
					vals[i] = (Integer)selItems.get(i);
				}

				final int[] picked = vals;

				StringBuffer stringBuffer = new StringBuffer();

				for (int j = 0; j < nsel; j++) {
					stringBuffer.append('\n');
					stringBuffer.append(fItems[picked[j]]);
				}

				new AlertDialogBuilder(activity)
				.setTitle(res.getString(ResourceIds.mod_confirm_title) + '?')
				.setMessage(res.getString(ResourceIds.mod_confirm_message, stringBuffer.toString()))
				.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dlg, int whichButton)
					{
						// The main popup is closed before the changes are applied.
						dismissMainDialog();

						for (int i = 0; i < picked.length; i++) {
							// Parity picks the code: even gives 27 for a track or 1 for a channel,
							// odd gives 2.
							int enable = picked[i] % 2;
							int slot = picked[i] / 2;

							// The app flags are read again at confirm time to decode positions the
							// same way they were listed.
							if (AppFlags.isTracksOnly()) {
								ui.getMixerChannels().modTrackParam(enable == 0 ? 27 : 2, slot);
								ui.notifyChanged();
							} else if (AppFlags.isChannelsOnly()) {
								ui.getMixerChannels().modChannelParam(enable == 0 ? 1 : 2, slot);
								ui.notifyChanged();
							}
							else {
								// Mixed mode: pairs past the last track index address channels.
								// Example: with 3 tracks, position 7 gives pair 3, which becomes
								// channel 0 with code 2.
								if (slot > (numTrackSlots - 1)) {
									slot -= numTrackSlots;

									ui.getMixerChannels().modChannelParam(enable == 0 ? 1 : 2, slot);
									ui.notifyChanged();
								}
								else {
									ui.getMixerChannels().modTrackParam(enable == 0 ? 27 : 2, slot);
									ui.notifyChanged();
								}
							}
						}
					}
				})
				.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
			}
		})
		.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).create();
	}

	/**
	 * Builds, but does not show, a confirmation that clears code 1 of the given channel. The
	 * message shows that channel's current info from the mixer.
	 */
	public Dialog createClearDialogLow(final int channel) {
		Resources res = getRes();
		// The mixer is captured when the dialog is built and used again on OK.
		final MixerChannels mixer = ui.getMixerChannels();

		final String ds = res.getString(ResourceIds.clear_title);

		final String chanLabel = ViewUtils.getChannelName(channel);
		// The title is the channel name, a colon and the clear title, ending in a question mark.
		final String dtitle = chanLabel + ": " + ds + '?';

		// Returned unshown; createEffectListDialog shows it.
		return new AlertDialogBuilder(activity)
			.setTitle(dtitle)
			.setMessage(
				res.getString(ResourceIds.clear_message,
							  chanLabel + ": " + res.getString(ResourceIds.param_a), mixer.getChannelInfo(1, channel)))
			.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dlg, int id)
					{
						dismissMainDialog();
						// Clears first, then notifies and refreshes, so the refreshed views read
						// the cleared state.
						mixer.clearChannel(1, channel);
						ui.notifyChanged();
						ui.refreshChannels();

						// The grid rows show channels only in layout mode 2, so only then is row
						// number channel refreshed.
						if (ui.layoutMode2 == 2) {
							ui.refreshRow(channel);
						}
					}
				}

				)
				.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).create();
	}

	/**
	 * Restore counterpart of createClearDialogLow: same title and message scheme, but calls
	 * restoreChannel for code 1.
	 */
	public Dialog createRestoreDialogLow(final int channel) {
		Resources res = getRes();
		final MixerChannels mixer = ui.getMixerChannels();

		final String drs = res.getString(ResourceIds.restore_title);

		final String chanLabel = ViewUtils.getChannelName(channel);
		final String drtitle = chanLabel + ": " + drs + '?';

		return new AlertDialogBuilder(activity)
			.setTitle(drtitle)
			.setMessage(
				res.getString(ResourceIds.restore_message,
							  chanLabel + ": " + res.getString(ResourceIds.param_a), mixer.getChannelInfo(1, channel)))
			.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dlg, int id)
					{
						dismissMainDialog();
						mixer.restoreChannel(1, channel);
						ui.notifyChanged();
						ui.refreshChannels();

						// As with clear, the row is refreshed only in layout mode 2, where rows
						// show channels.
						if (ui.layoutMode2 == 2) {
							ui.refreshRow(channel);
						}
					}
				}

				)
				.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).create();
	}

	/**
	 * Builds, but does not show, a confirmation that clears code 27 of the given track, then
	 * refreshes the tracks and track strips.
	 */
	public Dialog createClearDialog(final int track) {
		Resources res = getRes();
		final MixerChannels mixer = ui.getMixerChannels();

		final String ds = res.getString(ResourceIds.clear_title);

		final String trackLabel = ViewUtils.getTrackName(track);
		// The title is the track name, a colon and the clear title, ending in a question mark.
		final String dtitle = trackLabel + ": " + ds + "?";

		return new AlertDialogBuilder(activity)
			.setTitle(dtitle)
			.setMessage(
				res.getString(ResourceIds.clear_message,
							  trackLabel + ": " + res.getString(ResourceIds.param_a), mixer.getTrackInfo(27, track)))
			.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dlg, int id)
					{
						dismissMainDialog();
						// Uses code 27 for tracks, where the channel version uses 1.
						mixer.clearTrack(27, track);
						ui.notifyChanged();
						ui.refreshTracks();
						ui.refreshTrackStrips();

						// Rows show tracks in every mode other than 2, so the track's row is
						// refreshed only in those modes.
						if (ui.layoutMode2 != 2) {
							ui.refreshRow(track);
						}
					}
				}
				)
				.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).create();
	}

	/**
	 * Restore counterpart of createClearDialog, calling restoreTrack for code 27.
	 */
	public Dialog createRestoreDialog(final int track) {
		Resources res = getRes();
		final MixerChannels mixer = ui.getMixerChannels();

		final String drs = res.getString(ResourceIds.restore_title);

		final String trackLabel = ViewUtils.getTrackName(track);
		final String drtitle = trackLabel + ": " + drs + "?";

		return new AlertDialogBuilder(activity)
			.setTitle(drtitle)
			.setMessage(
				res.getString(ResourceIds.restore_message,
							  trackLabel + ": " + res.getString(ResourceIds.param_a), mixer.getTrackInfo(27, track)))
			.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dlg, int id)
					{
						dismissMainDialog();
						// Restores, then notifies and refreshes the track views, in the same order
						// as clear.
						mixer.restoreTrack(27, track);
						ui.notifyChanged();
						ui.refreshTracks();
						ui.refreshTrackStrips();

						if (ui.layoutMode2 != 2) {
							ui.refreshRow(track);
						}
					}
				}
				)
				.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).create();
	}

	/**
	 * Builds a single-choice list of tracks and/or channels. Picking one opens the clear or
	 * restore confirmation for it, chosen by the clear argument.
	 */
	public Dialog createEffectListDialog(final boolean clear) {
		Resources res = getRes();

		// Unlike the multi-select dialogs, the counts come from AppSettings rather than the mixer
		// array lengths.
		final int numTracks = AppSettings.trackCount;
		int numChannels = AppSettings.channelCount;

		String[] items;

		if (AppFlags.isTracksOnly()) {
			items = new String[numTracks];
			for (int i = 0; i < numTracks; i++) {
				items[i] = ViewUtils.getTrackName(i);
			}
		} else if (AppFlags.isChannelsOnly()) {
			items = new String[numChannels];
			for (int i = 0; i < numChannels; i++) {
				items[i] = ViewUtils.getChannelName(i);
			}
		}
		else {
			// Mixed mode puts channels after all tracks, at positions numTracks and above.
			items = new String[numTracks + numChannels];
			for (int i = 0; i < numTracks; i++) {
				items[i] = ViewUtils.getTrackName(i);
			}
			for (int i = 0; i < numChannels; i++) {
				items[i + numTracks] = ViewUtils.getChannelName(i);
			}
		}

		// setAdapter gives single-tap selection: the tapped position arrives as which and the
		// dialog has no OK button.
		return new AlertDialogBuilder(activity)
		.setTitle(res.getString(clear ? ResourceIds.clear_select_title : ResourceIds.restore_select_title))
		.setAdapter(new CheckableListAdapter(activity, LayoutIds.list_item_single, ResourceIds3.list_item_text, items), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int which)
			{
				// tracks are listed before channels
				int trackIndex = which;
				// Assigned in every branch below; -1 marks the kind that was not picked.
				int channelIndex;

				// Tracks-only keeps which as the track index; channels-only makes it the channel
				// index.
				if (!AppFlags.isTracksOnly()) {
					if (!AppFlags.isChannelsOnly()) {
						// In mixed mode, positions past the last track are channels. Example: with
						// 8 tracks, which 10 gives channel 2.
						if (which <= numTracks - 1) {
							channelIndex = -1;
						} else {
							channelIndex = which - numTracks;
							trackIndex = -1;
						}
					} else {
						channelIndex = which;
						trackIndex = -1;
					}
				} else {
					channelIndex = -1;
				}

				// A track pick shows the track clear or restore dialog and returns, so the channel
				// branch never runs for it.
				if (trackIndex != -1) {
					if (clear) {
						createClearDialog(trackIndex).show();
						return;
					}
					createRestoreDialog(trackIndex).show();
					return;
				}

				// Reached only when the pick was a channel.
				if (channelIndex != -1) {
					if (clear) {
						createClearDialogLow(channelIndex).show();
						return;
					}
					createRestoreDialogLow(channelIndex).show();
				}
			}
		}).create();
	}

	/**
	 * Builds, but does not show, a three-entry-per-item list over all tracks and/or channels.
	 * Confirmed picks call applyAlt on the chosen track or channel with the code from trackParam
	 * or channelParam.
	 */
	public Dialog showPresetListDialogHelper() {
		// Resets the shared selection each time the dialog is built.
		selectedItems = new ArrayList();

		Resources res = getRes();

		Track[] track = ui.getMixerChannels().tracks;
		ChannelState2[] channel = ui.getMixerChannels().channels;

		int numTrackSlots = track.length;
		int numChannelSlots = channel.length;

		String strFirst = res.getString(ResourceIds.item_suffix, res.getString(ResourceIds.param_a));
		String strSecond = res.getString(ResourceIds.item_suffix, res.getString(ResourceIds.param_b));
		// The third suffix, from param_c, exists only in the three-entry dialogs.
		String strThird = res.getString(ResourceIds.item_suffix, res.getString(ResourceIds.param_c));

		String[] items;

		// three entries per track or channel
		if (AppFlags.isTracksOnly()) {
			items = new String[numTrackSlots * 3];

			int i = 0;

			for (int j = 0; j < numTrackSlots; j++) {
				items[i++] = ViewUtils.getTrackName(j) + strFirst;
				items[i++] = ViewUtils.getTrackName(j) + strSecond;
				items[i++] = ViewUtils.getTrackName(j) + strThird;
			}
		} else if (AppFlags.isChannelsOnly()) {
			items = new String[numChannelSlots * 3];

			int i = 0;

			for (int j = 0; j < numChannelSlots; j++) {
				items[i++] = ViewUtils.getChannelName(j) + strFirst;
				items[i++] = ViewUtils.getChannelName(j) + strSecond;
				items[i++] = ViewUtils.getChannelName(j) + strThird;
			}
		}
		else {
			items = new String[(numTrackSlots + numChannelSlots) * 3];

			int i = 0;

			for (int j = 0; j < numTrackSlots; j++) {
				items[i++] = ViewUtils.getTrackName(j) + strFirst;
				items[i++] = ViewUtils.getTrackName(j) + strSecond;
				items[i++] = ViewUtils.getTrackName(j) + strThird;
			}

			for (int j = 0; j < numChannelSlots; j++) {
				items[i++] = ViewUtils.getChannelName(j) + strFirst;
				items[i++] = ViewUtils.getChannelName(j) + strSecond;
				items[i++] = ViewUtils.getChannelName(j) + strThird;
			}
		}

		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemsCanFocus(false);
		list.setFastScrollEnabled(false);
		list.setCacheColorHint(0);
		list.setAdapter(new CheckableListAdapter(activity, LayoutIds.list_item_multi, ResourceIds3.list_item_check, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView parent, View v, int position, long id) {
				try {
					selectedItems.clear();
					SparseBooleanArray checked = list.getCheckedItemPositions();
					for (int i = 0; i < items.length; i++) {
						if (checked.get(i)) {
							selectedItems.add(i);
						}
					}
				} catch (NullPointerException npe) {

				}
			}
		});

		// The alt title is used for both the list and its confirmation.
		String dtitle = res.getString(ResourceIds.alt_title);

		return new AlertDialogBuilder(activity)
		.setTitle(dtitle)
		.setView(list)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int whichButton)
			{
				// Takes and nulls selectedItems so a repeated OK returns.
				ArrayList selItems = selectedItems;
				selectedItems = null;

				if (selItems == null) {
					return;
				}

				if (selItems.isEmpty()) {
					dismissMainDialog();
					Toast.makeText(activity, "No Parameter selected",
						Toast.LENGTH_SHORT).show();
					return;
				}

				int nsel = selItems.size();
				int[] vals = new int[nsel];

				for (int i = 0; i < selItems.size(); i++) {
					vals[i] = (Integer)selItems.get(i);
				}

				final int[] picked = vals;
				StringBuffer stringBuffer = new StringBuffer();

				for (int j = 0; j < nsel; j++) {
					stringBuffer.append('\n');
					stringBuffer.append(items[picked[j]]);
				}

				new AlertDialogBuilder(activity)
				.setTitle(res.getString(ResourceIds.alt_title) + "?")
				.setMessage(res.getString(ResourceIds.alt_confirm_message, stringBuffer.toString()))
				.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dlg, int whichButton)
					{
						dismissMainDialog();

						for (int i = 0; i < picked.length; i++) {
							// Place within a group of three, passed to trackParam or channelParam.
							int part = picked[i] % 3;
							// Group index: a track index, or in mixed mode a track-then-channel
							// index. Example: with 4 tracks and 2 channels, position 13 gives
							// group 4 and part 1, which is channel 0 with channelParam(1) = 2.
							int slot = picked[i] / 3;

							// Track and ChannelState2 objects are both assigned to SoundSlot, so
							// one call below serves both kinds.
							SoundSlot target;
							int param;

							// The arrays captured when the dialog was built are indexed directly.
							if (AppFlags.isTracksOnly()) {
								target = track[slot];
								param = trackParam(part);
							} else if (AppFlags.isChannelsOnly()) {
								target = channel[slot];
								param = channelParam(part);
							} else if (slot <= numTrackSlots - 1) {
								target = track[slot];
								param = trackParam(part);
							} else {
								// Shifts group indices past the tracks down to channel indices.
								target = channel[slot - numTrackSlots];
								param = channelParam(part);
							}

							// Notifies ui after each applied pick.
							target.applyAlt(param);
							ui.notifyChanged();
						}
					}
				})
				.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
			}
		})
		.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).create();
	}

	/**
	 * Three-entry twin of showPresetListDialogHelper, with the efx titles, that calls applyEfx
	 * instead of applyAlt on each picked track or channel.
	 */
	public Dialog createSelectDialogC() {
		selectedItems = new ArrayList();

		Resources res = getRes();

		Track[] track = ui.getMixerChannels().tracks;
		ChannelState2[] channel = ui.getMixerChannels().channels;

		int numTrackSlots = track.length;
		int numChannelSlots = channel.length;

		String strFirst = res.getString(ResourceIds.item_suffix, res.getString(ResourceIds.param_a));
		String strSecond = res.getString(ResourceIds.item_suffix, res.getString(ResourceIds.param_b));
		String strThird = res.getString(ResourceIds.item_suffix, res.getString(ResourceIds.param_c));

		String[] items;

		if (AppFlags.isTracksOnly()) {
			items = new String[numTrackSlots * 3];

			int i = 0;

			for (int j = 0; j < numTrackSlots; j++) {
				items[i++] = ViewUtils.getTrackName(j) + strFirst;
				items[i++] = ViewUtils.getTrackName(j) + strSecond;
				items[i++] = ViewUtils.getTrackName(j) + strThird;
			}
		} else if (AppFlags.isChannelsOnly()) {
			items = new String[numChannelSlots * 3];

			int i = 0;

			for (int j = 0; j < numChannelSlots; j++) {
				items[i++] = ViewUtils.getChannelName(j) + strFirst;
				items[i++] = ViewUtils.getChannelName(j) + strSecond;
				items[i++] = ViewUtils.getChannelName(j) + strThird;
			}
		}
		else {
			items = new String[(numTrackSlots + numChannelSlots) * 3];

			int i = 0;

			for (int j = 0; j < numTrackSlots; j++) {
				items[i++] = ViewUtils.getTrackName(j) + strFirst;
				items[i++] = ViewUtils.getTrackName(j) + strSecond;
				items[i++] = ViewUtils.getTrackName(j) + strThird;
			}

			for (int j = 0; j < numChannelSlots; j++) {
				items[i++] = ViewUtils.getChannelName(j) + strFirst;
				items[i++] = ViewUtils.getChannelName(j) + strSecond;
				items[i++] = ViewUtils.getChannelName(j) + strThird;
			}
		}

		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemsCanFocus(false);
		list.setFastScrollEnabled(false);
		list.setCacheColorHint(0);
		list.setAdapter(new CheckableListAdapter(activity, LayoutIds.list_item_multi, ResourceIds3.list_item_check, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView parent, View v, int position, long id) {
				try {
					selectedItems.clear();
					SparseBooleanArray checked = list.getCheckedItemPositions();
					for (int i = 0; i < items.length; i++) {
						if (checked.get(i)) {
							selectedItems.add(i);
						}
					}
				} catch (NullPointerException npe) {

				}
			}
		});

		// Returned unshown; showMainPopup calls show.
		return new AlertDialogBuilder(activity)
		.setTitle(res.getString(ResourceIds.efx_title))
		.setView(list)
		.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dlg, int whichButton)
			{
				ArrayList selItems = selectedItems;
				selectedItems = null;

				if (selItems == null) {
					return;
				}

				if (selItems.isEmpty()) {
					dismissMainDialog();
					Toast.makeText(activity, "No Parameter selected",
						Toast.LENGTH_SHORT).show();
					return;
				}

				int nsel = selItems.size();
				int[] vals = new int[nsel];

				for (int i = 0; i < selItems.size(); i++) {
					vals[i] = (Integer)selItems.get(i);
				}

				final int[] picked = vals;
				StringBuffer stringBuffer = new StringBuffer();

				for (int j = 0; j < nsel; j++) {
					stringBuffer.append('\n');
					stringBuffer.append(items[picked[j]]);
				}

				new AlertDialogBuilder(activity)
				.setTitle(res.getString(ResourceIds.efx_confirm_title) + "?")
				.setMessage(res.getString(ResourceIds.efx_confirm_message, stringBuffer.toString()))
				.setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dlg, int whichButton)
					{
						dismissMainDialog();

						for (int i = 0; i < picked.length; i++) {
							// Same decoding as the helper: the remainder picks the entry within a
							// group of three, and the quotient picks the group.
							int part = picked[i] % 3;
							int slot = picked[i] / 3;

							SoundSlot target;
							int param;

							if (AppFlags.isTracksOnly()) {
								target = track[slot];
								param = trackParam(part);
							} else if (AppFlags.isChannelsOnly()) {
								target = channel[slot];
								param = channelParam(part);
							} else if (slot <= numTrackSlots - 1) {
								target = track[slot];
								param = trackParam(part);
							} else {
								target = channel[slot - numTrackSlots];
								param = channelParam(part);
							}

							// The code comes from trackParam or channelParam, as in the alt
							// dialog.
							target.applyEfx(param);
							ui.notifyChanged();
						}
					}
				})
				.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).show();
			}
		})
		.setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.DISMISS).create();
	}

	// Parameter of a track for the given entry of its three list entries
	private static int trackParam(int part) {
		// Codes 27 and 2 match the even and odd codes used for tracks in the two-entry dialogs;
		// the third entry adds 9. Any other part returns -1.
		switch (part) {
		case 0:
			return 27;
		case 1:
			return 2;
		case 2:
			return 9;
			default:
				return -1;
		}
	}

	// Parameter of a channel for the given entry of its three list entries
	private static int channelParam(int part) {
		// Codes 1 and 2 match the even and odd channel codes of the two-entry dialogs; the third
		// entry adds 3. Any other part returns -1.
		switch (part) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			return 3;
			default:
				return -1;
		}
	}
}
