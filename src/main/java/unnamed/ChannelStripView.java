package unnamed;

import com.jalvilix.android.common.view.CustomButton;

/**
 * Mixer strip of a channel: its mute, solo and edit buttons, and the display state of the
 * channel it shows.
 */
public class ChannelStripView {
    public CustomButton muteButton;
    public CustomButton soloButton;
    public CustomButton editButton;
    public int displayState;

    /** Lights the three buttons. */
    public void setStates(boolean muted, boolean soloed, boolean editing) {
        muteButton.setSelected(muted);
        soloButton.setSelected(soloed);
        editButton.setSelected(editing);
    }

    /** Shows the channel's display state as the level of the edit button's background. */
    public void setDisplayState(int displayState) {
        this.displayState = displayState;
        editButton.setActivated(displayState != 0);
    }
}
