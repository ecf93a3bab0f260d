package unnamed;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.PressableView;
import com.jalvilix.android.common.xypad.XyPad;

/**
 * The parameter (left) panel a screen shows over its content for a track (mode 0), a channel (1)
 * or the song (2): the slot's module row and effect strips, and the buttons the screen wires. One
 * panel is up at a time; the listener hears the mode of the panel shown, -1 when it closes.
 */
public class ParameterPanelController {
    /** Hears the mode of the panel shown, -1 when it closes. */
    public interface Listener {
        void onChanged(int newMode);
    }

    public final BaseScreen screen;
    /** The screen's view the panel goes over. */
    public ViewGroup host;
    /** The panel shown, null when none (root is its other name). */
    public ViewGroup activePanel;
    public ViewGroup root;
    /** The slot (-1 for the song) and mode the panel was prepared for. */
    public int index = -1;
    public int mode = -1;
    public Listener listener;
    /** The side of the screen the panel sits on. */
    public int gravity = Gravity.LEFT;

    public ParameterPanelController(BaseScreen screen) {
        this.screen = screen;
    }

    public void attach(ViewGroup group) {
        host = group;
    }

    /** The panel is for slot index in mode: its title names them. */
    public void preparePanel(ViewGroup panel, int index, int mode) {
        this.index = index;
        this.mode = mode;
        TextView title = panel.findViewById(R.id.panelTitle);
        if (title != null) {
            title.setText(buildTitle(index, mode, screen.getResources().getString(R.string.panel_parameters)));
        }
    }

    public void setupLeft(ViewGroup panel, int index, int mode) {
        preparePanel(panel, index, mode);
    }

    /** The module row of the panel: trigger, enable toggle and wheel, for the prepared slot. */
    public ModulePanel findRowContainer(ViewGroup panel) {
        ModulePanel module = new ModulePanel();
        module.view = panel.findViewById(R.id.panelModule);
        module.index = index;
        module.triggerButton = (PressableView) panel.findViewById(R.id.panelTrigger);
        module.enableToggle = (CustomToggleButton) panel.findViewById(R.id.panelEnable);
        module.wheel = (VerticalWheel) panel.findViewById(R.id.panelWheel);
        return module;
    }

    public ModulePanel getSelectionPanel(ViewGroup panel) {
        return findRowContainer(panel);
    }

    /** The panel's effect strips (none in a panel without them). */
    public ChannelStrip2[] findButtonContainer(ViewGroup panel, int index) {
        int[] ids = {R.id.panelStrip1, R.id.panelStrip2};
        int count = 0;
        ChannelStrip2[] strips = new ChannelStrip2[ids.length];
        for (int id : ids) {
            View v = panel.findViewById(id);
            if (v == null) {
                continue;
            }
            ChannelStrip2 strip = new ChannelStrip2();
            strip.channel = count;
            strip.enableToggle = (CustomToggleButton) v.findViewById(R.id.stripEnable);
            strip.xyPad = (XyPad) v.findViewById(R.id.stripXyPad);
            strip.levelBar = (VerticalSeekBar) v.findViewById(R.id.stripLevelBar);
            strip.panBar = (VerticalSeekBar) v.findViewById(R.id.stripPanBar);
            strip.levelButton = (CustomButton) v.findViewById(R.id.stripLevelButton);
            strips[count++] = strip;
        }
        return java.util.Arrays.copyOf(strips, count);
    }

    public ChannelStrip2[] getModulePanel(ViewGroup panel, int index) {
        return findButtonContainer(panel, index);
    }

    /** Shows the panel over the screen (closing one that is up) and tells the listener its mode. */
    public void showPanel(ViewGroup panel, int mode, Listener listener) {
        close();
        ViewGroup frame = frame();
        if (frame == null) {
            return;
        }
        frame.addView(panel, new FrameLayout.LayoutParams(frame.getWidth() > 0 ? frame.getWidth() / 2
                : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        activePanel = root = panel;
        this.mode = mode;
        this.listener = listener;
        listener.onChanged(mode);
    }

    public void showLeft(ViewGroup panel, int mode, Listener listener) {
        showPanel(panel, mode, listener);
    }

    /** The frame over the screen's content: the first FrameLayout from the host up. */
    private ViewGroup frame() {
        ViewParent v = host;
        while (v != null && !(v instanceof FrameLayout)) {
            v = v.getParent();
        }
        return v instanceof FrameLayout ? (ViewGroup) v : host;
    }

    /** Takes the panel away; the listener hears -1. */
    public void close() {
        if (activePanel == null) {
            return;
        }
        if (activePanel.getParent() != null) {
            ((ViewGroup) activePanel.getParent()).removeView(activePanel);
        }
        activePanel = root = null;
        if (listener != null) {
            listener.onChanged(-1);
        }
    }

    /** Back closes the panel that is up. */
    public boolean handleBack() {
        if (activePanel == null) {
            return false;
        }
        close();
        return true;
    }

    public void pause() {
        close();
    }

    /** The screen is back: a panel still up tells its mode again. */
    public void resume() {
        if (activePanel != null && listener != null) {
            listener.onChanged(mode);
        }
    }

    /** A dialog title: the slot ("Track 2", "Channel 1", "Song") then the action. */
    public String buildTitle(int slot, int mode, String action) {
        Resources r = screen.getResources();
        String name = mode == 0 ? r.getString(R.string.panel_track, slot + 1)
                : mode == 1 ? r.getString(R.string.panel_channel, slot + 1) : r.getString(R.string.panel_song);
        return name + ": " + action;
    }

    /**
     * The parameters a slot's menu lists: a track's or channel's two effect strips (pad X and Y,
     * level and pan of each), or the song's step clock and interpolation.
     */
    public static ParamNameList getParamNames(int mode) {
        if (mode != 0 && mode != 1) {
            ParamNameList names = new ParamNameList(2);
            names.add(0, "Step Clock");
            names.add(1, "Interpolation Type");
            return names;
        }
        ParamNameList names = new ParamNameList(8);
        for (int fx = 0; fx < 2; fx++) {
            String prefix = "FX " + (fx + 1) + ": ";
            names.add(4 * fx, prefix + "X");
            names.add(4 * fx + 1, prefix + "Y");
            names.add(4 * fx + 2, prefix + "Level");
            names.add(4 * fx + 3, prefix + "Pan");
        }
        return names;
    }
}
