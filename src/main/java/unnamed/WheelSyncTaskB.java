/*
 * Refreshes the secondary wheel's value text from its progress minus 100, so progress 104 formats
 * 4, and redraws the auxBuffer display when one exists.
 */
package unnamed;

import com.jalvilix.android.common.seekbar.VerticalWheel;

public class WheelSyncTaskB implements Runnable {
    public final VerticalWheel wheel;
    public final SecondaryWheelListener owner;

    public WheelSyncTaskB(SecondaryWheelListener owner, VerticalWheel wheel) {
        this.wheel = wheel;
        this.owner = owner;
    }

    @Override
    public void run() {
        int newProgress = wheel.getProgress();
        int newValue = newProgress - 100;
        wheel.setValueText(ValueFormatter.format(newValue));
        if (owner.tempoPanel.auxBuffer != null) {
            owner.tempoPanel.auxBuffer.display.refresh();
        }
    }
}
