package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;

import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.ReleaseButton;

/**
 * The effect (right) panel: the slot's filter row (its button and toggle) on the right side of
 * the screen, shown and closed like the parameter panel.
 */
public class EffectPanelController extends ParameterPanelController {
    public EffectPanelController(BaseScreen screen) {
        super(screen);
        gravity = Gravity.RIGHT;
    }

    public void setupPanel(ViewGroup panel, int index, int mode) {
        preparePanel(panel, index, mode);
    }

    public void setupRight(ViewGroup panel, int index, int mode) {
        preparePanel(panel, index, mode);
    }

    /** The panel's filter row for slot index. */
    public FilterPanel findButtonView(ViewGroup panel, int index) {
        FilterPanel row = new FilterPanel();
        row.index = row.channel = row.voice = index;
        row.button = (ReleaseButton) panel.findViewById(R.id.panelFilterButton);
        row.toggle = (CustomToggleButton) panel.findViewById(R.id.panelFilterToggle);
        row.labels = row.secondaryLabels = new com.jalvilix.android.common.view.DynamicTextView[0];
        return row;
    }

    public FilterPanel getRightPanel(ViewGroup panel, int index) {
        return findButtonView(panel, index);
    }

    public void openPanel(ViewGroup panel, int mode, Listener listener) {
        showPanel(panel, mode, listener);
    }

    public void showRight(ViewGroup panel, int mode, Listener listener) {
        showPanel(panel, mode, listener);
    }
}
