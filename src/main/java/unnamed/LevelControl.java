package unnamed;

import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;

/**
 * The level slider of one control group.
 */
public class LevelControl {
    public AbsVerticalSeekBar levelBar;
}
