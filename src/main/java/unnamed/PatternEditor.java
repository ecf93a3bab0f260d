package unnamed;

import android.widget.TextView;

/**
 * A pattern editor's position display: the edit position and the last bank, counted from 1.
 */
public class PatternEditor {
    public TextView positionLabel;

    public void setPosition(int end, int position) {
        positionLabel.setText((position + 1) + "/" + (end + 1));
    }
}
