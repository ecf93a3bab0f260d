package unnamed;

import com.jalvilix.android.common.seekbar.CustomProgressBar;

/**
 * Shows the master level on a bar.
 */
public class LevelView {
    public CustomProgressBar bar;

    public void setLevel(int level) {
        bar.setProgress(level);
    }
}
