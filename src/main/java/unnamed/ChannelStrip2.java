package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.HorizontalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.xypad.XyPad;

/**
 * Strip of one effect slot or mixer channel: enable and option toggles, mode and page buttons,
 * level, pan and parameter bars, the XY pad, faders and meters. Each toggle's checked state is
 * mirrored into its *Checked field by the panel's listeners.
 */
public class ChannelStrip2 {
    /** The channel the strip shows. */
    public int channel;
    /** The track or channel whose effect slot the strip shows (the effect settings page's name). */
    public int index;
    /** The effect settings page's slot strip: the button that picks the slot's effect. */
    public CustomButton effectButton;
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

    // the effect page's slot strip (EfxDialogScreen) by its names: panels, title, sliders with
    // labels, meters, name button, toggles, LFO wave and action buttons, and their backgrounds
    public View upperPanel;
    public View lowerPanel;
    public DynamicTextView titleLabel;
    public CustomToggleButton smallToggle;
    public VerticalSeekBar leftSlider;
    public VerticalSeekBar rightSlider;
    public DynamicTextView leftSliderLabel;
    public DynamicTextView rightSliderLabel;
    public HorizontalProgressBar horizontalMeter;
    public CustomButton nameButton;
    public CustomToggleButton leftToggle;
    public CustomToggleButton middleToggle;
    public CustomToggleButton rightToggle;
    public CustomToggleButton bottomToggle;
    public CustomButton waveButton;
    public CustomButton leftActionButton;
    public CustomButton rightActionButton;
    public Drawable leftToggleBg, leftToggleDisabledBg, middleToggleBg, middleToggleDisabledBg;
    public Drawable rightToggleBg, rightToggleDisabledBg;
    public Drawable leftActionOffBg, leftActionOnBg, rightActionOffBg, rightActionOnBg;
    public Drawable triangleBg, sawBg, pulseBg, randomBg, randomSmoothBg, triplePeakBg, sineBg;
    public Drawable triangleSelBg, sawSelBg, pulseSelBg, randomSelBg, randomSmoothSelBg, triplePeakSelBg, sineSelBg;
    public Drawable triangleDisabledBg, sawDisabledBg, pulseDisabledBg, randomDisabledBg, randomSmoothDisabledBg,
            triplePeakDisabledBg, sineDisabledBg;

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
        if (noneOnBg != null) {
            // the mixer strip's none/edit pair shows its mode by its backgrounds
            noneButton.setBackground(mode == 0 ? noneOnBg : noneOffBg);
            editButton.setBackground(mode == 1 ? editOnBg : editOffBg);
        }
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

    // the mixer's effect strip (MixerScreenBase) by its names: areas, effects toggle, seek bars
    // with their value buttons, name text, mono/invert/bypass, none/edit and full-strip buttons
    public View topArea, bottomArea;
    public CustomToggleButton effectsButton, monoButton, invertButton, bypassButton, fullStripButton;
    public VerticalSeekBar leftSeekBar, rightSeekBar;
    public CustomButton leftValueText, rightValueText, noneButton, editButton;
    public DynamicTextView nameText;
    public Drawable monoBg, monoDisabledBg, invertBg, invertDisabledBg, bypassBg, bypassDisabledBg;
    public Drawable noneOffBg, noneOnBg, editOffBg, editOnBg;

    /** Hands the mixer strip's views on to the names the panel binds them by. */
    public void shareMixerViews() {
        enableButton = effectsButton;
        param1Bar = leftSeekBar;
        param2Bar = rightSeekBar;
        param1Button = leftValueText;
        param2Button = rightValueText;
        toggle1Button = monoButton;
        toggle2Button = invertButton;
        toggle3Button = bypassButton;
        valueButton = waveButton;
        mainModeButton = noneButton;
        altModeButton = editButton;
        extraButton = fullStripButton;
    }
}
