package unnamed;

import android.view.View;

/**
 * Shows the bits of a flag byte, one light per bit from the lowest.
 */
public class FlagDisplay {
    public View[] lights;

    public void showFlags(byte flags) {
        for (int i = 0; i < lights.length; i++) {
            lights[i].setActivated((flags >> i & 1) != 0);
        }
    }
}
