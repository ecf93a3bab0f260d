package unnamed;

import android.view.View;
import android.widget.TextView;
import com.jalvilix.android.common.seekbar.CustomProgressBar;

/**
 * A modulation panel of one channel: its level meter, its offset bar, its title and the channel,
 * index and source it shows.
 */
public class ModulationPanel {
    public View view;
    public CustomProgressBar meter;
    public CustomProgressBar offsetBar;
    public TextView titleText;
    public int channel;
    public int index;
    public int sourceId;
    // the parameter the modulation drives
    public int modTarget;

    public void setShown(boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setOffsetEnabled(boolean enabled) {
        offsetBar.setEnabled(enabled);
    }

    public void setActive(boolean active) {
        view.setActivated(active);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setModTarget(int target) {
        modTarget = target;
    }
}
