package unnamed;

import com.jalvilix.android.common.view.CustomButton;

/**
 * A track pad: shows the track's mute and solo state, whether it is the current track, the
 * alternate look of the hot-edit modes, and the track's description as its tooltip.
 */
public class PressableButton {
    public CustomButton button;

    public void setStates(boolean muted, boolean soloed, boolean current, boolean alternate) {
        button.setSelected(current);
        button.setActivated(alternate);
        button.setText(soloed ? "S" : muted ? "M" : "");
    }

    public void setDescription(String description) {
        button.setToolTip(description);
    }
}
