package unnamed;

import com.jalvilix.android.common.view.DynamicTextView;

/**
 * The LFO panel, whose label shows the note entered for it.
 */
public class LfoPanel {
    public DynamicTextView labelView;
}
