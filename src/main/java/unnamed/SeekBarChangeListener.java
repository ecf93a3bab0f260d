package unnamed;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * Listener for the vertical and horizontal seek bars. The panels override the callback under
 * whichever name they use; each name forwards to the next, so the bar's one call reaches it.
 * Vertical bars call onStartTrackingTouch, onProgressChanged and onStopTrackingTouch; horizontal
 * bars call onSeekPress, onProgressChanged and onSeekRelease.
 */
public abstract class SeekBarChangeListener {

    public void onStartTrackingTouch(VerticalSeekBar bar) {
        onStartTracking(bar);
    }

    public void onStartTracking(VerticalSeekBar bar) {
    }

    public void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser) {
        onSeekMove(bar, progress, fromUser);
    }

    public void onSeekMove(VerticalSeekBar bar, int progress, boolean fromUser) {
        onSeekChanged(bar, progress, fromUser);
    }

    public void onSeekChanged(VerticalSeekBar bar, int progress, boolean fromUser) {
    }

    public void onStopTrackingTouch(VerticalSeekBar bar) {
        onStopTracking(bar);
    }

    public void onStopTracking(VerticalSeekBar bar) {
    }

    public void onSeekPress(HorizontalSeekBar bar) {
    }

    public void onProgressChanged(HorizontalSeekBar bar, int progress, boolean fromUser) {
        onSeekMove(bar, progress, fromUser);
    }

    public void onSeekMove(HorizontalSeekBar bar, int progress, boolean fromUser) {
    }

    public void onSeekRelease(HorizontalSeekBar bar) {
    }
}
