package unnamed;

import com.jalvilix.android.common.xypad.XyPad;

/**
 * Listener for an XyPad that gets every position change as onPadMove.
 */
public abstract class PadListener extends XyPadChangeListener {

    @Override
    public void onXyChanged(XyPad pad, int x, int y, boolean fromUser) {
        onPadMove(pad, x, y, fromUser);
    }

    public abstract void onPadMove(XyPad pad, int x, int y, boolean fromUser);
}
