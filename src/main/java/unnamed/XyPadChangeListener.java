package unnamed;

import com.jalvilix.android.common.xypad.XyPad;

/**
 * Listener for an XyPad's position (fromUser false for changes made in code). The pad calls
 * onXyPadChanged; each name forwards to the next, so panels may override any of them.
 */
public abstract class XyPadChangeListener {

    public void onXyPadChanged(XyPad pad, int x, int y, boolean fromUser) {
        onPositionChanged(pad, x, y, fromUser);
    }

    public void onPositionChanged(XyPad pad, int x, int y, boolean fromUser) {
        onXyChanged(pad, x, y, fromUser);
    }

    public void onXyChanged(XyPad pad, int x, int y, boolean fromUser) {
    }
}
