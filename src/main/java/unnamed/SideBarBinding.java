package unnamed;

import android.os.Handler;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;

/**
 * The side bar: the level or slide seek bar, its mode toggle, the mute, previous-bank, zoom and
 * input buttons, and the handler that redraws the bar's pads.
 */
public class SideBarBinding {
    public VerticalSeekBar seekBar;
    public CustomButton toggleButton;
    public CustomButton muteButton;
    public CustomButton prevButton;
    public CustomButton zoomButton;
    public CustomButton inputButton;
    public Handler handler;

    /**
     * Shows how many track pads the zoom fits.
     */
    public void setZoom(int zoom) {
        zoomButton.setText(String.valueOf(zoom));
    }
}
