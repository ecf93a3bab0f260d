package unnamed;

import com.jalvilix.android.common.seekbar.CustomProgressBar;

/**
 * Volume control of an aux send: its slider and the level it stands for.
 */
public class AuxVolumeControl {
    public CustomProgressBar slider;
    public float level;

    /** Keeps the level and shows it as text on the slider. */
    public void setLevel(float level) {
        this.level = level;
        if (slider != null) {
            slider.setValueText(String.format(java.util.Locale.US, "%.1f dB", level));
        }
    }
}
