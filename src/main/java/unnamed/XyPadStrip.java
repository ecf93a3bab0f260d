package unnamed;

import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.xypad.AbsXyPad;

/**
 * An XY pad with the two bars that show its x and y values.
 */
public class XyPadStrip {
    public AbsVerticalSeekBar xBar;
    public AbsVerticalSeekBar yBar;
    public AbsXyPad pad;
}
