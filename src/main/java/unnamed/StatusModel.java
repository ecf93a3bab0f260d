package unnamed;

import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;

/**
 * The status panel: the main bar (level or slide, chosen by the mode button), the offset bar for
 * values 50..75 with its button, the swing and LED bars, and the master fader.
 */
public class StatusModel {
    public VerticalSeekBar mainBar;
    public VerticalSeekBar bar;
    public CustomButton modeButton;
    public VerticalSeekBar offsetBar;
    public CustomButton offsetButton;
    public VerticalSeekBar swingBar;
    public VerticalSeekBar ledBar;
    public AbsVerticalSeekBar fader;

    /**
     * Shows the mode on the mode button and marks it while the flag is set.
     */
    public void update(boolean slideMode, boolean flag) {
        modeButton.setSelected(slideMode);
        modeButton.setActivated(flag);
    }
}
