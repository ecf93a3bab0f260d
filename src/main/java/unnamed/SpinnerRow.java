package unnamed;

import android.widget.Spinner;

/**
 * A row with a spinner of positions, shown in the display mode its items are drawn with.
 */
public class SpinnerRow {
    public Spinner spinner;
    public int displayMode;

    public void setSelection(int position, boolean animate, int displayMode) {
        this.displayMode = displayMode;
        spinner.setSelection(position, animate);
    }
}
