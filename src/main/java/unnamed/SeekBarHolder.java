package unnamed;

import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;

/**
 * Holds one seek bar of a row of bar views.
 */
public class SeekBarHolder {
    public AbsVerticalSeekBar bar;
}
