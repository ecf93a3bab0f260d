/*
 * Binds a vertical wheel to parameter 41 of the panel's primary wheel target. Dragging writes
 * progress minus 100 as a signed byte. Pressing outside extended mode starts a timer that runs
 * WheelRepeatTask to step the value back to zero, and releasing stops that timer. syncTask and
 * repeatTask are built once here and shared with that task.
 */
package unnamed;

import com.jalvilix.android.common.seekbar.VerticalWheel;

public class DelayedWheelListener extends WheelListener {
    public final VerticalWheel wheel;
    public final SequencerPanel tempoPanel;
    public AnimationTimer repeatTimer;
    public Runnable syncTask;
    public Action repeatTask;

    public DelayedWheelListener(SequencerPanel tempoPanel, VerticalWheel wheel) {
        this.wheel = wheel;
        this.tempoPanel = tempoPanel;
        this.syncTask = new WheelSyncTask(this, wheel);
        this.repeatTask = new WheelRepeatTask(this, wheel);
    }

    @Override
    public void onWheelPress(VerticalWheel sb) {
        if (!tempoPanel.extendedMode) {
            startRepeat();
        }
    }

    @Override
    public void onWheelMove(VerticalWheel sb, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress 100 is the zero point, so 150 gives 50 and 20 gives -80; the byte cast
            // wraps results past 127, so 230 becomes -126.
            int newValue = progress - 100;
            byte value = (byte) newValue;
            tempoPanel.applyParameterValue(SequencerPanel.getPrimaryWheelIndexForMove(tempoPanel), 41, value, false, -999);
            wheel.setValueText(ValueFormatter.format(value));
            if (tempoPanel.bottomPanel != null) {
                tempoPanel.bottomPanel.display.refresh();
                tempoPanel.updateMeter(tempoPanel.bottomPanel);
            }
        }
    }

    @Override
    public void onWheelRelease(VerticalWheel sb) {
        stopRepeat();
    }

    public void startRepeat() {
        this.repeatTimer = new AnimationTimer(10, 1, repeatTask, true);
    }

    public void stopRepeat() {
        if (repeatTimer != null) {
            repeatTimer.stop();
            // WheelRepeatTask checks for this null field and skips further steps.
            repeatTimer = null;
        }
    }
}
