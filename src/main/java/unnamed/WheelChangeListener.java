package unnamed;

import com.jalvilix.android.common.seekbar.VerticalWheel;

/**
 * Listener for a VerticalWheel: press, each move (fromUser false for changes made in code) and
 * release. onWheelMove forwards to onWheelChanged, so panels may override either name.
 */
public abstract class WheelChangeListener {

    public void onWheelPress(VerticalWheel wheel) {
    }

    public void onWheelMove(VerticalWheel wheel, int progress, boolean fromUser) {
        onWheelChanged(wheel, progress, fromUser);
    }

    public void onWheelChanged(VerticalWheel wheel, int progress, boolean fromUser) {
    }

    public void onWheelRelease(VerticalWheel wheel) {
    }
}
