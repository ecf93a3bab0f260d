package unnamed;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * Holds a slider that shows a value and can be switched off.
 */
public class SliderHolder {
    public VerticalSeekBar slider;

    public void setValue(int value) {
        slider.setProgress(value);
    }

    public void setActive(boolean active) {
        slider.setEnabled(active);
    }
}
