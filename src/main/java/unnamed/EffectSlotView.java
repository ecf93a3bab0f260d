package unnamed;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

/**
 * The view of one effect slot: the effect's name, its four parameter labels, its three switches
 * with their states, its value button and the invert and flag marks.
 */
public class EffectSlotView {
    public DynamicTextView nameView;
    /** First and second label, then the other mode's first and second label. */
    public DynamicTextView[] labels;
    public CustomToggleButton firstSwitch;
    public CustomToggleButton secondSwitch;
    public CustomToggleButton thirdSwitch;
    public CustomButton valueButton;
    public View flagMark;

    /**
     * Shows a slot. A switch the effect lacks is disabled but still shows its state; a third
     * option of 0 means the effect has no third switch.
     */
    public void show(String name, String firstLabel, String secondLabel, String otherFirstLabel,
            String otherSecondLabel, boolean hasFirstSwitch, boolean firstOn, boolean hasSecondSwitch,
            boolean secondOn, int thirdOption, boolean thirdOn, int value, boolean inverted, boolean flag) {
        nameView.setText(name);
        labels[0].setText(firstLabel);
        labels[1].setText(secondLabel);
        labels[2].setText(otherFirstLabel);
        labels[3].setText(otherSecondLabel);
        firstSwitch.setEnabled(hasFirstSwitch);
        firstSwitch.setChecked(firstOn);
        secondSwitch.setEnabled(hasSecondSwitch);
        secondSwitch.setChecked(secondOn);
        thirdSwitch.setEnabled(thirdOption != 0);
        thirdSwitch.setChecked(thirdOn);
        valueButton.setText(Integer.toString(value));
        valueButton.setActivated(inverted);
        flagMark.setActivated(flag);
    }
}
