package unnamed;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.xypad.XyPad;

/**
 * The strip of one effect slot: enable toggle, XY pad and two sliders for the effect's two
 * parameters, their reset buttons, the normal/alternate mode buttons, the effect's switches and
 * its cycle button. Each toggle's checked state is mirrored into its *On field.
 */
public class EffectStrip {
    /** The slot type of the strip's row. */
    public int mode;
    public CustomToggleButton enableToggle;
    public boolean enableOn;
    public XyPad xyPad;
    public VerticalSeekBar firstSlider;
    public VerticalSeekBar secondSlider;
    public android.view.View firstResetButton;
    public android.view.View secondResetButton;
    public CustomButton normalModeButton;
    public CustomButton altModeButton;
    public CustomToggleButton firstSwitch;
    public CustomToggleButton secondSwitch;
    public CustomToggleButton thirdSwitch;
    public CustomToggleButton activeSwitch;
    public boolean firstSwitchOn;
    public boolean secondSwitchOn;
    public boolean thirdSwitchOn;
    public boolean activeSwitchOn;
    public CustomButton cycleButton;
    private int selectedMode;

    /** Selects the normal (0) or alternate (1) mode button. */
    public void selectMode(int mode) {
        selectedMode = mode;
        normalModeButton.setSelected(mode == 0);
        altModeButton.setSelected(mode == 1);
    }

    public void initMode(int mode) {
        selectMode(mode);
    }

    /**
     * Labels the sliders with the selected mode's labels and shows the other mode's labels on
     * that mode's button.
     */
    public void setLabels(String first, String second, String otherFirst, String otherSecond) {
        firstSlider.setLabelText(first);
        secondSlider.setLabelText(second);
        CustomButton other = selectedMode == 0 ? altModeButton : normalModeButton;
        other.setText(otherFirst == null ? "" : otherSecond == null ? otherFirst : otherFirst + "/" + otherSecond);
    }

    public void setEnableChecked(boolean checked) {
        enableToggle.setChecked(checked);
    }

    /** Only an enabled strip's controls take input. */
    public void setEnabledState(boolean enabled) {
        xyPad.setEnabled(enabled);
        firstSlider.setEnabled(enabled);
        secondSlider.setEnabled(enabled);
        firstSwitch.setEnabled(enabled);
        secondSwitch.setEnabled(enabled);
        thirdSwitch.setEnabled(enabled);
        cycleButton.setEnabled(enabled);
    }

    public void showCycleValue(byte value) {
        cycleButton.setText(Byte.toString(value));
    }

    public void showInverted(boolean inverted) {
        cycleButton.setActivated(inverted);
    }
}
