package unnamed;

import android.view.View;

/**
 * One row of the step rows page: its pad button, and the menu button that shows or hides the
 * row's menu view.
 */
public class StepRow {
    public View padButton;
    public View menuButton;
    public View menuView;

    /** The pad lit while the track is armed, selected while current; the menu button lit while monitoring. */
    public void setRowState(boolean recordArmed, boolean monitor, boolean current) {
        padButton.setActivated(recordArmed);
        padButton.setSelected(current);
        menuButton.setActivated(monitor);
    }

    public void setTrackOpen(boolean open) {
        menuButton.setSelected(open);
    }

    public void toggleMenu() {
        menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
