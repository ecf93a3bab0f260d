package unnamed;

import android.view.View;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.DynamicTextView;

/**
 * One track row of the key panel: its pad and option buttons, its label, its level bar and the
 * keys of its columns.
 */
public class KeyRow {
    public View padButton;
    public CustomButton optionButton;
    public DynamicTextView label;
    public CustomProgressBar levelBar;
    public StepButton[] keys;

    /** Shows the record-armed, monitor and third flag of the track. */
    public void setState(boolean armed, boolean monitor, boolean third) {
        padButton.setSelected(armed);
        optionButton.setSelected(monitor);
        padButton.setActivated(third);
    }

    /** Only an open track's row takes input. */
    public void setOpen(boolean open) {
        padButton.setEnabled(open);
        optionButton.setEnabled(open);
    }

    /** Shows how many of the track's steps are open. */
    public void setOpenCount(int count) {
        label.setText(Integer.toString(count));
    }

    public void setLevel(int level) {
        levelBar.setProgress(level);
    }

    /** Labels the row with the octave of its key. */
    public void setOctave(int octave) {
        label.setText(Integer.toString(octave));
    }

    /** Shows the channel's scale; the row of the current channel is marked. */
    public void updateScale(int base, int mode, boolean current) {
        label.setText(base + ":" + mode);
        label.setSelected(current);
    }

    public void setActive(boolean active) {
        padButton.setActivated(active);
    }

    /** Toggles the row's option. */
    public void trigger() {
        optionButton.setSelected(!optionButton.isSelected());
    }
}
