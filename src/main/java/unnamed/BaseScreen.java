package unnamed;

import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * A screen shown as a page of the main screen, over the main activity's one sequencer panel, with
 * ViewUtils' widget styling; the screens call several of ViewUtils' builders by names of their own.
 */
public abstract class BaseScreen extends ViewUtils {
    public final GstBaseActivity activity;

    // the sequencer panel the main activity shares with every screen, under the names the screens
    // use for it
    public SequencerPanel sequencer;
    public SequencerPanel controller;
    public SequencerPanel ui;
    public SequencerPanel sequencerPanel;
    public SequencerPanel engine;
    public SequencerPanel soundEditor;
    public SequencerPanel host;

    public BaseScreen(GstBaseActivity activity, Integer layoutId) {
        super(activity, layoutId);
        this.activity = activity;
        setSequencer(activity.sequencer);
    }

    public void setSequencer(SequencerPanel panel) {
        sequencer = controller = ui = sequencerPanel = engine = soundEditor = panel;
        host = panel;
    }

    /** The transport bar a screen sets up hands its controls to the panel. */
    public final PanelCallback navigationListener = new PanelCallback() {
        @Override
        public void bind(ControllerHost host) {
            sequencer.setGridModel(host);
        }
    };

    /** A button of the page, long-clickable, on the "_lc" backgrounds; a toggle on its own. */
    public View findButton(int id) {
        if (findView(id) instanceof CustomToggleButton) {
            return findToggleButton(view, id);
        }
        return setupButton(view, id, true);
    }

    /** A button of the page on the plain backgrounds. */
    public View findPrimaryButton(int id) {
        return setupButton(view, id, false);
    }

    public void prepareButton(View button) {
        registerButton(button);
    }

    public void prepareLabel(View label) {
        setupSolidTextView((DynamicSolidTextView) label, 0);
    }

    /** Shows the label's tooltip in the page's tooltip layout. */
    public ToolTipHelper createToolTip(DynamicSolidTwWithToolTip label, int style) {
        label.attachToolTip(config, getScreenInfo(), style);
        return label.helper;
    }

    public StepSequencerView createPositionControls(View view, Resettable resettable) {
        return createStepView(view, resettable);
    }

    public void attachGridCallback(View ledLayout, boolean asExtended, LedCallback callback) {
        setupLedsOption(ledLayout, asExtended, callback);
    }

    public void setupNavigation(View host, PanelCallback callback) {
        setupControllerHost(host, callback);
    }

    /** The LED row a screen set up reports its LEDs and cursor; screens with a grid take them. */
    public void onGridUpdate(EventItem[] leds, CursorHandler cursor) {
    }

    /** Measures the screen before the page's views are sized. */
    public void initLayout() {
        DisplayLayout.updateMetrics(context);
    }

    /** The page's views are built: its controls get their text sizes. */
    public void finishSetup() {
        refreshRegisteredViews();
    }

    public void finishLayout() {
        finishSetup();
    }

    /**
     * Whether the screen shows a panel over its content; screens with panels say so.
     */
    public boolean hasOpenPanel() {
        return false;
    }

    // ---- the track dialog's option views and the app's message dialog ----

    /** The step dialog's options: the curve the parameters get (AppSettings.optionMode), keep existing. */
    public View buildStepView() {
        android.content.res.Resources r = getResources();
        String[] labels = {r.getString(R.string.option_low), r.getString(R.string.option_middle),
                r.getString(R.string.option_high), r.getString(R.string.option_ramp_up),
                r.getString(R.string.option_ramp_down)};
        return optionView(labels, AppSettings.optionMode, choice -> AppSettings.optionMode = choice, true);
    }

    /** The clear dialog's options: the value it writes (AppSettings.envelopeMode), keep existing. */
    public View buildClearView() {
        final int[] values = {0, 64, 127};
        android.content.res.Resources r = getResources();
        String[] labels = {r.getString(R.string.option_low), r.getString(R.string.option_middle),
                r.getString(R.string.option_high)};
        int checked = AppSettings.envelopeMode == 127 ? 2 : AppSettings.envelopeMode == 64 ? 1 : 0;
        return optionView(labels, checked, choice -> AppSettings.envelopeMode = AppSettings.defaultOptionMode = AppSettings.plainOptionMode = AppSettings.defaultOption = AppSettings.targetMode = values[choice], true);
    }

