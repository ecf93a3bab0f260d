package unnamed;

import android.widget.TextView;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * The track edit controller: reset, clear and apply, previous and next division, input, the
 * pattern-sequence edit toggle, the shift mode (0 steps, 1 ticks, 2 values) with its decrease and
 * increase buttons, channel and unlink, and the labels for the track, octave, division and pitch.
 */
public class OctaveController {
    public static final String[] MODE_NAMES = {"Steps", "Ticks", "Values"};

    public CustomButton resetButton;
    public CustomButton clearButton;
    public CustomButton applyButton;
    public CustomButton prevButton;
    public CustomButton nextButton;
    public CustomButton inputButton;
    public CustomToggleButton pseqToggle;
    public CustomButton modeButton;
    public CustomButton decreaseButton;
    public CustomButton increaseButton;
    public CustomButton channelButton;
    public CustomButton unlinkButton;
    public TextView label;
    public TextView octaveText;
    public TextView divisionText;
    public VerticalSeekBar pitchSlider;

    public void setLabel(String text) {
        label.setText(text);
    }

    /** Shows the octave; it is marked while linked is true. */
    public void setOctave(int octave, boolean linked) {
        octaveText.setText(String.valueOf(octave));
        octaveText.setActivated(linked);
    }

    public void setOctaveValue(int octave) {
        octaveText.setText(String.valueOf(octave));
    }

    public void setDivision(int division) {
        divisionText.setText(String.valueOf(division));
    }

    public void setPitch(int pitch) {
        pitchSlider.setProgress(pitch);
    }

    public void setMode(int mode) {
        modeButton.setText(MODE_NAMES[mode]);
    }

    public void showActive(boolean active) {
        pseqToggle.setChecked(active);
    }

    /** The edit buttons work only while pattern-sequence editing is on. */
    public void enableEditing(boolean enabled) {
        resetButton.setEnabled(enabled);
        clearButton.setEnabled(enabled);
        applyButton.setEnabled(enabled);
        decreaseButton.setEnabled(enabled);
        increaseButton.setEnabled(enabled);
    }

    public void setEditing(boolean editing) {
        showActive(editing);
        enableEditing(editing);
    }
}
