package unnamed;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * The effect settings page, which EFX_SETTINGS shows: the rows of tracks or channels with their
 * panels, the lane and the menus.
 */
public class EffectSettingsScreen extends EffectMenuScreen {
    public EffectSettingsScreen(GstBaseActivity activity) {
        super(activity, R.layout.efx_settings);
    }
}
