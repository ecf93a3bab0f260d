package unnamed;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.xypad.XyPad;

/**
 * Strip of one effect slot or mixer channel: enable and option toggles, mode and page buttons,
 * level, pan and parameter bars, the XY pad, faders and meters. Each toggle's checked state is
 * mirrored into its *Checked field by the panel's listeners.
 */
public class ChannelStrip2 {
    /** The channel the strip shows. */
    public int channel;
    public CustomProgressBar inputMeter;
    public VerticalProgressBar outputMeter;
    public VerticalProgressBar efxMeter;
    public VerticalProgressBar leftMeter;
    public VerticalProgressBar rightMeter;
    public VerticalProgressBar midMeter;
    public CustomToggleButton enableToggle;
    public CustomToggleButton enableButton;
    public boolean enableChecked;
    public XyPad xyPad;
    public VerticalSeekBar levelBar;
    public CustomButton levelButton;
    public VerticalSeekBar panBar;
    public CustomButton panButton;
    public VerticalSeekBar volumeFader;
    public VerticalSeekBar panFader;
    public CustomToggleButton toggle1;
    public CustomToggleButton toggle2;
    public CustomToggleButton toggle3;
    public CustomToggleButton toggle1Button;
    public CustomToggleButton toggle2Button;
    public CustomToggleButton toggle3Button;
    public boolean toggle1Checked;
    public boolean toggle2Checked;
    public boolean toggle3Checked;
    public CustomButton modeButton;
    public CustomButton page1Button;
    public CustomButton page2Button;
    public CustomToggleButton latchToggle;
    public boolean latchChecked;
    public VerticalSeekBar param1Bar;
    public CustomButton param1Button;
    public VerticalSeekBar param2Bar;
    public CustomButton param2Button;
    public CustomButton valueButton;
    public CustomButton mainModeButton;
    public CustomButton altModeButton;
    public CustomToggleButton extraButton;
    public boolean extraChecked;

    public int page;
    public int mode;
    public boolean inverted;
    /** Names of the other page's parameters, shown when that page is selected. */
    public String altYName;
    public String altXName;
    public String altParam1Label;
    public String altParam2Label;

    public static void enable(android.view.View view, boolean enabled) {
        if (view != null) view.setEnabled(enabled);
    }

    /** Enables or disables every control of the strip but its enable toggles. */
    public void applyEnabled(boolean enabled) {
        android.view.View[] views = {xyPad, levelBar, levelButton, panBar, panButton, toggle1, toggle2, toggle3,
                toggle1Button, toggle2Button, toggle3Button, modeButton, page1Button, page2Button, latchToggle,
                param1Bar, param1Button, param2Bar, param2Button, valueButton, mainModeButton, altModeButton,
                extraButton};
        for (android.view.View v : views) enable(v, enabled);
    }

    public void setEnableChecked(boolean checked) {
        enableChecked = checked;
        if (enableToggle != null) enableToggle.setChecked(checked);
        if (enableButton != null) enableButton.setChecked(checked);
    }

    public void showMode(byte mode) {
        this.mode = mode;
        modeButton.setText(String.valueOf(mode));
    }

    public void showInverted(boolean inverted) {
        this.inverted = inverted;
        modeButton.setActivated(inverted);
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        valueButton.setActivated(inverted);
    }

    public void showPage(int page) {
        this.page = page;
        page1Button.setSelected(page == 0);
        page2Button.setSelected(page == 1);
    }

    public void initPage(int page) {
        showPage(page);
    }

    /** Names the level and pan controls after the shown page's parameters. */
    public void setParamNames(String yName, String xName, String altYName, String altXName) {
        levelButton.setText(yName == null ? "" : yName);
        panButton.setText(xName == null ? "" : xName);
        this.altYName = altYName;
        this.altXName = altXName;
    }

    public void showLastValue(byte value) {
        valueButton.setText(String.valueOf(value));
    }

    public void selectMode(int mode) {
        this.mode = mode;
        mainModeButton.setSelected(mode == 0);
        altModeButton.setSelected(mode == 1);
    }

    public void initMode(int mode) {
        selectMode(mode);
    }

    /** Names the two parameter buttons after the shown mode's parameters. */
    public void setLabels(String param1Label, String param2Label, String altParam1Label, String altParam2Label) {
        param1Button.setText(param1Label == null ? "" : param1Label);
        param2Button.setText(param2Label == null ? "" : param2Label);
        this.altParam1Label = altParam1Label;
        this.altParam2Label = altParam2Label;
    }
}
