package unnamed;

import android.view.View;

import com.jalvilix.android.common.view.ReleaseButton;

/**
 * One row of the step grid: its key button, its header, and the step pads, play-head buttons and
 * note cells of its columns.
 */
public class GateRow {
    public ReleaseButton keyButton;
    public View header;
    // the note marker beside the row and the note name its key shows (null for unnamed rows)
    public View marker;
    public String label;
    public StepButton[] steps;
    public StepButton[] buttons;
    public StepButton[] cells;

    /** Marks the header while the row's key or any of its pads is held. */
    public void setPressedState(boolean pressed) {
        header.setActivated(pressed);
    }
}
