package unnamed;

import android.view.View;
import com.jalvilix.android.common.view.CustomButton;

/**
 * The views of the controller host: its content, usable only while active, and its solo button.
 */
public class PanelViews {
    public View content;
    public CustomButton soloButton;

    public void setActive(boolean active) {
        content.setEnabled(active);
    }

    public void setSoloMode(boolean solo) {
        soloButton.setSelected(solo);
    }
}
