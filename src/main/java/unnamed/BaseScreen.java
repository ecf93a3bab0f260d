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
        return optionView(labels, checked, choice -> AppSettings.envelopeMode = values[choice], true);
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
            keepBox.setOnCheckedChangeListener((v, on) -> AppSettings.keepExisting = on);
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

    public View createRemoveOptionsView() {
        return buildClearView();
    }

    public View createClearOptionsView() {
        return buildResetView();
    }
}
