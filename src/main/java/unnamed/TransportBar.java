package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * The transport bar: the play button, the left and right arrow buttons, and the labels of the
 * highlighted position and the selected page.
 */
public class TransportBar {
    public View playButton;
    public View leftButton;
    public View rightButton;
    // the labels that show the highlighted position and the selected page
    public TextView positionLabel;
    public TextView pageLabel;

    public void setLeftEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    public void setRightEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    public void setLeftPressed(boolean pressed) {
        leftButton.setPressed(pressed);
    }

    public void setRightPressed(boolean pressed) {
        rightButton.setPressed(pressed);
    }

    /** The position in the display style: 1 counts with letters (A, B, ...), others with numbers from 1. */
    public static String format(int index, int style) {
        return style == 1 ? String.valueOf((char) ('A' + index)) : String.valueOf(index + 1);
    }

    public void showPosition(int position, int style) {
        positionLabel.setText(format(position, style));
    }

    public void showPage(int page, int style) {
        pageLabel.setText(format(page, style));
    }
}
