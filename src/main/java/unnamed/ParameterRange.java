package unnamed;

import com.jalvilix.android.common.view.CustomButton;

/**
 * One step cell of a row: a button that shows the step's note and velocity and lights up.
 */
public class ParameterRange {
    public CustomButton button;

    /**
     * Shows the note and velocity as text when showValues is set; a step with velocity 0 shows
     * as off.
     */
    public void apply(int note, int velocity, boolean showValues) {
        button.setText(showValues ? note + "\n" + velocity : "");
        button.setSelected(velocity > 0);
    }

    public void setActive(boolean active) {
        button.setEnabled(active);
    }

    public void setLit(boolean lit) {
        button.setActivated(lit);
    }
}
