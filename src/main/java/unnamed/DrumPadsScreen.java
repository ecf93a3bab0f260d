package unnamed;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * The drum pads, the page DRUM_PADS shows.
 */
public class DrumPadsScreen extends MixerPage {
    public DrumPadsScreen(GstBaseActivity activity) {
        super(activity, R.layout.drum_pads);
    }
}
