package unnamed;

import android.view.View;

/**
 * A row of lights: those up to the end are lit, the one at the position is selected.
 */
public class RowIndicator {
    public View[] lights;

    public void setPosition(int end, int position) {
        for (int i = 0; i < lights.length; i++) {
            lights[i].setActivated(i <= end);
            lights[i].setSelected(i == position);
        }
    }
}
