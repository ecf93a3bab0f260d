package unnamed;

import android.view.View;

/**
 * Marks the slot that has the focus: the indicator as a whole, and one mark per slot of which
 * the focused one is lit.
 */
public class FocusIndicator {
    public View view;
    public View[] marks;

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setIndex(int index) {
        for (int i = 0; i < marks.length; i++) {
            marks[i].setActivated(i == index);
        }
    }
}
