package unnamed;

import com.jalvilix.android.common.seekbar.CustomProgressBar;

/**
 * A volume bar: its progress bar shows the level, activated in inverted mode, selected while
 * marked and disabled while the level is off.
 */
public class VolumeBar {
    public CustomProgressBar progressBar;

    public void setMode(boolean inverted, boolean marked) {
        progressBar.setActivated(inverted);
        progressBar.setSelected(marked);
    }

    public void showValue(String value) {
        progressBar.setValueText(value);
    }

    public void setLevel(int level, boolean on) {
        progressBar.setProgress(level);
        progressBar.setEnabled(on);
    }
}
