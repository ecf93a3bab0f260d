package unnamed;

import com.jalvilix.android.common.seekbar.VerticalWheel;

/**
 * One track's view on the track page, with its value wheel.
 */
public class TrackView {
    public VerticalWheel wheel;
}
