package unnamed;

import android.widget.TextView;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * Level control of a drum or synth channel: its title, its level bar and whether the channel is
 * on.
 */
public class ChannelControl {
    public TextView title;
    public VerticalSeekBar levelBar;

    public void setTitle(String name) {
        title.setText(name);
    }

    /** Shows level; a channel that is off shows its bar disabled. */
    public void setLevel(int level, boolean on) {
        levelBar.setProgress(level);
        levelBar.setEnabled(on);
    }
}
