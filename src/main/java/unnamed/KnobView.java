package unnamed;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * A knob of a knob page, turned through its seek bar.
 */
public class KnobView {
    public VerticalSeekBar seekBar;
}
