package unnamed;

import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;

/**
 * The three stacked seek bars of one strip.
 */
public class SeekBarStrip {
    public AbsVerticalSeekBar upperBar;
    public AbsVerticalSeekBar middleBar;
    public AbsVerticalSeekBar lowerBar;
}
