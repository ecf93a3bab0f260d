package unnamed;

import android.view.View;
import android.widget.TextView;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.ReleasableView;

/**
 * A keyboard panel: its keys, the octave buttons and display, the pitch and mod wheels, and the
 * sustain controls. Sustain mode 0 uses the momentary button, mode 1 the latching toggle, mode 2
 * the sustain wheel.
 */
public class SlotPanel {
    public PianoKey[] keys;
    public CustomButton octaveDownButton;
    public CustomButton octaveUpButton;
    public TextView octaveLabel;
    public VerticalWheel pitchWheel;
    public VerticalWheel modWheel;
    public VerticalWheel sustainWheel;
    public ReleasableView sustainButton;
    public CustomToggleButton sustainToggle;
    public boolean sustainToggled;
    public CustomButton sustainModeButton;

    /**
     * Shows the octave by the name of its lowest key, so octave 4 shows C4.
     */
    public void setOctave(int octave) {
        octaveLabel.setText("C" + octave);
    }

    /**
     * Shows only the sustain control of the mode.
     */
    public void setSustainMode(int mode) {
        sustainButton.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        sustainToggle.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        sustainWheel.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
    }
}
