package unnamed;

import android.widget.ProgressBar;

/**
 * The level meter of one track: the bar that shows the track's level.
 */
public class MeterView {
    public ProgressBar bar;

    public void setLevel(int level) {
        bar.setProgress(level);
    }
}
