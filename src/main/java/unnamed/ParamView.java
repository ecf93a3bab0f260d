package unnamed;

import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * The parameter view of one audio or MIDI track, with the track's mute toggle.
 */
public class ParamView {
    // the track this view shows
    public int trackIndex;
    public CustomToggleButton muteButton;

    public void setMuted(boolean muted) {
        muteButton.setChecked(muted);
    }
}
