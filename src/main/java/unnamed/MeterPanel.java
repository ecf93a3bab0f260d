package unnamed;

import android.widget.TextView;
import com.jalvilix.android.common.seekbar.CustomProgressBar;

/**
 * The meter panel: the page-length meter, which counts from 0, and the playback position as bar,
 * beat and step.
 */
public class MeterPanel extends MeterPanelBase {
    public CustomProgressBar meter;
    public TextView positionText;

    public void setPosition(PositionInfo position) {
        positionText.setText(position.bar + "." + position.beat + "." + position.step);
    }
}
