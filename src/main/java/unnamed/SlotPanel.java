package unnamed;

import android.view.View;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.ReleasableView;

/**
 * A keyboard panel as its key, wheel and sustain bindings name it: its keys, the pitch wheel, and
 * the sustain controls (the panel's bend wheel, pedal wheel, pedal button, pedal toggle, pedal
 * mode button and sustain flag under these names). Sustain mode 0 uses the momentary button,
 * mode 1 the latching toggle, mode 2 the sustain wheel.
 */
public class SlotPanel extends DataModel {
    public PianoKey[] keys;
    public VerticalWheel pitchWheel;
    public VerticalWheel sustainWheel;
    public ReleasableView sustainButton;
    public CustomToggleButton sustainToggle;
    public boolean sustainToggled;
    public CustomButton sustainModeButton;

    /**
     * Stores the mode and shows only its sustain control.
     */
    public void setSustainMode(int mode) {
        setPedalMode(mode);
        sustainButton.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        sustainToggle.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        sustainWheel.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
    }
}
