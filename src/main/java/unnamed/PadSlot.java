package unnamed;

import android.view.View;
import com.jalvilix.android.common.view.ReleaseAwareView;

/**
 * One pad with its menu button; the menu button opens the pad's context menu.
 */
public class PadSlot {
    public ReleaseAwareView padView;
    public View menuView;

    public void onMenuClick() {
        padView.showContextMenu();
    }
}
