package unnamed;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * The pattern selector, the page PATTERN_SELECTOR shows: the preset slot grid with its pads and
 * loop controls.
 */
public class PatternSelectorScreen extends PresetScreenBase {
    public PatternSelectorScreen(GstBaseActivity activity) {
        super(activity, R.layout.preset_page);
        soundEditor = activity.soundEditor;
    }
}
