package unnamed;

import android.widget.TextView;

/**
 * Shows the current event position as a number.
 */
public class PositionView {
    public TextView label;

    public void setPosition(int position) {
        label.setText(String.valueOf(position));
    }
}
