package unnamed;

import android.view.View;

/**
 * One pad of the pad page: the pad button, and the option button that shows or hides the pad's
 * option view.
 */
public class StepPad {
    public View padButton;
    public View optionButton;
    public View optionView;

    public void toggleOptions() {
        optionView.setVisibility(optionView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
