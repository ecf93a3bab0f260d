/*
 * Runs one timer tick for SecondaryWheelListener, following the same steps as WheelRepeatTask but
 * on the secondary wheel index. It pulls parameter 41 of the current instrument toward zero and
 * stores it, positions the wheel at value plus 100, queues WheelSyncTaskB, and updates the meter
 * for auxBuffer when that exists.
 */
package unnamed;

import com.jalvilix.android.common.seekbar.VerticalWheel;

public class WheelRepeatTaskB implements Action {
    public final VerticalWheel wheel;
    public final SecondaryWheelListener owner;

    public WheelRepeatTaskB(SecondaryWheelListener owner, VerticalWheel wheel) {
        this.wheel = wheel;
        this.owner = owner;
    }

    @Override
    public void runRepeatStep() {
        if (owner.repeatTimer != null) {
            // Entering extended mode stops the timer, yet the rest of this tick still executes.
            if (owner.tempoPanel.extendedMode) {
                owner.stopRepeat();
            }
            ByteSource instrument = (ByteSource) owner.tempoPanel.getCurrentInstrument().instrument;
            byte value = instrument.getParameterValue(41);
            // Move the value toward zero by at most 5 per step
            int absoluteValue = value < 0 ? -value : value;
            // For example, -14 becomes -9, then -4, then 0, and 2 reaches 0 at once.
            if (absoluteValue >= 5) absoluteValue = 5;
            byte newValue;
            if (value > 0) {
                newValue = (byte) (value - absoluteValue);
            } else if (value < 0) {
                newValue = (byte) (value + absoluteValue);
            } else {
                newValue = value;
            }
            owner.tempoPanel.applyParameterValue(SequencerPanel.getSecondaryWheelIndex(owner.tempoPanel), 41, newValue, false, -999);
            wheel.setProgress(newValue + 100);
            wheel.post(owner.syncTask);
            if (owner.tempoPanel.auxBuffer != null) {
                owner.tempoPanel.updateMeter(owner.tempoPanel.auxBuffer);
            }
            // The stored parameter is read again so that the stop decision reflects what was
            // actually applied.
            byte currentValue = instrument.getParameterValue(41);
            if (currentValue == 0) {
                owner.stopRepeat();
            }
        }
    }
}
