package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.gstompercommon.GstBaseActivity;

import java.util.ArrayList;

/**
 * A screen shown as a page of the main screen, over the main activity's one sequencer panel.
 */
public abstract class BaseScreen extends CancelListener {
    public final GstBaseActivity activity;

    // the sequencer panel the main activity shares with every screen, under the names the screens
    // use for it
    public SequencerPanel sequencer;
    public SequencerPanel controller;
    public SequencerPanel ui;
    public SequencerPanel sequencerPanel;
    public SequencerPanel engine;
    public SequencerPanel soundEditor;

    // the layout the controls' tooltips are shown in, under the names the screens use for it
    public ViewGroup toolTipHost;
    public ViewGroup toolTipAnchor;
    public ViewGroup toolTipParent;

    /** The page's controls, refreshed (text sizes) each time the page is shown. */
    public final ArrayList<View> registeredViews = new ArrayList<>();

    public BaseScreen(GstBaseActivity activity, Integer layoutId) {
        super(activity, layoutId);
        this.activity = activity;
        setSequencer(activity.sequencer);
        if (view instanceof ViewGroup) {
            toolTipHost = toolTipAnchor = toolTipParent = (ViewGroup) view;
        }
    }

    public void setSequencer(SequencerPanel panel) {
        sequencer = controller = ui = sequencerPanel = engine = soundEditor = panel;
    }

    /**
     * Whether the screen shows a panel over its content; screens with panels say so.
     */
    public boolean hasOpenPanel() {
        return false;
    }

    /** The typeface of the controls' tooltips. */
    public Typeface getToolTipTypeface() {
        return CustomButton.defaultTypeface;
    }

    public Typeface getToolTipFont() {
        return getToolTipTypeface();
    }

    public Typeface toolTipFont() {
        return getToolTipTypeface();
    }

    public Typeface toolTipMode() {
        return getToolTipTypeface();
    }

    public Typeface typeface() {
        return getToolTipTypeface();
    }

    public View findButton(int id) {
        View button = findView(id);
        registerView(button);
        return button;
    }

    public void registerView(View view) {
        registeredViews.add(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (View view : registeredViews) {
            if (view instanceof ViewRefreshable) {
                ((ViewRefreshable) view).onUpdate();
            }
        }
    }
}
