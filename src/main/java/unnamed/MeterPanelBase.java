package unnamed;

import android.widget.TextView;

/**
 * The part of the meter panel that shows the page length.
 */
public class MeterPanelBase {
    public TextView lengthText;

    public void setLevel(int length) {
        lengthText.setText(String.valueOf(length));
    }
}
