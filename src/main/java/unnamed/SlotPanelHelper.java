package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.PressableView;

/**
 * The effect settings page's slot panel: a track's (kind 0) or channel's (kind 1) module row and
 * its two effect slots, shown over the page until it is hidden; its listener then hears the kind
 * it showed.
 */
public class SlotPanelHelper {
    /** Hears a value the panel reports. */
    public interface IntListener {
        void onValue(int value);
    }

    public final BaseScreen screen;
    /** The page's root, over which the panel shows. */
    public ViewGroup host;
    /** The panel while it is up, else null. */
    public ViewGroup panelRoot;
    public int index = -1;
    public int mode = -1;
    /** The kind of the panel that is up. */
    private int shownMode = -1;
    private IntListener listener;

    public SlotPanelHelper(BaseScreen screen) {
        this.screen = screen;
    }

    public void attach(ViewGroup root) {
        host = root;
    }

    /** The panel is for track or channel index of kind mode: its title names it. */
    public void setupSlots(ViewGroup panel, int index, int mode) {
        this.index = index;
        this.mode = mode;
        ((TextView) panel.findViewById(R.id.panelTitle)).setText(formatTitle(index, mode,
                screen.getResources().getString(R.string.efx_settings_title)));
    }

    /**
     * The strip of effect slot id for track or channel index: its views under the names the panel's
     * slot binding reads, the slot's name on its effect button. column is the strip's place in the
     * panel, which the layout's id already fixes.
     */
    public ChannelStrip2 createStrip(ViewGroup panel, int id, String name, int column, int index, int mode) {
        View v = panel.findViewById(id);
        ChannelStrip2 strip = new ChannelStrip2();
        strip.index = strip.channel = index;
        strip.effectButton = ViewUtils.findButton(v, R.id.stripEffect);
        strip.effectButton.setText(name);
        strip.enableToggle = ViewUtils.findToggleButton(v, R.id.stripEnable);
        strip.xyPad = v.findViewById(R.id.stripXyPad);
        screen.setupXyPad(strip.xyPad, true);
        strip.levelBar = v.findViewById(R.id.stripLevelBar);
        strip.panBar = v.findViewById(R.id.stripPanBar);
        screen.setupSeekBar(strip.levelBar, true);
        screen.setupSeekBar(strip.panBar, true);
        strip.levelButton = ViewUtils.findButton(v, R.id.stripLevelButton);
        strip.panButton = ViewUtils.findButton(v, R.id.stripPanButton);
        strip.page1Button = ViewUtils.findButton(v, R.id.stripPage1);
        strip.page2Button = ViewUtils.findButton(v, R.id.stripPage2);
        strip.modeButton = ViewUtils.findButton(v, R.id.stripMode);
        strip.latchToggle = ViewUtils.findToggleButton(v, R.id.stripLatch);
        strip.toggle1 = ViewUtils.findToggleButton(v, R.id.stripToggle1);
        strip.toggle2 = ViewUtils.findToggleButton(v, R.id.stripToggle2);
        strip.toggle3 = ViewUtils.findToggleButton(v, R.id.stripToggle3);
        VerticalProgressBar[] meters = {v.findViewById(R.id.stripInMeter), v.findViewById(R.id.stripEfxMeter),
                v.findViewById(R.id.stripOutMeter)};
        for (VerticalProgressBar meter : meters) {
            screen.setupVerticalMeter(meter);
        }
        strip.inputMeter = meters[0];
        strip.efxMeter = meters[1];
        strip.outputMeter = meters[2];
        Resources r = screen.getResources();
        strip.page1Button.setText(r.getString(R.string.leftActionText));
        strip.page2Button.setText(r.getString(R.string.rightActionText));
        strip.latchToggle.setText(r.getString(R.string.bottomToggleText));
        strip.toggle1.setText(r.getString(R.string.leftToggleText));
        strip.toggle2.setText(r.getString(R.string.middleToggleText));
        strip.toggle3.setText(r.getString(R.string.rightToggleText));
        strip.enableToggle.setText(r.getString(R.string.smallToggleText));
        return strip;
    }

    /** The panel's module row (play, on, wheel) for track or channel index. */
    public ModulePanel getSlotPanel(ViewGroup panel, int index) {
        ModulePanel module = new ModulePanel();
        module.view = panel.findViewById(R.id.panelModule);
        module.index = index;
        module.triggerButton = (PressableView) panel.findViewById(R.id.panelTrigger);
        module.enableToggle = (CustomToggleButton) panel.findViewById(R.id.panelEnable);
        module.wheel = (VerticalWheel) panel.findViewById(R.id.panelWheel);
        return module;
    }

    /** Shows the panel over the page (hiding one that is up); listener hears mode when it hides. */
    public void showSlots(ViewGroup panel, int mode, IntListener listener) {
        hide();
        if (!(host instanceof FrameLayout)) {
            return;
        }
        host.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        panelRoot = panel;
        this.mode = mode;
        shownMode = mode;
        this.listener = listener;
    }

    /** Takes the panel away; the listener hears the kind it showed. */
    public void hide() {
        if (panelRoot == null) {
            return;
        }
        host.removeView(panelRoot);
        panelRoot = null;
        if (listener != null) {
            listener.onValue(shownMode);
        }
    }

    public boolean isOpen() {
        return panelRoot != null;
    }

    /** The page goes: the panel is hidden and the page let go. */
    public void release() {
        hide();
        host = null;
    }

    /** The name of effect slot i (0: A, 1: B). */
    public String getSlotName(int i) {
        return screen.getResources().getString(i == 0 ? R.string.efx_slot_a : R.string.efx_slot_b);
    }

    /** A dialog title: the track (kind 0) or channel (kind 1), then the title. */
    public String formatTitle(int index, int kind, String title) {
        return (kind == 0 ? ViewUtils.getTrackName(index) : ViewUtils.getChannelName(index)) + ": " + title;
    }
}
