package unnamed;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * The mixer, the page MIXER shows.
 */
public class MixerScreen extends MixerScreenBase {
    public MixerScreen(GstBaseActivity activity) {
        super(activity, R.layout.mixer_screen);
    }
}
