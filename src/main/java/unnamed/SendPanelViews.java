package unnamed;

import android.view.View;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * The send panel: a side bar with a gain bar and a record button.
 */
public class SendPanelViews extends SideBarBinding {
    public VerticalSeekBar mainBar;
    public View recordView;

    public void setLevel(int level) {
        mainBar.setProgress(level);
    }
}
