package unnamed;

import android.widget.TextView;

/**
 * Shows a range of positions, counted from 1.
 */
public class RangePanel {
    public TextView rangeLabel;

    public void setRange(int start, int end) {
        rangeLabel.setText((start + 1) + "-" + (end + 1));
    }
}