    /** The delete dialog's options: the step it acts on (AppSettings.stepMode). */
    public View buildResetView() {
        String[] labels = new String[TrackTable.STEPS];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getResources().getString(R.string.step_number, i + 1);
        }
        return optionView(labels, AppSettings.stepMode, choice -> AppSettings.stepMode = choice, false);
    }

    /**
     * A scrolling radio group of the labels, the checked one ticked; a choice goes to onChoice. With
     * keep, a check box for AppSettings.keepExisting follows.
     */
    private View optionView(String[] labels, int checked, final java.util.function.IntConsumer onChoice, boolean keep) {
        android.widget.LinearLayout box = new android.widget.LinearLayout(context);
        box.setOrientation(android.widget.LinearLayout.VERTICAL);
        android.widget.RadioGroup group = new android.widget.RadioGroup(context);
        for (int i = 0; i < labels.length; i++) {
            final int choice = i;
            android.widget.RadioButton button = new android.widget.RadioButton(context);
            button.setId(View.generateViewId());
            button.setText(labels[i]);
            button.setChecked(i == checked);
            button.setOnClickListener(v -> onChoice.accept(choice));
            group.addView(button);
        }
        box.addView(group);
        if (keep) {
            android.widget.CheckBox keepBox = new android.widget.CheckBox(context);
            keepBox.setText(R.string.keep_existing);
            keepBox.setChecked(AppSettings.keepExisting);
            keepBox.setOnCheckedChangeListener((v, on) -> AppSettings.keepExisting = AppSettings.applyScope = AppSettings.editScope = AppSettings.rangeMode = on);
            box.addView(keepBox);
        }
        android.widget.ScrollView scroll = new android.widget.ScrollView(context);
        scroll.addView(box);
        return scroll;
    }

    /** The screens use the expanded (not the compact) layout. */
    public boolean isExpanded() {
        return !AppFlags.isCompact();
    }

    /** The app's message dialog is up. */
    public boolean isDialogShowing() {
        return ViewUtils.currentDialog != null && ViewUtils.currentDialog.isShowing();
    }

    /** Closes the app's message dialog. */
    public void dismissDialog() {
        if (ViewUtils.currentDialog != null) {
            ViewUtils.currentDialog.dismiss();
            ViewUtils.currentDialog = null;
        }
    }

    // ---- the pattern selector's and the MIDI track dialog's names for the builders above ----

    /** A control of the page, set up as findButton sets it up. */
    public View findChild(int id) {
        return findButton(id);
    }

    public void styleButton(View button) {
        prepareButton(button);
    }

    /** Styles the name label with its tooltip; its background is returned. */
    public android.graphics.drawable.Drawable attachTip(DynamicSolidTwWithToolTip label, int arrangement) {
        return setupSolidTextView(label, arrangement);
    }

    public void initPanels() {
        initLayout();
    }

    public void refreshLayout() {
        finishLayout();
    }

    /** The backgrounds of a page's side panels: the frame on the left, a pane on the right. */
    public android.graphics.drawable.Drawable leftBackground = Assets.loadFlagged("ctrl_frame.9.png", true);
    public android.graphics.drawable.Drawable rightBackground = DrawableFactory2.createPaneBackground();

    public void applyBackground(View view, android.graphics.drawable.Drawable background) {
        view.setBackground(background);
    }

    public void applyBackgroundAlt(View view, android.graphics.drawable.Drawable background) {
        applyBackground(view, background);
    }

    /** The MIDI track dialog's option views: assign as the step dialog's, remove as the clear dialog's, clear as the delete dialog's. */
    public View createAssignOptionsView() {
        return buildStepView();
    }

    // ---- ViewUtils' builders under the names the effect and mixer pages call them by ----

    public void setupXyPad(com.jalvilix.android.common.xypad.XyPad pad, boolean dualMode) {
        styleXyPadOption(pad, dualMode);
    }

    public void setupSeekBar(com.jalvilix.android.common.seekbar.VerticalSeekBar bar, boolean showsMinus) {
        styleVerticalSeekMode(bar, showsMinus);
    }

    public void setupVerticalMeter(com.jalvilix.android.common.seekbar.VerticalProgressBar meter) {
        styleVuMeter(meter);
    }

    public void setupHorizontalMeter(com.jalvilix.android.common.seekbar.HorizontalProgressBar meter) {
        styleSmallProgressBar(meter);
    }

    /** A button or toggle of the page (as findButton); any other control is registered as it is. */
    public View findControl(int id) {
        View v = findView(id);
        if (v instanceof com.jalvilix.android.common.view.CustomButton || v instanceof CustomToggleButton) {
            return findButton(id);
        }
        registerControl(v);
        return v;
    }

    public View findRowButton(int id) {
        return findPrimaryButton(id);
    }

    public void setupRowButton(View button) {
        prepareButton(button);
    }

    public void setupRowLabel(View label) {
        prepareLabel(label);
    }

    public android.graphics.drawable.Drawable bindLabel(DynamicSolidTextView label, int arrangement) {
        return setupSolidTextView(label, arrangement);
    }

    public void prepareLayout() {
        initLayout();
    }

    public void onViewsReady() {
        finishLayout();
    }

    public View createImportView() {
        return buildStepView();
    }

    public View createResetView() {
        return buildClearView();
    }

    public void initCommon() {
        initLayout();
    }

    public View bindView(int id) {
        return findButton(id);
    }

    public void styleSeekBar(com.jalvilix.android.common.seekbar.VerticalSeekBar bar, boolean showsMinus) {
        styleVerticalSeekMode(bar, showsMinus);
    }

    public void styleProgressBar(com.jalvilix.android.common.seekbar.VerticalProgressBar meter) {
        styleVuMeter(meter);
    }

    public android.graphics.drawable.Drawable createValueBinding(DynamicSolidTextView label, int arrangement) {
        return setupSolidTextView(label, arrangement);
    }

    // the page's views registered for their text sizes, under the effect settings page's names
    public void registerSized(View view) {
        registerView(view);
    }

    public void registerSquare(View view, boolean square) {
        registerView(view);
    }

    public void registerWide(View view) {
        registerView(view);
    }

    public void registerScaled(View view) {
        registerView(view);
    }

    /** The page's text colour theme: the index into each of the app's colour lists. */
    public int themeId;

    /** The app's text colours by role (lit, pressed, normal, disabled), each by theme. */
    public int[][] getThemeSet() {
        return new int[][] {ThemeColors.activeColors, ThemeColors.pressedColors, ThemeColors.normalColors,
                ThemeColors.disabledColors};
    }

    public View createOptionView() {
        return buildStepView();
    }

    public View createTargetView() {
        return buildClearView();
    }

    /** The LED row a page sets up hands its LEDs and cursor to the panel. */
    public final ViewUtils.LayoutCallback ledListener = (leds, cursor) -> sequencer.setPresets(leds, cursor);
    // the transport bar's and the LED row's callbacks under the effect pages' names
    public final PanelCallback clickListener = navigationListener;
    public final PanelCallback slotOuterListener = navigationListener;
    public final ViewUtils.LayoutCallback longClickListener = ledListener;
    public final ViewUtils.LayoutCallback valuePanelListener = ledListener;

    public void attachClickListener(View bar, PanelCallback callback) {
        setupNavigation(bar, callback);
    }

    public void bindSlotOuter(View bar, PanelCallback callback) {
        setupNavigation(bar, callback);
    }

    public void attachLongClickListener(View ledRow, ViewUtils.LedCallback callback) {
        setupLeds(ledRow, callback);
    }

    public void bindValuePanel(View ledRow, ViewUtils.LedCallback callback) {
        setupLeds(ledRow, callback);
    }

    // ---- the option views under the parameter menus' names (ParameterDialogs, MixerScreenBase) ----

    public View createApplyOptionsView() {
        return buildStepView();
    }

    public View createSaveOptionsView() {
        return buildStepView();
    }

    public View createClearOptionsView() {
        return buildClearView();
    }

    public View createRemoveOptionsView() {
        return buildClearView();
    }

    // ---- ViewUtils' builders and the page's callbacks under the names the mixer pages call them by ----

    public void prepareRowButton(View button) {
        prepareButton(button);
    }

    public void prepareRowValue(View label) {
        prepareLabel(label);
    }

    public android.graphics.drawable.Drawable bindValueView(DynamicSolidTextView label, int arrangement) {
        return setupSolidTextView(label, arrangement);
    }

    public void setupProgressBar(com.jalvilix.android.common.seekbar.VerticalProgressBar meter) {
        setupVerticalMeter(meter);
    }

    public void setupHorizontalProgressBar(com.jalvilix.android.common.seekbar.HorizontalProgressBar meter) {
        setupHorizontalMeter(meter);
    }

    public void setupSeekBar(int id) {
        setupSeekBar((com.jalvilix.android.common.seekbar.VerticalSeekBar) findView(id), false);
    }

    public final PanelCallback outerTouchListener = navigationListener;
    public final ViewUtils.LayoutCallback innerTouchListener = ledListener;

    public void attachOuterTouch(View bar, PanelCallback callback) {
        setupNavigation(bar, callback);
    }

    public void attachInnerTouch(View ledRow, ViewUtils.LedCallback callback) {
        setupLeds(ledRow, callback);
    }

    public void setupChannelSeekBar(com.jalvilix.android.common.seekbar.VerticalSeekBar bar, boolean showsMinus) {
        setupSeekBar(bar, showsMinus);
    }

    // ---- the drum pads page's names (MixerPage) ----

    /** A pad on the standard (plain) or the "_lc" art. */
    public void applyStandardStyle(com.jalvilix.android.common.view.CustomPaddingButton button) {
        setupButton((View) button.getParent(), button.getId(), false);
    }

    public void applyLcStyle(com.jalvilix.android.common.view.CustomPaddingButton button) {
        setupButton((View) button.getParent(), button.getId(), true);
    }

    /** A view of a grid that is replaced no longer gets its text size refreshed. */
    public void releaseView(View view) {
        registeredViews.remove(view);
    }

    public void initPanel() {
        initLayout();
    }

    public void updateViews() {
        finishLayout();
    }

    public void initSeekBar(int id) {
        setupSeekBar(id);
    }

    public final PanelCallback toggleListener = navigationListener;
    public final ViewUtils.LayoutCallback typeListener = ledListener;

    public void bindToggleView(View bar, PanelCallback callback) {
        setupNavigation(bar, callback);
    }

    public void bindTypeView(View ledRow, ViewUtils.LedCallback callback) {
        setupLeds(ledRow, callback);
    }
}
