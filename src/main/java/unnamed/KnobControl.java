package unnamed;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.xypad.XyPad;

/**
 * The controls of one effect module: two bars or an XY pad for its values, a toggle for its play
 * mode, and the track the module belongs to.
 */
public class KnobControl {
    public CustomProgressBar firstBar;
    public CustomProgressBar secondBar;
    public XyPad xyPad;
    public CustomToggleButton toggle;
    public int trackIndex;

    public void setToggled(boolean toggled) {
        toggle.setChecked(toggled);
    }
}
