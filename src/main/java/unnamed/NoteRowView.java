package unnamed;

import android.view.View;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;

/**
 * The view of one step or note: its button, its value bar and its cells. The bar runs from 0 to
 * 256 and shows, by mode, the velocity (1..127), the gate (0..31) or the chance (0..58); the
 * selection mark shows the step selected in the extended view.
 */
public class NoteRowView {
    public CustomButton rowButton;
    public VerticalSeekBar rowSeekBar;
    public NoteCell[] cells;
    public View selectionMark;

    /** Shows the step on or off and accented; the value bar shows while showBar is true. */
    public void showStep(boolean enabled, boolean accent, boolean showBar) {
        rowButton.setSelected(enabled);
        rowButton.setActivated(accent);
        setValueVisible(showBar);
        selectionMark.setVisibility(View.INVISIBLE);
    }

    public void showStepSelected(boolean enabled, boolean accent, boolean showBar, boolean selected) {
        showStep(enabled, accent, showBar);
        selectionMark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void showStepExtended(boolean enabled, boolean accent, boolean showBar, boolean selected) {
        showStepSelected(enabled, accent, showBar, selected);
    }

    /** Shows a note pad: highlighted when it is the track's note, enabled while in range. */
    public void showNote(boolean highlighted, boolean inRange, int octave) {
        rowButton.setSelected(highlighted);
        rowButton.setEnabled(inRange);
        rowButton.setText(String.valueOf(octave));
    }

    public void setStepEnabled(boolean enabled) {
        rowButton.setEnabled(enabled);
    }

    public void setEnabled(boolean enabled) {
        rowSeekBar.setEnabled(enabled);
    }

    public void setValueVisible(boolean visible) {
        rowSeekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void showVelocity(int velocity) {
        showValue((velocity - 1) * 256 / 126, velocity);
    }

    public void setVelocity(int velocity) {
        showVelocity(velocity);
    }

    public void showGate(int gate) {
        showValue(gate * 256 / 31, gate);
    }

    public void setGate(int gate) {
        showGate(gate);
    }

    public void showChance(int chance) {
        showValue(chance * 256 / 58, chance);
    }

    public void setChance(int chance) {
        showChance(chance);
    }

    public void showValue(int progress, int value) {
        rowSeekBar.setProgress(progress);
        rowSeekBar.setValueText(String.valueOf(value));
    }
}
