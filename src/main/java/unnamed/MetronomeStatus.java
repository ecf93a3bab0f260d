package unnamed;

import com.jalvilix.android.common.view.CustomButton;

/**
 * The metronome's status indicator: its button shows the slide mode and is marked while the flag
 * is set.
 */
public class MetronomeStatus {
    public CustomButton modeButton;

    public void update(boolean slideMode, boolean flag) {
        modeButton.setSelected(slideMode);
        modeButton.setActivated(flag);
    }
}
