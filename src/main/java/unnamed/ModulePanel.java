package unnamed;

import android.view.View;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.PressableView;

/**
 * The panel of one module: its trigger button, its enable toggle with the state last shown, its
 * wheel and the index of the track it acts on.
 */
public class ModulePanel {
    public View view;
    public int index;
    public PressableView triggerButton;
    public CustomToggleButton enableToggle;
    public boolean enableChecked;
    public VerticalWheel wheel;

    public void setShown(boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
